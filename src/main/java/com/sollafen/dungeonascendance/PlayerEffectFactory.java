/*
 * Builds one PlayerEffect per call from a PlayerEffectType, setting modifiers, quantity, the
 * relevant duration counters, icon fields and an ordering value by type. Callers reach a single
 * shared factory through EffectFactory(), which creates it on first use. The one-argument
 * GenerateEffect forwards to the three-argument form with qty and duration of 0. The switch then
 * decides which of those arguments each type keeps, negates, clamps or ignores.
 */
package com.sollafen.dungeonascendance;

public class PlayerEffectFactory {

	/**
	 * Protected, so classes outside this package that do not subclass it must obtain the factory
	 * through EffectFactory().
	 */
	protected PlayerEffectFactory()
	{
		
	}
	
	/**
	 * Shared instance, null until EffectFactory() first runs and reused from then on.
	 */
	private static PlayerEffectFactory ref;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PlayerEffectFactory EffectFactory()
	{
		if(ref == null)
			ref = new PlayerEffectFactory();
		
		return ref;
	}

	/**
	 * Forwards qty 0 and duration 0, so AttackTempUp yields attack mod 0 for 0 combats.
	 * VampiricStrike, PowerStrike, DeathCurse and Diseased instead fall back to a duration of 1.
	 */
	public PlayerEffect GenerateEffect(PlayerEffectType effectType) {
		return GenerateEffect(effectType, 0, 0);
	}
	
	/**
	 * Each call returns a fresh PlayerEffect, and each case sets type to the same constant as the
	 * input. Fields a case does not touch keep whatever PlayerEffect itself initialises them to.
	 */
	public PlayerEffect GenerateEffect(PlayerEffectType effectType, int qty, int duration) {

		PlayerEffect retEffect = new PlayerEffect();
		// Default ordering value. HealthPermDown, AttackTempDown, Pinned, Poisoned, DeathCurse,
		// Diseased, Weakened and Infested override it with 150.
		retEffect.effectOrderingType = 200;
		
		switch (effectType) {
		// Fixed +1 attack regardless of qty and duration.
		case AttackPermUp:
			retEffect.type = PlayerEffectType.AttackPermUp;
			retEffect.playerAttackMod = 1;
			break;
		case HealthPermDown:
			retEffect.type = PlayerEffectType.HealthPermDown;
			// Negated, so a qty of 5 gives a max hitpoint modifier of -5.
			retEffect.playerMaxHitpointsMod = -qty;
			retEffect.effectOrderingType = 150;
			break;
		// qty is stored twice, as the attack modifier and as quantity, and duration goes to
		// combatDuration.
		case AttackTempUp:
			retEffect.type = PlayerEffectType.AttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 32;
			break;
		// Armour buffs record only quantity and duration; no attack modifier is set.
		case ArmourTempUp:
			retEffect.type = PlayerEffectType.ArmourTempUp;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 175;
			break;
		// Same shape as ArmourTempUp but with the icon hidden.
		case NinjaDodgeArmourTempUp:
			retEffect.type = PlayerEffectType.NinjaDodgeArmourTempUp;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 175;
			break;
		// BerserkAttackTempUp through NinjaFistAttackUp mirror AttackTempUp except that showIcon
		// is false.
		case BerserkAttackTempUp:
			retEffect.type = PlayerEffectType.BerserkAttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case ChargeAttackTempUp:
			retEffect.type = PlayerEffectType.ChargeAttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case CleaveAttackTempUp:
			retEffect.type = PlayerEffectType.CleaveAttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case FinalBlowAttackTempUp:
			retEffect.type = PlayerEffectType.FinalBlowAttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case SuckBlowAttackTempUp:
			retEffect.type = PlayerEffectType.SuckBlowAttackTempUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case NinjaFistAttackUp:
			retEffect.type = PlayerEffectType.NinjaFistAttackUp;
			retEffect.playerAttackMod = qty;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 32;
			break;
		case AttackTempDown:
			retEffect.type = PlayerEffectType.AttackTempDown;
			// qty 4 becomes a -4 attack modifier while quantity keeps the positive 4.
			retEffect.playerAttackMod = qty * -1;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 23;
			retEffect.effectOrderingType = 150;
			break;
		// ResistPhysical, ResistMagic and KnockBack keep qty and duration but set no attack
		// modifier.
		case ResistPhysical:
			retEffect.type = PlayerEffectType.ResistPhysical;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 113;
			break;
		case ResistMagic:
			retEffect.type = PlayerEffectType.ResistMagic;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 112;
			break;
		case KnockBack:
			retEffect.type = PlayerEffectType.KnockBack;
			retEffect.quantity = qty;
			retEffect.combatDuration = duration;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 205;
			break;
		case VampiricStrike:
			retEffect.type = PlayerEffectType.VampiricStrike;
			// A duration of 0 or less, as from the one-argument overload, becomes 1 combat; a
			// duration of -2 also gives 1.
			if(duration > 0)
				retEffect.combatDuration = duration;
			else
				retEffect.combatDuration = 1;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 30;
			break;
		case PowerStrike:
			retEffect.type = PlayerEffectType.PowerStrike;
			// Combat and ranged durations get the same value, clamped to at least 1.
			if(duration > 0)
			{
				retEffect.combatDuration = duration;
				retEffect.rangedDuration = duration;
			}
			else
			{
				retEffect.combatDuration = 1;
				retEffect.rangedDuration = 1;
			}
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 31;
			break;
		// Marked instant and given only a quantity; no duration field is set.
		case InstaHeal:
			retEffect.type = PlayerEffectType.InstaHeal;
			retEffect.instant = true;
			retEffect.showIcon = false;
			retEffect.quantity = qty;
			break;
		// Ignores qty and duration and lasts one combat.
		case FirstStrike:
			retEffect.type = PlayerEffectType.FirstStrike;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 90;
			retEffect.combatDuration = 1;
			break;
		// Bash, Smash, Stab, Firebrand and Icebrand turn qty into an attack modifier for duration
		// combats, with icons hidden.
		case Bash:
			retEffect.type = PlayerEffectType.Bash;
			retEffect.playerAttackMod = qty;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 5;
			retEffect.combatDuration = duration;
			break;
		case Smash:
			retEffect.type = PlayerEffectType.Smash;
			retEffect.playerAttackMod = qty;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 205;
			retEffect.combatDuration = duration;
			break;
		case AbsorbingArmour:
			retEffect.type = PlayerEffectType.AbsorbingArmour;
			retEffect.quantity = qty;
			retEffect.combatDuration = 1;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 5;
			retEffect.combatDuration = duration;
			break;
		case Stab:
			retEffect.type = PlayerEffectType.Stab;
			retEffect.playerAttackMod = qty;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 104;
			retEffect.combatDuration = duration;
			break;
		case Firebrand:
			retEffect.type = PlayerEffectType.Firebrand;
			retEffect.playerAttackMod = qty;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 70;
			retEffect.combatDuration = duration;
			break;
		case Icebrand:
			retEffect.type = PlayerEffectType.Icebrand;
			retEffect.playerAttackMod = qty;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 63;
			retEffect.combatDuration = duration;
			break;
		// Ignores both arguments and sets no quantity or duration.
		case ManaShield:
			retEffect.type = PlayerEffectType.ManaShield;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 89;
			break;
		case CheatDeath:
			retEffect.type = PlayerEffectType.CheatDeath;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 6;
			// Duration is counted in levelUpDuration rather than in combats.
			retEffect.levelUpDuration = 1;
			break;
		// Berserk, NinjaFist, NinjaDodge and Charge are flagged innate with zero durations.
		case Berserk:
			retEffect.type = PlayerEffectType.Berserk;
			retEffect.innate = true;
			retEffect.combatDuration = 0;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 3;
			break;
		case NinjaFist:
			retEffect.type = PlayerEffectType.NinjaFist;
			retEffect.innate = true;
			retEffect.combatDuration = 0;
			retEffect.specialDuration = 0;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 190;
			break;
		case NinjaDodge:
			retEffect.type = PlayerEffectType.NinjaDodge;
			retEffect.innate = true;
			retEffect.combatDuration = 0;
			retEffect.specialDuration = 0;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 191;
			break;
		// Not flagged innate, unlike the cases around it, and keeps no quantity.
		case FastEnergyRegen:
			retEffect.type = PlayerEffectType.FastEnergyRegen;
			retEffect.combatDuration = 0;
			retEffect.showIcon = false;
			break;
		case Charge:
			retEffect.type = PlayerEffectType.Charge;
			retEffect.innate = true;
			retEffect.combatDuration = 0;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 64;
			break;
		case Cleave:
			retEffect.type = PlayerEffectType.Cleave;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 36;
			retEffect.quantity = qty;
			retEffect.showIcon = false;
			retEffect.combatDuration = 0;
			break;
		// FinalBlow and SuckBlow keep qty but fix the duration at one combat.
		case FinalBlow:
			retEffect.type = PlayerEffectType.FinalBlow;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 53;
			retEffect.quantity = qty;
			retEffect.combatDuration = 1;
			break;
		// Ignores qty; quantity is always 25.
		case WildStrike:
			retEffect.type = PlayerEffectType.WildStrike;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 187;
			retEffect.quantity = 25;
			retEffect.combatDuration = 1;
			break;
		case SuckBlow:
			retEffect.type = PlayerEffectType.SuckBlow;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 81;
			retEffect.quantity = qty;
			retEffect.combatDuration = 1;
			break;
		// Poison, Dodge, Evade and Backstab ignore both arguments. Evade and Backstab also set
		// specialDuration to 1.
		case Poison:
			retEffect.type = PlayerEffectType.Poison;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 48;
			retEffect.combatDuration = 1;
			break;
		case Dodge:
			retEffect.type = PlayerEffectType.Dodge;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 120;
			retEffect.combatDuration = 1;
			break;
		case Evade:
			retEffect.type = PlayerEffectType.Evade;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 120;
			retEffect.combatDuration = 1;
			retEffect.specialDuration = 1;
			break;
		// Uses only specialDuration, fixed at 1.
		case Stealth:
			retEffect.type = PlayerEffectType.Stealth;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 49;
			retEffect.specialDuration = 1;
			break;
		case Backstab:
			retEffect.type = PlayerEffectType.Backstab;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 100;
			retEffect.combatDuration = 1;
			retEffect.specialDuration = 1;
			break;
		// Ignores both arguments; lasts one specialDuration and takes ordering 150.
		case Pinned:
			retEffect.type = PlayerEffectType.Pinned;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 102;
			retEffect.specialDuration = 1;
			retEffect.effectOrderingType = 150;
			break;
		// Poisoned and Weakened copy duration into killDuration unchanged, so 0 stays 0, unlike
		// Diseased below, which raises it to 1.
		case Poisoned:
			retEffect.type = PlayerEffectType.Poisoned;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 101;
			retEffect.killDuration = duration;
			retEffect.effectOrderingType = 150;
			break;
		case DeathCurse:
			retEffect.type = PlayerEffectType.DeathCurse;
			// Same clamp as VampiricStrike, and qty is also kept as quantity.
			if(duration > 0)
				retEffect.combatDuration = duration;
			else
				retEffect.combatDuration = 1;
			retEffect.quantity = qty;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 57;
			retEffect.effectOrderingType = 150;
			break;
		// No quantity or duration is set.
		case Reflection:
			retEffect.type = PlayerEffectType.Reflection;
			retEffect.showIcon = false;
			retEffect.iconRepresentation = 60;
			break;
		case Diseased:
			retEffect.type = PlayerEffectType.Diseased;
			if(duration > 0)
				retEffect.killDuration = duration;
			else
				retEffect.killDuration = 1;
			retEffect.quantity = qty;
			// qty feeds both quantity and a negated max hitpoint modifier, so qty 2 gives quantity
			// 2 and modifier -2.
			retEffect.playerMaxHitpointsMod = -qty;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 58;
			retEffect.effectOrderingType = 150;
			break;
		case Weakened:
			retEffect.type = PlayerEffectType.Weakened;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 103;
			retEffect.killDuration = duration;
			retEffect.effectOrderingType = 150;
			break;
		case Infested:
			retEffect.type = PlayerEffectType.Infested;
			retEffect.showIcon = true;
			retEffect.iconRepresentation = 199;
			// Duration is measured in specialDuration here.
			retEffect.specialDuration = duration;
			retEffect.effectOrderingType = 150;
			break;
		// Types without a case come back with only ordering 200 set by this method.
		default:
			break;
		}

		return retEffect;
	}
}
