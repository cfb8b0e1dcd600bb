package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class GameController {
	
	protected DungeonInfo dungeonInfo;
	protected PlayerProfile playerProfile;
	protected Player player;
	private MapLevel maplevel = null;
	protected EventScoreRecord eventRecord;
	
	
	static class KnockbackInfo
	{
		/**
		 * Only meaningful when squaresKnockedBack is above 0 or the route is not empty.
		 */
		public Coordinate knockbackDestination;
		public int squaresKnockedBack = 0;
		public Monster monsterBlockedKnockback = null;
		public boolean wallBlockedKnockback = false;
		public ArrayList<Coordinate> knockbackRoute = new ArrayList<>();
	}
	
	private static class EffectPlayerTarget
	{
		//note: name damage here is misleading, but more like "strength": normal dmg to player will be reduced by armour and healing isn't modified at all
		public AttackType attackType;
		public int damage;	
		
		public EffectPlayerTarget(AttackType attackType, int damage)
		{
			this.attackType = attackType;
			this.damage = damage;
		}
	}
	
	private static class EffectMonsterTarget
	{
		public Monster monster;
		public AttackType attackType;
		public int damage;
		
		public EffectMonsterTarget(Monster monster, AttackType attackType, int damage)
		{
			this.monster = monster;
			this.attackType = attackType;
			this.damage = damage;
		}
	}
	
	/**
	 * Computes one melee exchange with one monster as sub-results on top of the parent results.
	 */
	private CombatResults GetSubCombatResultsPlayerMeleeMonster(Monster monster, CombatResults parentCombatResults)
	{
		CombatResults combatResults = CombatResults.SubCombatResultsInitialState(parentCombatResults);
		
		// Skips a monster that is dead or already dies in the parent results, so its damage is not
		// counted twice.
		if (!monster.Alive() || parentCombatResults.monster(monster) != null && parentCombatResults.monster(monster).monsterDies())
			return combatResults;
		combatResults.addMonsterWithCurrentHP(monster);
		
		AttackType monsterAttackType = GetMonsterMeleeAttackType(monster);
		int monsterAttack = GetModifiedMonsterAttackStrength(monster);

		AttackType playerAttackType = GetPlayerAttackType();
		int playerAttack = GetModifiedPlayerAttackStrength(monster, combatResults);
		
		if (player.EffectActive(PlayerEffectType.Reflection))
		{
			//player has reflective armour active: deal part (or all) of player energy as damage to attacking monster
			int playerReflect = combatResults.playerEnergyBeforeCombat() - combatResults.playerEnergyLoss();
			int monsterReflect = monsterAttack;
			if (playerReflect > 0)
			{				
				int refMax = monsterAttack > playerAttack ? monsterAttack : playerAttack;
				if (refMax > playerReflect)
					refMax = playerReflect;
				
				if (monsterReflect > refMax)
				{
					monsterReflect = refMax;
					combatResults.reflectionAllPlayerDamageReflected = false;
				}
				else
					combatResults.reflectionAllPlayerDamageReflected = true;
				
				if (playerAttack < refMax)
					refMax = playerAttack;
				
				monsterAttack -= monsterReflect;
				monsterAttack += refMax;
				playerAttack -= refMax;
				playerAttack += monsterReflect;
				
				combatResults.setPlayerEnergyLoss(combatResults.playerEnergyLoss() + monsterReflect);
				Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: reflect from player: " + monsterReflect
						+ " from monster: " + refMax, LogLevel.Medium);
			}
		}
		
		int monsterDamageMod = ModifyMonsterDamageByAbilities(monster, playerAttack, playerAttackType);
		// Monster damage must be recorded here, before the first strike check below reads
		// monsterDies().
		combatResults.monster(monster).setMonsterTakesDamage(monsterDamageMod, playerAttackType);
		combatResults.setPlayerTakesDamage(monsterAttack, monsterAttackType);
		
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// If player first strike kills a monster that lacks first strike, the player takes no
		// damage.
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null)
			if (combatResults.monster(monster).monsterDies())
				combatResults.setPlayerTakesDamage(0, AttackType.Normal);
		
		// Dodge and Evade each halve with flooring, so both together give about a quarter: 15
		// becomes 7, then 3.
		if (player.EffectActive(PlayerEffectType.Dodge))
			combatResults.setPlayerTakesDamage((int)Math.floor((double)combatResults.playerTakesDamage() / 2), monsterAttackType);
		if (player.EffectActive(PlayerEffectType.Evade))
			combatResults.setPlayerTakesDamage((int)Math.floor((double)combatResults.playerTakesDamage() / 2), monsterAttackType);	
		// Resistances and mana shield act on the already halved value.
		ApplyPlayerEffectsToPlayerDamage(monsterAttackType, combatResults);
		
		if (player.EffectActive(PlayerEffectType.VampiricStrike) && monster != null)
		{
			// This can push player damage below zero when the monster took more than the player
			// would.
			int instaHeal = combatResults.monster(monster).monsterTakesDamage();
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - instaHeal, monsterAttackType);
			Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: insta heal: " + instaHeal, LogLevel.Medium);		
		}

		//monster skill has no effect if player first strike is active while monster first strike is not
		MonsterAbility monsterMedusaKill = monster.GetActiveAbility(MonsterAbilityType.MedusaKill);
		if (monsterMedusaKill != null)
			if (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null)
			{
				// The threshold is a percentage of max HP, floored: 50 max HP at 20 gives 10. It
				// runs after vampiric healing, so that healing counts toward staying above it.
				int medusaThreshold = (int)Math.floor((double)(player.MaxHitpoints() * monsterMedusaKill.Quantity()) / 100);
				if (combatResults.playerHPAfterCombat() < medusaThreshold)
				{
					Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: medusa skill, threshold: "
							+ medusaThreshold + " player HP " + combatResults.playerHPAfterCombat(), LogLevel.Medium);
					
					// Setting damage to the full HP held before combat kills the player outright.
					combatResults.setPlayerTakesDamage(combatResults.playerHPBeforeCombat(), monsterAttackType);
				}
			}
		
		// Knockback runs first, so the death explosion below is centred on the square the monster
		// was knocked to.
		CheckPlayerMeleeMonsterSecondaryAttacks(monster, combatResults);
		CheckPlayerFinalMeleeEffects(monster, combatResults);
		CheckMonsterSecondaryAttacksOnDeath(monster, combatResults);
		
		return combatResults;
	}
	
	private AttackType GetMonsterMeleeAttackType(Monster monster)
	{
		AttackType ret = AttackType.Normal;
		
		// Magic attacks are met by the player's ResistMagic, not ResistPhysical.
		if (monster.AbilityActive(MonsterAbilityType.MagicAttack))
			ret = AttackType.MagicNormal;
		
		return ret;
	}
	
	private void CheckPlayerFinalMeleeEffects(Monster monster, CombatResults combatResults)
	{	
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// A first strike kill also cancels the monster's teleport.
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null)
			if (combatResults.monster(monster).monsterDies())
				return;
		
		MonsterAbility monsterTeleportPlayer = monster.GetActiveAbility(MonsterAbilityType.TeleportPlayer);
		if (monsterTeleportPlayer != null)
		{
			//choose random monster free square that isn't player's current one
			Coordinate teleportDestination = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());
			// When no free square exists, the player stays where they are.
			if (teleportDestination != null)
			{
				combatResults.setPlayerLocation(teleportDestination);
				combatResults.setPlayerCameraLocation(teleportDestination);
				//note: no special teleportation animation is played on the player
			}
		}	
	}
	
	private void CheckMonsterSecondaryAttacksOnDeath(Monster monster, CombatResults combatResults)
	{
		// A monster that already had 0 HP before this exchange does not explode again. This stops
		// a repeat explosion when a dead monster appears in chained results.
		if (combatResults.monster(monster).monsterDies() && combatResults.monster(monster).monsterHPBeforeCombat() > 0)
		{
			if (monster.AbilityActive(MonsterAbilityType.ExplosiveEnding))
			{
				MonsterAbility monsterExplosiveEnding = monster.GetActiveAbility(MonsterAbilityType.ExplosiveEnding);
				// Range comes from Duration and damage from Quantity of the ability.
				int explosionRange = monsterExplosiveEnding.Duration();
				int explosionDamage = monsterExplosiveEnding.Quantity();
				
				Coordinate monsterDeathLocation = combatResults.monster(monster).monsterLocation();		
				// Positions are read from the results, so earlier moves in this combat are
				// honoured.
				List<Monster> affectedMonsters = maplevel.GetMonstersInAdjacentSquaresUsingResults(monsterDeathLocation, explosionRange, combatResults);
						
				if (maplevel.AreSquaresAdjacent(combatResults.playerLocation(), monsterDeathLocation, explosionRange))
					combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(AttackType.Explosion, explosionDamage, combatResults));
				for (Monster targetMonster : affectedMonsters)
					combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(targetMonster, AttackType.Explosion, explosionDamage, combatResults));
				
				//fill all adjacent squares to death square permanently with explosion animation
				for (Coordinate explosionSquare : maplevel.GetAdjacentSquares(combatResults.monster(monster).monsterLocation(), explosionRange))
					combatResults.addMapSquareAttackAnimation(explosionSquare, AttackType.Explosion, monsterExplosiveEnding.getAnimationType(), true);
			}
		}
	}
	
	private void CheckExplosionAchievements(Monster explodingMonster, CombatResults combatResults)
	{
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
			return;
		
		boolean anotherMonsterExplodesNext = false;
		boolean dmDiesInExplosion = false;
		boolean dmDiesOnlyInExplosion = false;
		
		for (CombatResults.MonsterCombatResults monsterCombatResult : combatResults.allMonsters())
			if (monsterCombatResult.monsterDies() && monsterCombatResult.lastDamageTypeTaken() == AttackType.Explosion)
			{
				// A monster killed by an explosion that itself has ExplosiveEnding means the chain
				// continues.
				if (monsterCombatResult.monster().AbilityActive(MonsterAbilityType.ExplosiveEnding))
					anotherMonsterExplodesNext = true;
				
				if (monsterCombatResult.monster().DungeonBoss())
				{
					// The boss counts as killed only by explosion when it was still at full HP
					// going into this combat.
					if (monsterCombatResult.monsterHPBeforeCombat() == monsterCombatResult.monster().MaxHitpoints())
					{
						dmDiesInExplosion = true;
						dmDiesOnlyInExplosion = true;
					}
					else
						dmDiesInExplosion = true;
				}
			}
		
		// The event record is set even in dungeons where achievements do not count? No: that
		// return above already excludes them, so it is set only in valid dungeons.
		if (dmDiesInExplosion)
			eventRecord.setDMDiesInExplosion(true);
		
		if (anotherMonsterExplodesNext)
		{
			// The log line is written whether or not the achievement was newly added.
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Chain_Reaction_Explosion"))
				ShowAchievementAchievedInGame("GENERAL_Chain_Reaction_Explosion");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralChainReactionExplosion achieved", LogLevel.Medium);
		}
		if (dmDiesInExplosion)
		{
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion"))
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosion achieved", LogLevel.Medium);
		}
		if (dmDiesOnlyInExplosion)
		{
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion_Only"))
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion_Only");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosionOnly achieved", LogLevel.Medium);
		}
	}
	
	private void CheckPlayerMeleeMonsterSecondaryAttacks(Monster monster, CombatResults combatResults)
	{
		if (player.EffectActive(PlayerEffectType.Smash) || player.EffectActive(PlayerEffectType.KnockBack))
		{
			// Knockback distance is capped at 100 squares.
			KnockbackInfo monsterKnockBack = CalculateKnockbackDestination(combatResults.monster(monster).monsterLocation(), 100);
			// A knockback stopped by a wall at distance 0 tries to move the monster behind the
			// player instead.
			if (monsterKnockBack.squaresKnockedBack == 0 && monsterKnockBack.wallBlockedKnockback)
			{
				if (CanPlayerTranslocateMonsterBackward(combatResults.monster(monster).monsterLocation()))
				{
					combatResults.monster(monster).setMonsterLocation(GetSquareBehindPlayer(monster));
					PlayerSeesSquareAndAdjacentSquaresInResults(combatResults.monster(monster).monsterLocation(), 1, combatResults);
				}
			}
			else
			{
				combatResults.monster(monster).setMonsterLocation(monsterKnockBack.knockbackDestination);
				for (Coordinate knockbackRouteSquare : monsterKnockBack.knockbackRoute)
					PlayerSeesSquareAndAdjacentSquaresInResults(knockbackRouteSquare, 1, combatResults);
				// The camera follows the knocked back monster.
				combatResults.setPlayerCameraLocation(monsterKnockBack.knockbackDestination);

			}
			if (player.EffectActive(PlayerEffectType.Smash) && monsterKnockBack.monsterBlockedKnockback != null)
			{
				// The player level is halved and rounded up, then multiplied by squares travelled:
				// level 7 over 3 squares gives 4*3=12. This only happens when another monster
				// stopped the knockback.
				int smashDamage = (int)Math.ceil((double)player.Level() / 2) * monsterKnockBack.squaresKnockedBack;
				combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(monsterKnockBack.monsterBlockedKnockback, AttackType.Normal, smashDamage, combatResults));
			}
		}
	}
	
	private void ApplyPlayerEffectsToPlayerDamage(AttackType attackType, CombatResults combatResults)
	{
		if (attackType == AttackType.Food || attackType == AttackType.HealingFood)
			return;
		
		if (player.EffectActive(PlayerEffectType.ResistPhysical) && attackType == AttackType.Normal)
		{
			PlayerEffect resistPhysical = player.GetActiveEffect(PlayerEffectType.ResistPhysical);
			// Floored percentage: 25 damage at 30% removes 7, leaving 18.
			int reduceDamage = (int)Math.floor((double)(combatResults.playerTakesDamage() * resistPhysical.GetQuantity()) / 100);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - reduceDamage, attackType);
		}
		// Explosions count as magic for this resistance.
		if (player.EffectActive(PlayerEffectType.ResistMagic) && (attackType == AttackType.MagicNormal || attackType == AttackType.Explosion))
		{
			PlayerEffect resistMagic = player.GetActiveEffect(PlayerEffectType.ResistMagic);
			int reduceDamage = (int)Math.floor((double)(combatResults.playerTakesDamage() * resistMagic.GetQuantity()) / 100);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - reduceDamage, attackType);
		}
		
		if (player.EffectActive(PlayerEffectType.ManaShield))
		{
			//mana shield absorbs damage up to the remaining energy; anything beyond that still hits life
			int lifeDamage = combatResults.playerTakesDamage();
			int maxPossibleEnergyLoss = combatResults.playerEnergyBeforeCombat() - combatResults.playerEnergyLoss();
			if (combatResults.playerTakesDamage() > maxPossibleEnergyLoss)
				lifeDamage = maxPossibleEnergyLoss;
			
			combatResults.setPlayerEnergyLoss(combatResults.playerEnergyLoss() + lifeDamage);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - lifeDamage, attackType);
			Logger.Log().LogEntry("GameController", "GetCombatResultsPlayerVsMonster: mana shield absorbs: " + lifeDamage, LogLevel.Medium);		
		}
	}
	
	public CombatResults GetCombatResultsEffectVsPlayer(AttackType attackType, int damage)
	{
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(attackType, damage, combatResults));
		return combatResults;
	}
	
	public CombatResults GetSubCombatResultsEffectVsPlayer(AttackType attackType, int damage, CombatResults parentCombatResults)
	{
		CombatResults combatResults = CombatResults.SubCombatResultsInitialState(parentCombatResults);
		
		// Flat armour is subtracted first, then percentage resistances and mana shield.
		combatResults.setPlayerTakesDamage(GetModifiedAttackStrengthAttackOnPlayer(attackType, damage), attackType);
		ApplyPlayerEffectsToPlayerDamage(attackType, combatResults);
		
		return combatResults;
	}
	
	public int GetModifiedMonsterAttackStrength(Monster monster)
	{		
		int ret = monster.AttackStrength();
		//bonuses are computed from the unmodified attack strength
		int baseStrength = ret;
		
		PlayerEffect wildStrike = player.GetActiveEffect(PlayerEffectType.WildStrike);
		if (wildStrike != null)
		{
			// Both bonuses use the base strength, so they add and do not compound: base 20 with
			// 25% and 10% gives 20+5+2=27, before armour is subtracted.
			int wildStrikeBonus = (int)Math.floor((double)(baseStrength * wildStrike.GetQuantity()) / 100);
			ret += wildStrikeBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: WildStrike bonus: " + wildStrikeBonus, LogLevel.Medium);		
		}
		
		PlayerEffect deathCurse = player.GetActiveEffect(PlayerEffectType.DeathCurse);
		if (deathCurse != null)
		{
			int deathCurseBonus = (int)Math.floor((double)(baseStrength * deathCurse.GetQuantity()) / 100);
			ret += deathCurseBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: DeathCurse bonus: " + deathCurseBonus, LogLevel.Medium);		
		}
		
		// Armour reductions apply after the curse bonuses.
		ret = GetModifiedAttackStrengthAttackOnPlayer(AttackType.Normal, ret);
		
		return ret;
	}
	
	/**
	 * Subtracts flat armour values and clamps at 0. Several ArmourTempUp effects stack. Food and
	 * healing pass through unchanged.
	 */
	public int GetModifiedAttackStrengthAttackOnPlayer(AttackType type, int startStrength)
	{
		int ret = startStrength;
		if (type == AttackType.Food || type == AttackType.HealingFood)
			return ret;
		
		PlayerEffect absorbingArmour = player.GetActiveEffect(PlayerEffectType.AbsorbingArmour);
		if (absorbingArmour != null)
		{
			int absorbingArmourBonus = absorbingArmour.GetQuantity();
			ret -= absorbingArmourBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Absorb armour bonus: -" + absorbingArmourBonus, LogLevel.Medium);		
		}

		PlayerEffect ninjaDodge = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
		if (ninjaDodge != null)
		{
			int ninjaDodgeBonus = ninjaDodge.GetQuantity();
			ret -= ninjaDodgeBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Ninja dodge bonus: -" + ninjaDodgeBonus, LogLevel.Medium);		
		}
		
		ArrayList<PlayerEffect> armourTempUps = player.GetAllActiveEffects(PlayerEffectType.ArmourTempUp);
		if (!armourTempUps.isEmpty())
		{
			int armourTempUpBonus = 0;
			for (PlayerEffect armourTempUp : armourTempUps)
				armourTempUpBonus += armourTempUp.GetQuantity();
			ret -= armourTempUpBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Armour temp up bonus: -" + armourTempUpBonus, LogLevel.Medium);		
		}
		
		if (ret < 0)
			ret = 0;
		return ret;
	}
	
	private int ModifyMonsterDamageByAbilities(Monster monster, int startValue, AttackType type)
	{
		//food and healing are never reduced
		if (type == AttackType.Food || type == AttackType.HealingFood)
			return startValue;
		
		//all reductions are computed from the unmodified start value
		int ret = startValue;		
		MonsterAbility resistMagic = monster.GetActiveAbility(MonsterAbilityType.ResistMagic);
		if (resistMagic != null && (type == AttackType.MagicNormal || type == AttackType.Explosion))
		{
			int reduceDamage = (int)Math.floor((double)(resistMagic.quantity * startValue) / 100);
			ret -= reduceDamage;
		}
		MonsterAbility resistPhysical = monster.GetActiveAbility(MonsterAbilityType.ResistPhysical);
		if (resistPhysical != null && type == AttackType.Normal)
		{
			int reduceDamage = (int)Math.floor((double)(resistPhysical.quantity * startValue) / 100);
			ret -= reduceDamage;
		}
		MonsterAbility resistNonSpecial = monster.GetActiveAbility(MonsterAbilityType.ResistNonSpecial);
		if (resistNonSpecial != null && type == AttackType.Normal)
			if (!PlayerHasSpecialCombatAbilityActive())
			{
				int reduceDamage = (int)Math.floor((double)(startValue * resistNonSpecial.quantity) / 100);
				ret -= reduceDamage;
				Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: non-special reduce damage by: " + reduceDamage, LogLevel.Medium);
			}
		
		if (ret < 0)
		{
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: damage below 0", LogLevel.High);
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Any one of these effects stops a monster's ResistNonSpecial from reducing damage.
	 */
	private boolean PlayerHasSpecialCombatAbilityActive()
	{
		if (player.EffectActive(PlayerEffectType.AttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.Backstab))
			return true;
		if (player.EffectActive(PlayerEffectType.Bash))
			return true;
		if (player.EffectActive(PlayerEffectType.BerserkAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.ChargeAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.CleaveAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.FinalBlowAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.Firebrand))
			return true;
		if (player.EffectActive(PlayerEffectType.Icebrand))
			return true;
		if (player.EffectActive(PlayerEffectType.PowerStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.VampiricStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.Stab))
			return true;
		if (player.EffectActive(PlayerEffectType.SuckBlowAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.WildStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.Reflection))
			return true;
		if (player.EffectActive(PlayerEffectType.Smash))
			return true;
		if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp))
			return true;
		
		return false;
	}
	
	private AttackType GetPlayerAttackType()
	{
		// Brand attacks are magic, so monster physical and non-special resistances do not apply to
		// them.
		if (player.EffectActive(PlayerEffectType.Firebrand))
			return AttackType.MagicNormal;
		if (player.EffectActive(PlayerEffectType.Icebrand))
			return AttackType.MagicNormal;
		
		return AttackType.Normal;
	}
	
	private CombatResults GetCombatResultsPlayerVsMonsterRanged(List<RangedAttackTargets> listRangedAttackTargets)
	{
		// An empty list throws here.
		Monster primaryTarget = listRangedAttackTargets.get(0).target;
		
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		// Targets are resolved in list order, each seeing the results combined so far.
		for (RangedAttackTargets rangedAttackTarget : listRangedAttackTargets)
			combatResults.CombineSubResults(GetSubCombatResultsPlayerRangedAttackMonster(rangedAttackTarget.target, rangedAttackTarget.abilityUsed, rangedAttackTarget.damage, combatResults));
	
		return combatResults;
	}
	
	private CombatResults GetCombatResultsEffectVsPlayerAndMonsters(List<EffectMonsterTarget> listMonsterTargets, EffectPlayerTarget playerTarget)
	{
		// With no player target, monster targets are ignored and empty player results are
		// returned.
		if (playerTarget == null)
		{
			Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: player target is null", LogLevel.High);
			return CombatResults.combatResultsForPlayerOnly(player);
		}
		
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		
		// The player effect is applied before any monster effects.
		combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(playerTarget.attackType, playerTarget.damage, combatResults));
		
		// A missing or empty monster list still returns the player's results.
		if (listMonsterTargets == null || listMonsterTargets.isEmpty())
		{
			Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: monster targets is empty or null", LogLevel.High);
			return combatResults;
		}
		
		for (EffectMonsterTarget monsterTarget : listMonsterTargets)
			combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(monsterTarget.monster, monsterTarget.attackType, monsterTarget.damage, combatResults));
	
		return combatResults;
	}
}
