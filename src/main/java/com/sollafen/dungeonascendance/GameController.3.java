package com.sollafen.dungeonascendance;
import android.content.res.Resources;

import java.util.ArrayList;

/**
 * Routes the player's contact with map objects, works out modified attack strength, and builds
 * combat result states.
 */
public class GameController {
	protected EventScoreRecord eventRecord;
	protected GameConfig gameConfig;
	private MapLevel maplevel = null;
	protected Player player;
	private DungeonClearerActivity parentActivity;
	private MapView gameView;
	protected SoundManager soundManager;
	// Interaction object code
	private void PlayerInteractWithObject(InteractionObject obj) {

        // Types with no case fall to default and are left on the map untouched.
        InteractionObjectType objType = obj.GetObjectType();

        switch (objType) {
            case TranslocatorObject:
                InteractWithTranslocator(obj);
                obj.Remove();
                break;

            case NinjaObject:
                InteractWithNinja(obj);
                // The ninja object is removed only after InteractWithNinja returns, so a potion
                // placed on the ninja's square shares it until then.
                obj.Remove();
                break;

            case SeeObjects:
                this.MarkObjects();

                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}

                positivePickupSound();
                obj.Remove();
                break;

            case SeeMonsters:
                this.MarkMonsters(player.Level());

				if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
                positivePickupSound();
                obj.Remove();
                break;

            case Food:
                this.PlayerEatsFood(obj.MapLocation(), false);
                obj.Remove();

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
                
            case TutorialFood:
                // Unlike Food, this object is not removed, so it stays on the map after being
                // eaten.
                this.PlayerEatsFood(obj.MapLocation(), false);

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case RottenFood:
                this.PlayerEatsFood(obj.MapLocation(), true);
                obj.Remove();

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;

            case HealthPotion:
            case TutorialHealthPotion:

                // A normal potion adds one healing potion and the tutorial one adds three in
                // total, but only one bar animation is queued either way.
                PlayerAbility healing = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion);
                this.player.AddAbility(healing);

                // Tutorial only: two extra potions
                if (objType == InteractionObjectType.TutorialHealthPotion) {
                    this.player.AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion));
                    this.player.AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion));
                }

                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.HealingPotion);
                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}

                obj.Remove();
                gameView.dirtyPCStatus();
                break;

            case StatusPotion:

            {
                PlayerAbility p = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.StatusPotion);
                this.player.AddAbility(p);
                
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.StatusPotion);

                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
                obj.Remove();
                gameView.dirtyPCStatus();
            }

                break;

            case EnergyPotion:

            {
                PlayerAbility p = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion);
                player.AddAbility(p);
                
                pickupAnimationAndSound();
                AddNewInventoryAnimationToBar(PlayerAbilityType.EnergyPotion);
                
                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
				obj.Remove();
                gameView.dirtyPCStatus();
            }

                break;

            case CheatDeathAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.CheatDeath);
                break;

            case BashAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Bash);
                break;

            case FirstStrikeAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.FirstStrike);
                break;

            case CleaveAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Cleave);
                break;

            case AbsorbingArmourAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.AbsorbingArmour);
                break;

            case DodgeAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Dodge);
                break;

            case PoisonAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Poison);
                break;

            case ChargeAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Charge);
                break;

            case BerserkAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Berserk);
                break;

            case StabAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Stab);
                break;

            case StealthAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Stealth);
                break;

            case HealAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Heal);
                break;

            case TeleportOtherAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.TeleportOther);
                break;

            case TeleportSelfAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.TeleportSelf);
                break;

            case FinalBlowAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.FinalBlow);
                break;

            case SuckBlowAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.SuckBlow);
                break;

            case SeeMonstersAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.SeeMonsters);
                break;

            case FireballAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Fireball);
                break;

            case IgniteAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Ignite);
                break;

            case WildStrikeAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.WildStrike);
                break;

            case ReflectionAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Reflection);
                break;

            case FirebrandAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Firebrand);
                break;

            case SparkAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Spark);
                break;

            case IcebrandAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Icebrand);
                break;

            case ManaShieldAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.ManaShield);
                break;

            case NinjaFistAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.NinjaFist);
                break;

            case NinjaDodgeAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.NinjaDodge);
                break;

            case SmashAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Smash);
                break;

            case TranslocateAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.Translocate);
                break;

            case TranslocateBackwardAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.TranslocateBackward);
                break;

            case HandSliceAbility:
                PlayerGainsAbilityFromPickup(obj, PlayerAbilityType.HandSlice);
                break;

            case PowerStrike:
                PlayerGainsEffectFromPickupNoDuplicates(obj, PlayerEffectType.PowerStrike);
                break;

            case VampiricStrike:
                PlayerGainsEffectFromPickupNoDuplicates(obj, PlayerEffectType.VampiricStrike);
                break;

            case ResistPhysical:
                PlayerGainsEffectFromPickupNoDuplicates(obj, PlayerEffectType.ResistPhysical);
                break;

            case ResistMagic:
                PlayerGainsEffectFromPickupNoDuplicates(obj, PlayerEffectType.ResistMagic);
                break;

            case StairsUp:
                // The stairs stay on the map; only the dialog is requested.
                this.parentActivity.RequestDialogBox(1);
                break;

            case KnockBack:
                PlayerGainsEffectFromPickupOverrides(obj, PlayerEffectType.KnockBack);
                break;

            case AttackPermUp:
            {
                PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackPermUp);
                this.player.AddEffect(pEffect);

                positiveStatusPickupAndSound(PlayerEffectType.AttackPermUp);
                
                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
                obj.Remove();
                gameView.dirtyPCStatus();
            }
                break;

            case AttackTempUp:
            {
                // The bonus size depends on the player, and only the duration comes from the
                // object.
                int qty = CalculateTempAttackUpBonus(this.player);
                int duration = obj.Duration();
                PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempUp, qty, duration);
                player.AddEffect(pEffect);

                positiveStatusPickupAndSound(PlayerEffectType.AttackTempUp);
                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
				obj.Remove();
                gameView.dirtyPCStatus();
            }
                break;

            case ArmourTempUp:
            {
                // Same rule as the attack boost: the amount is computed from the player and the
                // duration is taken from the object.
                int qty = CalculateTempArmourUpBonus(this.player);
                int duration = obj.Duration();
                PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ArmourTempUp, qty, duration);
                this.player.AddEffect(pEffect);

                positiveStatusPickupAndSound(PlayerEffectType.ArmourTempUp);
                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
				obj.Remove();
                gameView.dirtyPCStatus();
            }
                break;

            default:
                break;
        }

    }

    /**
     * Bards and Rogues recruit the ninja and get no item. Every other class is shown the refusal
     * text and gets one potion on the map.
     */
    private void InteractWithNinja(InteractionObject obj) {
        Resources r = this.parentActivity.getResources();
        
        //If the player is a rogue or a Bard, the ninja will join you.
        if (this.player.PlayerClass() == PlayerClass.Bard || this.player.PlayerClass() == PlayerClass.Rogue)
        {
        	this.eventRecord.setNinjaWillJoin(true);
        	
        	ArrayList<MonsterInfoData> data = new ArrayList<MonsterInfoData>();
            
            // Title
            data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_title), 189));
            
            // Entries
            data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_good_2)));
            data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_good_3)));
            data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_good_4)));

            this.gameView.ShowInteractionText(data);
        }
        else //the player is not a Rogue or a Bard.
        {
			// nextInt(3) yields 0, 1 or 2. A 0 keeps the default health potion, 1 gives a status
			// potion and 2 gives an energy potion.
			int rand = Game.RNG.nextInt(3);
			
			InteractionObject bestObject;
			
			bestObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.HealthPotion);
			
			if (rand == 1)
			{
				bestObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StatusPotion);
			}
			else if (rand == 2)
			{
				bestObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.EnergyPotion);
			}
			
			ArrayList<MonsterInfoData> data = new ArrayList<MonsterInfoData>();
	        
	        // Title
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_title), 189));
	        
	        // Entries
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_bad_2)));
	        // The chosen potion's representation is shown in this line of text, so the object must
	        // be chosen before the text is built.
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_bad_3), bestObject.Representation()));
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_bad_4)));

			
			this.gameView.ShowInteractionText(data);
			
			// Find an acceptable square
			Coordinate centre = maplevel.FindFreeAdjacentSquareInDirection(obj.MapLocation(), this.player.MapLocation());
			
			// A negative coordinate means no free square was found in that direction, so the
			// potion goes on the ninja's own square.
			if (centre.x < 0 || centre.y < 0)
			{
				centre = obj.MapLocation();
			}
			
			// Place it on the map
			Logger.Log().LogEntry("GameController", "InteractWithNinja: placing potion at " + centre, LogLevel.Medium);

			bestObject.SetMapLocation(centre);
			
			this.maplevel.AddObject(bestObject);
        }
    }

    /**
     * Always marks the translocator as joining; the player's class plays no part here.
     */
    private void InteractWithTranslocator(InteractionObject obj)
    {
    	Resources r = this.parentActivity.getResources();
    	this.eventRecord.setTranslocatorWillJoin(true);
    	
    	ArrayList<MonsterInfoData> data = new ArrayList<MonsterInfoData>();
        
        // Title
        data.add(new MonsterInfoData(r.getString(R.string.object_inter_translocator_object_title), 188));
        
        // Entries
        data.add(new MonsterInfoData(r.getString(R.string.object_inter_translocator_object_good_2)));
        data.add(new MonsterInfoData(r.getString(R.string.object_inter_translocator_object_good_3)));
        data.add(new MonsterInfoData(r.getString(R.string.object_inter_translocator_object_good_4)));

        this.gameView.ShowInteractionText(data);
    }
    
    /**
     * The legacy setting picks either the single-frame animation or the multistep one, never both.
     */
    private void pickupAnimationAndSound()
    {
        if(gameConfig.useLegacyAnimations())
        {
        	gameView.AddAnimationOnPC(149);
        }
        else
        {
        	gameView.AddMultistepAnimationOnPC(5);
        }
        
        if (gameConfig.isSoundsOn())
        {
            soundManager.playSound(18);
        }
    }

    private void PlayerGainsAbilityFromPickup(InteractionObject obj, PlayerAbilityType abilityType) {

        // A duplicate ability adds nothing here, yet the pickup is still consumed and the
        // animation, sound and vibration still play.
        PlayerGainsAbilityNoDuplicates(abilityType);

        // Only the multistep path queues the new-ability icon on the bar.
        if(gameConfig.useLegacyAnimations())
        {
            gameView.AddAnimationOnPC(150);
        }
        else
        {
        	gameView.AddMultistepAnimationOnPC(4);
        	
        	AddNewAbilityAnimationToBar(abilityType);
        }
        
        if (gameConfig.isSoundsOn()) {
            soundManager.playSound(15);
        }
        
        if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
        
        obj.Remove();
        gameView.dirtyPCStatus();

    }

    /**
     * On a duplicate the pickup is still removed and the feedback still plays, but no effect is
     * added and the active one keeps its remaining duration.
     */
    private void PlayerGainsEffectFromPickupNoDuplicates(InteractionObject obj, PlayerEffectType effectType) {
        if (this.player.EffectActive(effectType))
        {
        	// Duplicate
            Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: duplicate effect: " + effectType.toString(), LogLevel.Medium);
        }
        else
        {
        	// Give player an effect
            Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupNoDuplicates: player gains effect: " + effectType.toString(), LogLevel.Medium);
            // Quantity and duration come from the object, unlike the temporary stat boosts, whose
            // size is computed from the player.
            PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, obj.Quantity(), obj.Duration());
            this.player.AddEffect(pEffect);
        }
        obj.Remove();
        gameView.dirtyPCStatus();

        positiveStatusPickupAndSound(effectType);
        if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
    }

    // Queue an icon animation on the status bar; the last argument selects the icon kind.
    private void AddPositiveEffectAnimationToBar(PlayerEffectType effectType){
        gameView.AddEffectAnimationToDelayedQueue(effectType, "", 3);
    }
    private void AddNegativeEffectAnimationToBar(PlayerEffectType effectType){
        gameView.AddEffectAnimationToDelayedQueue(effectType, "", 4);
    }
    private void AddNewAbilityAnimationToBar(PlayerAbilityType abilityType){
        gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 5);
    }
    private void AddNewInventoryAnimationToBar(PlayerAbilityType abilityType){
        gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", 6);
    }

    /**
     * Unlike the no-duplicates path, a repeat pickup ends the running effect and starts a new one
     * from this object's quantity and duration.
     */
    private void PlayerGainsEffectFromPickupOverrides(InteractionObject obj, PlayerEffectType effectType) {
        // An active effect of the same type is ended and replaced
        if (this.player.EffectActive(effectType))
        {
            // Called only after EffectActive has reported an effect of this type.
            this.player.GetActiveEffect(effectType).EndEffect();
        	
            Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: duplicate effect: " + effectType.toString(), LogLevel.Medium);
        }

        Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: player gains effect: " + effectType.toString(), LogLevel.Medium);
        PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, obj.Quantity(), obj.Duration());
        this.player.AddEffect(pEffect);

        obj.Remove();
        gameView.dirtyPCStatus();

        positiveStatusPickupAndSound(effectType);
        if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
    }

    /**
     * A duplicate is only logged, at Bug level. The player keeps the single existing copy.
     */
    public void PlayerGainsAbilityNoDuplicates(PlayerAbilityType type) {
        if (this.player.HasAbility(type)) {
            Logger.Log().LogEntry("GameController", "PlayerGainsAbilityNoDuplicates: duplicate ability: " + type.toString(), LogLevel.Bug);
            return;
        } else {
            PlayerAbility p = PlayerAbilityFactory.AbilityFactory().GenerateAbility(type);
            this.player.AddAbility(p);
        }
    }

    /**
     * Smash is added first, then Backstab, Wild Strike and Power Strike each build on the running
     * total, so the percentage bonuses compound. Base 10 with Backstab (monster HP 30 or less)
     * gives 15, and Power Strike then makes it 15 + 8 = 23. Keep the UI helpers below in the same
     * order.
     */
    public int GetModifiedPlayerAttackStrength(Monster monster, CombatResults currentState) {
        int attackStrength = player.AttackStrength();

        // currentState must not be null here. Smash adds nothing when the monster is null or has
        // no entry in currentState.
        if (this.player.EffectActive(PlayerEffectType.Smash) && monster != null && currentState.monster(monster) != null) {
            int bonus = this.CalculateSmashDamage(currentState.monster(monster).monsterLocation());

            attackStrength += bonus;
        }

        if (this.player.EffectActive(PlayerEffectType.Backstab)) {
            attackStrength = CalculateAttackBonusBackstab(attackStrength, monster, currentState);

        }

        if (this.player.EffectActive(PlayerEffectType.WildStrike)) {
            attackStrength = CalculateAttackBonusWildStrike(attackStrength, monster);
        }

        if (this.player.EffectActive(PlayerEffectType.PowerStrike)) {
            attackStrength = CalculateAttackBonusPowerStrike(attackStrength, monster);
        }

        return attackStrength;
    }

    /**
     * Builds a fresh single-monster combat state, so the HP threshold uses the monster's current
     * HP, not any damage pending in an ongoing calculation.
     */
    private int CalculateAttackBonusBackstab(int baseStrength, Monster monster) {
        CombatResults cr = CombatResults.combatResultsForSingleMonster(this.player, monster);

        return CalculateAttackBonusBackstab(baseStrength, monster, cr);

    }

    private int CalculateAttackBonusBackstab(int baseStrength, Monster monster, CombatResults currentState) {
        int strength = baseStrength;

        if (monster != null) {
            // Take the larger of 1.5x attack and half the monster's HP before combat

            int minDamage = (int) Math.ceil((double) currentState.monster(monster).monsterHPBeforeCombat() / 2);

            strength += (int) Math.ceil((double) baseStrength * 0.5);


            if (strength < minDamage) {
                strength = minDamage;
            }
        }
        return strength;
    }

    private int CalculateAttackBonusWildStrike(int baseStrength, Monster monster) {
        int strength = baseStrength;
        // The percentage comes from a newly generated Wild Strike effect, so it is the factory
        // quantity, not that of the player's active effect.
        PlayerEffect e = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.WildStrike);

        // Bonus is the effect's quantity as a percentage of the attack
        strength += (int) Math.ceil((double) (e.GetQuantity() * baseStrength) / 100);

        return strength;
    }

    private int CalculateAttackBonusPowerStrike(int baseStrength, Monster monster) {
        int strength = baseStrength;

        // Adds half the strength, rounded up: 7 becomes 7 + 4 = 11. The monster argument is not
        // read.
        strength += (int) Math.ceil((double) baseStrength / 2);

        return strength;
    }

    /**
     * Returns only the bonus, the difference over the plain attack strength.
     */
    private int CalculateAttackBonusBackstabUI(Monster monster) {
        int baseStrength = player.AttackStrength();
        int newStrength = CalculateAttackBonusBackstab(baseStrength, monster);

        return newStrength - baseStrength;
    }

    /**
     * Applies Backstab first so that the Wild Strike bonus shown matches the share it adds inside
     * the combined attack.
     */
    public int CalculateAttackBonusWildStrikeUI(Monster monster) {
        int baseStrength = player.AttackStrength();

        if (this.player.EffectActive(PlayerEffectType.Backstab)) {
            baseStrength = CalculateAttackBonusBackstab(baseStrength, monster);

        }

        int newStrength = CalculateAttackBonusWildStrike(baseStrength, monster);

        return newStrength - baseStrength;
    }

    /**
     * Backstab and Wild Strike are applied before measuring, so this is the Power Strike share of
     * the compounded total.
     */
    public int CalculateAttackBonusPowerStrikeUI(Monster monster) {
        int baseStrength = player.AttackStrength();

        if (this.player.EffectActive(PlayerEffectType.Backstab)) {
            baseStrength = CalculateAttackBonusBackstab(baseStrength, monster);

        }

        if (this.player.EffectActive(PlayerEffectType.WildStrike)) {
            baseStrength = CalculateAttackBonusWildStrike(baseStrength, monster);

        }

        int newStrength = CalculateAttackBonusPowerStrike(baseStrength, monster);

        return newStrength - baseStrength;
    }

    /**
     * Ranged attacks only get the Power Strike bonus, half rounded up, and get none when the
     * monster is null.
     */
    public int GetModifiedPlayerAttackStrengthRanged(Monster monster, int attackStrength) {
        if (this.player.EffectActive(PlayerEffectType.PowerStrike) && monster != null) {
            attackStrength += (int) Math.ceil((double) attackStrength / 2);
        }

        return attackStrength;
    }

    /**
     * The result starts from the player's state only, and the monster's part is merged into it
     * afterwards.
     */
    public CombatResults GetCombatResultsEffectVsMonster(Monster monster, AttackType attackType, int baseDamage) {
        // Start with player state
        CombatResults result = CombatResults.combatResultsForPlayerOnly(this.player);

        CombatResults cr = GetSubCombatResultsEffectVsMonster(monster, attackType, baseDamage, result);

        result.CombineSubResults(cr);

        return result;
    }

    private CombatResults GetSubCombatResultsEffectVsMonster(Monster monster, AttackType attackType, int baseDamage, CombatResults previousState) {
        CombatResults result = CombatResults.SubCombatResultsInitialState(previousState);

        // Check effects vs monster
        if (monster.Alive() && (previousState.monster(monster) == null || !previousState.monster(monster).monsterDies())) {
            // Start with monster state
            result.addMonsterWithCurrentHP(monster);

            // Damage is adjusted by the monster's abilities before it is recorded, so the recorded
            // amount is what the monster actually takes.
            int modifiedDamage = this.ModifyMonsterDamageByAbilities(monster, baseDamage, attackType);

            result.monster(monster).setMonsterTakesDamage(modifiedDamage, attackType);

            // Check for secondary attacks triggered by the monster's death
            CheckMonsterSecondaryAttacksOnDeath(monster, result);
        }

        return result;
    }

    /**
     * Same pattern as the effect version: player state first, then the monster's melee sub-result
     * merged in.
     */
    public CombatResults GetCombatResultsPlayerVsMonsterMelee(Monster monster) {
        // Start with player state
        CombatResults result = CombatResults.combatResultsForPlayerOnly(this.player);

        // Add in monster stats and current combat state
        CombatResults monsterResult = GetSubCombatResultsPlayerMeleeMonster(monster, result);

        // Sew them together
        result.CombineSubResults(monsterResult);

        return result;
    }

}
