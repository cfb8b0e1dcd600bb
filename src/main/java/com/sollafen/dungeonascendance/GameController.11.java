package com.sollafen.dungeonascendance;

import java.util.ArrayList;
import java.util.Map;

public class GameController
{
    protected GameConfig gameConfig;
    protected Player player;
    protected SoundManager soundManager;
    protected DungeonInfo dungeonInfo;

	private DungeonClearerActivity parentActivity;
    private MapView gameView;
    
    private MapLevel maplevel = null;
    
    private boolean askedPlayerForConfirmation = false;
    private Coordinate savedDestinationCoord;
    private PlayerAbilityType savedAbilityType;
    private int postConfirmationGameState = 0;

    /**
     * Result of a knockback calculation: where the target ends up, how many squares it moved, the
     * route taken, and whether a monster or a wall stopped it.
     */
    static class KnockbackInfo
    {
        public Coordinate knockbackDestination;
        public int squaresKnockedBack = 0;
        public Monster monsterBlockedKnockback = null;
        public boolean wallBlockedKnockback = false;
        public ArrayList<Coordinate> knockbackRoute = new ArrayList<Coordinate>();
    }

    public int CalculateSmashDamage(Coordinate moveDestination) 
    {
        int smashDamage = 0;
        KnockbackInfo info = CalculateKnockbackDestination(moveDestination, 100);
        if(info == null)
        {
            // Without knockback info the smash deals 0 damage rather than failing.
            Logger.Log().LogEntry("GameController", "CalculateSmashDamage: knockback info was null", LogLevel.Bug);
        }
        else
        {
            // Smash damage is ceil(level / 2) per square knocked back, so a monster that cannot
            // move deals nothing. For example, level 5 knocking back 2 squares gives 3 * 2 = 6.
            smashDamage = ((int)Math.ceil(player.Level()/2d)) * info.squaresKnockedBack;
        }
        
        return smashDamage;
    }
    
    
    //this assumes there is one possible target of the ability
    private int CalculateRangedDamageFromAbility(Monster monster, PlayerAbility ability, int rangeToTarget)
    {
        int damage = 0;
        // The target list holds a single entry, and the damage is read back for that one monster.
        RangedAttackTargets target = new RangedAttackTargets(monster, ability, rangeToTarget);
        ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
        targets.add(target);
        CombatResults results = GetCombatResultsPlayerVsMonsterRanged(targets);
        damage = results.monster(monster).monsterTakesDamage();
        return damage;
    }

    
    private int CalculateIgniteDamage(Monster monster)
    {
        int damage  = 0;
        
        if(monster != null)
        {
            // Ignite takes a quarter of the target's current hitpoints, rounded down, but never
            // less than 1. For example, 10 hp gives 2 and 3 hp gives 0, which is raised to 1.
            damage = (int) Math.floor(monster.Hitpoints()/4d);
        }
        else
        {
            Logger.Log().LogEntry("GameController", "CalculateIgniteDamage:  no target", LogLevel.Bug);
            // A null target logs a bug and deals 0; the minimum of 1 does not apply.
            return 0;
        }
        
        if (damage < 1)
        {
            damage = 1;
        }
        
        return damage;
    }
    
    
    private int CalculateIcebrandDamage()
    {
        return CalculateIcebrandDamage(player);
    }
    
    /**
     * The static overloads take the player explicitly so damage can be computed without a
     * controller; the private wrappers pass the current player.
     */
    public static int CalculateIcebrandDamage(Player player)
    {
        int deathHitDamage = 2; //base damage

        // Base 2 plus ceil((level - 1) / 2), using double division so it rounds up. For example,
        // level 1 gives 2 and level 4 gives 2 + 2 = 4.
        deathHitDamage += (int) Math.ceil((player.Level() - 1) / 2d);

        return deathHitDamage;
    }
    
    private int CalculateFirebrandDamage()
    {
        return CalculateFirebrandDamage(player);
    }
    
    public static int CalculateFirebrandDamage(Player player)
    {
        int deathHitDamage = 4; //base damage

        // Base 4 plus ceil((level - 1) * 1.5). For example, level 2 gives 4 + 2 = 6 and level 3
        // gives 4 + 3 = 7.
        deathHitDamage += (int) Math.ceil((player.Level() - 1) * 1.5d);

        return deathHitDamage;
    }
    
    private int CalculateStabDamage()
    {
        return CalculateStabDamage(player);
    }
    
    public static int CalculateStabDamage(Player player)
    {
        // Stab is ceil(level / 3). For example, level 1 gives 1 and level 4 gives 2.
        int damage = (int) Math.ceil(player.Level() / 3d);

        return damage;
    }
    
    private int CalculateBashDamage()
    {
        return CalculateBashDamage(player);
    }
    
    public static int CalculateBashDamage(Player player)
    {
        // Bash is ceil(level / 2). For example, level 3 gives 2.
        int damage = (int) Math.ceil(player.Level() / 2d);

        return damage;
    }

    private int CalculateAbsorbingArmourDamage()
    {
        return CalculateAbsorbingArmourDamage(player);
    }
    
    public static int CalculateAbsorbingArmourDamage(Player player)
    {
        int damage = (int) Math.ceil(player.Level() / 2d);

        return damage;
    }
    
    private int CalculateSparkDamage()
    {
        return CalculateSparkDamage(player);
    }
    
    public static int CalculateSparkDamage(Player player)
    {
        int damage = 2; //base damage

        // Same formula as icebrand: base 2 plus ceil((level - 1) / 2).
        damage += (int) Math.ceil((player.Level() - 1) / 2d);

        return damage;
    }

    private void RemovePlayerNegativeEffects()
    {
        player.EndEffect(PlayerEffectType.Poisoned);
        player.EndEffect(PlayerEffectType.Weakened);
        player.EndEffect(PlayerEffectType.AttackTempDown);
        player.EndEffect(PlayerEffectType.Diseased);
        player.EndEffect(PlayerEffectType.DeathCurse);
        player.EndEffect(PlayerEffectType.Infested);
        // Stats are recalculated once, after every negative effect has been ended, so they reflect
        // all the removals together.
        player.CalculateStats();  //recalc stats
    }

    private void TeleportPlayerToEmptyLocation()
    {
        // find a random location free of monsters, other than the player's current one
        Coordinate target = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(this.player.MapLocation());

        if (target != null)
        {
            if(player.EffectActive(PlayerEffectType.Pinned))
            {
                player.EndEffect(PlayerEffectType.Pinned);
            }
 
            // The old location is captured before the move so the departure animation plays on the
            // square being left.
            Coordinate oldLocation = this.player.MapLocation();
            PlayerSquareInteraction(target, true, true);
            
            gameView.setViewportOffsetToPlayerPosition();
            
            if(gameConfig.isSoundsOn())
            {
                soundManager.playSound(7);
            }
            
            if(gameConfig.useLegacyAnimations())
            {
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(target, 130);
            }
            else
            {
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, 11);
                gameView.AddMultistepAnimationOnGridSquare(target, 12);
            }
        }
    }

    private void ApplyEnergyPotion()
    {
        int energyBefore = player.Energy();
        AddEnergyToPlayer((int)Math.ceil(player.MaxEnergy() / 2d)); //regain 50% energy
        // Gain is measured before and after rather than taken from the requested amount, so the
        // animation shows what was actually added. Nothing is shown when the gain is zero. For
        // example, max energy 15 requests ceil(7.5) = 8.
        int energyGained = player.Energy() - energyBefore;

        if (energyGained > 0)
        {
            gameView.AddEnergyUpAnimationOnGridSquare(player.MapLocation(), energyGained);
        }
    }

    private void ApplyHealingPotion()
    {
        int healthBefore = player.Hitpoints();
        HealPlayer((int)Math.ceil(player.MaxHitpoints() / 2d)); //regain 50% health
        // Measured the same way as energy; no heal animation plays when no hitpoints were
        // recovered.
        int recoveredHealth = player.Hitpoints() - healthBefore;

        if (recoveredHealth > 0)
        {
            gameView.AddHealAnimationOnPC(recoveredHealth);
        }
    }

    private void ApplyStatusPotion()
    {
        RemovePlayerNegativeEffects();
    }

    private boolean CheckForPlayerDeath()
    {       
        // Only hitpoints strictly below zero end the game; a player at exactly 0 is not treated as
        // dead here.
        if(player.Hitpoints() < 0)
        {
            Logger.Log().LogEntry("GameController", "CheckForPlayerDeath: player dies", LogLevel.Medium);
            PlayerDies();
            return true;
        }
        
        return false;
    }
    
    private void MarkMonsters(int radius)
    {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        for(Monster monster : monsters)
        {
            // Only monsters whose level equals the player's Level() are marked, and only on
            // squares not yet seen.
            if(monster.GetLevel() == player.Level())
            {
                Coordinate monsterLocation = monster.MapLocation();
                if(!maplevel.SquareSeen(monsterLocation))
                {
                    //check if there is already a marker
                    InteractionObject existingInteractionObject = maplevel.ObjectAtLocation(monsterLocation);
                    // A monster marker is added unless the object already at that square is a
                    // monster marker.
                    if(existingInteractionObject == null || existingInteractionObject.Type() != InteractionObjectType.MonsterMarker)
                    {
                        InteractionObject interactionObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.MonsterMarker);
                        interactionObject.SetMapLocation(monsterLocation);
                        maplevel.AddObject(interactionObject);
                        gameView.dirtySquare(monsterLocation);
                    }
                }
            }
        }
    }

    public void PlayerDoesNotLeavesDungeon()
    {
    }

    private void ApplyFinalPlayerRangedEffectsToMonster(Monster monster, CombatResults results)
    {
    }
    
    private void ApplyPlayerRangedHitEffectsToMonster(Monster monster, CombatResults results)
    {
    }
    
    private void CheckPlayerAbilitiesAfterRangedHitOnMonster(Monster monster, CombatResults results, ArrayList<PlayerEffect> newEffects)
    {
    }

    private boolean CheckIfAbilityCanBeActivatedEnergyAndNoDuplicates(PlayerAbility ability, PlayerEffectType abilityEffectType)
    {
        boolean result = true;

        // Both checks always run. The result is false if the effect is already active or energy is
        // short.
        if (player.EffectActive(abilityEffectType))
        {
            result = false;
        }

        if (!player.CheckSufficientEnergy(ability.RequiredEnergy()))
        {
            result = false;
        }

        return result;
    }
    
    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType)
    {
        boolean success = AddEffectIfSufficientEnergy(ability, effectType);
        
        if(success)
        {
            AbilityActivatedSound();
        }
        
        return success;
    }

    private boolean AddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType)
    {
        boolean success = false;

        // An already active effect returns false silently and spends no energy. Energy is spent
        // only after the effect has been added.
        if (!player.EffectActive(effectType))
        {
            if (player.CheckSufficientEnergy(ability.RequiredEnergy()))
            {
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectType));
                player.UseEnergy(ability.RequiredEnergy());
                success = true;
            }
            else
            {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + ability.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return success;
    }

    private boolean ActivateAbilityAddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType, int value, int strength)
    {
        boolean success = AddEffectIfSufficientEnergy(ability, effectType, value, strength);
        
        if(success)
        {
            AbilityActivatedSound();
        }
        
        return success;
    }
    
    
    private boolean AddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType, int value, int strength)
    {
        boolean success = false;

        // Same rule as the two-argument version, with value and strength passed through to the
        // effect.
        if (!player.EffectActive(effectType))
        {
            if (player.CheckSufficientEnergy(ability.RequiredEnergy()))
            {
                player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, value, strength));
                player.UseEnergy(ability.RequiredEnergy());
                success = true;
            }
            else
            {
                Logger.Log().LogEntry("GameController", "PlayerOperateAbility: insufficient energy " + player.Energy() + "/" + ability.RequiredEnergy(), LogLevel.Medium);
            }
        }

        return success;
    }
    
    private void MarkObjects()
    {
        ArrayList<InteractionObject> interactionObjects = maplevel.Objects();
        ArrayList<InteractionObject> newInteractionObjects = new ArrayList<InteractionObject>();

        for (InteractionObject object : interactionObjects)
        {
            Coordinate position = object.MapLocation();

            if (!maplevel.SquareSeen(position) && object.Alive())
            {
                //check if there is already a marker
                InteractionObject existingInteractionObject = maplevel.ObjectAtLocation(position);
                // Squares that already hold either kind of marker are skipped, and food never gets
                // a marker.
                if (existingInteractionObject != null && (existingInteractionObject.Type() == InteractionObjectType.ObjectMarker || existingInteractionObject.Type() == InteractionObjectType.MonsterMarker))
                {
                    continue;
                }
                if (object.Type() == InteractionObjectType.Food)
                {
                    continue;
                }
                InteractionObject interactionObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.ObjectMarker);
                interactionObject.SetMapLocation(position);
                newInteractionObjects.add(interactionObject);
                
                gameView.dirtySquare(position);
            }
        }

        // New markers are held back and added after the scan, so AddObject never runs while
        // Objects() is being iterated.
        for (InteractionObject object : newInteractionObjects)
        {
            maplevel.AddObject(object);
        }
    }
    
    private void ApplyMonsterRangedHitEffectsToPlayer(Monster monster, CombatResults results, ArrayList<PlayerEffect> effects)
    {
    }

    private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(Monster monster, CombatResults results, ArrayList<PlayerEffect> effects)
    {
    }

    private void CheckRecordsAndAchievementsForIndirectCombatVsMonster(Monster monster, CombatResults results)
    {
    }
    
    private void ApplyIndirectCombatEffectsToMonster(Monster monster, AttackType attackType, CombatResults results)
    {
    }

    private void ApplyIndirectCombatEffectsToPlayer(CombatResults results, ArrayList<PlayerEffect> newEffects)
    {
    }

    public MapTileSize GetTileSize()
    {
        if(gameConfig != null)
        {
            return gameConfig.getMapTileSize();
        }
        else
        {
            Logger.Log().LogEntry("GameController", "GetTileSize: config is null", LogLevel.High);
            // Falls back to Normal tiles when there is no config.
            return MapTileSize.Normal;
        }
    }
    
    public void SetTileSize(MapTileSize size)
    {
        if(gameConfig != null)
        {
            gameConfig.setMapTileSize(size);
        }
        else
        {
            Logger.Log().LogEntry("GameController", "SetTileSize: config is null", LogLevel.High);
            // With no config, the view's tile size is left unchanged as well.
            return;
        }
        gameView.setMapTileSize(size);
    }

    //this function is just used to return to the state before player move - either square or ability
    public void ConfirmPlayerMove()
    {
        // Replays the action saved before confirmation was requested: 1 resumes the square
        // interaction at the saved coordinate, 2 re-runs the saved ability. Any other state only
        // logs a bug.
        switch (postConfirmationGameState)
        {
            case 1:
                PlayerSquareInteraction(this.savedDestinationCoord, true, false);
                break;
            case 2:
                PlayerOperateAbility(this.savedAbilityType);
                break;
            default:
                Logger.Log().LogEntry("GameController", "ConfirmPlayerMove: unknown state to return to", LogLevel.Bug);
                break;
        }
    }

    public void CancelPlayerMove()
    {
        askedPlayerForConfirmation = false;
    }

    public void PlayerLeavesDungeon()
    {
        PlayerWins();
    }

    public PlayerAbility FindPlayerAbilityFromType(PlayerAbilityType abilityType)
    {
        PlayerAbility abilityToReturn = null;

        for (PlayerAbility ability : GetPlayer().Abilities())
        {
            // Returns the first alive ability of that type, or null if none matches.
            if (ability.GetType() == abilityType && ability.Alive())
            {
                abilityToReturn = ability;
                break;
            }
        }

        return abilityToReturn;
    }
    
    public PlayerEffect FindPlayerEffectFromType(PlayerEffectType effectType)
    {
        PlayerEffect effectToReturn = null;

        for (PlayerEffect effect : GetPlayer().Effects())
        {
            // Returns the first alive effect of that type, or null if none matches.
            if (effect.GetType() == effectType && effect.Alive())
            {
                effectToReturn = effect;
                break;
            }
        }

        return effectToReturn;
    }
    
    public void MarkAllSquaresSeen()
    {
        if(maplevel == null)
        {
            Logger.Log().LogEntry("GameController", "MarkAllSquaresSeen: No map level", LogLevel.High);
            return;
        }
        
        for(int x = 0; x < maplevel.GetLevelWidth(); x++)
        {
            for(int y = 0; y < maplevel.GetLevelHeight(); y++)
            {
                // Goes through the controller's SetSquareSeen for each square, so the full seen
                // logic runs for every square.
                SetSquareSeen(x, y);
            }
        }
    }

    //this function sets all squares seen but does not do the seen logic; just for showing player what the map layout looks like
    public void MarkAllSquareSeenDisplayOnly()
    {
        for(int x = 0; x < maplevel.GetLevelWidth(); x++)
        {
            for(int y = 0; y < maplevel.GetLevelHeight(); y++)
            {
                // Writes straight to the map level and only redraws, bypassing the controller's
                // seen logic.
                maplevel.SetSquareSeen(x, y);
                gameView.dirtySquare(x, y);
            }
        }        
    }
    
    public void setSeeAllDebug(boolean enabled)
    {
        gameConfig.setSeeAllDebug(enabled);
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void setCheatButtonsDebug(boolean enabled)
    {
        gameConfig.setCheatButtonsDebug(enabled);
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    public void PlayMainMenuMusic()
    {
        soundManager.setCurrentMusicTrack(1003);
        if(gameConfig.isMusicOn())
        {
            soundManager.playMusic();
        }
    }
    
    public void ClearAndRedrawScreen()
    {
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }
    
    private boolean CheckPlayerPathToSquare(Coordinate destCoord)
    {
        boolean returnVal = true;

        return returnVal;
    }

    public int getMonsterTile(Monster monster)
    {
        int monsterTile = DisplayInfo.GetMonsterIcon(monster.MonsterType());

        // With new tiles, the monster's own representation replaces the icon chosen by monster
        // type.
        if (gameConfig.isNewTiles())
        {
            monsterTile = monster.Representation();
        }

        return monsterTile;
    }

    public void setNewTiles(boolean enabled)
    {
        // The bitmap factory is switched first, then the terrain map is regenerated and stored in
        // the dungeon info, and only then pushed to the view.
        BitmapFactory.bitmapFactory(parentActivity).setNewTiles(enabled);
        Map<TerrainTypes, Integer> terrainMapForDungeon = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(terrainMapForDungeon);
        SetGameViewTerrainMap();
    }

    private void CheckRecordsAndAchievementsForIndirectCombatVsPlayer(CombatResults results)
    {
    }
    
    private void CheckRecordsAndAchievementsForIndirectCombat(CombatResults results)
    {
    }

    /**
     * Pairs an attack type with the damage it deals to the player.
     */
    private static class EffectPlayerTarget
    {
        public AttackType attackType;
        public int damage;

        public EffectPlayerTarget(AttackType attackType, int damage)
        {
            this.attackType = attackType;
            this.damage = damage;
        }
    }

    /**
     * Pairs a monster with the attack type and damage it receives.
     */
    private static class EffectMonsterTarget
    {
        public AttackType attackType;
        public int damage;
        public Monster monster;

        public EffectMonsterTarget(Monster monster, AttackType attackType, int damage)
        {
            this.monster = monster;
            this.attackType = attackType;
            this.damage = damage;
        }
    }
}
