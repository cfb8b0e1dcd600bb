package com.sollafen.dungeonascendance;

import java.util.ArrayList;

public class GameController {
    protected GameConfig                gameConfig;
    protected SoundManager              soundManager;
    protected Player                    player;
    protected PlayerProfile playerProfile;
    protected DungeonInfo dungeonInfo;
    protected EventScoreRecord          eventRecord;

    private MapLevel                    maplevel                    = null;
    boolean                             monstersHealed              = false;
    private MapView                     gameView;
    ArrayList<NotedSquareInfo>          notedAdjacentSquares        = null;

    private static class EffectPlayerTarget {
        public AttackType       attackType;
        public int              damage;

        public EffectPlayerTarget(AttackType attackType, int damage) {
          this.attackType = attackType;
          this.damage = damage;
        }
    }

    private static class EffectMonsterTarget {
        public Monster          monster;
        public AttackType       attackType;
        public int              damage;

        public EffectMonsterTarget(Monster monster, AttackType attackType, int damage) {
          this.monster = monster;
          this.attackType = attackType;
          this.damage = damage;
        }
    }

    /**
     * Returns true only for a boss kill with the player still alive. A non-boss always returns
     * false and records nothing.
     */
    private boolean CheckSpecialMonsterDeath(Monster monster) {
        if (monster.DungeonBoss() == true) {
            eventRecord.PlayerKillsBossMonster(monster);
            // The kill is recorded first so the count includes this boss; killing the last of e.g.
            // 3 bosses makes the count 3 and adds the stairs.
            if (eventRecord.getBossMonstersKilled() >= dungeonInfo
                    .getNumBossCreatures()) {
                // LAST SPECIAL MONSTER (DUNGEON BOSS) IS KILLED. CREATE UPWARDS STAIRS.
                InteractionObject object = InteractionObjectFactory.InteractionFactory().
                    GenerateObject(InteractionObjectType.StairsUp);
                // The up stairs appear on the square where the boss died.
                object.SetMapLocation(monster.MapLocation());
                maplevel.AddObject(object);
                eventRecord.setLastBossKilled(true);
                
                // The messages are shown only if the player is still alive after the kill.
                if (player.Alive() == true) {
                    if (maplevel.NumberOfAliveMonsters() != 0) {
                        gameView.ShowBossKilledMessage(monster);
                    } else {
                        gameView.ShowBossKilledAndDungeonClearedMessage(monster);
                    }
                }
            } else {
                // LAST SPECIAL MONSTER ISNT KILLED YET.
            }

            // Only boss kills reach the kill achievement checks, and they run even if the player
            // has died.
            CheckMonsterKillAchievements(monster);
            
            if (player.Alive() == false) {
                return false;
            } else {
                return true;
            }
        } else {
            // No need to do anything.
            return false;
        }
    }

    private void CheckMonsterKillAchievements(Monster monster) {
        if (PlayerProfile().AddMasterKillAchievement(monster.MonsterType()) == true) {
            ShowAchievementAchievedInGame(PlayerProfile.GetMasterKillName(monster.MonsterType()));
        } else {
            // Not achievement unlocked. No change.
        }
        // The master kill achievement above is recorded in any dungeon. The rest only counts in
        // dungeons valid for class and general achievements.
        if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo
                .getDungeonType())) {
            return;
        } else {
            // Valid dungeon, continue with the remaining checks.
        }
        // These checks are independent, not else-if. A level 4 Illusionist can unlock the level 5,
        // level 6 and level 4 achievements with one kill.
        if (player.Level() <= 5) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel5")) {
                ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel5");
            } else {
                // Not achievement unlocked. No change.
            }
            // Logged whenever the level condition holds, whether or not the achievement was newly
            // unlocked.
            Logger.Log().LogEntry("GameController",
                    "CheckMonsterKillAchievements: Kill DM at level 5.",
                    LogLevel.Medium);
        } else {
            // Level criteria not matched.
        }
        if (player.Level() <= 6) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel6")) {
                ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel6");
            } else {
                // Not achievement unlocked. No change.
            }
            Logger.Log().LogEntry("GameController",
                    "CheckMonsterKillAchievements: Kill DM at level 6.",
                    LogLevel.Medium);
        } else {
            // Level criteria not matched.
        }
        if (player.PlayerClass() == PlayerClass.Illusionist
                && player.Level() <= 4) {
            if (playerProfile
                    .AddAchievementIfUnlocked("CLASSABILITY_Illusionist_KillDMAtLevel4")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Illusionist_KillDMAtLevel4");
            } else {
                // Not archievement unlocked. No change.
            }
            Logger.Log()
                    .LogEntry("GameController",
                            "CheckMonsterKillAchievements: Kill DM at level 4.",
                            LogLevel.Medium);
        } else {
            // Level critera not matched. No change.
        }
    }
    
    private void MoveMonsterToSquare(Monster monster, Coordinate square) {
        Coordinate oldLoc = monster.MapLocation();
        monster.SetMapLocation(square);
        if (oldLoc != null) {
            // Both the old and new squares are redrawn. The old location is null when the monster
            // has no location yet.
            gameView.dirtySquare(oldLoc.x, oldLoc.y);
        }
        gameView.dirtySquare(square.x, square.y);
        // A monster moving may change which squares next to the player hold a monster.
        RefreshNotedSquaresList();
    }

    private void PlayerMoveToSquare(Coordinate square) {
        Coordinate oldLoc = player.MapLocation();
        player.SetMapLocation(square);
        // Each step the player takes shortens the move-based effects by one.
        ReduceEffectDurationOnMove();
        if (oldLoc != null) {
            gameView.dirtySquare(oldLoc.x, oldLoc.y);
        }
        gameView.dirtySquare(square.x, square.y);
        // Cleared before the newly seen squares are marked, so the first square revealed by this
        // move can heal the monsters once.
        monstersHealed = false;
        PlayerSeesSquareAndAdjacentSquares(square, player.SightRadius());
        gameView.setViewportOffsetToPlayerPosition();
        if (gameConfig.isSoundsOn() == true) {
            soundManager.playSound(10);
        }
        gameView.dirtyPCStatus();
        ResetNotedSquare();
    }

    private void ReduceEffectDurationOnMove() {
        // Backstab and evade each lose one special duration per step. An effect reported active
        // but not returned is logged as a bug.
        if (player.EffectActive(PlayerEffectType.Backstab) == true) {
            PlayerEffect backstabEffect = player
                    .GetActiveEffect(PlayerEffectType.Backstab);
            if (backstabEffect != null) {
                backstabEffect.ReduceSpecialDuration(1);
            } else {
                Logger.Log()
                        .LogEntry("GameController",
                                "ReduceEffectDurationOnMove: backstab effect missing",
                                LogLevel.Bug);
            }
        } else {
            // Effect not active, no change needed.
        }
        if (player.EffectActive(PlayerEffectType.Evade) == true) {
            PlayerEffect evadeEffect = player
                    .GetActiveEffect(PlayerEffectType.Evade);
            if (evadeEffect != null) {
                evadeEffect.ReduceSpecialDuration(1);
            } else {
                Logger.Log()
                        .LogEntry("GameController",
                                "ReduceEffectDurationOnMove: evadeEffect effect missing",
                                LogLevel.Bug);
            }
        } else {
            // Effect not active, no change needed.
        }
    }

    private void PlayerSeesSquareAndAdjacentSquares(Coordinate square,
            int seeRadius) {
        // Marks squares seen right away, with healing and animations.
        for (Coordinate seenSquare : maplevel
                .GetAdjacentSquaresAndOrigin(square, seeRadius)) {
            SetSquareSeen(seenSquare.x, seenSquare.y);
        }
    }

    private void PlayerSeesSquareAndAdjacentSquaresInResults(Coordinate square,
            int seeRadius, CombatResults results) {
        // Only records the squares in the results. Nothing is marked seen here.
        for (Coordinate seenSquare : maplevel
                .GetAdjacentSquaresAndOrigin(square, seeRadius)) {
            results.addMapSquareSeen(seenSquare);
        }
    }

    private void SetSquareSeen(int x, int y) {
        // The early return means healing, object reveal and animation happen only the first time a
        // square is seen.
        if (maplevel.SquareSeen(x, y)) {
            // Square already seen, nothing to do.
            return;
        }
        // Newly seen square, create animation for it.
        maplevel.SetSquareSeen(x, y);
        gameView.dirtySquare(x, y);
        Coordinate newSquare = new Coordinate(x, y);
        for (InteractionObject obj : maplevel.Objects()) {
            if (obj.MapLocation().equals(newSquare)) {
                obj.ObjectIsSeen();
            } else {
                // Not a matching object, no action.
            }
        }
        HealPlayerForNewSeenSquare();
        // Monsters heal at most once per player move, however many squares this move reveals; e.g.
        // a step that uncovers five squares still heals them once.
        if (monstersHealed == false) {
            // Only heal monsters once per move. monstersHealed is reset when the player moves.
            HealMonstersForNewSeenSquare();
            monstersHealed = true;
        } else {
            // Monsters already healed once this move.
        }
        if (gameConfig.useLegacyAnimations() == false) {
            gameView.AddMultistepAnimationOnGridSquareFast(newSquare, 7 * 2 + 1);
        } else {
            // No animation for legacy animations.
        }
    }

    private void HealMonstersForNewSeenSquare() {
        // A Dwarf player stops monsters from healing when new squares are revealed.
        if(player.PlayerRace() == PlayerRace.Dwarf) {
            // Monsters don't heal from new squares when the player is a Dwarf.
            return;
        } else {
            // Not a Dwarf. Heal monsters as normal.
        }
        HealMonstersByPercentage(dungeonInfo.getHealMonsterTurnPercentageAmount());
    }

    private void HealMonstersByPercentage(double percentageAmount) {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        int healAmount = 0, hitpointsBefore = 0;

        if (monsters != null) {
            for (Monster monster : monsters) {
                // A poisoned monster does not heal, but its poison loses one turn of special
                // duration instead.
                if (monster.EffectActive(MonsterEffectType.Poison)) {
                    monster.GetActiveEffect(MonsterEffectType.Poison)
                            .ReduceSpecialDuration(1);
                    continue;
                } else {
                    // Not poisoned. Heal at full rate.
                }
                // Rounded up, so any nonzero percentage heals at least 1. E.g. 30 max HP at 0.05
                // gives 1.5, which becomes 2.
                healAmount = (int) Math.ceil((double) monster.MaxHitpoints()
                        * percentageAmount);

                hitpointsBefore = monster.Hitpoints();
                monster.HealMonster(healAmount);

                // Measured from the actual hitpoint change, so a monster already at full health
                // shows no animation.
                int healedValue = monster.Hitpoints() - hitpointsBefore;
                if (healedValue > 0
                        && maplevel.SquareSeen(
                                monster.MapLocation().x, 
                                monster.MapLocation().y)
                            ) {
                    gameView.AddHealAnimationOnGridSquare(
                            monster.MapLocation(), 
                            healedValue);
                } else {
                    // Didn't actually heal.
                }
            }
        } else {
            // No monsters alive.
        }
    }

    private int HealPlayer(int healAmount) {
        int actualHealAmount = player.HealPlayer(healAmount);
        // Counted on every heal that leaves the player at max hitpoints, including when the player
        // was already full.
        if (player.Hitpoints() == player.MaxHitpoints()) {
            eventRecord.increaseHealedFully();
        }
        SetHitpointRecords();
        return actualHealAmount;
    }

    private int AddEnergyToPlayer(int quantity) {
        return player.AddEnergy(quantity);
    }

    private int CheckHealPlayer(int healAmount) {
        return player.CheckHealPlayer(healAmount);
    }
    
    private void SetHitpointRecords() {
        // Sets the damaged flag whenever hitpoints are below max. Nothing here ever clears it.
        if (player.Hitpoints() != player.MaxHitpoints()) {
            eventRecord.setPlayerDamaged();
        } else {
            // Player at full hitpoints.
        }
    }

    private void SetPlayerHitpoints(int hitpoints) {
        player.SetHitpoints(hitpoints);
        SetHitpointRecords();
    }

    private void SetPlayerEnergy(int energy) {
        player.SetEnergy(energy);
    }

    private CombatResults GetFoodResults() {
        int healAmount = 0;
        int energyAmount = 0;
        EffectPlayerTarget playerEffect = null;
        ArrayList<Monster> aliveMonsters = maplevel
                .GetAllAliveMonsters();
        ArrayList<EffectMonsterTarget> monsterEffectsList = new ArrayList<EffectMonsterTarget>();

        // Infestation overrides normal food, so the rotten food effect applies regardless of what
        // was eaten.
        if(player.EffectActive(PlayerEffectType.Infested) == true) {
            return GetRottenFoodResults();
        } else {
            // Player not infested.
        }

        healAmount = GetPlayerFoodHealAmount();
        
        // Player is not infested. Could still be poisoned.
        if (player.EffectActive(PlayerEffectType.Poisoned) == true) {
            // Player is poisoned, no healing.
            healAmount = 0;
        } else {
            // Uneffected healing. No change.
        }
        
        // Healing travels as negative damage through the shared effect path, and the same
        // convention is used for energy below.
        playerEffect = new EffectPlayerTarget(AttackType.HealingFood, 
                healAmount * -1);
        if (aliveMonsters != null) {
            // Food heals every alive monster by the same percentage of its own max hitpoints.
            // Poisoned monsters are still listed, but with zero healing.
            for (Monster monster : aliveMonsters) {
                healAmount = (int) Math.ceil((double) monster
                        .MaxHitpoints() * dungeonInfo.getDwarfCrystalHealPercentageAmount());
                if (monster.EffectActive(MonsterEffectType.Poison)) {
                    healAmount = 0;
                } else {
                    // Uneffected healing. No change.
                }
                monsterEffectsList.add(new EffectMonsterTarget(monster,
                        AttackType.HealingFood, healAmount * -1));
            }
        } else {
            // No monsters alive. No effect.
        }
        
        CombatResults combatResults = GetCombatResultsEffectVsPlayerAndMonsters(monsterEffectsList,
                playerEffect);

        double energyPercentageAmount = dungeonInfo
                .getDwarfCrystalHealPercentageAmount();
        // E.g. a percentage of 0.1 becomes 0.2 with fast regen, so 50 max energy restores 10.
        if (player.EffectActive(PlayerEffectType.FastEnergyRegen) == true) {
            energyPercentageAmount *= 2;
        } else {
            // No bonus for fast regen.
        }

        energyAmount = (int) Math.ceil(player.MaxEnergy()
                * energyPercentageAmount);
        // Weakened is checked after the doubling, so it always zeroes the energy gain.
        if (player.EffectActive(PlayerEffectType.Weakened) == true) {
            // No energy restored when weakened.
            energyAmount = 0;
        } else {
            // Not weakened. No change.
        }
        combatResults.setPlayerEnergyLoss(energyAmount * -1);
        
        return combatResults;
    }

    private int GetPlayerFoodHealAmount() {
        // E.g. 45 max HP at 0.25 gives 11.25, which rounds up to 12.
        return (int) Math.ceil((double) player.MaxHitpoints()
                * dungeonInfo.getDwarfCrystalHealPercentageAmount());
    }

    private CombatResults GetRottenFoodResults() {
        ArrayList<Monster> aliveMonsters = maplevel
                .GetAllAliveMonsters();
        ArrayList<EffectMonsterTarget> monsterEffectsList = new ArrayList<EffectMonsterTarget>();
        
        EffectPlayerTarget playerEffect = new EffectPlayerTarget(AttackType.Food, GetRottenFoodPlayerDamage());
        
        if (aliveMonsters != null) {
            for (Monster monster : aliveMonsters) {
                // Monsters lose a quarter of their current hitpoints, rounded up. A monster at 7
                // HP loses 2, and one at 1 HP loses 1 and dies.
                int damageAmount = (int) Math.ceil((double) monster
                        .Hitpoints() / 4.0);
                monsterEffectsList.add(new EffectMonsterTarget(monster,
                        AttackType.Food, damageAmount));
            }
        } else {
            // No monsters alive. No effect.
        }

        return GetCombatResultsEffectVsPlayerAndMonsters(monsterEffectsList,
                playerEffect);
    }

    private int GetRottenFoodPlayerDamage() {
        // The player loses a quarter of maximum hitpoints, rounded up, e.g. 30 max HP gives 8
        // damage.
        return (int) Math.ceil((double) player.MaxHitpoints() / 4.0);
    }

    private void PlayerEatsFood(Coordinate square, boolean spoiled) {
        boolean rottenFood = false;
        // Food counts as rotten if it is spoiled or if the player is infested. Both the event
        // record and the effect follow that combined result.
        if (spoiled != false) {
            // Item is spoiled.
            rottenFood = true;
        } else {
            // Resolve normally
        }

        if (rottenFood == false) {
            if (player.EffectActive(PlayerEffectType.Infested) == false) {
                // Resolve normally
            } else {
                // Player is infested, forces rotten food effect.
                rottenFood = true;
            }
        } else {
            // Already rotten food. No further check needed.
        }

        if (rottenFood == false) {
            eventRecord.playerUsesFood();
        } else {
            eventRecord.playerUsesSpoiledFood();
        }

        CombatResults results = null;
        if (rottenFood == true) {
            // Rotten food damages the player and all alive monsters.
            results = GetRottenFoodResults();
        } else {
            // Normal food effect.
            results = GetFoodResults();
        }
        
        // Captured before the results are applied, because the movement animations need the
        // player's original position.
        Coordinate positionBeforeResults = player.MapLocation();
        UpdateGameStateFromCombatResults(results);
        // XP for kills is awarded from the same results before any effect durations tick.
        ProcessXPForMonsterKillsFromCombatResults(results);

        // Infestation loses one turn of special duration per food item eaten, whether the food was
        // rotten or not.
        PlayerEffect currentEffect = player.GetActiveEffect(PlayerEffectType.Infested);
        if (currentEffect != null) {
            currentEffect.ReduceSpecialDuration(1);
        } else {
            // No effect on player.
        }
        ArrayList<Monster> aliveMonsters = maplevel
                .GetAllAliveMonsters();
        if (aliveMonsters != null) {
            for (Monster monster : aliveMonsters) {
                if (monster.EffectActive(MonsterEffectType.Poison)) {
                    monster.GetActiveEffect(MonsterEffectType.Poison)
                            .ReduceSpecialDuration(1);
                }
            }
        } else {
            // No monsters alive.
        }
        
        CheckFoodAchievements(rottenFood, results);

        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(positionBeforeResults, results);
        
        int hpDiff;
        // Each monster's animation comes from its real hitpoint change, and only for monsters on
        // seen squares.
        for (CombatResults.MonsterCombatResults monsterResults : results
                .allMonsters()) {
            if (MapSquareSeen(monsterResults.monsterLocation()) == false) {
                // Monster not in player view. No animation.
                continue;
            } else {
                // Monster is in player view, add animation.
            }
            hpDiff = monsterResults.monster().Hitpoints()
                    - monsterResults.monsterHPBeforeCombat();
            if (hpDiff > 0) {
                gameView.AddHealAnimationOnGridSquare(
                        monsterResults.monsterLocation(), hpDiff);
            } else if (hpDiff < 0) {
                gameView.AddAttackAnimationOnGridSquare(
                        monsterResults.monsterLocation(),
                        132,
                        -hpDiff, false,
                        monsterResults.monsterDies());
            } else {
                // No HP change, no animation.
            }
        }

        int hpChange = player.Hitpoints()
                - results.playerHPBeforeCombat();
        int energyChange = player.Energy()
                - results.playerEnergyBeforeCombat();
        boolean poisoned = player
                .EffectActive(PlayerEffectType.Poisoned);
        boolean weakened = player
                .EffectActive(PlayerEffectType.Weakened);

        // Rotten food shows damage on the given square. Normal food shows the heal and energy
        // change, with poisoned and weakened flags to explain any zero gain.
        if (rottenFood == true) {
            gameView.AddAttackAnimationOnGridSquare(square,
                    132,
                    results.playerTakesDamage(), false, results
                            .playerDies());
        } else {
            gameView.AddHealEnergyUpAnimationOnPC(hpChange,
                    energyChange, poisoned, weakened);
        }
        gameView.setViewportOffsetToXYPosition(results
                        .playerCameraLocation());

        if (gameConfig.isSoundsOn() == true) {
            if (rottenFood == true) {
                soundManager
                        .playSound(19);
            } else {
                // Picks one of the two sounds with equal chance.
                if (Game.RNG.nextInt(2) > 0) {
                    soundManager.playSound(9);
                } else {
                    soundManager
                            .playSound(25);
                }
            }
        } else {
            // Sounds off. No action.
        }

        if (gameConfig.getVibrate()) {
            gameView.TouchVibrate();
        } else {
            // No vibration.
        }
    }

    private void CheckFoodAchievements(boolean rottenFood,
            CombatResults results) {
        // Food kill achievements only count in dungeons valid for class and general achievements.
        if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo
                .getDungeonType()) == false) {
            return;
        }
        boolean killMonster = false;
        boolean killWeevil = false;
        boolean killDM = false;
        for(CombatResults.MonsterCombatResults result : results.allMonsters()) {
            if(result.monsterDies() == true) {
                if(result.monster().MonsterType() == MonsterType.Weevil) {
                    killWeevil = true;
                }
                // A boss kill also counts as a monster kill, so a boss killed by food can unlock
                // both achievements.
                if(result.monster().DungeonBoss() == true) {
                    killDM = true;
                    killMonster = true;
                } else {
                    killMonster = true;
                }
            } else {
                // Monster not killed, continue to check others.
            }
        }
        
        if(killMonster == true) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_Kill_Monster_Indigestion")) {
                ShowAchievementAchievedInGame("GENERAL_Kill_Monster_Indigestion");
            } else {
                // Not achievement unlocked. No change.
            }
            Logger.Log().LogEntry("GameController",
                            "CheckFoodAchievements: Monster killed by indigestion.",
                            LogLevel.Medium);
        } else {
            // No monster killed.
        }
        
        if(killWeevil == true) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_Kill_Weevil_Indigestion")) {
                ShowAchievementAchievedInGame("GENERAL_Kill_Weevil_Indigestion");
            } else {
                // Not achievement unlocked. No change.
            }
            Logger.Log().LogEntry("GameController",
                            "CheckFoodAchievements: Weevil killed by indigestion.",
                            LogLevel.Medium);
        } else {
            // No weevil killed.
        }
        
        if(killDM == true) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_Kill_DM_Indigestion")) {
                ShowAchievementAchievedInGame("GENERAL_Kill_DM_Indigestion");
            } else {
                // Not achievement unlocked. No change.
            }

            Logger.Log().LogEntry("GameController",
                            "CheckFoodAchievements: DM killed by indigestion.",
                            LogLevel.Medium);
        }
    }

    private void ShowAchievementAchievedInGame(String achievementName) {
        gameView.ShowAchievementAchievedInGame(achievementName);
    }

    private void HealPlayerForNewSeenSquare() {
        if (player == null) {
            Logger.Log().LogEntry("GameController",
                    "HealPlayerForNewSeenSquare: player is null", LogLevel.High);
        }
    }
    
    public void RefreshNotedSquaresList() {
        if(player == null) {
            // No player, nothing to do.
            return;
        } else {
            // Player exists.
        }
        Coordinate playerLoc = player.MapLocation();
        // The list is rebuilt from scratch on every call, so stale entries never survive a move.
        notedAdjacentSquares = new ArrayList<NotedSquareInfo>();
        Coordinate tempSquare = null;
        Monster tempMonster = null;
        // Scans the 3x3 block around the player, including the player's own square. At a map
        // corner such as (0,0), only 4 squares are inside the bounds.
        for(int iX = playerLoc.x - 1; iX <= playerLoc.x + 1; iX++) {
            for(int iY = playerLoc.y - 1; iY <= playerLoc.y + 1; iY++) {
                if(iX >= 0 && iX < maplevel.levelWidth && iY >= 0 && iY < maplevel.levelHeight) {
                    tempSquare = new Coordinate(iX, iY);
                    tempMonster = maplevel.MonsterAtLocation(tempSquare);
                    if(tempMonster != null) {
                        NotedSquareInfo tempNoteSquares = new NotedSquareInfo(tempSquare, tempMonster);
                        // Melee results are computed ahead of time for each adjacent monster and
                        // stored with its noted square.
                        CombatResults results = GetCombatResultsPlayerVsMonsterMelee(tempMonster);
                        tempNoteSquares.SetCombatResults(results);
                        notedAdjacentSquares.add(tempNoteSquares);
                    } else {
                        // No monster at location.
                    }
                } else {
                    // Adjacent square out of range. Ignore.
                }
            }
        }
        gameView.dirtyNotedSquareSelection();
        gameView.dirtyEnvironStatus();
    }
    
    private void SetCanBeActivatedNoEffect(AbilityUIInfo abilityUIInfo, PlayerAbility ability) {
        if (player.CheckSufficientEnergy(ability.RequiredEnergy()) == true) {
            abilityUIInfo.setCanBeActivated(true);
            abilityUIInfo.setSufficientEnergy(true);
        } else {
            // Insufficient energy, can't activate ability.
            abilityUIInfo.setCanBeActivated(false);
            abilityUIInfo.setSufficientEnergy(false);
        }
        abilityUIInfo.setEnergyRequired(ability.RequiredEnergy());
        // Abilities set up here are marked as instant effects.
        abilityUIInfo.setInstantEffect(true);
    }

    private void SetUIInfoInventoryWithQuantity(AbilityUIInfo abilityUIInfo,
            PlayerAbility ability) {
        abilityUIInfo.setCanBeActivated(true);
        // For inventory abilities, the energy required field holds the number of that ability the
        // player owns, and the ability can always be activated.
        abilityUIInfo.setEnergyRequired(player
                .GetNumberAbilitiesOfType(ability.GetType()));
        abilityUIInfo.setSufficientEnergy(true);
    }

    private void SetCanBeActivatedIfSufficientEnergy(
            AbilityUIInfo abilityUIInfo, PlayerAbility ability,
            PlayerEffectType effect) {
        // An effect that is already active cannot be activated again, even with enough energy.
        // Sufficient energy is still reported on its own.
        if (player.EffectActive(effect) == true) {
            // Already active.
            abilityUIInfo.setActivated(true);
            abilityUIInfo.setCanBeActivated(false);
        } else {
            abilityUIInfo.setActivated(false);

            if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                abilityUIInfo.setCanBeActivated(true);
            } else {
                // Insufficient energy, can't activate ability.
                abilityUIInfo.setCanBeActivated(false);
            }
        }
        if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
            abilityUIInfo.setSufficientEnergy(true);
        } else {
            abilityUIInfo.setSufficientEnergy(false);
        }
        abilityUIInfo.setEnergyRequired(ability.RequiredEnergy());
    }

    public EffectUIInfo GetEffectParameters(PlayerEffect effect) {
        EffectUIInfo effectInfo = new EffectUIInfo();

        effectInfo.setRepresentation(effect.Representation());
        effectInfo.setType(effect.GetType());
        effectInfo.setEffectOrderingType(effect.GetEffectType());

        switch (effect.GetType()) {
        case DeathCurse:
            // Effects count down in different units: combat duration, kill duration or special
            // duration, depending on the type.
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            effectInfo.setPositiveEffect(false);
            Monster monster = GetCurrentTargettedMonster();
            if (monster != null) {
                // Shows the bonus as attack times quantity over 100, rounded down. E.g. attack 23
                // and quantity 50 gives 11.5, shown as "+11".
                effectInfo
                        .setQuantity("+"
                                + Integer
                                        .toString((int) Math.floor((double) (monster
                                                .AttackStrength()
                                                * effect.GetQuantity()) / 100.0)));
            } else {
                // No target, can't show attack bonus.
            }
            break;
        case Weakened:
            effectInfo.setCurrentDuration(effect.GetKillDuration());
            break;
        case Poisoned:
            effectInfo.setCurrentDuration(effect.GetKillDuration());
            break;
        case Diseased:
            effectInfo.setCurrentDuration(effect.GetKillDuration());
            effectInfo.setQuantity("-"
                    + Integer.toString(effect.GetQuantity()));
            effectInfo.setPositiveEffect(false);
            break;
        case Infested:
            effectInfo.setCurrentDuration(effect.GetSpecialDuration());
            break;
        case PowerStrike:
            effectInfo.setQuantity("+"
                    + Integer.toString(CalculateAttackBonusPowerStrikeUI(GetCurrentTargettedMonster())));
            break;
        case ResistMagic:
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            effectInfo
                    .setQuantity(Integer.toString(effect.GetQuantity()) + "%");
            break;
        case ResistPhysical:
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            effectInfo
                    .setQuantity(Integer.toString(effect.GetQuantity()) + "%");
            break;
        case Backstab:
            Monster target = null;
            target = GetCurrentTargettedMonster();
            // The backstab bonus is shown only when a target is selected.
            if (target != null) {
                effectInfo.setQuantity("+"
                        + Integer.toString(CalculateAttackBonusBackstabUI(target)));
            } else {
                // No target, can't show attack bonus.
            }
            break;
        case KnockBack:
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            break;
        case VampiricStrike:
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            break;
        default:
            // No extra information shown.
            break;
        }
        return effectInfo;
    }
}
