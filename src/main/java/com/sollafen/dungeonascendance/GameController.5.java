package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.List;

public class GameController {

protected DungeonInfo dungeonInfo;

protected EventScoreRecord eventRecord;
protected PlayerProfile playerProfile;
protected GameConfig gameConfig;
protected Player player;
protected SoundManager soundManager;

private MapLevel maplevel = null;

private MapView gameView;

// Player target of an indirect effect
private static class EffectPlayerTarget {
	public EffectPlayerTarget(AttackType inAttackType, int inDamage) {
		attackType = inAttackType;
		damage = inDamage;
	}

	public AttackType attackType;
	public int damage;
}

// Monster target of an indirect effect
private static class EffectMonsterTarget {
	public EffectMonsterTarget(Monster inMonsterReference,
							   AttackType inAttackType,
							   int inDamage) {
		monster = inMonsterReference;
		attackType = inAttackType;
		damage = inDamage;
	}

	public Monster monster;
	public AttackType attackType;
	public int damage;
}

/**
 * Builds a sub-result for one ranged target, seeded from the accumulated results.
 */
private CombatResults GetSubCombatResultsPlayerRangedAttackMonster(
		Monster inTarget,
		PlayerAbility inAbilityUsed,
		int inCombinedAttackModifier,
		CombatResults inCombatResults) {

    CombatResults subCombatResults = CombatResults.SubCombatResultsInitialState(inCombatResults);

    // A target that is already dead, or already marked as dying in the accumulated results, gets
    // an empty sub-result. This keeps one monster hit by several ranged targets from taking damage
    // after its death.
    if ((inTarget.Alive() == false) || ((inCombatResults.monster(inTarget) != null) && (inCombatResults.monster(inTarget).monsterDies() == true))) {
        return subCombatResults;
    }

    subCombatResults.addMonsterWithCurrentHP(inTarget);

    AttackType thePlayerAttackType = GetPlayerRangedAttackType(inAbilityUsed);

    int initialTakenDamage = GetModifiedPlayerAttackStrengthRanged(
        inTarget,
        inCombinedAttackModifier);

    // The raw damage is stored first because the ability modifier below reads it back from the
    // sub-result and then overwrites it with the final value.
    subCombatResults.monster(inTarget).setMonsterTakesDamage(
        initialTakenDamage,
        thePlayerAttackType);

    int finalTakenDamage = ModifyMonsterDamageByAbilities(
        inTarget,
        subCombatResults.monster(inTarget).monsterTakesDamage(),
        thePlayerAttackType);

    subCombatResults.monster(inTarget).setMonsterTakesDamage(
        finalTakenDamage,
        thePlayerAttackType);

    // Hand Slice moves the player camera to the target's location as recorded in the sub-result.
    if (inAbilityUsed.GetType() == PlayerAbilityType.HandSlice) {
        subCombatResults.setPlayerCameraLocation(subCombatResults.monster(inTarget).monsterLocation());
    }

    // Death-triggered secondary attacks are checked only after the final damage is stored, so they
    // see whether this hit is lethal.
    CheckMonsterSecondaryAttacksOnDeath(
        inTarget, 
    	subCombatResults);

    return subCombatResults;
}

/**
 * Only Fireball, Ignite, Spark and Hand Slice deal magic damage. Every other ranged ability falls
 * through to Normal.
 */
private AttackType GetPlayerRangedAttackType(final PlayerAbility inAbilityUsed) {
	if (inAbilityUsed.GetType() == PlayerAbilityType.Fireball) {
		return AttackType.MagicNormal;
	}
	if (inAbilityUsed.GetType() == PlayerAbilityType.Ignite) {
		return AttackType.MagicNormal;
	}
	if (inAbilityUsed.GetType() == PlayerAbilityType.Spark) {
		return AttackType.MagicNormal;
	}

	if (inAbilityUsed.GetType() == PlayerAbilityType.HandSlice) {
		return AttackType.MagicNormal;
	}

	return AttackType.Normal;
}

private CombatResults IndirectEffectAttacksMonster(
		Monster inMonster,
		AttackType inAttackType, 
		int inEffectPower) {

    if (inMonster == null) {
        Logger.Log().LogEntry("GameController", "EffectAttacksMonster: monster is null", LogLevel.Bug);
        return CombatResults.combatResultsForPlayerOnly(player);
    }
    if (inMonster.Alive() == false) {
        Logger.Log().LogEntry("GameController", "IndirectEffectAttacksMonster: not attacking already dead monster", LogLevel.Medium);
        return CombatResults.combatResultsForPlayerOnly(player);
    }

    CombatResults combatResults = GetCombatResultsEffectVsMonster(
    	inMonster,
        inAttackType,
        inEffectPower);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    // Build a log message based on combat results
    String theStringToWrite = "MvP: " +
        "M: " + String.valueOf(combatResults.monster(inMonster).monsterHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.monster(inMonster).monsterHPAfterCombat()) +
        " ";
    if ((combatResults.monster(inMonster).monsterDies()) == true)
    {
        theStringToWrite += " M killed";
    }

    // Records are checked before XP is awarded and stats recalculated, and the monster-specific
    // check runs after the noted squares are refreshed.
    CheckRecordsAndAchievementsForIndirectCombat(combatResults);

    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    player.CalculateStats();

    Logger.Log().LogEntry("GameController", theStringToWrite, LogLevel.Medium);

    RefreshNotedSquaresList();

    CheckRecordsAndAchievementsForIndirectCombatVsMonster(
        inMonster,
        combatResults);

    return combatResults;
}

private CombatResults PlayerAttackMonsterMelee(Monster inMonster) {

    if (inMonster == null) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonster: monster is null", LogLevel.Bug);
        return CombatResults.combatResultsForPlayerOnly(player);
    }
    // A dead target produces player-only results and leaves the game state unchanged.
    if (inMonster.Alive() == false) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonster: not attacking already dead monster", LogLevel.Medium);
        return CombatResults.combatResultsForPlayerOnly(player);
    }

    CombatResults combatResults = GetCombatResultsPlayerVsMonsterMelee(inMonster);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    ApplyMonsterMeleeHitEffectsToPlayer(
    	inMonster,
        combatResults,
        newEffectsToApply);

    // Decrement monster effects that last a number of combats
    inMonster.DecreaseCombatDurationEffects();

    ApplyPlayerMeleeHitEffectsToMonster(
    	inMonster,
        combatResults);

    CheckPlayerAbilitiesAfterMeleeHitOnMonster(
    	inMonster,
        combatResults, 
        newEffectsToApply);

    String highLevelLogString =
        "PvM: " +
        "P: " + String.valueOf(combatResults.playerHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.playerHPAfterCombat()) +
        " " +
        "M: " + String.valueOf(combatResults.monster(inMonster).monsterHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.monster(inMonster).monsterHPAfterCombat());

    if (combatResults.playerDies()) {
        highLevelLogString += " P killed";
    }

    if (((combatResults.monster(inMonster).monsterDies()) == true)) {
        highLevelLogString += " M killed";
        // The noted square is reset whenever the target dies.
        ResetNotedSquare();

        CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(
        	inMonster,
            combatResults,
            newEffectsToApply);
    }

    CheckRecordsAndAchievementsForMeleeCombat(
    	inMonster,
        combatResults);

    // Player combat-duration effects tick after achievements are checked and before the new
    // effects are added, so this combat does not count against effects it just granted.
    player.DecreaseCombatDurationEffects();

    player.SetLastMonsterAttacked(inMonster);

    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    // Add any new effects to the player
    AddEffectsToPlayer(newEffectsToApply);

    // Stats are recalculated after the new effects are added so that the stats reflect them.
    player.CalculateStats();

    Logger.Log().LogEntry("GameController", highLevelLogString, LogLevel.Medium);

    RefreshNotedSquaresList();

    return combatResults;
}

private void ProcessXPForMonsterKillsFromCombatResults(final CombatResults inCombatResults) {
    int xpGained = CalculateXPGainFromCombatResults(inCombatResults);

    PlayerXPReward(xpGained);
}

/**
 * XP is the sum over every monster that dies in these results, but it is 0 whenever the player
 * dies in the same combat, even if monsters died too.
 */
public int CalculateXPGainFromCombatResults(final CombatResults inCombatResults) {
	int theResult = 0;

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)
            && (inCombatResults.playerDies() == false)) {
            theResult += GetXPForMonsterKill(monsterCombatResults.monster());
        }
    }

    return theResult;
}

/**
 * Player death is handled before monster deaths, and the dungeon-cleared check is skipped when the
 * player died.
 */
private void ProcessDeathsFromCombatResults(final CombatResults inCombatResults) {
	if (inCombatResults.playerDies() == true) {
        PlayerDies();
    }

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            KillMonster(monsterCombatResults.monster());

            CheckPlayerEffectsAfterMonsterDeath(monsterCombatResults.monster());

            // Decrement any duration effects for the player that decrement after
            // monster dies
            player.DecreaseKillDurationEffects();
        }
    }

    if (inCombatResults.playerDies() == false) {
        CheckAndSetDungeonCleared();
    }
}

/**
 * Order matters: player HP, energy and position are set first, then each monster's HP and
 * position, then intrinsic monster effects, square uncovering, and finally deaths. Deaths run last
 * so every earlier step still sees each listed monster.
 */
private void UpdateGameStateFromCombatResults(final CombatResults inCombatResults) {
    SetPlayerHitpoints(inCombatResults.playerHPAfterCombat());

    SetPlayerEnergy(inCombatResults.playerEnergyAfterCombat());

    // Move the player if the combat changed the player's location
    if (!player.MapLocation().equals(inCombatResults.playerLocation())) {
        PlayerSquareInteraction(inCombatResults.playerLocation(), true, true);
    }

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        monsterCombatResults.monster().SetHitpoints(monsterCombatResults.monsterHPAfterCombat());

        // Movement effects are processed only for monsters whose location in the results differs
        // from their current location.
        if (!monsterCombatResults.monster().MapLocation().equals(monsterCombatResults.monsterLocation())) {
            MoveMonsterToSquare(
                monsterCombatResults.monster(), 
                monsterCombatResults.monsterLocation());

            // Process effects after movement
            ProcessMonsterEffectChangesAfterMovement(
                monsterCombatResults.monster(), 
                inCombatResults);
        }
    }

    ProcessFinalIntrisicMonsterEffectsAfterDamage(inCombatResults);

    UncoverSquaresSeenFromCombat(inCombatResults);
    ProcessDeathsFromCombatResults(inCombatResults);
}

/**
 * Runs after HP and movement from the results are written but before deaths are processed.
 * Monsters marked as dying are skipped, so a killed monster never heals or teleports.
 */
private void ProcessFinalIntrisicMonsterEffectsAfterDamage(final CombatResults inCombatResults) {
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if (monsterCombatResults.monsterDies() == true) {
            continue;
        }

        Monster monster = monsterCombatResults.monster();

        // Regenerating monsters heal a percentage of their max hitpoints, at least 1
        MonsterAbility regenerate = monster.GetActiveAbility(MonsterAbilityType.Regenerate);
        // Regeneration only triggers when this combat dealt damage greater than zero. A monster
        // that took 0 damage does not heal.
        if (regenerate != null && monsterCombatResults.monsterTakesDamage() > 0) {
            // Heal is MaxHitpoints times Quantity as a percentage, rounded down. For example, 40
            // max HP at 5 gives 200 / 100 = 2, while 10 max HP at 5 gives 0.5, which floors to 0
            // and is raised to the minimum of 1.
            double regenAmount = monster.MaxHitpoints() * regenerate.Quantity();
            int healAmount = (int) Math.floor(regenAmount / 100.0);
            if (healAmount < 1) {
                healAmount = 1;
            }
            monster.HealMonster(healAmount);
        }

        // Damaged monsters with self teleport jump away
        if (monster.GetActiveAbility(MonsterAbilityType.TeleportSelf) != null && monsterCombatResults.monsterTakesDamage() > 0) {
            TeleportMonsterToRandomLocation(monster);
            ResetNotedSquare();
        }
    }
}

private void ProcessMonsterEffectChangesAfterMovement(
		Monster monster,
		final CombatResults inCombatResults) {
	// If the pinning monster moved out of reach of the player,
    // the pin effect is weakened
    if (player.EffectActive(PlayerEffectType.Pinned)) {
    	PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Pinned);
    	// The pin weakens only when the monster that moved is the one tied to the effect and it
    	// ended up more than one square from the player.
    	if ((monster == effect.getAssociatedMonster())
    			&& !maplevel.AreSquaresAdjacent(monster.MapLocation(), player.MapLocation(), 1)) {
    		effect.ReduceSpecialDuration(1);
    	}
    }
}

private CombatResults IndirectEffectAttacksPlayerAndMonsters(
		final List<EffectMonsterTarget> inMonsterTargets,
		EffectPlayerTarget inPlayerTarget) {
	
	// The results are applied to the game state before the player effects are collected, so those
	// effects act on post-combat state.
	CombatResults combatResults = GetCombatResultsEffectVsPlayerAndMonsters(
			inMonsterTargets,
			inPlayerTarget);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

	ApplyIndirectCombatEffectsToPlayer(
		combatResults,
		newEffectsToApply);

    CheckRecordsAndAchievementsForIndirectCombat(combatResults);

    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    player.CalculateStats();

    RefreshNotedSquaresList();

    CheckRecordsAndAchievementsForIndirectCombatVsPlayer(
        combatResults);

    return combatResults;
}

private CombatResults IndirectEffectAttacksPlayer(
		AttackType inAttackType, 
		int inEffectPower) {

    CombatResults combatResults = GetCombatResultsEffectVsPlayer(
    	inAttackType, 
    	inEffectPower);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    ApplyIndirectCombatEffectsToPlayer(
        combatResults,
        newEffectsToApply);

    // Build a log message based on combat results
    String theStringToWrite = "EvP: " +
        "P: " + String.valueOf(combatResults.playerHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.playerHPAfterCombat()) +
        " ";
    if ((combatResults.playerDies()) == true) {
        theStringToWrite += " P killed";
    }

    CheckRecordsAndAchievementsForIndirectCombat(combatResults);

    ProcessXPForMonsterKillsFromCombatResults(
        combatResults);

    player.CalculateStats();

    Logger.Log().LogEntry("GameController", theStringToWrite, LogLevel.Medium);

    RefreshNotedSquaresList();

    CheckRecordsAndAchievementsForIndirectCombatVsPlayer(
        combatResults);

    return combatResults;
}

/**
 * Returns early once the dungeon is already cleared, so the sound and the cleared display happen
 * only once.
 */
private void CheckAndSetDungeonCleared() {
    if (eventRecord.isCleared() == true)
        return;
    
    if (maplevel.NumberOfAliveMonsters() == 0)
    {
        SetDungeonCleared();

        playDungeonClearedSound();
    }
}

private void playDungeonClearedSound() {
    // The cleared sound plays only when sounds are enabled in the config.
    if (gameConfig.isSoundsOn() == false) {
        return;
    }
    soundManager.playSound(43);
}

private void CheckRecordsAndAchievementsForMeleeCombat(
		Monster inMonster,
		final CombatResults inCombatResults) {

	CheckGeneralCombatAchievement(
		inMonster,
		inCombatResults);
	SetMeleeCombatRecords(
		inMonster,
		inCombatResults);
	CheckMeleeCombatAchievements(
		inMonster,
		inCombatResults);
}

private void CheckGeneralCombatAchievement(
		Monster inTarget,
		final CombatResults inCombatResults) {

	// General and class achievements are skipped entirely for dungeon types that are not valid for
	// them.
	boolean simpleGeneralAchievementsOff = !PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

	if (simpleGeneralAchievementsOff) {
		return;
	}

    CheckExplosionAchievements(
        inTarget,
        inCombatResults);

    int numberOfMonsterKilledSimultaneously = 0;
    boolean oneOfMonstersKilledWasABoss = false;

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            ++numberOfMonsterKilledSimultaneously;
        }
    }

    // The thresholds are cumulative: six kills attempt all three achievements. The log line is
    // written every time, while the in-game popup shows only when AddAchievementIfUnlocked returns
    // true.
    if (numberOfMonsterKilledSimultaneously >= 2) {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_2_Monsters_Sim")) {
            ShowAchievementAchievedInGame("GENERAL_Kill_2_Monsters_Sim");
        }
        Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 2 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
    }
    if (numberOfMonsterKilledSimultaneously >= 4) {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_4_Monsters_Sim")) {
            ShowAchievementAchievedInGame("GENERAL_Kill_4_Monsters_Sim");
        }
        Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 4 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
    }
    if (numberOfMonsterKilledSimultaneously >= 6) {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_6_Monsters_Sim")) {
            ShowAchievementAchievedInGame("GENERAL_Kill_6_Monsters_Sim");
        }
        Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: 6 Monsters Killed Simultaneously achieved.", LogLevel.Medium);
    }

    // Check for if a boss was killed at the same time
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true &&
            (monsterCombatResults.monster().DungeonBoss() == true))) {
            oneOfMonstersKilledWasABoss = true;
        }
    }

    // Ninja achievement
    if ((player.PlayerClass() == PlayerClass.Ninja)
        && (player.EffectActive(PlayerEffectType.NinjaFistAttackUp) == true)) {
        // Requires a boss killed and the player dying in the same combat, with Ninja Fist Attack
        // Up active.
        if ((oneOfMonstersKilledWasABoss == true) && (inCombatResults.playerDies())) {
            if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_GloriousSuicide")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Ninja_GloriousSuicide");
            }
            Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: Ninja Seppuku.", LogLevel.Medium);
        }
    }
}

private void SetMeleeCombatRecords(
		Monster inMonster,
		final CombatResults inCombatResults) {

    if ((player.PlayerClass() == PlayerClass.Rogue)
        && (player.EffectActive(PlayerEffectType.Backstab) == true)) {
        eventRecord.RogueUsesBackstab();
    }

    // Recorded when reflection is active but not all of the monster's damage was reflected.
    if ((player.EffectActive(PlayerEffectType.Reflection) == true)
        && (inCombatResults.reflectionAllPlayerDamageReflected == false)) {
        eventRecord.setReflectionMonsterDamageGotThrough();
    }
}

private void CheckMeleeCombatAchievements(
		Monster inTarget,
		final CombatResults inCombatResults) {

	boolean simpleGeneralAchievementsOff = ! PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

	if (simpleGeneralAchievementsOff) {
		return;
	}

    // Checked against the damage the target took in these results. A 150-damage hit attempts all
    // three achievements.
    if (inCombatResults.monster(inTarget).monsterTakesDamage() >= 50) {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_50MeleeDamage")) {
            ShowAchievementAchievedInGame("GENERAL_MeleeDamage_50MeleeDamage");
        }
        Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 50 Melee Damage Achievement.", LogLevel.Medium);
    }

    if (inCombatResults.monster(inTarget).monsterTakesDamage() >= 100) {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_100MeleeDamage")) {
            ShowAchievementAchievedInGame("GENERAL_MeleeDamage_100MeleeDamage");
        }
        Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 100 Melee Damage Achievement.", LogLevel.Medium);
    }

    if (inCombatResults.monster(inTarget).monsterTakesDamage() >= 150)
    {
        if (playerProfile.AddAchievementIfUnlocked("GENERAL_MeleeDamage_150MeleeDamage")) {
            ShowAchievementAchievedInGame("GENERAL_MeleeDamage_150MeleeDamage");
        }
        Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: 150 Melee Damage Achievement.", LogLevel.Medium);
    }

    // Rogue achievement
    if ((player.PlayerClass() == PlayerClass.Rogue)
        && (player.EffectActive(PlayerEffectType.Backstab) == true))
    {
        // The backstab bonus must be strictly greater than 50. Exactly 50 does not count.
        if (CalculateAttackBonusBackstab(
            player.AttackStrength(),
            inTarget,
            inCombatResults) > 50) {

            if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_50Backstab")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Rogue_50Backstab");
            }
            Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForMeleeCombat: Rogue 50 damage backstab.", LogLevel.Medium);
        }
    }
}

private void CheckRecordsAndAchievementsForRangedCombat(
		final List<RangedAttackTargets> inTargets,
		int inTargetIndex,
		final CombatResults inCombatResults) {

    final Monster inTarget = inTargets.get(inTargetIndex).target;
    final PlayerAbility inAbilityUsed = inTargets.get(inTargetIndex).abilityUsed;

    // The general check is called before the dungeon-type check here, but it performs the same
    // check itself.
    CheckGeneralCombatAchievement(
        inTarget,
        inCombatResults);

    final boolean simpleGeneralAchievementsOff = !PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

    if (simpleGeneralAchievementsOff) {
        return;
    }

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        final Monster targetMonster = monsterCombatResults.monster();
        // Thresholds apply to each monster separately, never to a sum. Two monsters taking 20 each
        // unlock neither the 25 nor the 50 achievement.
        if (inCombatResults.monster(targetMonster).monsterTakesDamage() >= 25) {
            if (playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_25RangedDamage")) {
                ShowAchievementAchievedInGame("GENERAL_RangedDamage_25RangedDamage");
            }
            Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 25 Ranged Damage Achievement.", LogLevel.Medium);
        }
        if (inCombatResults.monster(targetMonster).monsterTakesDamage() >= 50) {
            if (playerProfile.AddAchievementIfUnlocked("GENERAL_RangedDamage_50RangedDamage")) {
                ShowAchievementAchievedInGame("GENERAL_RangedDamage_50RangedDamage");
            }
            Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 50 Ranged Damage Achievement.", LogLevel.Medium);
        }
    }

    // Record any target attacked by something other than Hand Slice
    for (RangedAttackTargets rot : inTargets)
    {
        // The flag is set whenever any target used a non-Hand Slice ability and is never cleared
        // here.
        if (rot.abilityUsed.GetType() != PlayerAbilityType.HandSlice) {
            eventRecord.setMonsterNotAttackedByHandslice(true);
        }
    }

    int numberOfMonsterKilledSimultaneously = 0;
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            ++numberOfMonsterKilledSimultaneously;
        }
    }

    // HandSlice achievement
    if ((player.PlayerClass() == PlayerClass.Translocator)
        && (inAbilityUsed.GetType() == PlayerAbilityType.HandSlice)) {
        if (numberOfMonsterKilledSimultaneously >= 6) {
            // Handslice 6 kills at once
            if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_SixInOne")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Translocator_SixInOne");
            }
            Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 6 monsters at once with HandSlice.", LogLevel.Medium);
        }
    }
}

private void SetDungeonCleared() {
    if (eventRecord.isCleared() == false)
    {
        gameView.ShowDungeonCleared();

        eventRecord.SetDungeonCleared();
    }
}

private CombatResults PlayerAttackMonsterRanged(
		final List<RangedAttackTargets> inMonsterTargets,
		int inTargetIndex) {
	
	// A null or empty target list returns player-only results. The index must be within the list,
	// or get throws IndexOutOfBoundsException.
	if (inMonsterTargets == null || inMonsterTargets.isEmpty()) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonsterRanged: monster targets are null", LogLevel.Bug);
        return CombatResults.combatResultsForPlayerOnly(player);
    }

    // Only the target at the index is used for the log line and as the last monster attacked.
    // Damage is computed for the whole list.
    Monster inTarget = inMonsterTargets.get(inTargetIndex).target;

    CombatResults combatResults = GetCombatResultsPlayerVsMonsterRanged(inMonsterTargets);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    // Apply hit effects for each target still alive
    for (RangedAttackTargets rot : inMonsterTargets)
    {
        Monster targetMonster = rot.target;
        // Skips targets that are no longer alive after the state update above has processed
        // deaths.
        if (!targetMonster.Alive())
            continue;

        ApplyMonsterRangedHitEffectsToPlayer(
            targetMonster,
            combatResults,
            newEffectsToApply);

        targetMonster.DecreaseCombatDurationEffects();

        ApplyPlayerRangedHitEffectsToMonster(
            targetMonster,
            combatResults);

        CheckPlayerAbilitiesAfterRangedHitOnMonster(
            targetMonster,
            combatResults,
            newEffectsToApply);

        if (combatResults.monster(targetMonster).monsterDies() == true) {
            CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(
                targetMonster,
                combatResults,
                newEffectsToApply);
        }

        ApplyFinalMonsterRangedEffectsToPlayer(
            targetMonster,
            combatResults);

        ApplyFinalPlayerRangedEffectsToMonster(
            targetMonster,
            combatResults);
    }

    CheckRecordsAndAchievementsForRangedCombat(
        inMonsterTargets,
        inTargetIndex,
        combatResults);

    // Ranged-duration effects tick once per attack, not once per target.
    player.DecreaseRangedDurationEffects();

    player.SetLastMonsterAttacked(inTarget);

    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    // Add any new effects to the player
    AddEffectsToPlayer(newEffectsToApply);

    player.CalculateStats();

    String theStringToWrite = "PvM R: " +
        "P: " + String.valueOf(combatResults.playerHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.playerHPAfterCombat()) +
        " " +
        "M: " + String.valueOf(combatResults.monster(inTarget).monsterHPBeforeCombat()) +
        " -> " + String.valueOf(combatResults.monster(inTarget).monsterHPAfterCombat());
    if (combatResults.playerDies() == true) {
        theStringToWrite += " P killed";
    }
    if (((combatResults.monster(inTarget).monsterDies()) == true)) {
        theStringToWrite += " M killed";
        ResetNotedSquare();
    }

    Logger.Log().LogEntry("GameController", theStringToWrite, LogLevel.Medium);

    RefreshNotedSquaresList();

    return combatResults;
}

private void ApplyFinalMonsterRangedEffectsToPlayer(
        Monster targetMonster,
		CombatResults inCombatResults) {
	
    MonsterAbility firstStrike = targetMonster.GetActiveAbility(MonsterAbilityType.FirstStrike);

    // First strike
    if (player.EffectActive(PlayerEffectType.FirstStrike) && firstStrike == null) {
        inCombatResults.monster(targetMonster).monsterDies();
    }
}
}
