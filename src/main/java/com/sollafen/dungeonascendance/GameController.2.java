package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameController {
    protected DungeonInfo dungeonInfo;
    protected EventScoreRecord eventRecord;
    protected GameConfig gameConfig;
    protected Player player;
    private MapLevel maplevel = null;
    private MapView gameView;
    protected PlayerProfile playerProfile;
    protected SoundManager soundManager;

    public void PlayerDoesRangedAttack(List<RangedAttackTargets> targetedMonsters, int rangedAttackType) {
        // rangedAttackType is used as an index into targetedMonsters, so it must lie within the
        // list's bounds. The entry at that index is the main target.
        Monster selectedMonster = targetedMonsters.get(rangedAttackType).target;
        // Effects are captured before the attack resolves, so the animation and sound choices
        // below reflect the effects in force when the attack started.
        ArrayList<PlayerEffect> currentEffects = this.player.AliveEffects();
        Coordinate playerStartPos = this.player.MapLocation();
        CombatResults results = PlayerAttackMonsterRanged(targetedMonsters, rangedAttackType);
        this.eventRecord.RangedAttackDone();
        // The main-target-killed flag comes from this second result set, not from results. It is
        // null-checked because the target may have no entry in it.
        CombatResults resultsExp = GetCombatResultsPlayerVsMonsterRanged(targetedMonsters);
        boolean mainTargetKilled = resultsExp.monster(selectedMonster) != null && resultsExp.monster(selectedMonster).monsterDies();
        // The camera is positioned from the combat results before any animation is queued.
        this.gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());
        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(playerStartPos, results);
        // animationType is used for multistep animations, legacyAnimationType for the legacy ones
        int animationType;
        int legacyAnimationType;
        boolean isMultiStepAnim;
        for (CombatResults.MonsterCombatResults mcRes : results.allMonsters()) {
            RangedAttackTargets selectedAttackTarget = FindRangedAttackTargetFromMonster(targetedMonsters, mcRes.monster());
            if (selectedAttackTarget != null) {
                isMultiStepAnim = true;
                switch (selectedAttackTarget.abilityUsed.GetType()) {
                    case HandSlice:
                        // Only directions 1 to 4 give a multi-step animation. Any other value
                        // keeps id 132 and falls back to the single-step path.
                        int cardinalDirection = MapView.GetCardinalDirection(mcRes.monsterLocation(), results.playerLocation());
                        legacyAnimationType = 132;
                        if (cardinalDirection == 1) {
                            animationType = 22;
                        } else {
                            animationType = 132;
                            isMultiStepAnim = false;
                        }
                        if (cardinalDirection == 2) {
                            animationType = 19;
                            isMultiStepAnim = true;
                        }
                        if (cardinalDirection == 3) {
                            animationType = 21;
                            isMultiStepAnim = true;
                        }
                        if (cardinalDirection == 4) {
                            animationType = 20;
                            isMultiStepAnim = true;
                            break;
                        }
                        break;
                    case Ignite:
                        animationType = 7;
                        legacyAnimationType = 131;
                        break;
                    case Fireball:
                        animationType = 10;
                        legacyAnimationType = 131;
                        break;
                    case Spark:
                        animationType = 14;
                        legacyAnimationType = 130;
                        break;
                    default:
                        animationType = 132;
                        legacyAnimationType = 132;
                        isMultiStepAnim = false;
                        break;
                }
            } else {
                animationType = 132;
                legacyAnimationType = 132;
                isMultiStepAnim = false;
            }
            // Only squares the player has seen get an attack animation. The legacy path uses
            // legacyAnimationType, and so does any target whose ability has no multi-step form.
            if (mcRes.monster() != selectedMonster) {
                if (this.maplevel.SquareSeen(mcRes.monster().MapLocation())) {
                    if (this.gameConfig.useLegacyAnimations() || !isMultiStepAnim) {
                        this.gameView.AddAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), legacyAnimationType, mcRes.monsterTakesDamage(), false, mcRes.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), animationType, mcRes.monsterTakesDamage(), mainTargetKilled, mcRes.monsterDies());
                    }
                }
            } else if (this.maplevel.SquareSeen(mcRes.monster().MapLocation())) {
                if (this.gameConfig.useLegacyAnimations() || !isMultiStepAnim) {
                    this.gameView.AddAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), legacyAnimationType, mcRes.monsterTakesDamage(), mainTargetKilled, mcRes.monsterDies());
                } else {
                    this.gameView.AddMultistepAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), animationType, mcRes.monsterTakesDamage(), mainTargetKilled, mcRes.monsterDies());
                }
            }
        }
        // Sounds are chosen from the pre-attack effects and from the entry at rangedAttackType.
        if (this.gameConfig.isSoundsOn()) {
            PlayRangedSounds(targetedMonsters, rangedAttackType, results, currentEffects);
        }
        if (this.gameConfig.getVibrate()) {
            this.gameView.TouchVibrate();
        }
        this.gameView.dirtyPCStatus();
        this.gameView.dirtyEnvironStatus();
    }

    private RangedAttackTargets FindRangedAttackTargetFromMonster(List<RangedAttackTargets> targetedList, Monster monster) {
        for (RangedAttackTargets target : targetedList) {
            if (target.target == monster) {
                return target;
            }
        }
        return null;
    }

    public void PlayerDoesMeleeAttack(Monster monster) {
        Coordinate coord = monster.MapLocation();
        // Effects are captured before the attack resolves, so the Firebrand, Icebrand and Backstab
        // checks below see the state at the start of the swing.
        List<PlayerEffect> currentEffects = this.player.AliveEffects();
        Coordinate playerStartPos = this.player.MapLocation();
        CombatResults results = PlayerAttackMonsterMelee(monster);
        this.eventRecord.MeleeAttackDone();
        CombatResults resultsExp = GetCombatResultsPlayerVsMonsterMelee(monster);
        boolean mainTargetKilled = resultsExp.monster(monster) != null && resultsExp.monster(monster).monsterDies();
        // True only when the second result set has the player dying and the first has the main
        // target surviving. results must hold an entry for the target.
        boolean hitPlayer = resultsExp.playerDies() && !results.monster(monster).monsterDies();
        this.gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());
        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(playerStartPos, results);
        for (CombatResults.MonsterCombatResults monsterCombatResults : results.allMonsters()) {
            if (monsterCombatResults.monster() != monster) {
                if (this.maplevel.SquareSeen(monsterCombatResults.monster().MapLocation())) {
                    this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), false, monsterCombatResults.monsterDies());
                }
            } else if (this.maplevel.SquareSeen(monsterCombatResults.monster().MapLocation())) {
                // Checks run in priority order Firebrand, Icebrand, Backstab, then plain. Only the
                // first matching effect picks the animation.
                if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 131, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 7, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    }
                } else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 130, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 8, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    }
                } else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 18, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                    }
                } else if (this.gameConfig.useLegacyAnimations()) {
                    this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                } else {
                    this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 16, monsterCombatResults.monsterTakesDamage(), mainTargetKilled, monsterCombatResults.monsterDies());
                }
            }
        }
        // The player's own animation is queued after every monster animation.
        AttackAnimationOnPlayer(results, hitPlayer, currentEffects);
        if (this.gameConfig.isSoundsOn()) {
            PlayMeleeSounds(monster, results, currentEffects);
        }
        if (this.gameConfig.getVibrate()) {
            this.gameView.TouchVibrate();
        }
        this.gameView.dirtyPCStatus();
        this.gameView.dirtyEnvironStatus();
        // Both the target's square and the player's location after combat are redrawn, since
        // combat can move the player.
        this.gameView.dirtySquare(coord);
        this.gameView.dirtySquare(this.player.MapLocation());
    }

    /**
     * Nothing is queued when the player ends on the starting square. The legacy path returns early
     * so it never adds the multi-step pair as well.
     */
    private void DoMovementAnimationsFromCombat(Coordinate playerStartPos, CombatResults results) {
        Coordinate playerDestination = results.playerLocation();
        if (!playerStartPos.equals(playerDestination)) {
            if (this.gameConfig.useLegacyAnimations()) {
                this.gameView.AddAnimationOnGridSquareLong(playerStartPos, 130);
                this.gameView.AddAnimationOnGridSquareLong(playerDestination, 130);
                return;
            }
            this.gameView.AddMultistepAnimationOnGridSquare(playerStartPos, 11);
            this.gameView.AddMultistepAnimationOnGridSquare(playerDestination, 12);
        }
    }

    private void AttackAnimationOnPlayer(CombatResults results, boolean playerHit, List<PlayerEffect> currentEffects) {
        // A rise in HP shows a heal of the difference, e.g. 10 before and 14 after shows 4.
        // Otherwise damage is shown, except with ManaShield and zero damage, where energy loss is
        // shown instead.
        if (results.playerHPAfterCombat() - results.playerHPBeforeCombat() > 0) {
            this.gameView.AddHealAnimationOnPC(results.playerHPAfterCombat() - results.playerHPBeforeCombat());
        } else if (!Player.IsEffectTypeInList(PlayerEffectType.ManaShield, currentEffects) || results.playerTakesDamage() != 0) {
            if (this.gameConfig.useLegacyAnimations()) {
                this.gameView.AddAttackAnimationOnPC(132, results.playerTakesDamage(), playerHit, results.playerDies());
            } else {
                this.gameView.AddMultistepAttackAnimationOnPC(16, results.playerTakesDamage(), playerHit, results.playerDies());
            }
        } else if (this.gameConfig.useLegacyAnimations()) {
            this.gameView.AddAttackAnimationOnPC(219, results.playerEnergyLoss(), playerHit, results.playerDies());
        } else {
            this.gameView.AddMultistepAttackAnimationOnPC(17, results.playerEnergyLoss(), playerHit, results.playerDies());
        }
    }

    private void PlayRangedSounds(List<RangedAttackTargets> targetedList, int rangedAttackType, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        Monster mainTarget = targetedList.get(rangedAttackType).target;
        // The ability is read from the first entry, not from the main target's entry, so the list
        // must not be empty.
        PlayerAbilityType rangedAbilityUsed = targetedList.get(0).abilityUsed.GetType();
        PlaySpecialDeathSounds(RangedAttackTargets.TargetsToMonsters(targetedList), currentResults, currentEffects);
        // A boss death overrides every ability-specific sound. HandSlice plays its own sound plus
        // the death sound.
        if (currentResults.bossMonster() != null && currentResults.bossMonster().monsterDies()) {
            if (rangedAbilityUsed == PlayerAbilityType.Fireball || rangedAbilityUsed == PlayerAbilityType.Ignite) {
                this.soundManager.playSound(41);
            } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
                this.soundManager.playSound(42);
            } else {
                this.soundManager.playSound(40);
            }
        } else if (currentResults.anyMonsterDies()) {
            if (rangedAbilityUsed == PlayerAbilityType.Fireball || rangedAbilityUsed == PlayerAbilityType.Ignite) {
                this.soundManager.playSound(20);
            } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
                this.soundManager.playSound(39);
            } else if (rangedAbilityUsed == PlayerAbilityType.HandSlice) {
                this.soundManager.playSound(45);
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            } else {
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            }
        } else if (rangedAbilityUsed == PlayerAbilityType.Fireball) {
            this.soundManager.playSound(5);
        } else if (rangedAbilityUsed == PlayerAbilityType.Ignite) {
            this.soundManager.playSound(6);
        } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
            this.soundManager.playSound(11);
        } else if (rangedAbilityUsed == PlayerAbilityType.HandSlice) {
            this.soundManager.playSound(45);
        }
    }

    private void PlayMeleeSounds(Monster mainTarget, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        if (Player.IsEffectTypeInList(PlayerEffectType.KnockBack, currentEffects) || Player.IsEffectTypeInList(PlayerEffectType.Smash, currentEffects)) {
            this.soundManager.playSound(12);
        }
        PlaySpecialDeathSounds(Arrays.asList(new Monster[]{mainTarget}), currentResults, currentEffects);
        // A boss death takes precedence. Next comes the main target's death, then the brand,
        // charge, backstab and class sounds in this order.
        if (currentResults.bossMonster() != null && currentResults.bossMonster().monsterDies()) {
            this.soundManager.playSound(40);
        } else if (currentResults.monster(mainTarget).monsterDies()) {
            PlaySpecialDeathSounds(Arrays.asList(new Monster[]{mainTarget}), currentResults, currentEffects);
            // CleaveAttackTempUp is read from the player's live state, while Backstab is read from
            // the pre-attack snapshot.
            if (this.player.EffectActive(PlayerEffectType.CleaveAttackTempUp) || Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
                this.soundManager.playSound(2);
            } else {
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            }
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, currentEffects)) {
            this.soundManager.playSound(37);
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, currentEffects)) {
            this.soundManager.playSound(38);
        } else if (this.player.EffectActive(PlayerEffectType.ChargeAttackTempUp)) {
            this.soundManager.playSound(4);
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
            this.soundManager.playSound(26);
        } else if (this.player.PlayerClass() == PlayerClass.Priest) {
            this.soundManager.playSound(35);
        } else if (this.player.PlayerClass() == PlayerClass.Pugilist) {
            this.soundManager.playSound(27);
        } else {
            int soundEffect = 1;
            // nextInt(2) returns 0 or 1, so sounds 1 and 3 are each picked half the time.
            if (Game.RNG.nextInt(2) > 0) {
                soundEffect = 3;
            }
            this.soundManager.playSound(soundEffect);
        }
    }

    private void PlaySpecialDeathSounds(List<Monster> mainTargets, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        for (Monster lmonster : mainTargets) {
            // Every monster in mainTargets must have an entry in currentResults, since the lookup
            // is dereferenced without a check.
            if (currentResults.monster(lmonster).monsterDies() && currentResults.monster(lmonster).monster().AbilityActive(MonsterAbilityType.ExplosiveEnding)) {
                this.soundManager.playSound(21);
            }
        }
    }

    private void PlayDeathSound(Monster monster, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        this.soundManager.playSound(13);
    }

    private void UncoverSquaresSeenFromCombat(CombatResults currentResults) {
        for (CombatResults.MapSquareCombatResults mapResults : currentResults.allMapSquares()) {
            // Only squares the results flag as seen are uncovered.
            if (mapResults.seeSquare) {
                SetSquareSeen(mapResults.mapSquare.x, mapResults.mapSquare.y);
            }
        }
    }

    private void DoAreaSquareAnimationsFromCombat(CombatResults currentResults) {
        for (CombatResults.MapSquareCombatResults mapResults : currentResults.allMapSquares()) {
            if (mapResults.isAttacked) {
                // Normal always uses single-step 132 whatever the legacy setting. Damage types not
                // listed queue nothing.
                switch (mapResults.damageAnimationType) {
                    case Electric:
                        if (this.gameConfig.useLegacyAnimations()) {
                            this.gameView.AddAnimationOnGridSquare(mapResults.mapSquare, 130);
                            break;
                        } else {
                            this.gameView.AddMultistepAnimationOnGridSquare(mapResults.mapSquare, 9);
                            break;
                        }
                    case Fire:
                        if (this.gameConfig.useLegacyAnimations()) {
                            this.gameView.AddAnimationOnGridSquare(mapResults.mapSquare, 131);
                            break;
                        } else {
                            this.gameView.AddMultistepAnimationOnGridSquare(mapResults.mapSquare, 7);
                            break;
                        }
                    case Normal:
                        this.gameView.AddAnimationOnGridSquare(mapResults.mapSquare, 132);
                        break;
                }
            }
        }
    }

    private void MonsterOnSightActions() {
        NotedSquareInfo notedSquare = GetCurrentNotedSquare();
        if (notedSquare != null) {
            Monster monster = notedSquare.GetMonster();
            if (monster == null) {
                Logger.Log().LogEntry("GameController", "CheckMonsterContextHelp: no monster in noted square", LogLevel.Bug);
                return;
            }
            // This must run before ShowContextHelpMonster, which can set BossSeen. The boss sound
            // therefore plays only on the first sighting.
            if (monster.DungeonBoss() && !this.eventRecord.BossSeen() && this.gameConfig.isSoundsOn()) {
                this.soundManager.playSound(28);
            }
            ShowContextHelpMonster(monster);
        }
    }

    private void ShowContextHelpMonster(Monster monster) {
        if (!this.gameConfig.getShowHelp()) {
            return;
        }
        if (monster.NoContextHelp()) {
            return;
        }
        // In the tutorial a boss is marked seen without any help shown, and the monster type is
        // not recorded in the profile.
        if (this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            if (monster.DungeonBoss()) {
                this.eventRecord.setBossSeen();
            }
            return;
        }
        // A boss of an unseen type can open the help view twice in one call: once as a new type
        // and once as a boss.
        if (!this.playerProfile.IsMonsterSeen(monster.MonsterType())) {
            this.gameView.ShowListViewInfoForMonsterContextHelp(monster);
            this.playerProfile.SetMonsterSeen(monster.MonsterType());
        }
        if (monster.DungeonBoss() && !this.eventRecord.BossSeen()) {
            this.gameView.ShowListViewInfoForMonsterContextHelp(monster);
            this.eventRecord.setBossSeen();
        }
    }

    private void ShowContextHelpInteractionObject(InteractionObject object) {
        // AlwaysShowHelp overrides both the help setting and the tutorial exclusion.
        if ((this.gameConfig.getShowHelp() || object.AlwaysShowHelp()) && (!(this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) || object.AlwaysShowHelp())) {
            // The new-item view appears once per object type. AlwaysShowHelp objects get the plain
            // view every time instead.
            if (!this.playerProfile.IsObjectSeen(object.GetObjectType()) && !object.AlwaysShowHelp() && !object.NoHelpOnInteraction()) {
                this.gameView.ShowListViewInfoForObjectTypeNewItem(object);
                this.playerProfile.SetObjectSeen(object.GetObjectType());
            } else if (object.AlwaysShowHelp()) {
                this.gameView.ShowListViewInfoForObjectType(object);
            }
        }
    }

    private void ShowContextHelpClass(PlayerClass playerClass) {
        if (this.gameConfig.getShowHelp() && !(this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) && !this.playerProfile.IsClassSeen(playerClass)) {
            this.gameView.ShowListViewInfoForClassFirstSight(playerClass);
            this.playerProfile.SetClassSeen(playerClass);
        }
    }

    private void ShowContextHelpDungeon(DungeonType type) {
        // In the tutorial the dungeon info is shown on every call. It can show a second time below
        // when help is on and the type is unseen.
        if (this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            this.gameView.ShowListViewInfoForDungeon(type);
        }
        if (this.gameConfig.getShowHelp() && !this.playerProfile.IsDungeonSeen(type)) {
            this.gameView.ShowListViewInfoForDungeon(type);
            this.playerProfile.SetDungeonSeen(type);
        }
    }

    private boolean StealthPastMonster(Coordinate monsterPos) {
        // Stealth must be active here, since the effect is ended without a null check. It ends
        // whether or not the move succeeds.
        this.player.GetActiveEffect(PlayerEffectType.Stealth).EndEffect();
        // The destination mirrors the player across the monster. For example, player (2,3) and
        // monster (3,3) give offset (1,0) and destination (4,3).
        Coordinate monsterOffset = new Coordinate(monsterPos.x - this.player.MapLocation().x, monsterPos.y - this.player.MapLocation().y);
        Coordinate behindMonster = new Coordinate(monsterPos.x + monsterOffset.x, monsterPos.y + monsterOffset.y);
        boolean available = true;
        boolean isWalkable = this.maplevel.IsWalkable(behindMonster);
        if (!isWalkable) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by terrain", LogLevel.Medium);
            available = false;
        }
        Monster firstMonsterBehind = this.maplevel.MonsterAtLocation(behindMonster);
        if (firstMonsterBehind != null) {
            Logger.Log().LogEntry("GameController", "StealthPastMonster: Blocked by monster", LogLevel.Medium);
            available = false;
        }
        // This is read before the move, so Backstab depends on whether the destination was seen
        // beforehand.
        boolean occupied = this.maplevel.SquareSeen(behindMonster);
        if (available) {
            // The player moves only when the destination is walkable and empty.
            PlayerSquareInteraction(behindMonster, true, true);
        }
        // Evade is granted even when the move was blocked.
        if (!this.player.EffectActive(PlayerEffectType.Evade)) {
            this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Evade));
        }
        if (!occupied && available) {
            this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Backstab));
        }
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(31);
        }
        RefreshNotedSquaresList();
        // firstMonsterBehind is null unless a monster blocked the destination.
        SetNotedSquaresToMonster(firstMonsterBehind);
        // The method always reports success, even when blocked.
        return true;
    }

    public boolean MapSquareSeen(Coordinate mapSquare) {
        return this.maplevel.SquareSeen(mapSquare);
    }

    public static int CalculateTempAttackUpBonus(Player player) {
        // Half the level, rounded up: level 4 gives 2, level 5 gives 3 and level 1 gives 1.
        return (int) Math.ceil(((double) player.Level()) / 2.0);
    }

    public static int CalculateTempArmourUpBonus(Player player) {
        return (int) Math.ceil(((double) player.Level()) / 2.0);
    }

    private boolean CheckFatalObjectInteraction(InteractionObject object) {
        boolean result = false;
        // Only Food and RottenFood can be fatal. Every other object type returns false.
        switch (object.GetObjectType()) {
            case Food:
                result = GetFoodResults().playerDies();
                break;
            case RottenFood:
                result = GetRottenFoodResults().playerDies();
                break;
        }
        return result;
    }
}
