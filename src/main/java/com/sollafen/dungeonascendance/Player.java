/*
 * Models the player character: its class and race, stats, XP and level, and the lists of effects
 * and abilities that change what it can do. Stats are rebuilt by CalculateStats from
 * class-and-level bases plus the modifiers of every alive effect, so any change to level or
 * effects must be followed by that call. Level is never stored directly by callers: SetXP, AddXP
 * and DebugSetLevel all go through the private SetLevel, which derives the level from the XP table
 * and triggers a level-up or level-down. Ended effects and used-up abilities stay in their lists
 * with Alive() false, and the query methods filter on that flag.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Player extends MapObject implements Serializable
{
	private final static String TAG = "Player";
	
	private static final long serialVersionUID = 5286836489027014796L;
	protected int attackStrength, sightRadius, maxHitpoints, maxEnergy;
	protected int hitpoints, energy, XP, level;
	/**
	 * XP thresholds indexed by level minus one. A level equals the count of entries that XP meets
	 * or exceeds, so XP 0 gives level 1 and XP 999 or more gives level 12.
	 */
	static final int[] levelXPRequired = {0, 3, 9, 18, 30, 48, 70, 96, 126, 145, 210, 999};
	protected int representation;
	/**
	 * Only set to false by Kill(); nothing here sets it back to true.
	 */
	private boolean alive = true;
	/**
	 * Stored and returned as is; this class does not read it otherwise.
	 */
	protected Monster lastMonsterAttacked = null;
	
	/**
	 * Holds both live and ended effects; entries are never removed here, so ended ones must be
	 * skipped by checking Alive().
	 */
	ArrayList<PlayerEffect> effects = null;
	ArrayList<PlayerAbility> abilities = null;
	
	protected PlayerRace playerRace;
	protected PlayerClass playerClass;

	/**
	 * Stats, XP and level all start at zero; SetupNewPlayer must run before the player is used.
	 */
	public Player(PlayerRace pr, PlayerClass pc)
	{
		super();
		playerRace = pr;
		playerClass = pc;
		effects = new ArrayList<PlayerEffect>();
		abilities = new ArrayList<PlayerAbility>();
	}
	
	public boolean Alive() {
		return alive;
	}
	
	public void Kill() {
		alive = false;
	}
	
	public int Hitpoints() {
		return hitpoints;
	}
	
	public int MaxHitpoints() {
		return maxHitpoints;
	}

	public int Energy() {
		return energy;
	}
	
	public int MaxEnergy() {
		return maxEnergy;
	}
	
	public int AttackStrength() {
		return attackStrength;
	}
	
	public int XP() {
		return XP;
	}
	
	public PlayerClass PlayerClass() {
		return playerClass;
	}
	
	public PlayerRace PlayerRace() {
		return playerRace;
	}
	
	public ArrayList<PlayerEffect> Effects() {
		return effects;
	}
	
	public ArrayList<PlayerAbility> Abilities() {
		return abilities;
	}
	
	//returns a subset of the total abilities
	public ArrayList<PlayerAbility> AbilitiesToDisplay() {
		// Builds a fresh list on each call, so callers can change it without touching the stored
		// abilities. An ability must be both alive and icon-flagged to be included.
		ArrayList<PlayerAbility> abilitiesDisplay = new ArrayList<PlayerAbility>();
		for(PlayerAbility a : abilities) {
			if(a.ShowIcon() && a.Alive()) {
				abilitiesDisplay.add(a);
			}
		}
		return abilitiesDisplay;
	}
	
	//returns a subset of the total effects - displayable only
	public ArrayList<PlayerEffect> EffectsToDisplay() {
		ArrayList<PlayerEffect> effectsDisplay = new ArrayList<PlayerEffect>();
		for(PlayerEffect e : effects) {
			if(e.ShowIcon() && e.Alive()) { 
				effectsDisplay.add(e);
			}
		}
		return effectsDisplay;
	}
	
	//returns a subset of the total effects - all that are alive
	public ArrayList<PlayerEffect> AliveEffects() {
		// Unlike EffectsToDisplay, the icon flag is ignored here.
		ArrayList<PlayerEffect> effectsDisplay = new ArrayList<PlayerEffect>();
		for(PlayerEffect e : effects) {
			if(e.Alive()) {
				effectsDisplay.add(e);
			}
		}
		return effectsDisplay;
	}
	
	public int Level() {
		return level;
	}
	
	@Override
	public int Representation() {
		return representation;
	}
	
	public void SetRepresentation(int representation) {
		this.representation = representation;
	}
	
	public int SightRadius() {
		return sightRadius;
	}
	
	public void SetLevel(int level) {
		this.level = level;
	}

	/**
	 * With level still at its default 0, SetXP(0) computes level 1 and runs LevelUpPlayer, which
	 * sets the level, calculates stats and fills hitpoints and energy. The heal and restore that
	 * follow then work from those stats.
	 */
	public void SetupNewPlayer() { 
		sightRadius = 1;
		SetXP(0); //so leveling up etc works.- not just level = 1
  	    HealPlayerCompletely();
  	    RestoreAllEnergy();
	}
	
	public void AddEffect(PlayerEffect e) {
		// Instant effects are applied once and never stored; all others join the list. Stats are
		// recalculated in both cases, because a stored effect can carry attack, hitpoint or energy
		// modifiers.
		if (e.Instant() == true) {
			ApplyInstantEffects(e);
		}
		else {
			effects.add(e);
		}
		CalculateStats(); //recalculate stats in case any effects added/removed
	}
	
	private void ApplyInstantEffects(PlayerEffect e) {
		// Only InstaHeal is handled; any other instant type is logged and has no effect.
		switch(e.Type()) {
			case InstaHeal:
				HealPlayer(e.quantity);
				break;
			default:
				Logger.Log().LogEntry(TAG, "ApplyInstantEffect unknown type: " + e.Type().toString(), LogLevel.Bug);
		}
	}
	
	public void AddAbility(PlayerAbility e) {
		abilities.add(e);
	}
	
	//all effects that have a finite duration in combat - i.e. dmg resistance
	public void DecreaseCombatDurationEffects() {
		// Each effect ignores a zero counter and ends itself when its counter reaches zero; ended
		// effects stay in the list.
		for (PlayerEffect e : effects) {
			e.DecreaseCombatDuration();
		}
	}
	
	//decrease all effects that have been used up after a ranged attack
	public void DecreaseRangedDurationEffects() {
		for (PlayerEffect e : effects) {
			e.DecreaseRangedDuration();
		}
	}
	
	//all effects that have a specific duration - with know durations measured by discrete amount
	public void DecreaseKillDurationEffects() {
		for (PlayerEffect e : effects) {
			e.DecreaseKillDuration();
		}
	}
	
	//Base attack strength from class and level only, without any effect modifiers.
	public int GetAttackWithoutEffects() {
		return CalculateBaseAttack();
	}

	/**
	 * Example: a Fighter at level 3 gets 13 + 8 × 2 = 29. Classes without a case, such as Rogue,
	 * use 12 plus 8 per level.
	 */
	public int CalculateBaseHealth() {
		//class determines base health and boost per level
		int baseHealth;
		double boostPerLevel;
		
		switch(PlayerClass())
		{
			case Fighter: baseHealth = 13; boostPerLevel = 8; break;
			case Mage: baseHealth= 8; boostPerLevel = 4; break;
			case BattleMage: baseHealth= 8; boostPerLevel = 4; break;
			case Illusionist: baseHealth= 8; boostPerLevel = 4; break;
			case Translocator : baseHealth= 8; boostPerLevel = 4; break;
			default: baseHealth = 12; boostPerLevel = 8; break;
		}
		//level 1 - difference -1
		return (int)Math.ceil((double)baseHealth + boostPerLevel * (double)(level - 1));
	}
	
	/**
	 * The fractional Fighter boost is rounded up: level 2 gives ceil(5 + 3.5) = 9, and level 3
	 * gives 5 + 7 = 12.
	 */
	public int CalculateBaseAttack() {
		//class determines base attack and boost per level
		int baseAttack;
		double boostPerLevel;
		switch(PlayerClass())
		{
			case Fighter: baseAttack = 5; boostPerLevel = 3.5; break;			
			case Mage: baseAttack = 2; boostPerLevel = 2; break;
			case BattleMage: baseAttack = 2; boostPerLevel = 2; break;
			case Illusionist: baseAttack = 2; boostPerLevel = 2; break;
			case Translocator : baseAttack = 2; boostPerLevel = 2; break;
			default: baseAttack = 4; boostPerLevel = 3; break;
		}
		
		//level 1 - difference -1
		return (int)Math.ceil((double)baseAttack + boostPerLevel * (double)(level - 1));
	}
	
	/**
	 * Same for every class: level 3 gives 20 + 2 × 4 = 28.
	 */
	private int CalculateBaseEnergy() {
		//base energy level 20
		return 20 + (level - 1) * 4;
	}

	//will only work if level up ot level down variables have been set elsewhere
	public void CalculateStats() {
		// The stats are rebuilt from the bases on every call, so calling this repeatedly does not
		// stack effect modifiers.
		maxHitpoints = CalculateBaseHealth();
		attackStrength = CalculateBaseAttack();
		maxEnergy = CalculateBaseEnergy();
 
		for (PlayerEffect e : effects) {
			if(e.Alive()) {
				attackStrength += e.playerAttackMod;
				maxHitpoints += e.playerMaxHitpointsMod;
				maxEnergy += e.playerMaxEnergyMod;
			}
		}

		// Lowering the maximum also trims current hitpoints. Energy is not trimmed here if
		// maxEnergy drops.
		if(hitpoints > maxHitpoints) {
			hitpoints = maxHitpoints;
		}
		
		// Negative attack modifiers can lower attack to 1 at the least.
		if(attackStrength < 1) {
			attackStrength = 1;
		}
	}
	
	public int HealPlayer(int qty) {
		// Returns the amount actually gained; at full health it is 0.
		int hp = CheckHealPlayer(qty);
		SetHitpoints(hitpoints + hp);
		return hp;
	}
	
	public int CheckHealPlayer(int qty) {
		// Example: with 25 of 29 hitpoints, a heal of 10 yields 29 − 25 = 4. A negative quantity
		// passes through unchanged and lowers hitpoints.
		int newHitpoints = hitpoints + qty;
		if(newHitpoints > maxHitpoints) {
			newHitpoints = maxHitpoints;
		}
		return(newHitpoints - hitpoints);
	}
	
	public void SetHitpoints(int newHitpoints) {
		hitpoints = newHitpoints;
		// Only an upper cap is applied; values below zero are stored as given.
		if (newHitpoints > maxHitpoints) {
			hitpoints = maxHitpoints;
		}
	}
	
	public boolean CheckSufficientEnergy(int amount) {
		if(energy >= amount) { return true; }
		else { return false; }
	}
	
	//returns false without doing anything if not enough energy
	public boolean UseEnergy(int amount) {
		if (CheckSufficientEnergy(amount)) {
			energy = energy - amount;
			return true;
		}
		else {
			Logger.Log().LogEntry(TAG, "UseEnergy: not enough energy", LogLevel.Low);
			return false;
		}
	}
	
	//returns how much actually added
	public int CheckAddEnergy(int amount) {
		// Example: with energy 18 of 20, adding 5 returns 2, and AddEnergy then adds exactly that.
		int newTotal = energy + amount;
		if (newTotal > maxEnergy) {
			newTotal = maxEnergy;
		}
		return (newTotal - energy);
	}
	
	//add energy
	public int AddEnergy(int amount) {
		int amountReallyAdded = CheckAddEnergy(amount);
		energy += amountReallyAdded;
		return amountReallyAdded;
	}
	
	public void HealPlayerCompletely() {
		hitpoints = maxHitpoints;
	}
	
	public void RestoreAllEnergy() {
		energy = maxEnergy;
	}
	
	//set XP manually
	public void SetXP(int val) {
		// Triggers a level recalculation, so setting a lower XP can level the player down.
		XP = val; 
		SetLevel();
	}
	
	//adds XP to the player and sees if they levelled up
	public void AddXP(int amount) {
		{
			XP += amount;
			
			SetLevel();
		}
	}

	//call this every time we game has to check for level change. this sets new level
	private void SetLevel() {
		// Example: XP 10 passes thresholds 0, 3 and 9 and stops at 18, so the new level is 3. A
		// jump of several levels is handled in one call.
		int newLevel = 0;
		while (newLevel < levelXPRequired.length && XP >= levelXPRequired[newLevel]) {
			newLevel++;
		}
		if(newLevel > level) {
			//level up!
			LevelUpPlayer(newLevel);
		}
		else if(newLevel < level) {
			//level down!
			LevelDownPlayer(newLevel);
		}
	}
	
	public void DebugSetLevel(int level) {
		// Sets XP to the threshold for the requested level, so level 4 gives XP 18 and SetLevel
		// then derives level 4. A value out of range leaves XP unchanged, but the level is still
		// recomputed.
		if(level > 0 && level <= levelXPRequired.length)
			XP = levelXPRequired[level - 1];
		SetLevel();
	}
	
	private void LevelUpPlayer(int l) { 
		// The int overload only stores the level; stats must be recalculated before healing so the
		// heal fills the new maximum. Level-up durations drop by one per call, even if several
		// levels are gained at once.
		SetLevel(l);
		CalculateStats();
		HealPlayerCompletely();
		RestoreAllEnergy();
		for (PlayerEffect effect : this.effects) { 
			effect.DecreaseLevelUpDuration();
		}
	}
	
	private void LevelDownPlayer(int l) {	
		// No heal or energy refill here. CalculateStats still trims hitpoints to the lower
		// maximum.
		SetLevel(l);
		CalculateStats();
	}
	
	public int XPForNextLevel() {
		// Level 12 logs and returns 0, keeping the index inside the 12-entry table.
		if (this.Level() >= levelXPRequired.length) {
			Logger.Log().LogEntry(TAG, "XPForNextLevel: Level too high", LogLevel.Bug); 
			return 0;
		} 
		return levelXPRequired[this.Level()];
	}
	
	public int XPForThisLevel() {
		// Example: at level 3 this returns the entry at index 2, which is 9, while XPForNextLevel
		// returns 18.
		return levelXPRequired[this.Level() - 1];
	}
	
	public boolean EffectActive(PlayerEffectType pet) {
		for (PlayerEffect e : effects) {
			// Only the type and alive flag are compared; the first live match is enough.
			if (e.type == pet) {
				if(e.Alive())
					return true;
			}
		}
		return false;
	}
	
	//warning: only first copy returned!
	public PlayerEffect GetActiveEffect(PlayerEffectType pet)
	{
		for (PlayerEffect e : effects) {
			if (e.type == pet) {
				if(e.Alive())
					return e;
			}
		}
		return null;
	}
	
	public ArrayList<PlayerEffect> GetAllActiveEffects(PlayerEffectType pet) {
		ArrayList<PlayerEffect> actEffects = new ArrayList<PlayerEffect>();
		for (PlayerEffect e : effects) {
			if (e.type == pet) {
				if(e.Alive())
					actEffects.add(e);
			}
		}
		return actEffects;
	}
	
	public void EndEffect(PlayerEffectType pet) {
		for (PlayerEffect e : effects) {
			if (e.type == pet) {
				if(e.Alive())
					e.EndEffect();
			}
		}
	}
	
	/**
	 * Unlike the instance queries, this does not check Alive(), so ended effects still count.
	 */
	public static boolean IsEffectTypeInList(PlayerEffectType pet, List<PlayerEffect> effects) {
		for (PlayerEffect e : effects) {
			if (e.type == pet) {
				return true;
			}
		}
		return false;
	}

	public boolean HasAbility(PlayerAbilityType pat) {
		for (PlayerAbility a : abilities) {
			if (a.type == pat) {
				if (a.Alive())
					return true;
			}
		}
		return false;
	}
	
	public PlayerAbility ActiveAbility(PlayerAbilityType pat) {
		for (PlayerAbility a : abilities) {
			if (a.type == pat) {
				if (a.Alive())
					return a;
			}
		}
		return null;
	}
	
	public void GiveDefaultClassAbilites(DungeonType curDungeonType) {
		// Classes without a case, such as Bard, Monk or Necromancer, get nothing. Each AddEffect
		// call here recalculates stats.
		if(curDungeonType == DungeonType.Tutorial) return;

		switch(this.playerClass) {
		case Berserker:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Berserk));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Berserk));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.WildStrike));
			break;
		case Barbarian:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Cleave));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Cleave));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.WildStrike));
			break;
		case Knight:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Charge));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.AbsorbingArmour));
			break;
		case Fighter:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash));			
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.AbsorbingArmour));
			break;
		case Rogue:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Stealth));
			break;
		case Assassin:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Poison));
			break;
		case Priest:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Heal));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.SuckBlow));
			break;
		case Mage:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Fireball));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FastEnergyRegen));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Icebrand));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Ignite));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportOther));
			break;
		case BattleMage:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.ManaShield));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ManaShield));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Firebrand));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Spark));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TeleportSelf));
			break;
		case Illusionist:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Reflection));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Reflection));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Spark));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Dodge));
			break;
		case Translocator:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Translocate));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.TranslocateBackward));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HandSlice));
			break;
		case Ninja:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.NinjaFist));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaFist));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.NinjaDodge));
			AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaDodge));
			break;
		case Pugilist:
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Bash));
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Smash));
			break;
		default:
			break;
		}
			

	}


	public void GiveStartingEquipment(PlayerClass chosenClass, DungeonType curDungeonType) {
		if(curDungeonType == DungeonType.Tutorial) return;
		
		// Goes by the chosenClass argument rather than the stored class. Mage, BattleMage and
		// Illusionist end up with two separate EnergyPotion objects.
		AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.HealingPotion));
		AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
		if (chosenClass == PlayerClass.Mage) {
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
		}
		else if (chosenClass == PlayerClass.BattleMage) {
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
		}
		else if (chosenClass == PlayerClass.Illusionist) {
			AddAbility(PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.EnergyPotion));
		}
		
	}
	
	public void SetLastMonsterAttacked(Monster att) {
		lastMonsterAttacked = att;
	}
	
	public Monster GetLastMonsterAttacked() {
		return lastMonsterAttacked;
	}
	
	public int GetNumberAbilitiesOfType(PlayerAbilityType pat) {
		// Counts separate alive objects, so after GiveStartingEquipment a Mage has 2 for
		// EnergyPotion.
		int result = 0;
		for (PlayerAbility a : abilities) {
			if (a.GetType() == pat) {
				if (a.Alive())
					result++;
			}
		}
		return result;
	}
	
	//sets energy, capped at max energy
	public void SetEnergy(int energy) {
		// Only capped above; no lower bound is applied.
		this.energy = energy;
		if (energy > maxEnergy)
			this.energy = maxEnergy;
		}
	
}
