package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Collections;

public class GameController
{

	protected Player player;

	public ArrayList<EffectUIInfo> GenerateEffectsUIList()
	{
		// With no player, an empty list is returned rather than null, so callers can iterate
		// without a check.
		if (player == null)
		{
			return new ArrayList<EffectUIInfo>();
		}

		ArrayList<PlayerEffect> effectsPlayer = player.EffectsToDisplay();

		// need to collate temp up and down effects into one, total up to the quantities
		int tempUp = -1;
		// All three durations start at -1 so any real duration of 0 or more replaces them. They
		// stay at -1 only when no effect of that type exists, and then the second pass never reads
		// them.
		int tempDown = -1;
		int tempArmourUp = -1;
		// Quantities of the same temp type are summed while durations keep only the maximum. For
		// example, two AttackTempUp effects of 2 for 3 combats and 3 for 1 combat show as "+5" for
		// 3 combats.
		int tempUpQuantity = 0;
		int tempDownQuantity = 0;
		int tempArmourUpQuantity = 0;
		for (PlayerEffect pe : effectsPlayer)
		{
			if (pe.GetType() == PlayerEffectType.AttackTempUp)
			{
				tempUpQuantity = tempUpQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempUp) // only take the max duration for displaying
				{
					tempUp = pe.GetCombatDuration();
				}
			}
			else if (pe.GetType() == PlayerEffectType.AttackTempDown)
			{
				tempDownQuantity = tempDownQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempDown)
				{
					tempDown = pe.GetCombatDuration();
				}
			}
			else if (pe.GetType() == PlayerEffectType.ArmourTempUp)
			{
				tempArmourUpQuantity = tempArmourUpQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempArmourUp)
				{
					tempArmourUp = pe.GetCombatDuration();
				}
			}
		}

		ArrayList<EffectUIInfo> effectsUITmp = new ArrayList<EffectUIInfo>();
		boolean addedTempUp = false;
		boolean addedTempDown = false;
		boolean addedArmourUp = false;
		// The first effect of each temp type serves as the template for its single merged entry,
		// and later effects of that type are skipped. Every other effect gets its own entry. The
		// order of this loop does not matter because the list is sorted below.
		for (PlayerEffect pe : effectsPlayer)
		{
			if (pe.GetType() == PlayerEffectType.AttackTempDown)
			{
				if (!addedTempDown)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					// Only the merged attack-down entry is forced to negative. The other merged
					// entries keep whatever GetEffectParameters sets.
					newEUII.setPositiveEffect(false);
					newEUII.setCurrentDuration(tempDown);
					newEUII.setQuantity("-" + tempDownQuantity);
					effectsUITmp.add(newEUII);
					addedTempDown = true;
				}
			}
			else if (pe.GetType() == PlayerEffectType.AttackTempUp)
			{
				if (!addedTempUp)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					newEUII.setCurrentDuration(tempUp);
					newEUII.setQuantity("+" + tempUpQuantity);
					effectsUITmp.add(newEUII);
					addedTempUp = true;
				}
			}
			else if (pe.GetType() == PlayerEffectType.ArmourTempUp)
			{
				if (!addedArmourUp)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					newEUII.setCurrentDuration(tempArmourUp);
					newEUII.setQuantity("-" + tempArmourUpQuantity);
					effectsUITmp.add(newEUII);
					addedArmourUp = true;
				}
			}
			else
			{
				effectsUITmp.add(GetEffectParameters(pe));
			}
		}

		// Display order comes from EffectUIInfo's own ordering, not from the order the player
		// returns effects.
		Collections.sort(effectsUITmp);
		return effectsUITmp;
	}

	public ArrayList<AbilityUIInfo> GenerateAbilitiesUIList()
	{
		if (player == null)
		{
			return new ArrayList<AbilityUIInfo>();
		}
		ArrayList<PlayerAbility> abilitiesPlayer = player.AbilitiesToDisplay();
		ArrayList<AbilityUIInfo> abilitiesUITmp = new ArrayList<AbilityUIInfo>();
		ArrayList<PlayerAbility> dupRemoved = new ArrayList<PlayerAbility>();
		ArrayList<AbilityType> types = new ArrayList<AbilityType>();

		// remove ability duplicates
		for (PlayerAbility pa : abilitiesPlayer)
		{
			// The first ability of each type wins and later ones with the same type are dropped.
			// Each type therefore shows exactly once, whichever instance came first.
			if (!types.contains(pa.GetType()))
			{
				dupRemoved.add(pa);
				types.add(pa.GetType());
			}
		}

		for (PlayerAbility pa : dupRemoved)
		{
			abilitiesUITmp.add(GetAbilityParameters(pa));
		}
		// Display order comes from AbilityUIInfo's own ordering.
		Collections.sort(abilitiesUITmp);
		return abilitiesUITmp;
	}

	/**
	 * Most cases read player without a null check. Within this class it is only reached after
	 * GenerateAbilitiesUIList has checked player.
	 */
	public AbilityUIInfo GetAbilityParameters(PlayerAbility pa)
	{

		AbilityUIInfo newUIInfo = new AbilityUIInfo();
		newUIInfo.orderingVal = pa.getOrderingVal();
		newUIInfo.type = pa.GetType();
		newUIInfo.representation = pa.Representation();

		switch (pa.GetType())
		{
			case Fireball:
			{
				// Targeted abilities first take the generic activation state, then are forced off
				// when nothing is targeted. The damage figure is set only when a target exists.
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int baseDmg = CalculateFireballDamage();
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case Ignite:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int baseDmg = CalculateIgniteDamage(mon);
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case Spark:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int baseDmg = CalculateSparkDamage();
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case HandSlice:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int baseDmg = CalculateHandSliceDamage(0);
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case HealingPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case EnergyPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case StatusPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case FirstStrike:
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.FirstStrike);
				break;
			case Dodge:
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Dodge);
				break;
			case Cleave:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Cleave);
				// While Cleave is already active, re-using it is shown as costing no energy.
				if (player.GetActiveEffect(PlayerEffectType.Cleave) != null)
				{
					newUIInfo.setEnergyRequired(0);
				}
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}

				}
				break;
			}
			case Charge:
			{

				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Charge);
				newUIInfo.setAlwaysShowEnergyStatus(true);
				if (!player.CheckSufficientEnergy(pa.RequiredEnergy()))
				{
					newUIInfo.setActivated(false);
				}
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.Charge);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						// Charge shows half its stored quantity, rounded up. For example, 5 shows
						// "+3" and 1 shows "+1".
						newUIInfo.setQuantity("+" + Integer.toString((int) Math.ceil(existing.GetQuantity() / 2d)));
						newUIInfo.setAlwaysShowQuantityActivated();
					}

				}
				break;
			}
			case Berserk:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Berserk);
				if (player.GetActiveEffect(PlayerEffectType.Berserk) != null)
				{
					newUIInfo.setEnergyRequired(0);
				}
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
				if (existing != null)
				{
					newUIInfo.setQuantity("+" + Integer.toString(existing.GetPlayerAttackMod()));
				}
				break;
			}
			case NinjaFist:
			{
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.NinjaFist);
				PlayerEffect active = player.GetActiveEffect(PlayerEffectType.NinjaFistAttackUp);
				// A running attack bonus takes priority over the charging state, and it cannot be
				// triggered again while it runs.
				if (active != null)
				{
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setQuantity("+" + Integer.toString(active.GetQuantity()));
				}
				else if (existing != null)
				{
					newUIInfo.setActivated(false);
					newUIInfo.setCanBeActivated(false);
					if (existing.GetSpecialDuration() == 4)
					{ // charged
						// Once charged, any positive energy allows release, and the bonus shown is
						// computed from all current energy.
						if (player.Energy() > 0)
						{
							newUIInfo.setSufficientEnergy(true);
							newUIInfo.setCanBeActivated(true);
							newUIInfo.setQuantity("+" + getNinjaFistAttackBonus(player.Energy()));
						}
						else
						{
							newUIInfo.setSufficientEnergy(false);
						}
					}
					else
					{
						// Before full charge, the energy field shows the steps left until 4. For
						// example, a special duration of 1 shows 3.
						newUIInfo.setEnergyRequired(4 - existing.GetSpecialDuration());
					}
				}
				else
				{
					SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.NinjaFist);
				}
				break;
			}
			case NinjaDodge:
			{
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
				PlayerEffect active = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
				if (active != null)
				{
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setQuantity("-" + Integer.toString(active.GetQuantity()));
				}
				else if (existing != null)
				{
					newUIInfo.setActivated(false);
					newUIInfo.setCanBeActivated(false);
					// Same charge rule as NinjaFist: 4 means charged, otherwise the steps left
					// until 4 are shown.
					if (existing.GetSpecialDuration() == 4)
					{ // charged
						if (player.Energy() > 0)
						{
							newUIInfo.setSufficientEnergy(true);
							newUIInfo.setCanBeActivated(true);
							newUIInfo.setQuantity("-" + getNinjaDodgeDefenceBonus(player.Energy()));
						}
						else
						{
							newUIInfo.setSufficientEnergy(false);
						}
					}
					else
					{
						newUIInfo.setEnergyRequired(4 - existing.GetSpecialDuration());
					}
				}
				else
				{
					SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.NinjaDodge);
				}
				break;
			}
			case FinalBlow:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.FinalBlow);
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.FinalBlowAttackTempUp);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}
				}
				break;
			}
			case SuckBlow:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.SuckBlow);
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.SuckBlowAttackTempUp);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}
				}
				break;
			}
			case WildStrike:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.WildStrike);
				Monster mon = GetCurrentTargettedMonster();

				// mon may be null here and is passed on unchecked, unlike the targeted cases
				// above.
				newUIInfo.setQuantity("+" + Integer.toString(CalculateAttackBonusWildStrikeUI(mon)));
				break;
			}
			case Stealth:
			{

				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Stealth);
				break;
			}
			case Poison:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Poison);
				break;
			}
			case TeleportSelf:
			{

				SetCanBeActivatedNoEffect(newUIInfo, pa);
				break;
			}
			case TeleportOther:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			case Bash:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Bash);
				int dmg = CalculateBashDamage();
				newUIInfo.setQuantity("+" + Integer.toString(dmg));
				break;
			}
			case Smash:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Smash);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int dmg = CalculateSmashDamage(mon.MapLocation());
					newUIInfo.setQuantity("+" + Integer.toString(dmg));
				}
				break;
			}
			case AbsorbingArmour:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.AbsorbingArmour);
				int dmg = CalculateAbsorbingArmourDamage();
				newUIInfo.setQuantity("-" + Integer.toString(dmg));
				break;
			}
			case Stab:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Stab);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateStabDamage()));
				break;
			}
			case Firebrand:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Firebrand);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateFirebrandDamage()));
				break;
			}
			case Icebrand:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Icebrand);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateIcebrandDamage()));
				break;
			}
			case ManaShield:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.ManaShield);
				if (player.EffectActive(PlayerEffectType.ManaShield))
				{
					// calculate energy used if monster currently targetted
					Monster mon = GetCurrentTargettedMonster();
					if (mon != null)
					{
						// The figure shown is the energy this shield would lose in a melee
						// exchange with the target. Because it is a predicted loss, not a cost to
						// check against, the sufficient-energy marker is hidden.
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(mon);
						newUIInfo.setEnergyRequired(results.playerEnergyLoss());
						newUIInfo.setAlwaysShowEnergyStatus(true);
						newUIInfo.setShowSufficientEnergyStatus(false);
					}
					else
					{
						newUIInfo.setEnergyRequired(0);
					}
					// With no energy left, the shield is shown as neither active nor usable, even
					// though the effect is still present.
					if (player.Energy() <= 0)
					{
						newUIInfo.setCanBeActivated(false);
						newUIInfo.setActivated(false);
					}
				}
				break;
			}
			case Reflection:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Reflection);
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// calculate energy used if monster currently targetted
					Monster mon = GetCurrentTargettedMonster();
					if (mon != null)
					{
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(mon);
						newUIInfo.setEnergyRequired(results.playerEnergyLoss());
						newUIInfo.setAlwaysShowEnergyStatus(true);
						newUIInfo.setShowSufficientEnergyStatus(false);
					}
					else
					{
						newUIInfo.setEnergyRequired(0);
					}
					if (player.Energy() <= 0)
					{
						newUIInfo.setCanBeActivated(false);
						newUIInfo.setActivated(false);
					}
				}
				break;
			}
			case Translocate:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				// The null check must come first; the short-circuit keeps the translocate test
				// from receiving a null monster.
				if (mon == null || !CanPlayerTranslocateMonsterForward(mon))
				{
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			case TranslocateBackward:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				// Same ordering as above: mon.MapLocation() is only reached when mon is not null.
				if (mon == null || !CanPlayerTranslocateMonsterBackward(mon.MapLocation()))
				{
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			case Heal:
			{
				int playerEnergy = player.Energy();
				newUIInfo.setInstantEffect(true);
				if (playerEnergy > 0)
				{
					newUIInfo.setCanBeActivated(true);
					newUIInfo.setSufficientEnergy(true);
					// The heal shown is half the current energy, rounded up, capped at missing
					// hitpoints. For example, 7 energy gives 4, but with only 2 hitpoints missing
					// it shows "+2". At full health it shows "+0".
					int healNumber = GetHealForEnergy(player.Energy());
					int hitpointsLost = player.MaxHitpoints() - player.Hitpoints();
					if (hitpointsLost < healNumber)
					{ // can't heal beyond max hitpoints
						healNumber = hitpointsLost;
					}
					newUIInfo.setQuantity("+" + Integer.toString(healNumber));
				}
				else
				{
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setSufficientEnergy(false);
				}
				// The energy field always shows the player's whole current energy, including 0
				// when Heal is unusable.
				newUIInfo.setEnergyRequired(player.Energy());
				break;
			}
			case CheatDeath:
			{
				// CheatDeath always requires the full maximum energy. Once its effect is active it
				// stays shown as activated and cannot be used again.
				int energyCost = player.MaxEnergy();
				if (player.EffectActive(PlayerEffectType.CheatDeath))
				{ // player already cheated death therefore can't again
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
				}
				else
				{
					newUIInfo.setActivated(false);
					if (player.CheckSufficientEnergy(energyCost))
					{
						newUIInfo.setCanBeActivated(true);
					}
					else
					{
						newUIInfo.setCanBeActivated(false);
					}
				}
				newUIInfo.setEnergyRequired(energyCost);
				break;
			}
			case SeeMonsters:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				break;
			}
			default:
				break;
		}
		return newUIInfo;
	}

	private int GetHealForEnergy(int energy)
	{
		// Rounds half of energy up. For example, 5 gives 3, 1 gives 1 and 0 gives 0. The only
		// caller here passes a positive value.
		return (int) Math.ceil(energy / 2d);
	}

}
