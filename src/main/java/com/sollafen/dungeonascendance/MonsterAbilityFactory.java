/*
 * Lazily created single factory that turns a MonsterAbilityType into a new MonsterAbility. The
 * shorter overloads pass zero for quantity and duration, and the three-argument form stores those
 * numbers, then sets the type, icon flag and icon number in its switch.
 */
package com.sollafen.dungeonascendance;

/*
 * MonsterAbilityFactory assists in creating new monster abilities from the MonsterAbilityType list
 */


public class MonsterAbilityFactory 
{
	private static MonsterAbilityFactory ref = null;

	protected MonsterAbilityFactory() {}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static MonsterAbilityFactory AbilityFactory()
	{
		if (ref == null)
			ref = new MonsterAbilityFactory();
		return ref;
	}

	public MonsterAbility GenerateAbility(MonsterAbilityType checkAbility)
	{
		return GenerateAbility(checkAbility,0,0);
	}

	public MonsterAbility GenerateAbility(MonsterAbilityType checkAbility, int quantity)
	{
		return GenerateAbility(checkAbility,quantity,0);
	}

	/**
	 * A new ability starts alive with the Normal animation; quantity and duration are stored as
	 * given, with no range check.
	 */
	public MonsterAbility GenerateAbility(MonsterAbilityType checkAbility, int quantity, int duration)
	{
		MonsterAbility monsterAbility = new MonsterAbility();
		monsterAbility.quantity=quantity;
		monsterAbility.duration=duration;
		
		// A null type throws NullPointerException here, because a Java switch on an enum
		// dereferences its value.
		switch(checkAbility)
		{
		// Each case copies the matching type and sets showIcon to true, so every ability made here
		// currently shows an icon; the representation numbers are used as given.
		case TempAttackDown:
			monsterAbility.type = MonsterAbilityType.TempAttackDown;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 23;
			break;
		case DeathCurse:
			monsterAbility.type = MonsterAbilityType.DeathCurse;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 57;
			break;
		case Disease:
			monsterAbility.type = MonsterAbilityType.Disease;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 58;
			break;
		case Reflect:
			monsterAbility.type = MonsterAbilityType.Reflect;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 60;
			break;
		case Regenerate:
				monsterAbility.type = MonsterAbilityType.Regenerate;
				monsterAbility.showIcon = true;
				monsterAbility.representation = 121;
				break;
		case MedusaKill:
			monsterAbility.type = MonsterAbilityType.MedusaKill;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 91;
			break;
		case ResistMagic:
			monsterAbility.type = MonsterAbilityType.ResistMagic;
			monsterAbility.showIcon = true;
			monsterAbility.representation = 112;
			break;
		case TeleportPlayer:
			monsterAbility.type = MonsterAbilityType.TeleportPlayer;
			monsterAbility.representation = 66;
			monsterAbility.showIcon = true;
			break;
		case TeleportSelf:
			monsterAbility.type = MonsterAbilityType.TeleportSelf;
			monsterAbility.representation = 65;
			monsterAbility.showIcon = true;
			break;
		case PinPlayer:
			monsterAbility.type = MonsterAbilityType.PinPlayer;
			monsterAbility.representation = 102;
			monsterAbility.showIcon = true;
			break;
		case ResistPhysical:
			monsterAbility.type = MonsterAbilityType.ResistPhysical;
			monsterAbility.representation = 113;
			monsterAbility.showIcon = true;
			break;
		case ResistNonSpecial:
			monsterAbility.type = MonsterAbilityType.ResistNonSpecial;
			monsterAbility.representation = 56;
			monsterAbility.showIcon = true;
			break;
		case FirstStrike:
			monsterAbility.type = MonsterAbilityType.FirstStrike;
			monsterAbility.representation = 90;
			monsterAbility.showIcon = true;
			break;
		case Poison:
			monsterAbility.type = MonsterAbilityType.Poison;
			monsterAbility.representation = 101;
			monsterAbility.showIcon = true;
			break;
		case Weakness:
			monsterAbility.type = MonsterAbilityType.Weakness;
			monsterAbility.representation = 103;
			monsterAbility.showIcon = true;
			break;
		case Infest:
			monsterAbility.type = MonsterAbilityType.Infest;
			monsterAbility.representation = 199;
			monsterAbility.showIcon = true;
			break;
			
			
		case MagicAttack:
			monsterAbility.type = MonsterAbilityType.MagicAttack;
			monsterAbility.representation = 208;		// magic attack icon
			monsterAbility.showIcon = true;
			break;
			
		case ExplosiveEnding:
			monsterAbility.type = MonsterAbilityType.ExplosiveEnding;
			monsterAbility.representation = 207;
			monsterAbility.showIcon = true;
			break;
			
			
		// Every current MonsterAbilityType has a case, so this is reached only for a constant
		// without one; the result then has a null type, no icon and representation zero.
		default:
			break;
		}
		
		return monsterAbility;
	}

}
