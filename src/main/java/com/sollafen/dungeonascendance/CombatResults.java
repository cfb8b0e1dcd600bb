/*
 * Records the outcome of one combat step. It holds the player's hitpoints, energy and location
 * before and after, one entry per monster with its hitpoint change, and one entry per map square
 * that was attacked or seen. Results are started from a Player through
 * combatResultsForSingleMonster or combatResultsForPlayerOnly, then filled in through the setters
 * and add methods. A multi-part attack can start a child with SubCombatResultsInitialState, which
 * begins where the parent's after-values end. CombineSubResults folds the child back in: it adds
 * the child's damage and energy loss to the parent's totals and recomputes after-values from the
 * parent's starting values.
 */
package com.sollafen.dungeonascendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CombatResults implements Serializable {
	
	/**
	 * CombineSubResults copies a true value from a child result but never clears it.
	 */
	public boolean reflectionAllPlayerDamageReflected = false;
	private static final long serialVersionUID = -75287094327640477L;
	
	private static final String TAG = "CombatResults";
	
	/**
	 * Per-square entry: whether the square was attacked, with which attack and animation type, and
	 * whether it was seen. Squares are matched by Coordinate object identity, so two equal-valued
	 * Coordinate objects make two entries.
	 */
	public static class MapSquareCombatResults{
		public MapSquareCombatResults(Coordinate _mapSquare, boolean _isAttacked, AttackType _attackType, DamageAnimationType _damageAnimationType, boolean seeMapSquare) {
			mapSquare = _mapSquare;
			isAttacked = _isAttacked;
			attackType = _attackType;
			damageAnimationType = _damageAnimationType; 
			seeSquare = seeMapSquare;
		}

		public MapSquareCombatResults(Coordinate _mapSquare, boolean _seeSquare) {
			mapSquare = _mapSquare;
			isAttacked = false;
			seeSquare = _seeSquare;
		}

		/**
		 * Leaves the square unattacked and unseen, with Normal attack and animation types.
		 */
		public MapSquareCombatResults(Coordinate _mapSquare) {
			mapSquare = _mapSquare;
		}

		public Coordinate mapSquare;
		public boolean isAttacked = false;
		public AttackType attackType = AttackType.Normal;
		public DamageAnimationType damageAnimationType= DamageAnimationType.Normal;
		public boolean seeSquare = false;
	}
	
	/**
	 * Per-monster entry; the monster counts as dead once its after-combat hitpoints are 0 or
	 * below.
	 */
	public static class MonsterCombatResults{			
		private Monster monster;
		private boolean monsterDies = false;
		private int monsterHPBeforeCombat;
		private int monsterHPAfterCombat;
		private int monsterTakesDamage = 0;
		private Coordinate monsterLocation;
		private AttackType monsterLastDamageTypeTaken = AttackType.Normal;

		public int monsterTakesDamage(){
			return monsterTakesDamage;
		}
		
		/**
		 * value is the total damage for the whole combat, not an increment, and is not bounded, so
		 * a negative value lifts the after-HP above the starting HP. Example: before 30, value 35
		 * gives after -5 and monsterDies true.
		 */
		public void setMonsterTakesDamage(int value, AttackType lastDamageType){
			monsterTakesDamage = value;
			monsterLastDamageTypeTaken = lastDamageType;
			monsterHPAfterCombat = monsterHPBeforeCombat - monsterTakesDamage;

			if (monsterHPAfterCombat <= 0)
				monsterDies = true;
			else
				monsterDies = false;
		}

		public Monster monster(){
			return monster;
		}

		public boolean monsterDies(){
			return monsterDies;
		}

		public int monsterHPAfterCombat(){
			return monsterHPAfterCombat;
		}
		
		public int monsterHPBeforeCombat(){
			return monsterHPBeforeCombat;
		}
		
		public Coordinate monsterLocation(){
			return monsterLocation;
		}

		public AttackType lastDamageTypeTaken() {
			return monsterLastDamageTypeTaken;
		}

		public void setMonsterLocation(
				Coordinate monsterLocation) {
			this.monsterLocation = monsterLocation;
		}

		/**
		 * monsterDies is only switched on here, never off, and hpAfter is taken as given rather
		 * than derived from hpBefore and damageTaken.
		 */
		public MonsterCombatResults(Monster _monster, int hpBefore, int hpAfter, int damageTaken, AttackType damageType, Coordinate location){
			monster = _monster;
			monsterHPBeforeCombat = hpBefore;
			monsterHPAfterCombat = hpAfter;
			monsterTakesDamage = damageTaken;
			monsterLocation = location;
			monsterLastDamageTypeTaken = damageType;
			
			if (monsterHPAfterCombat <= 0)
				monsterDies = true;
		}
	}
	
	private boolean playerDies = false;
	private int playerMaxHP;
	private int playerHPBeforeCombat;
	private int playerHPAfterCombat;
	private int playerTakesDamage = 0;
	private Coordinate playerLocation;
	private Coordinate playerCameraLocation;
	private AttackType playerLastDamageTypeTaken = AttackType.Normal;
	
	/**
	 * Both lists keep insertion order, so firstMonster returns the first monster added, which for
	 * combatResultsForSingleMonster is the monster passed to it.
	 */
	private ArrayList<MonsterCombatResults> monsterResults = new ArrayList<MonsterCombatResults>();
	private ArrayList<MapSquareCombatResults> areaResults = new ArrayList<MapSquareCombatResults>();
	
	private int playerEnergyLoss = 0;
	private int playerEnergyBeforeCombat;
	private int playerEnergyAfterCombat;
	
	public boolean playerDies()
	{
		return playerDies;
	}
	
	public int playerHPAfterCombat()
	{
		return playerHPAfterCombat;
	}
	
	public int playerHPBeforeCombat()
	{
		return playerHPBeforeCombat;
	}
	
	public int playerTakesDamage()
	{
		return playerTakesDamage;
	}
	
	public Coordinate playerLocation()
	{
		return playerLocation;
	}
	
	public Coordinate playerCameraLocation()
	{
		return playerCameraLocation;
	}
	
	public int playerEnergyLoss()
	{
		return playerEnergyLoss;
	}
	
	public int playerEnergyBeforeCombat()
	{
		return playerEnergyBeforeCombat;
	}
	
	public int playerEnergyAfterCombat()
	{
		return playerEnergyAfterCombat;
	}
	
	public void setPlayerLocation(Coordinate _location)
	{
		playerLocation = _location;
	}
	
	public void setPlayerCameraLocation(Coordinate _location)
	{
		playerCameraLocation = _location;
	}
	
	/**
	 * value is the total damage for this combat, measured from playerHPBeforeCombat; a negative
	 * value heals. Healing past max HP is cut back and the excess is added back into the damage
	 * figure. Example: before 90, max 100, value -20 gives after 110, overflow 10, so after
	 * becomes 100 and damage -10.
	 */
	public void setPlayerTakesDamage(int value, AttackType lastAttackType)
	{
		playerTakesDamage = value;
		playerLastDamageTypeTaken = lastAttackType;
		
		playerHPAfterCombat = playerHPBeforeCombat - value;
		
		if (playerHPAfterCombat > playerMaxHP)
		{
			int overFlow = playerHPAfterCombat - playerMaxHP;
			
			playerHPAfterCombat = playerMaxHP;
			
			playerTakesDamage += overFlow;			
		}

		// Unlike the constructor, this also sets playerDies back to false when hitpoints stay
		// above 0.
		if (playerHPAfterCombat <= 0)
			playerDies = true;
		else
			playerDies = false;
	}
	
	/**
	 * value is the total loss from playerEnergyBeforeCombat; energy after combat is not bounded in
	 * either direction.
	 */
	public void setPlayerEnergyLoss(int value)
	{
		playerEnergyLoss = value;
		
		playerEnergyAfterCombat = playerEnergyBeforeCombat - value;
	}

	/**
	 * Instances come only from the static factory methods; damage and energy loss start at 0 even
	 * when the given after-values differ from the before-values.
	 */
	private CombatResults(int _MaxHP, int _EnergyBeforeCombat, int _EnergyAfterCombat, int _HPBeforeCombat, int _HPAfterCombat,
			Coordinate _playerLocation, Coordinate _playerCameraLocation){
		this.playerMaxHP = _MaxHP;
		this.playerHPBeforeCombat = _HPBeforeCombat;
		this.playerHPAfterCombat = _HPAfterCombat;
		this.playerTakesDamage = 0;
		this.playerLocation = _playerLocation;
		this.playerCameraLocation = _playerCameraLocation;
		this.playerEnergyBeforeCombat = _EnergyBeforeCombat;
		this.playerEnergyAfterCombat = _EnergyAfterCombat;
		this.playerLastDamageTypeTaken = AttackType.Normal;
		this.playerEnergyLoss = 0;

		if (playerHPAfterCombat <= 0)
			playerDies = true;
	}

	/**
	 * Records the monster at its current hitpoints with no damage; a monster already present (same
	 * object) is logged and left unchanged.
	 */
	public void addMonsterWithCurrentHP(Monster _monster)
	{
		MonsterCombatResults result = monster(_monster);
		
		if (result != null)
			Logger.Log().LogEntry(TAG,"addMonsterWithCurrentHP() called but monster already in results",LogLevel.Low);
		else
		{
			result = new MonsterCombatResults(_monster,_monster.Hitpoints(),_monster.Hitpoints(),0, AttackType.Normal, _monster.MapLocation()); 						
			monsterResults.add(result);
		}
	}
	
	/**
	 * A square already in areaResults is merged into its existing entry rather than added a second
	 * time.
	 */
	public void addMapSquareAttackAnimation(Coordinate mapSquare, AttackType attackType, DamageAnimationType damageAnimationType, boolean seeSquare){
		MapSquareCombatResults result = mapSquare(mapSquare);
		
		if (result == null)
		{
			result = new MapSquareCombatResults(mapSquare,true, attackType, damageAnimationType, seeSquare);

			areaResults.add(result);
		}
		else
			InheritParametersFromNewSquareAttack(result, new MapSquareCombatResults(mapSquare, true, attackType, damageAnimationType, seeSquare));	
	}
	
	public void addMapSquareSeen(Coordinate mapSquare){
		MapSquareCombatResults result = mapSquare(mapSquare);
		
		if (result == null)
		{
			result = new MapSquareCombatResults(mapSquare,true);

			areaResults.add(result);
		}
		else
			InheritParametersFromNewSquareAttack(result, new MapSquareCombatResults(mapSquare, true));	
	}
	
	/**
	 * Merge rule used by both add methods and by CombineSubResults: attack details are copied only
	 * if the old entry had no attack yet, so the first attack wins, and seeSquare is only ever
	 * raised.
	 */
	private void InheritParametersFromNewSquareAttack(		MapSquareCombatResults previousResult,	MapSquareCombatResults newResult) {
		if (!previousResult.isAttacked && newResult.isAttacked)
		{
			previousResult.isAttacked = true;
			previousResult.attackType = newResult.attackType;
			previousResult.damageAnimationType = newResult.damageAnimationType;
		}
			
		if (!previousResult.seeSquare && newResult.seeSquare)
			previousResult.seeSquare = true;		
	}

	/**
	 * Before and after values start equal with zero damage, so later setPlayerTakesDamage calls
	 * measure from the player's current hitpoints.
	 */
	public static CombatResults combatResultsForSingleMonster(Player player, Monster monster)
	{		
		CombatResults combatResults = new CombatResults(
				player.MaxHitpoints(),
				player.Energy(),
				player.Energy(),
				player.Hitpoints(), 
				player.Hitpoints(),
				player.MapLocation(),
				player.MapLocation()
				);
		
		combatResults.addMonsterWithCurrentHP(monster);
		
		return combatResults;
	}

	public static CombatResults combatResultsForPlayerOnly(Player player) {
		CombatResults combatResults = new CombatResults(
				player.MaxHitpoints(),
				player.Energy(),
				player.Energy(),
				player.Hitpoints(), 
				player.Hitpoints(), 
				player.MapLocation(),
				player.MapLocation()
				);
		return combatResults;
	}

	/**
	 * Returns null and logs when no monster was added, as with combatResultsForPlayerOnly.
	 */
	public MonsterCombatResults firstMonster()
	{
		if (monsterResults == null || monsterResults.size() < 1)
		{
			Logger.Log().LogEntry(TAG,"monster() - no monster information",LogLevel.Bug);
			return null;
		}
			
		return monsterResults.get(0);
	}
	
	/**
	 * Lookup by object identity; returns null when this monster is not recorded.
	 */
	public MonsterCombatResults monster(Monster specificMonster)
	{
		if (monsterResults == null)
		{
			Logger.Log().LogEntry(TAG,"monster() - no monster information",LogLevel.Bug);
			return null;
		}
		
		for (MonsterCombatResults result : monsterResults)
			if (result.monster == specificMonster)
				return result;
		
		return null;
	}
	
	/**
	 * Returns the first entry whose monster reports DungeonBoss, or null when none does.
	 */
	public MonsterCombatResults bossMonster()
	{
		if (monsterResults == null)
		{
			Logger.Log().LogEntry(TAG,"bossMonster() - no monster information",LogLevel.Bug);
			return null;
		}
		
		for (MonsterCombatResults result : monsterResults)
			if (result.monster.DungeonBoss())
				return result;
		
		return null;
	}

	public MapSquareCombatResults mapSquare(Coordinate mapSquare){
		
		for (MapSquareCombatResults result: areaResults)
		{
			if (result.mapSquare == mapSquare)
				return result;
		}
		
		return null;
	}

	/**
	 * Returns the internal list itself, so changes made through it change these results.
	 */
	public List<MonsterCombatResults> allMonsters(){
		return monsterResults;
	}

	public List<MapSquareCombatResults> allMapSquares(){
		return areaResults;
	}

	/**
	 * The child starts from the parent's after-values, with each parent monster copied at its
	 * after-hitpoints and zero damage, and with no map squares. Example: the player started at 50
	 * HP and took 10, leaving 40; the child starts at 40 both before and after.
	 */
	public static CombatResults SubCombatResultsInitialState(CombatResults parentResult)
	{
		CombatResults subResults = new CombatResults(parentResult.playerMaxHP,
				parentResult.playerEnergyAfterCombat,
				parentResult.playerEnergyAfterCombat,
				parentResult.playerHPAfterCombat,
				parentResult.playerHPAfterCombat,
				parentResult.playerLocation,
				parentResult.playerCameraLocation);

		if (parentResult.monsterResults != null)
		{
			for (MonsterCombatResults result : parentResult.monsterResults)
			{
				MonsterCombatResults monsterResult = new MonsterCombatResults(result.monster,
						result.monsterHPAfterCombat,
						result.monsterHPAfterCombat,
						0,
						result.monsterLastDamageTypeTaken,
						result.monsterLocation);

				subResults.monsterResults.add(monsterResult);
			}
		}
		
		return subResults;
	}
	
	/**
	 * Damage and energy loss are added to the parent's totals and after-values are recomputed from
	 * the parent's starting values. This works because the child started at the parent's
	 * after-values. Continuing the example: the child takes 15 (40 to 25), the parent total
	 * becomes 25, and the parent's after-HP is 50-25=25.
	 */
	public void CombineSubResults(CombatResults subResult)
	{
		if (subResult.playerTakesDamage != 0)
		{
			int total = playerTakesDamage + subResult.playerTakesDamage;
			
			// Skipped when the child recorded no damage, so the parent's last damage type is then
			// kept.
			setPlayerTakesDamage(total, subResult.playerLastDamageTypeTaken);
		}
		
		setPlayerEnergyLoss(playerEnergyLoss + subResult.playerEnergyLoss);
		
		// Locations are always taken from the child, even if it never moved the player.
		setPlayerLocation(subResult.playerLocation);
		
		setPlayerCameraLocation(subResult.playerCameraLocation);
		
		if (!playerDies && subResult.playerDies)
			Logger.Log().LogEntry(TAG,"CombineSubResults: player dead in sub-results but not inherited - BUG!",LogLevel.Bug);
		
		if (subResult.monsterResults != null)
		{
			for (MonsterCombatResults subMonsterResult : subResult.monsterResults)
			{
				MonsterCombatResults parentMonsterResult = null; 
						
				for (MonsterCombatResults monsterResult : monsterResults)
					if (monsterResult.monster == subMonsterResult.monster)
					{	
						parentMonsterResult = monsterResult;
						break;
					}
				
				// A monster that first appears in the child is copied with its own before, after
				// and damage values.
				if (parentMonsterResult == null)
				{
					MonsterCombatResults newMonsterResult = new MonsterCombatResults(subMonsterResult.monster,
							subMonsterResult.monsterHPBeforeCombat,
							subMonsterResult.monsterHPAfterCombat,
							subMonsterResult.monsterTakesDamage,
							subMonsterResult.monsterLastDamageTypeTaken,
							subMonsterResult.monsterLocation);
					
					monsterResults.add(newMonsterResult);
				}
				else
				{
					// For a monster both results hold, the child's damage is added to the parent's
					// total, and setMonsterTakesDamage recomputes the after-HP from the parent's
					// original before-HP.
					int total = parentMonsterResult.monsterTakesDamage + subMonsterResult.monsterTakesDamage;
					
					parentMonsterResult.setMonsterTakesDamage(total,subMonsterResult.monsterLastDamageTypeTaken);
					
					parentMonsterResult.setMonsterLocation(subMonsterResult.monsterLocation);
					
					if (!parentMonsterResult.monsterDies && subMonsterResult.monsterDies)
						Logger.Log().LogEntry(TAG,"CombineSubResults: monster dead in sub-results but not inherited - BUG!",LogLevel.Bug);
				}
			}
		}
		
		// Child squares are merged by the first-attack-wins rule above; squares the parent lacks
		// are copied into fresh entries.
		for (MapSquareCombatResults subMapResult : subResult.areaResults)
		{
			MapSquareCombatResults mapResult = null; 
					
			for (MapSquareCombatResults mapSquareSearch : areaResults)
				if (mapSquareSearch.mapSquare == subMapResult.mapSquare)
				{	
					mapResult = mapSquareSearch;
					break;
				}
			
			if (mapResult == null)
			{
				MapSquareCombatResults newMapResult = 
						new MapSquareCombatResults(subMapResult.mapSquare, 
								subMapResult.isAttacked, 
								subMapResult.attackType, 
								subMapResult.damageAnimationType, 
								subMapResult.seeSquare); 
				areaResults.add(newMapResult);
			}
			else
			{
				InheritParametersFromNewSquareAttack(mapResult, subMapResult);
			}
		}
		
		if (subResult.reflectionAllPlayerDamageReflected)
			reflectionAllPlayerDamageReflected = true;
		
	}

	/**
	 * True as soon as one monster entry is marked dead; false for an empty list.
	 */
	public boolean anyMonsterDies() {
		if (monsterResults == null)
		{
			Logger.Log().LogEntry(TAG,"anyMonsterDies() - no monster information",LogLevel.Bug);
			return false;
		}
		
		for (MonsterCombatResults result : monsterResults)
			if (result.monsterDies())
				return true;
		
		return false;
	}

}
