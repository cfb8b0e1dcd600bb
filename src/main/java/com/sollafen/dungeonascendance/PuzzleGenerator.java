/*
 * Populates an already-built dungeon map with monsters, pickup objects and a player start square,
 * and chooses for each dungeon type how the map is built and what goes into it. SetupDungeonByType
 * builds the map first, then configures a PuzzleGenerator through its setters and calls
 * GenerateLevel. GenerateLevel fixes the start square, places monsters (guaranteed types, then
 * budgeted random types by level, then bosses) and only afterwards places objects. Most placements
 * draw a random Floor square from a fresh scan of the terrain, filtered by distance rings around
 * the start square and by spacing from what is already placed, and the spacing is relaxed when
 * nothing qualifies. The monsters and interactionObjects lists are the shared state that every
 * scan reads and every insert appends to; the results are handed to the MapLevel through
 * GrabGeneratorInfo.
 */
package com.sollafen.dungeonascendance;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one level's generation settings, set through the setters, and the generated results.
 * Calling GenerateLevel again clears the placed monsters and objects and regenerates them, but
 * keeps the to-place lists and settings.
 */
public class PuzzleGenerator implements LevelGenerator {
	/**
	 * Tag passed to every Logger entry from this class, including those from the static setup
	 * method.
	 */
	private static final String TAG = "PuzzleGenerator";

	/**
	 * Source of the level width, height and terrain, all read once in the constructor.
	 */
	protected MapLevel mapLevel;
	/**
	 * Consulted only for a fixed player start location; when it gives null, a random free Floor
	 * square is used instead.
	 */
	protected MapBuilder builder;
	/**
	 * Queried for defeated bosses when boss types are weighted.
	 */
	protected PlayerProfile playerProfile;
	/**
	 * Only Bard and Assassin change anything here: they add class ability pickups in PlaceObjects.
	 */
	protected PlayerClass playerClass;
	/**
	 * Only Dwarf changes generation: it adds the healing crystals.
	 */
	protected PlayerRace playerRace;
	
	/**
	 * Set at the end of GenerateLevel; GetMonsters generates lazily while it is still false.
	 */
	protected boolean levelGenerated = false;
	
	/**
	 * Every monster placed so far, bosses included. The emptiness and spacing scans read it, so
	 * each insert changes where later monsters and objects can go.
	 */
	protected ArrayList<Monster> monsters = null;
	/**
	 * Every object placed so far; object scans exclude their squares and measure spacing from
	 * them.
	 */
	protected ArrayList<InteractionObject> interactionObjects = null;
	
	/**
	 * Centre of every distance ring. It must be set before any monster or object is placed, which
	 * is why GenerateLevel sets it first.
	 */
	protected Coordinate playerStartPos;

	/**
	 * Indexed as [x][y]; only TerrainTypes.Floor squares are ever candidates for placement.
	 */
	protected TerrainTypes[][] mapTerrain;
	/**
	 * Types are drawn by index into this list, so it must hold at least one type whenever the
	 * budget yields a random monster; it is also the pool that monster groups are dealt from.
	 */
	protected ArrayList<MonsterType> monstersToPlace;		// normal monsters to be placed on this level
	/**
	 * When null, boss candidates come from the normal types (or group types) plus the guaranteed
	 * types.
	 */
	protected ArrayList<MonsterType> bossMonsterTypes = null;				// monster types to place for a dungeon master
	/**
	 * Replaced wholesale by setInteractionObjectsToPlace, which keeps the caller's list rather
	 * than a copy.
	 */
	protected ArrayList<InteractionObject> interactionObjectsToPlace;			// interaction objects to be placed
	/**
	 * Pairs of type and count, placed in insertion order before the random monsters; each one
	 * placed also uses up one slot of some level's count.
	 */
	private ArrayList<Pair<MonsterType, Integer>> guaranteedMonsters;
	/**
	 * How many bosses to place; each boss gets a different type.
	 */
	private int numBossMonsters = 1;
	
	
	/**
	 * Scan bounds for x and y, taken from the MapLevel at construction.
	 */
	protected int levelWidth;	
	protected int levelHeight;
	
	// normal monster level spawning parameters - distribute this total number of levels amongst the set
	// of normal monsters
	private int totalMonsterLevelsToPlace = 112;
	/**
	 * When false, each monster level gets a random weight instead; see PlaceMonsters for both
	 * cases.
	 */
	private boolean guaranteeMonsters = false;				// use an equal weight for every monster level
	
	/**
	 * When set, random monsters are drawn from a few typed groups of fixed size instead of
	 * uniformly from monstersToPlace.
	 */
	private boolean monsterGrouping = false;
	/**
	 * Capacity of each group; SetupMonsterGroupings divides the monster total by it, so it must be
	 * positive.
	 */
	private int monstersPerGroup = 4;
	
	/**
	 * Type of each group, filled by SetupMonsterGroupings during PlaceMonsters. With grouping on
	 * it also narrows the boss choice, which runs later in the same method.
	 */
	private MonsterType[] monsterGroupTypes;
	/**
	 * Draws left in each group, parallel to monsterGroupTypes; a group can be chosen only while
	 * its count is above zero.
	 */
	private int[] monsterGroupRemaining;

	
	/**
	 * Class ability pickups, recreated on each PlaceObjects call.
	 */
	ArrayList<InteractionObject> classObjects = null;
	/**
	 * Pickups placed first within radius 1.0 to 4.0 of the start; filled only through
	 * AddObjectTypeClose.
	 */
	ArrayList<InteractionObject> classObjectsPlaceCloseToPlayer = null;
	
	// highest level of normal monsters on this level
	private int maxMonsterLevel = 8;
	
	// how many healing crystals for the dwarf to find?
	private int noDwarfHealingCrystals = 25;
	
	// spacing of objects, and of monsters (from closest other object type)
	private double defaultObjectSpacing = 2.0;
	/**
	 * Monster spacing is measured from the nearest monster, object spacing from the nearest
	 * object. Both minimums are lowered by 1.0 per pass when no square qualifies.
	 */
	private double defaultMonsterSpacing = 3.0;
	
	/**
	 * The MapLevel must already be built, because width, height and terrain are read here only
	 * once; a later rebuild of the map isn't seen by this instance.
	 */
	public PuzzleGenerator(MapBuilder builder, MapLevel mapLevel,
			PlayerProfile playerProfile, PlayerRace playerRace, PlayerClass playerClass) {
		super();
		this.builder = builder;
		this.mapLevel = mapLevel;
		this.playerProfile = playerProfile;
		this.playerClass = playerClass;
		this.playerRace = playerRace;
		
		// ensure we have all relevant data to generate
		levelWidth = this.mapLevel.GetLevelWidth();
		levelHeight = this.mapLevel.GetLevelHeight();
		mapTerrain = this.mapLevel.MapTerrain();
		// The lists are created empty so that GenerateLevel can clear them and the scans can
		// iterate them even if no setter was called.
		monsters = new ArrayList<Monster>();
		monstersToPlace = new ArrayList<MonsterType>();
		interactionObjects = new ArrayList<InteractionObject>();
		interactionObjectsToPlace = new ArrayList<InteractionObject>();
		guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
	}		
	
	/**
	 * Copies the array into a new list, so later changes to the caller's array don't reach the
	 * generator; replaces any earlier set.
	 */
	public void setMonstersToPlace(MonsterType[] monsterTypes) {
		monstersToPlace = new ArrayList<MonsterType>(Arrays.asList(monsterTypes));
	}
	
	/**
	 * Copies the array. Once set, bosses come only from this list, narrowed to the group types
	 * when grouping is on.
	 */
	public void setBossMonsterTypes(MonsterType[] bossTypes) {
		bossMonsterTypes = new ArrayList<MonsterType>(Arrays.asList(bossTypes));
	}
	
	/**
	 * Appends without merging, so giving the same type twice places it in two separate runs. The
	 * null check rebuilds the list if it was ever set to null.
	 */
	public void setGuaranteedMonster(MonsterType monsterType, int numPlace) {
		if (guaranteedMonsters == null) {
			guaranteedMonsters = new ArrayList<Pair<MonsterType, Integer>>();
		}
		guaranteedMonsters.add(new
				Pair<MonsterType, Integer>(monsterType, numPlace));
	}
	
	/**
	 * Total of monster levels shared out among the random monsters: 112 could be 112 level-1
	 * monsters or 14 level-8 ones, and the weighting in PlaceMonsters decides the mix.
	 */
	public void setTotalMonsterLevelsToPlace(int levels) {
		totalMonsterLevelsToPlace = levels;
	}
	
	/**
	 * Also sets how many distance rings are used. It must be 2 to 9, because PlaceMonsters raises
	 * the first two weights and levelDistances has nine entries.
	 */
	public void setMaxMonsterLevel(int monsterMaxLevel) {
		maxMonsterLevel = monsterMaxLevel;
	}
	
	/**
	 * Number of Food objects PlaceDwarfHealingCrystals tries to place; zero places none.
	 */
	public void setNoDwarfHealingCrystals(int noFruit) {
		noDwarfHealingCrystals = noFruit;
	}
	
	/**
	 * Linear scan of every placed monster. Dead monsters are skipped, so a square holding only a
	 * killed monster counts as free. Returns the first live match, or null.
	 */
	public Monster MonsterAtLocation(Coordinate currentMapCoord) {
		for (Monster monster : monsters) {
			if (currentMapCoord.equals(monster.MapLocation()) && monster.Alive()) {
				return monster;
			}
		}
		
		return null;	// nothing found
	}
	
	/**
	 * Linear scan of every placed object, skipping any that aren't Alive; returns the first live
	 * match, or null.
	 */
	public InteractionObject ObjectAtLocation(Coordinate currentMapCoord) {
		for (InteractionObject object : interactionObjects) {
			if (currentMapCoord.equals(object.MapLocation()) && object.Alive()) {
				return object;
			}
		}
		
		return null;	// nothing found
	}	
	
	// monster only finds
	
	private Coordinate GetEmptyDungeonPositionBetweenRadiiMonsterOnly(double minRad, double maxRad) {
		// Takes every Floor square with no live monster, keeps those whose radius from the start
		// lies within [minRad, maxRad] inclusive, and then picks among them under the monster
		// spacing rule. Throws GameException when the ring holds no such square; callers catch it
		// and fall back to a placement anywhere on the map.
		List<CoordinateWithDistance> origCoords = getEmptyDungeonPositionsMonsterOnlyWithDistance();	
		ArrayList<CoordinateWithDistance> filteredCoords = new ArrayList<CoordinateWithDistance>();
		for (CoordinateWithDistance coord : origCoords) {
			double rad = MapLevel.FindRadiusBetweenCoords(coord.coord, playerStartPos);
			if (rad >= minRad && rad <= maxRad) {
				filteredCoords.add(coord);
			}
		}

		if (!filteredCoords.isEmpty())
			return FindDungeonPositionFarFromItem(filteredCoords,
					defaultMonsterSpacing);
		throw new GameException("No empty square within radii");
	}	
	
	// object only finds
	
	private Coordinate GetEmptyDungeonPositionBetweenRadiiObjectOnly(double minRad, double maxRad) {
		// Uses the same ring filter as the monster version, but candidates must be free of both
		// objects and monsters, and spacing counts only objects. For example, with the ring 1.0 to
		// 4.0, an empty square at radius 0.5 from the start is dropped.
		List<CoordinateWithDistance> origCoords = getEmptyDungeonPositionsObjectsAndMonstersWithDistance();	// basically we repel all objects from everything
		ArrayList<CoordinateWithDistance> filteredCoords = new ArrayList<CoordinateWithDistance>();
		for (CoordinateWithDistance coord : origCoords) {
			double rad = MapLevel.FindRadiusBetweenCoords(coord.coord, playerStartPos);
			if (rad >= minRad && rad <= maxRad) {
				filteredCoords.add(coord);
			}
		}

		if (!filteredCoords.isEmpty())
			return FindDungeonPositionFarFromItem(filteredCoords,
					defaultObjectSpacing);
		throw new GameException("No empty square within radii");
	}	
	
	/**
	 * Picks any Floor square without a live monster, preferring those at least reqSpacing from the
	 * nearest monster.
	 */
	private Coordinate FindDungeonPositionFarFromMonster(double reqSpacing) {
		List<CoordinateWithDistance> origCoords = getEmptyDungeonPositionsMonsterOnlyWithDistance();	
		
		return FindDungeonPositionFarFromItem(origCoords,
				reqSpacing);
	}
	
	/**
	 * Object search with defaultObjectSpacing. The overload that takes a spacing does the same
	 * with a value chosen by the caller.
	 */
	private Coordinate FindDungeonPositionFarFromObject() {
		List<CoordinateWithDistance> origCoords = getEmptyDungeonPositionsObjectsAndMonstersWithDistance();	
		
		return FindDungeonPositionFarFromItem(origCoords,
				defaultObjectSpacing);
	}	
	
	/**
	 * Keeps candidates whose nearest-item distance exceeds reqSpacing minus 0.05 and returns one
	 * of them at random. If none qualify, the requirement drops by 1.0 and the filter runs again:
	 * from 3.0 it goes 2.0, 1.0, 0.0, then -1.0. At -1.0 any distance above -1.05 passes,
	 * including the 99.9 default, and if even that pass is empty the next check throws. Input
	 * spacing only changes how many passes are tried before the last one.
	 */
	private Coordinate FindDungeonPositionFarFromItem(List<CoordinateWithDistance> origCoords, double reqSpacing) {
		while (true) {
			ArrayList<Coordinate> filteredCoords = new ArrayList<Coordinate>();
			for (CoordinateWithDistance coord : origCoords) {
				// For example, with reqSpacing 3.0 a square at distance 2.99 still passes, because
				// the threshold is 2.95.
				if (coord.distanceToObjectType > (reqSpacing - 0.05)) {	// buffer for small errors
					filteredCoords.add(coord.coord);
				}
			}
	
			if (!filteredCoords.isEmpty()) {
				// note this requires that filteredCoords contains at least 1 coord
				return filteredCoords.get(
							Game.RNG.nextInt(filteredCoords.size())
						);
			}
			else {
				if (reqSpacing < 0) {
					throw new GameException("FindDungeonPositionFarFromItem: Failed to place item.");
				}
				
				// Each failed pass lowers the requirement by a whole step and logs the new value,
				// so a crowded map shows up in the log as a run of drops.
				reqSpacing = reqSpacing - 1.0;
				Logger.Log().LogEntry(TAG, "FindDungeonPositionFarFromItem dropping req to " + Double.toString(reqSpacing), LogLevel.Medium);
			}
		}
	}		
	
	/**
	 * Used by inserts that pass their own spacing, such as the dwarf crystals; the candidates are
	 * the same as those of the default-spacing version.
	 */
	private Coordinate FindDungeonPositionFarFromObject(double reqSpacing) {
		List<CoordinateWithDistance> origCoords = getEmptyDungeonPositionsObjectsAndMonstersWithDistance();	
		
		return FindDungeonPositionFarFromItem(origCoords,
				reqSpacing);
	}
	
	/**
	 * Uniform pick among Floor squares with no live object, ignoring monsters; used to move an
	 * object off the player start square.
	 */
	private Coordinate GetEmptyDungeonPositionObjectsOnly() {
		List<Coordinate> allCoords = getEmptyDungeonPositionsObjectsOnly();
		
		if (!allCoords.isEmpty()) {
			// note this requires that allCoords contains at least 1 coord
			return allCoords.get(
						Game.RNG.nextInt(allCoords.size())
					);
		}
		else {
			throw new GameException("No empty squares left");
		}
	}		
	
	/**
	 * Scans the whole map, x outer and y inner; each Floor square costs one pass over
	 * interactionObjects.
	 */
	private List<Coordinate> getEmptyDungeonPositionsObjectsOnly() {
		List<Coordinate> allCoords = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if (ObjectAtLocation(mapPos) == null) {
						allCoords.add(mapPos);
					}
				}
			}
		}

		return allCoords;
	}

	/**
	 * Uniform pick among Floor squares with no live monster; used to move a monster off the start
	 * square. It can't return the start square while that monster still stands on it.
	 */
	private Coordinate GetEmptyDungeonPositionMonsterOnly() {
		List<Coordinate> allCoords = getEmptyDungeonPositionsMonsterOnly();
		
		if (!allCoords.isEmpty()) {
			// note this requires that allCoords contains at least 1 coord
			return allCoords.get(
						Game.RNG.nextInt(allCoords.size())
					);
		}
		else {
			throw new GameException("No empty squares left");
		}
	}	
	
	/**
	 * Same scan as the object version, but it tests for live monsters only.
	 */
	private List<Coordinate> getEmptyDungeonPositionsMonsterOnly() {
		List<Coordinate> allCoords = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if (MonsterAtLocation(mapPos) == null) {
						allCoords.add(mapPos);
					}
				}
			}
		}

		return allCoords;
	}	
	
	/**
	 * A candidate square together with the radius to its nearest already-placed item of the kind
	 * being spaced. The value is 99.9 when there is nothing to measure, which passes every spacing
	 * used here.
	 */
	static class CoordinateWithDistance {
		public Coordinate coord;
		public double distanceToObjectType;
	}

	/**
	 * Candidates are squares without a live monster. Distance is to the nearest monster in the
	 * list, alive or not, because the inner loop doesn't check Alive. With no monsters placed yet,
	 * every candidate carries 99.9.
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsMonsterOnlyWithDistance() {
		List<CoordinateWithDistance> allCoords = new ArrayList<CoordinateWithDistance>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if (MonsterAtLocation(mapPos) == null) {
						// now find the shortest distance to an object type
						double minDistance = 99.9;
						if (monsters != null) {
							for (Monster monsterOfType : monsters) {
								double distance = MapLevel.FindRadiusBetweenCoords(monsterOfType.MapLocation(), mapPos);
								if (distance < minDistance) {
									minDistance = distance;
								}
							}
						}
						CoordinateWithDistance coordData = new CoordinateWithDistance();
						coordData.coord = mapPos;
						coordData.distanceToObjectType = minDistance;
						
						allCoords.add(coordData);
					}
				}
			}
		}

		return allCoords;
	}
	
	/**
	 * Candidates lack a live object, and distance is to the nearest object in interactionObjects.
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsObjectsOnlyWithDistance() {
		List<CoordinateWithDistance> allCoords = new ArrayList<CoordinateWithDistance>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if (ObjectAtLocation(mapPos) == null) {
						// now find the shortest distance to an object type
						double minDistance = 99.9;
						if (interactionObjects != null) {
							for (InteractionObject objectOfType : interactionObjects) {
								double distance = MapLevel.FindRadiusBetweenCoords(objectOfType.MapLocation(), mapPos);
								if (distance < minDistance) {
									minDistance = Math.min(minDistance, distance);
								}
							}
						}
						CoordinateWithDistance coordData = new CoordinateWithDistance();
						coordData.coord = mapPos;
						coordData.distanceToObjectType = minDistance;
						
						allCoords.add(coordData);
					}
				}
			}
		}

		return allCoords;
	}
	
	/**
	 * Candidates must lack both a live object and a live monster, while distance counts only
	 * objects. Objects therefore keep clear of each other but may sit right next to monsters.
	 */
	private List<CoordinateWithDistance> getEmptyDungeonPositionsObjectsAndMonstersWithDistance() {
		List<CoordinateWithDistance> allCoords = new ArrayList<CoordinateWithDistance>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if ((ObjectAtLocation(mapPos) == null) &&
						(MonsterAtLocation(mapPos) == null)) {	
						
						// now find the shortest distance to an object type
						double minDistance = 99.9;
						if (interactionObjects != null) {
							for (InteractionObject objectOfType : interactionObjects) {
								double distance = MapLevel.FindRadiusBetweenCoords(objectOfType.MapLocation(), mapPos);
								if (distance < minDistance) {
									minDistance = Math.min(minDistance, distance);
								}
							}
						}

						CoordinateWithDistance coordData = new CoordinateWithDistance();
						coordData.coord = mapPos;
						coordData.distanceToObjectType = minDistance;
						
						allCoords.add(coordData);
					}
				}
			}
		}

		return allCoords;
	}	
	
	/**
	 * Floor squares free of both live monsters and live objects.
	 */
	private List<Coordinate> getEmptyDungeonPositions() {
		List<Coordinate> allCoords = new ArrayList<Coordinate>();
		for (int x = 0; x < levelWidth; x++) {
			for (int y =0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate mapPos = new Coordinate(x, y);			
					if ((MonsterAtLocation(mapPos) == null) &&
							(ObjectAtLocation(mapPos) == null)) {
						allCoords.add(mapPos);
					}
				}
			}
		}

		return allCoords;
	}	
	
	/**
	 * Uniform random pick with no spacing rule, used for the start square when the builder gives
	 * none. It throws GameException when no Floor square is free, which GenerateLevel doesn't
	 * catch.
	 */
	private Coordinate GetEmptyDungeonPosition() {
		List<Coordinate> allCoords = getEmptyDungeonPositions();
		
		if (!allCoords.isEmpty()) {
			// note this requires that allCoords contains at least 1 coord
			return allCoords.get(
						Game.RNG.nextInt(allCoords.size())
					);
		}
		else {
			throw new GameException("GetEmptyDungeonPosition(): no empty squares left");
		}
	}
	
	
	/**
	 * Uniform pick over monstersToPlace; the list must not be empty, since the index comes from
	 * nextInt of its size.
	 */
	private MonsterType GetRandomMonsterType() {
		int start = Game.RNG.nextInt(monstersToPlace.size());
		MonsterType monsterType = monstersToPlace.get(start);
		
		return monsterType;
	}	
	
	/**
	 * Builds a candidate list and then favours undefeated types three to one. Without a boss list
	 * it uses the group types (grouping on) or all normal types, plus any guaranteed type not
	 * already present. With a boss list and grouping on, it keeps boss types that also head a
	 * group, or the whole boss list if none do. Group types can repeat, and a repeated type then
	 * counts twice in every draw.
	 */
	private MonsterType GetRandomMonsterTypeForBoss() {
		ArrayList<MonsterType> bossesAvailable = new ArrayList<MonsterType>();
		if (bossMonsterTypes == null) {
			// no preference - just set all the normal monsters + guaranteed
			if (monsterGrouping) {
				bossesAvailable.addAll(Arrays.asList(monsterGroupTypes));
			} else {
				bossesAvailable.addAll(monstersToPlace);
			}
			
			for (Pair<MonsterType, Integer> guaranteedMonster : guaranteedMonsters) {
				if (bossesAvailable.contains(guaranteedMonster.first) == false) {
					bossesAvailable.add(guaranteedMonster.first);
				}
			}
		}
		else {
			if (monsterGrouping) {
				for (int i = 0; i < monsterGroupTypes.length; i++) {
					if (bossMonsterTypes.contains(monsterGroupTypes[i])) {
						bossesAvailable.add(monsterGroupTypes[i]);
						Logger.Log().LogEntry(TAG, "GetRandomMonsterTypeForBoss: boss monster & used group: " + monsterGroupTypes[i], LogLevel.Low);

					}
				}
				
				if (bossesAvailable.isEmpty()) {
					// throw them all in
					
					bossesAvailable = bossMonsterTypes;
				}
			} else {
				bossesAvailable = bossMonsterTypes;
			}
		}
		
		// now we have a list of available types
		// undefeated bosses are 3x more likely to be picked than defeated ones
		
		ArrayList<MonsterType> undefeatedTypes = new ArrayList<MonsterType>();
		ArrayList<MonsterType> defeatedTypes = new ArrayList<MonsterType>();		
		
		// Candidates are split by the profile's record of defeated bosses; duplicates land on the
		// same side.
		for (MonsterType monster : bossesAvailable) {
			if (playerProfile.IsBossMonsterDefeated(monster)) {
				defeatedTypes.add(monster);
			}
			else  {
				undefeatedTypes.add(monster);				
			}
		}			
		
		// When every candidate falls on one side there is nothing to weigh, so the pick is uniform
		// over the whole list.
		if (undefeatedTypes.isEmpty()) {
			return bossesAvailable.get(
					Game.RNG.nextInt(bossesAvailable.size())
				);
		}
		else if (defeatedTypes.isEmpty()) {
			return bossesAvailable.get(
					Game.RNG.nextInt(bossesAvailable.size())
				);
		}
		else {
			// % roll for undefeated vs defeated
			// value between 0 up to number
			int boss = -1;
			try {
				// Each undefeated type gets three consecutive roll values and each defeated type
				// gets one. Example: 2 undefeated and 1 defeated give chance 7; rolls 0 to 2 pick
				// undefeated 0, rolls 3 to 5 pick undefeated 1, and roll 6 picks defeated 0, so
				// each undefeated type has 3 chances in 7.
				int numUndefeated = undefeatedTypes.size() * 3;
				int chance = numUndefeated + (defeatedTypes.size());
				
				int roll = Game.RNG.nextInt(chance);
				if (roll < numUndefeated) {
					// Integer division maps the three roll values of a type back to its index:
					// rolls 3, 4 and 5 all give 1.
					roll /= 3;
					
					boss = (int) Math.floor(
							roll
						);
					return undefeatedTypes.get(boss);
				}
				else {
					// Rolls past the undefeated block count from zero into the defeated list.
					boss = roll - numUndefeated;
					return defeatedTypes.get(boss);
				}				
				
			}
			catch (IndexOutOfBoundsException e) {
				// If an index is ever out of range, the method logs it and falls back to a uniform
				// pick.
				Logger.Log().LogEntry(TAG, "GetRandomMonsterTypeForBoss: index out of range", LogLevel.Bug);
				return bossesAvailable.get(
						Game.RNG.nextInt(bossesAvailable.size())
					);
			}
		}
	}	
	
	/**
	 * Places an already-built monster, the boss fallback, anywhere on the map with the default
	 * monster spacing. Appending it to monsters makes later scans avoid and space from it.
	 */
	private Coordinate InsertMonsterAtEmptyLocation(Monster monster) {
		Coordinate mapLoc = FindDungeonPositionFarFromMonster(defaultMonsterSpacing); 
		monster.SetMapLocation(
				mapLoc
			);
		monsters.add(monster);
		return mapLoc;
	}
	
	/**
	 * The square is chosen before the monster is built, so a GameException from the search leaves
	 * nothing created or added. The bestiary builds the monster from type and level.
	 */
	private Coordinate InsertMonsterAtEmptyLocation(MonsterType monsterType, int monsterLevel) {
		Coordinate mapLoc = FindDungeonPositionFarFromMonster(defaultMonsterSpacing); 
		Monster monster = BestiaryFactory.Bestiary().
				GenerateMonster(
						monsterType, monsterLevel
					);
		
		monster.SetMapLocation(
				mapLoc
			);
		monsters.add(monster);
		
		return mapLoc;
	}	
	
	/**
	 * Placement within a ring for a newly built monster. It throws GameException when the ring is
	 * full, before the monster is built, so the caller can retry with
	 * InsertMonsterAtEmptyLocation.
	 */
	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(MonsterType monsterType, double minRad, double maxRad, int monsterLevel) {
		Coordinate mapLoc;

		mapLoc = GetEmptyDungeonPositionBetweenRadiiMonsterOnly(minRad, maxRad);		

		Monster monster = BestiaryFactory.Bestiary().
			GenerateMonster(
					monsterType, monsterLevel
				);
		
		monster.SetMapLocation(
				mapLoc
			);
		monsters.add(monster);
		
		return mapLoc;
	}	

	/**
	 * Placement within a ring for an already-built monster, used for bosses; on GameException the
	 * monster is neither moved nor added.
	 */
	private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(Monster monster, double minRad, double maxRad) {
		Coordinate mapLoc;

		mapLoc = GetEmptyDungeonPositionBetweenRadiiMonsterOnly(minRad, maxRad);		
		
		monster.SetMapLocation(
				mapLoc
			);
		monsters.add(monster);
		
		return mapLoc;
	}		

	/**
	 * The order matters. The start square must exist before any ring is measured. Monsters go
	 * before objects because the monster searches ignore objects while the object searches exclude
	 * monster squares, so swapping the two could put a monster on an object's square. Clearing
	 * both lists first makes a second call regenerate from scratch.
	 */
	public void GenerateLevel() {
		monsters.clear();
		interactionObjects.clear();		
		
		if (builder.GetPCStartLocation() != null) {
			playerStartPos = builder.GetPCStartLocation();
		}
		else {
			// After the clears, every Floor square is a candidate here.
			playerStartPos = GetEmptyDungeonPosition();
		}
		
		PlaceMonsters();
		PlaceObjects();
		
		
		levelGenerated = true;
	}
	
	/**
	 * Places the configured pickups, then the dwarf crystals, then the class abilities, each
	 * spaced from the objects placed before it. At the end it moves any object off the start
	 * square.
	 */
	private void PlaceObjects() {
		int totalPlacedObjects = 0;

		totalPlacedObjects += PlaceInteractionObjects(interactionObjectsToPlace);

		
		Logger.Log().LogEntry(TAG, "GenerateLevel: total pickup objects placed: " + Integer.toString(totalPlacedObjects), LogLevel.Medium);			

		// add in the dwarf crystals
		switch (playerRace) {
		case Dwarf:
			// Crystals are placed after the configured pickups, so they are spaced away from those
			// too.
			PlaceDwarfHealingCrystals();
			break;
		default:
			break;
		}

		// Recreated on every call, so a regeneration doesn't place the previous run's class
		// objects a second time.
		classObjects = new ArrayList<InteractionObject>();
		classObjectsPlaceCloseToPlayer = new ArrayList<InteractionObject>();
		switch (playerClass) {
		case Bard:
			// Bards receive three different abilities drawn from this pool of 25.
			ArrayList<InteractionObjectType> abilitiesToSelectFrom = new ArrayList<InteractionObjectType>();
			
			abilitiesToSelectFrom.add(InteractionObjectType.BerserkAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.ChargeAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.IgniteAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.ReflectionAbility);

			abilitiesToSelectFrom.add(InteractionObjectType.CleaveAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.DodgeAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.IcebrandAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.SparkAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.StabAbility);
			
			abilitiesToSelectFrom.add(InteractionObjectType.HealAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.BashAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.SuckBlowAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.FirstStrikeAbility);
			
			abilitiesToSelectFrom.add(InteractionObjectType.StealthAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.TeleportOtherAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.TeleportSelfAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.SeeMonstersAbility);
			
			abilitiesToSelectFrom.add(InteractionObjectType.ManaShieldAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.AbsorbingArmourAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.WildStrikeAbility);
			
			abilitiesToSelectFrom.add(InteractionObjectType.NinjaDodgeAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.NinjaFistAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.TranslocateAbility);
			abilitiesToSelectFrom.add(InteractionObjectType.TranslocateBackwardAbility);
			
			abilitiesToSelectFrom.add(InteractionObjectType.HandSliceAbility);	
			
			
			// pick 3 distinct abilities at random
			int temptAdd = 0;
			ArrayList<Integer> indices = new ArrayList<Integer>();
			// Rejection sampling by index: a repeated index is simply drawn again, so the pool
			// needs at least three entries for the loop to finish. Example: draws 4, 4, 11, 0 add
			// the abilities at indices 4, 11 and 0.
			do {
				// find one
				int selAbility = Game.RNG.nextInt(abilitiesToSelectFrom.size());
				boolean added = false;
				// Linear check against the indices already taken; the pool is small enough that
				// this stays cheap.
				for (int test : indices) {
					if (test == selAbility) {
						added = true;
					}						
				}
				if (!added) {
					AddObjectType(abilitiesToSelectFrom.get(selAbility));
					indices.add(selAbility);
					temptAdd++;
				}
			} while (temptAdd < 3);			
			
			
			
			break;
			
		case Assassin:
			// Assassins always get these three, with no random choice.
			AddObjectType(InteractionObjectType.FinalBlowAbility);
			AddObjectType(InteractionObjectType.DodgeAbility);
			AddObjectType(InteractionObjectType.FirstStrikeAbility);	
			break;
		default:
			break;
		}		

		int totalPlacedClassObjects = 0;

		
		// The close list goes first, so its objects get the 1.0 to 4.0 ring before the class
		// objects use up space.
		totalPlacedClassObjects += PlaceInteractionObjectsCloseToPlayer(classObjectsPlaceCloseToPlayer, 
				1.0, 4.0);
		totalPlacedClassObjects += PlaceInteractionObjects(classObjects);
		
		// Nothing in the object searches excludes the start square, so an object can land on it.
		// It is moved to a random square without a live object, or removed when none is left.
		InteractionObject sameSpaceAsPlayer = ObjectAtLocation(playerStartPos);
		if (sameSpaceAsPlayer != null) {
			try {
				sameSpaceAsPlayer.SetMapLocation(GetEmptyDungeonPositionObjectsOnly());
			}
			catch (GameException e) {
				Logger.Log().LogEntry(TAG, "GenerateLevel: removing object to place player", LogLevel.Medium);
				sameSpaceAsPlayer.Remove();
			}
		}				
		
		Logger.Log().LogEntry(TAG, "GenerateLevel: total class objects placed: " + Integer.toString(totalPlacedClassObjects), LogLevel.Medium);		
		
	}
	
	
	/**
	 * Generates a fresh object on each call and queues it for placement anywhere on the map with
	 * default spacing.
	 */
	private void AddObjectType(InteractionObjectType objectType) {
		classObjects.add(InteractionObjectFactory.InteractionFactory().GenerateObject(objectType));
	}
	
	/**
	 * Queues a fresh object for the ring close to the start.
	 */
	private void AddObjectTypeClose(InteractionObjectType objectType) {
		classObjectsPlaceCloseToPlayer.add(InteractionObjectFactory.InteractionFactory().GenerateObject(objectType));
	}

	/**
	 * Each crystal is a Food object placed at the default object spacing. A failed placement is
	 * logged and the loop carries on, so fewer than noDwarfHealingCrystals may land.
	 */
	private void PlaceDwarfHealingCrystals() {
		for (int food = 0; food < noDwarfHealingCrystals; food++) {
			try {
				InsertObjectAtLocationFarFromObject(
						InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Food), defaultObjectSpacing);
			}
			catch (GameException e) {
				Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place dwarf healing crystal", LogLevel.High);							
			}
		}		
	}

	/**
	 * Turns the level budget into a monster count per level, spends part of those counts on
	 * guaranteed types, and fills the rest with random types in rings that widen with level. Then
	 * it adds the bosses and clears the start square. levelCount is the shared ledger for the
	 * first two phases.
	 */
	private void PlaceMonsters() {
		int totalPlacedMonsters = 0;
		
		// weight for each monster level: fixed when every level is guaranteed, otherwise random per level
		double l1Weight = 0.875;
		int levels =  maxMonsterLevel;
		double[] weight = new double[levels];
		for (int i = 0; i < levels; i++) {
			if (guaranteeMonsters) {
				weight[i] = 1;
			}
			else {
				weight[i] = Game.RNG.nextDouble() / 4.0 + l1Weight;
			}
		}
		
		// Levels 1 and 2 get half as much weight again, so low-level monsters come out more
		// numerous; this needs maxMonsterLevel of at least 2.
		weight[0] += 0.5;
		weight[1] += 0.5;
		
		// Sum of weight times level, i.e. the levels spent at one monster per unit of weight.
		// Example: maxMonsterLevel 7 with equal weights gives 1.5 + 3 + 3 + 4 + 5 + 6 + 7 = 29.5.
		double totalLevelTimesWeight = 0;
		// add up total monster level XP weighted by level

		for (int i = 0; i < levels; i++) {
			totalLevelTimesWeight += weight[i] * (double) (i + 1);
		}		
		
		// determine the conversion ratio to be applied to weights
		double conversionRatio = (double) totalMonsterLevelsToPlace /
				totalLevelTimesWeight;
		Logger.Log().LogEntry(TAG, "GenerateLevel: conversion ratio: " + Double.toString(conversionRatio), LogLevel.Medium);		
		
		// multiply weights by conversion ratio to get count of each level
		int[] levelCount = new int[levels];
		double conversionRemainder = 0.0;
		double levelsUsed = 0.0;
		// For each level, the scaled spend divided by the level gives the monster count, which is
		// then floored. In the example, level 1 gets 1.5 × 1 × 3.797 / 1 ≈ 5.70, so 5 monsters,
		// and level 2 also gets 5. Levels 3 to 7 each get 3.797, so 3 each. Counts of 5, 5, 3, 3,
		// 3, 3, 3 spend 90 of the 112 levels.
		for (int i = 0; i < levels; i++) {
			double oldConversionRemainder = conversionRemainder;
			conversionRemainder = (weight[i] * (double) (i+1) * conversionRatio + oldConversionRemainder);
			double monstersAtLevel = conversionRemainder/(double) (i+1);
			// integer # of monsters to place at this level
			double fullMonsters = Math.floor(monstersAtLevel);
			// levelsUsed adds the values before flooring, so the logged spend comes to about the
			// full budget, while totalXP below counts only the floored monsters.
			levelsUsed += monstersAtLevel * (double) (i + 1);
			conversionRemainder = conversionRemainder - (monstersAtLevel * (double) (i+1));
			levelCount[i] = (int) fullMonsters;
		}	
		
		// Levels actually spent by the floored counts: 90 in the example above. It is used only
		// for the log.
		int totalXP = 0;
		for (int i = 0; i < levels; i++) {
			totalXP += levelCount[i] * (i + 1);
		}
		
		Logger.Log().LogEntry(TAG, "GenerateLevel: total level budget spent: " + Double.toString(levelsUsed) + " of: " + Integer.toString(totalMonsterLevelsToPlace), LogLevel.Medium);		
		
		// distribute the # of each level monsters
		
		// keep a list of the min and max distance from start loc
		ArrayList<Pair<Double, Double>> levelDistances = new ArrayList<Pair<Double, Double>>();
		
		//
		// literals that are tweaked
		//
		levelDistances.add(new Pair<Double, Double>(0.0, 3.0));
		// Entry i holds the minimum and maximum radius from the start for level i + 1 monsters, so
		// higher levels sit further out. From level 7 on, the 99.0 upper bound leaves only the
		// minimum in effect. Nine entries cap maxMonsterLevel at 9.
		levelDistances.add(new Pair<Double, Double>(0.0, 5.0));
		levelDistances.add(new Pair<Double, Double>(1.5, 7.0));
		levelDistances.add(new Pair<Double, Double>(2.0, 8.0));
		levelDistances.add(new Pair<Double, Double>(2.5, 10.0));
		levelDistances.add(new Pair<Double, Double>(3.0, 12.0));
		levelDistances.add(new Pair<Double, Double>(3.5, 99.0));
		levelDistances.add(new Pair<Double, Double>(4.0, 99.0));
		levelDistances.add(new Pair<Double, Double>(4.0, 99.0));
		
		// place a guaranteed set of monster types
		for (Pair<MonsterType, Integer> guaranteedMonster : guaranteedMonsters) {
			// Each guaranteed monster takes the level of a random level that still has a count
			// left and uses up one of its slots. Guaranteed types therefore displace random
			// monsters rather than adding to the total.
			MonsterType monsterType = guaranteedMonster.first;
			int numPlace = guaranteedMonster.second;
			
			Logger.Log().LogEntry(TAG, "GenerateLevel: placing " + numPlace + 
					" " + monsterType.toString() + " guaranteed monsters.", LogLevel.Medium);
			
			while (numPlace > 0) {
				// pick a random level that needs to be populated
				int plugLevel;
				
				// Draws again until it hits a level whose count is above zero; at least one such
				// level must remain.
				do {
					plugLevel = Game.RNG.nextInt(maxMonsterLevel);
				} while (levelCount[plugLevel] == 0);
				
				// now plug the monster here
				try {
					double minRad = levelDistances.get(plugLevel).first;
					double maxRad = levelDistances.get(plugLevel).second;
					
					InsertMonsterAtEmptyLocationBetweenRadii(
							monsterType,	
							minRad,
							maxRad,
							plugLevel + 1	// monster level is the index + 1
						);	
					
					numPlace--;
					levelCount[plugLevel]--;
					
					totalPlacedMonsters++;
				} catch (GameException e) {
					// likely no space in radius
					try {
						// The fallback ignores the ring but keeps the monster level and the
						// default monster spacing.
						InsertMonsterAtEmptyLocation(
								monsterType,			
								plugLevel + 1		// monster level is the index + 1
							);
						
						numPlace--;
						levelCount[plugLevel]--;
						
						totalPlacedMonsters++;
					}
					catch (GameException e2) {
						// When both placements fail, nothing is decremented, so the while loop
						// draws a level and tries again.
						Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place monster", LogLevel.High);
					}
				}					
			}								
		}
		
		// Groups are sized from the counts left after the guaranteed monsters, so their total
		// capacity covers every remaining random monster.
		if (monsterGrouping) {
			int totalMonstersToPlace = 0;
			for (int i = 0; i < levels; i++) {
				totalMonstersToPlace += levelCount[i];
			}
			
			SetupMonsterGroupings(totalMonstersToPlace);
		}
		
		// place monsters of each level
		for (int level = 0; level < levels; level++) {
			// place # levels of monster in each level
			Logger.Log().LogEntry(TAG, "GenerateLevel: placing " + Integer.toString(levelCount[level]) +
					" level " + Integer.toString(level + 1) + " random monsters.", LogLevel.Medium);						
			
			for (int placeMonster = 0; placeMonster < levelCount[level]; placeMonster++) {
				MonsterType monsterType;			
				// Types are chosen per monster, so one level can mix types; with grouping on, each
				// draw uses up one group slot.
				if (monsterGrouping == false) {
					monsterType = GetRandomMonsterType();
				} else {
					monsterType = GetRandomMonsterTypeFromGrouping();
				}
				// Same ring-then-anywhere fallback as for the guaranteed monsters. A double
				// failure skips this monster, so fewer than levelCount may be placed.
				try {
					double minRad = levelDistances.get(level).first;
					double maxRad = levelDistances.get(level).second;
					
					InsertMonsterAtEmptyLocationBetweenRadii(
							monsterType,	
							minRad,
							maxRad,
							level + 1	// monster level is the index + 1
						);
					
					totalPlacedMonsters++;
				}
				catch (GameException e) {
					try {
						InsertMonsterAtEmptyLocation(
								monsterType,			
								level + 1		// monster level is the index + 1
							);
						
						totalPlacedMonsters++;
					}
					catch (GameException e2) {						
						Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place monster", LogLevel.High);							
					}
	
				}
			}
		}
		

			// Types already used for bosses in this call, so that each boss differs.
			ArrayList<MonsterType> monstersPlaced = new ArrayList<MonsterType>();
			for (int i = 0; i < numBossMonsters; i++) {
				// find unique one we haven't placed yet
				
				MonsterType monsterType;
				
				// Draws again until an unused type comes up, so numBossMonsters must not exceed
				// the number of distinct candidates.
				while (true) {
					monsterType = GetRandomMonsterTypeForBoss();
					
					boolean monsterAlreadyExists = false;
					for (MonsterType monsterTypeExisting : monstersPlaced) {
						if (monsterTypeExisting == monsterType) {
							monsterAlreadyExists = true;
						}
					}
					if (monsterAlreadyExists == false) 
						break;
				}
				
				monstersPlaced.add(monsterType);
				// Bosses come from the dungeon-master factory by type rather than from the
				// bestiary, and are flagged as the dungeon boss before placement.
				Monster dungeonMaster = DungeonMasterFactory.Masters().GenerateMonster(monsterType);
				dungeonMaster.SetDungeonBoss();
				
				// The boss first tries the ring from radius 4.5 to 10 around the start, then
				// anywhere with default monster spacing; if both fail it is logged and not added.
				try {
					// place between the given radii from the player start
					InsertMonsterAtEmptyLocationBetweenRadii(dungeonMaster,
							4.5, 10);
					
					Logger.Log().LogEntry(TAG, "GenerateLevel: placing dungeon master of type: " + monsterType, LogLevel.Medium);
	
				} catch (GameException e2) {
					// if fail, drop out and dump at another place
	
					try {
						InsertMonsterAtEmptyLocation(dungeonMaster);
						Logger.Log().LogEntry(TAG, "GenerateLevel: placing dungeon master of type: " + monsterType, LogLevel.Medium);
					
					} catch (GameException e3) {
						// can't place dungeon master
						Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place dungeon master", LogLevel.Bug);
					}
				}
			}				
		

		
		Logger.Log().LogEntry(TAG, "GenerateLevel: total monsters placed: " + Integer.toString(totalPlacedMonsters), LogLevel.Medium);			
		Logger.Log().LogEntry(TAG, "GenerateLevel: total XP available (due to bug in gen), normal monsters: " + Integer.toString(totalXP) + " dms: " + (numBossMonsters * 12), LogLevel.Medium);	

		// The rings for levels 1 and 2 start at radius 0, and the fallback searches ignore the
		// start, so a monster can stand there. It is moved to a random square without a live
		// monster, or killed if none is left; a killed monster stays in monsters, but
		// MonsterAtLocation no longer reports it.
		Monster sameSpaceAsPlayer = MonsterAtLocation(playerStartPos);
		if (sameSpaceAsPlayer != null) {
			try {
				sameSpaceAsPlayer.SetMapLocation(GetEmptyDungeonPositionMonsterOnly());
			}
			catch (GameException e) {
				Logger.Log().LogEntry(TAG, "GenerateLevel: killing monster to place player", LogLevel.Medium);	
				sameSpaceAsPlayer.Kill();
			}
		}			
	}
	
	
	/**
	 * The number of groups is the ceiling of the total over the group size: 20 monsters in groups
	 * of 4 give 5 groups, and 21 give 6. Types are dealt without repeats until every type in
	 * monstersToPlace has one group; then the pool refills and dealing continues, so with 7 types
	 * and 10 groups three types get a second group. Every group starts full, so capacity is at
	 * least the total.
	 */
	private void SetupMonsterGroupings(int totalMonsters) {
		int numGroups = (int) Math.ceil((double) totalMonsters / (double) monstersPerGroup);
		
		monsterGroupTypes = new MonsterType[numGroups];
		
		// allocate all the group types
		ArrayList<MonsterType> masterMonsterList =  new ArrayList<MonsterType>(monstersToPlace);
		
		for (int i = 0; i < numGroups; i++) {
			// The refill keeps dealing going when there are more groups than types.
			if (masterMonsterList.isEmpty()) {
				masterMonsterList = new ArrayList<MonsterType>(monstersToPlace);
			}
			
			int index = Game.RNG.nextInt(masterMonsterList.size());
			
			MonsterType monsterTypeSelected = masterMonsterList.get(index);
			
			monsterGroupTypes[i] = monsterTypeSelected;
			// Removing the dealt type keeps it from heading another group until the pool refills.
			masterMonsterList.remove(index);
			
			Logger.Log().LogEntry(TAG, "SetupMonsterGroupings: group: " + Integer.toString(i) + " : " + monsterTypeSelected.name(), LogLevel.Medium);				
		}
		
		monsterGroupRemaining = new int[numGroups];
		
		Arrays.fill(monsterGroupRemaining, monstersPerGroup);
	}

	/**
	 * Picks uniformly among groups that have draws left, not weighted by how many are left, and
	 * uses up one draw. SetupMonsterGroupings gives a capacity of at least the number drawn
	 * afterwards in PlaceMonsters, so the ungrouped fallback isn't reached from there.
	 */
	private MonsterType GetRandomMonsterTypeFromGrouping() {
		ArrayList<Integer> groupsUsable = new ArrayList<Integer>();
		for (int i = 0; i < monsterGroupRemaining.length; i++) {
			if (monsterGroupRemaining[i] > 0) {
				groupsUsable.add(i);
			}
		}		
		
		if (groupsUsable.isEmpty()) {
			Logger.Log().LogEntry(TAG, "GetRandomMonsterTypeFromGrouping: no monsters left in groups", LogLevel.Bug);
			
			return GetRandomMonsterType();
		}
		else {
			int index = groupsUsable.get(
					Game.RNG.nextInt(groupsUsable.size())
				);
			
			MonsterType monster = monsterGroupTypes[index];
			monsterGroupRemaining[index]--;
			
			Logger.Log().LogEntry(TAG, "GetRandomMonsterTypeFromGrouping: group: " + Integer.toString(index) + " (" + monsterGroupTypes[index].name() + ") left: " + Integer.toString(monsterGroupRemaining[index]), LogLevel.Low);
			
			return monster;
		}
	}

	/**
	 * List wrappers convert to arrays and delegate; the returned count is the number actually
	 * placed.
	 */
	private int PlaceInteractionObjects(ArrayList<InteractionObject> objects) {
		return PlaceInteractionObjects(objects.toArray(new InteractionObject[objects.size()]));
	}	
	
	private int PlaceInteractionObjectsCloseToPlayer(ArrayList<InteractionObject> objects, double drMin, double drMax) {
		return PlaceInteractionObjectsCloseToPlayer(objects.toArray(new InteractionObject[objects.size()]), drMin, drMax);
	}	
	
	/**
	 * Places each object anywhere with default object spacing. Failures are logged and skipped, so
	 * the result may be less than the array length.
	 */
	private int PlaceInteractionObjects(InteractionObject[] objects) {
		int totalPlacedObjects = 0;
		
		for (int i = 0; i < objects.length; i++) {
			try {
				
				InsertObjectAtLocationFarFromObject(objects[i]);
				totalPlacedObjects++;
			}
			catch (GameException e) {
				Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place interaction object", LogLevel.High);							
			}
		}	
		
		return totalPlacedObjects;
	}
	
	/**
	 * Tries the ring from drMin to drMax first, then anywhere with default spacing, and counts a
	 * success of either kind.
	 */
	private int PlaceInteractionObjectsCloseToPlayer(InteractionObject[] objects, double drMin, double drMax) {
		int totalPlacedObjects = 0;
		
		for (int i = 0; i < objects.length; i++) {
			// try to place the object close to the player first
			try {
				Coordinate coord = GetEmptyDungeonPositionBetweenRadiiObjectOnly(drMin, drMax);
				objects[i].SetMapLocation(coord);
				// Added here because the ring search returns only a square; adding it keeps the
				// next object in the loop spaced from this one.
				interactionObjects.add(objects[i]);
				
				totalPlacedObjects++;				
			}
			catch (GameException e) {
				// no room close to the player - place it away from other objects instead
				try {
					InsertObjectAtLocationFarFromObject(objects[i]);
					totalPlacedObjects++;
				}
				catch (GameException e2) {
					Logger.Log().LogEntry(TAG, "PlaceInteractionObjectsCloseToPlayer: Failed to place interaction object", LogLevel.High);							
				}				
			}
		}	
	
		return totalPlacedObjects;		
	}	
	
	/**
	 * The square is chosen before the object is touched, so a GameException leaves the object
	 * unplaced and out of interactionObjects.
	 */
	private Coordinate InsertObjectAtLocationFarFromObject(InteractionObject object, double reqSpacing) {
		Coordinate mapLoc = FindDungeonPositionFarFromObject(reqSpacing); 
		object.SetMapLocation(
				mapLoc
			);
		interactionObjects.add(object);
		return mapLoc;
	}	
	
	private Coordinate InsertObjectAtLocationFarFromObject(InteractionObject object) {
		return InsertObjectAtLocationFarFromObject(object, defaultObjectSpacing);
	}	
	

	/**
	 * Generates on the first request; later calls return the same list object, which regeneration
	 * or start-square relocation changes in place.
	 */
	@Override
	public ArrayList<Monster> GetMonsters() {
		if (levelGenerated == false) {
			GenerateLevel();
		}
		
		return monsters;
	}

	/**
	 * Doesn't trigger generation; before GenerateLevel runs, it returns an empty list.
	 */
	@Override
	public ArrayList<InteractionObject> GetInteractionObjects() {
		return interactionObjects;
	}

	/**
	 * Null until GenerateLevel has run.
	 */
	@Override
	public Coordinate GetPlayerStartPos() {
		return playerStartPos;
	}

	/**
	 * Stores the caller's list itself. PlaceObjects reads it at generation time, so changes the
	 * caller makes before then are included.
	 */
	public void setInteractionObjectsToPlace(
			ArrayList<InteractionObject> interactionObjectsToPlace) {
		this.interactionObjectsToPlace = interactionObjectsToPlace;
	}

	/**
	 * Each boss must get a distinct type, so this must not exceed the number of distinct boss
	 * candidates.
	 */
	public void setNumBossMonsters(int numBossMonsters) {
		this.numBossMonsters = numBossMonsters;
	}

	/**
	 * One-way switch; nothing here turns it off again.
	 */
	public void setGuaranteeMonstersAtEachLevel() {
		guaranteeMonsters = true;
	}

	/**
	 * Builds the map for the given dungeon type, configures a generator for it, generates the
	 * level, and records the start position and boss count in dungeonInfo. Every non-tutorial case
	 * runs the same sequence: build a 15 by 15 StripesBuilder map, construct the generator (which
	 * reads that map), set types and budgets, queue pickups, call GenerateLevel, then
	 * GrabGeneratorInfo. A type with no case only gets its type stored.
	 */
	public static void SetupDungeonByType(PlayerRace playerRace, PlayerClass playerClass, DungeonType dungeonType, DungeonInfo dungeonInfo,
			MapLevel dungeonLevel, PlayerProfile playerProfile) {
		// A null type is only logged. setDungeonType then stores null, and the switch on a null
		// enum throws NullPointerException.
		if (dungeonType == null) {
			Logger.Log().LogEntry(TAG, "SetupDungeonByType: dungeonType not set", LogLevel.Bug);
		}
		
		dungeonInfo.setDungeonType(dungeonType);
		
		switch (dungeonType) {
		case Tutorial:
		{
			// The tutorial uses a fixed map and takes its start position from that generator; no
			// PuzzleGenerator is involved.
			FixedGenerator generator = new FixedGenerator();
			generator.GetHeight();
			generator.GetWidth();
			generator.GenerateMap();	
			
			MapBuilder dungeonBuilder = new ShellBuilder(generator.GetHeight(), generator.GetWidth(), generator.GetMap());
			
			dungeonLevel.BuildMap(dungeonBuilder);
			dungeonLevel.GrabGeneratorInfo(generator);

			dungeonInfo.setPlayerStartPosition(generator.GetPlayerStartPos());
			
			break;
		}		
		case FirstHall:
		{
			// Three normal types with equal weights and no boss list, so the boss is drawn from
			// the same three types.
			StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
			dungeonLevel.BuildMap(dungeonBuilder);
			
			PuzzleGenerator puzzleGenerator = 
					new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
			
			MonsterType[] firstHallMonsters = { 
					MonsterType.Giant,
					MonsterType.Goblin,
					MonsterType.Gargoyle
				};
			
			puzzleGenerator.setMonstersToPlace(firstHallMonsters);
			puzzleGenerator.setMaxMonsterLevel(6);
			
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();			
			
			// With equal weights over 6 levels the spend is 22.5 per unit, so the ratio is exactly
			// 4. The counts come out as 6, 6, 4, 4, 4, 4: 28 monsters spending all 90 levels.
			puzzleGenerator.setTotalMonsterLevelsToPlace(18 * 5);
			
			puzzleGenerator.setNoDwarfHealingCrystals(22);	
			
			// Pickups are placed in list order, before the dwarf crystals and class objects.
			ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
			
			
			interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	

			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.HealthPotion
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.EnergyPotion
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.EnergyPotion
						));				
			
			puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
			
			puzzleGenerator.GenerateLevel();
			
			dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());
			
			dungeonInfo.setNumBossCreatures(1);
			
			break;
		}
		
		
		case EntryHalls:
		{
			// The same three types serve as normal and boss monsters. 3 wolves and 2 statues take
			// five slots from the 112-level budget, whose counts over 7 levels are 5, 5, 3, 3, 3,
			// 3, 3 before they are taken.
			StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
			dungeonLevel.BuildMap(dungeonBuilder);
			
			PuzzleGenerator puzzleGenerator = 
					new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
			
			// level 1 monsters
			MonsterType[] firstHallMonsters = { 
					MonsterType.Giant,
					MonsterType.Goblin,
					MonsterType.Gargoyle		
				};
			
			puzzleGenerator.setMonstersToPlace(firstHallMonsters);
			puzzleGenerator.setBossMonsterTypes(firstHallMonsters);
			
			// guaranteed wolves and statues at this level
			puzzleGenerator.setGuaranteedMonster(MonsterType.Wolf, 3);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Statue, 2);
			
			puzzleGenerator.setMaxMonsterLevel(7);
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			
			puzzleGenerator.setNoDwarfHealingCrystals(25);		
			
			ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
			
			
			for (int i = 0; i < 5; i++) {
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
												InteractionObjectType.AttackTempUp, 0, 3)
											);
				
			}			
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.SeeMonsters
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.SeeMonsters
						));				
			
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.HealthPotion
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.EnergyPotion
						));	
			
			puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
			
			puzzleGenerator.GenerateLevel();
			
			dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());		
			
			dungeonInfo.setNumBossCreatures(1);		
			
						
			break;
		}
		case LaterHalls:
		{
			// Five normal types, but bosses are limited to the first three. Each guaranteed type
			// gets 1 or 2 monsters, from nextInt(2) + 1.
			StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
			dungeonLevel.BuildMap(dungeonBuilder);
			
			PuzzleGenerator puzzleGenerator = 
					new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
			
			MonsterType[] firstHallMonsters = { 
					MonsterType.Giant,
					MonsterType.Goblin,
					MonsterType.Gargoyle,	
					MonsterType.Dwarf,
					MonsterType.Skeleton
				};
			
			MonsterType[] bossFirstHallMonsters = { 
					MonsterType.Giant,
					MonsterType.Goblin,
					MonsterType.Gargoyle,	
				};			
			
			puzzleGenerator.setMonstersToPlace(firstHallMonsters);
			puzzleGenerator.setBossMonsterTypes(bossFirstHallMonsters);
			
			// guaranteed spiders, trolls and statues at this level
			puzzleGenerator.setGuaranteedMonster(MonsterType.Spider, Game.RNG.nextInt(2) + 1);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Troll, Game.RNG.nextInt(2) + 1);
			puzzleGenerator.setGuaranteedMonster(MonsterType.Statue, Game.RNG.nextInt(2) + 1);
			
			puzzleGenerator.setMaxMonsterLevel(8);
			
			// Over 8 equal-weight levels the 112 budget gives counts of 4, 4, 2, 2, 2, 2, 2, 2;
			// the 3 to 6 guaranteed monsters are taken from these.
			puzzleGenerator.setTotalMonsterLevelsToPlace(112);
			puzzleGenerator.setGuaranteeMonstersAtEachLevel();
			puzzleGenerator.setNoDwarfHealingCrystals(25);		
			
			ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
			
			
			for (int i = 0; i < 3; i++) {
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
												InteractionObjectType.ArmourTempUp, 0, 3)
											);
				
			}			
			
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.SeeObjects
						));	
		
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.HealthPotion
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.EnergyPotion
						));	
			
			interactionObjectsToPlace.add(
					InteractionObjectFactory.InteractionFactory().GenerateObject(
							InteractionObjectType.StatusPotion
						));	
			
						
			
			puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
			
			puzzleGenerator.GenerateLevel();
			
			dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

			dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());	
			
			dungeonInfo.setNumBossCreatures(1);		
						
			break;
		}
				
		case Dungeons:
			{
				// No equal-weight switch, so each level's weight is random. The nine-level budget
				// of 135 uses all nine distance rings, including the last.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Ogre,
						MonsterType.Wyrm,
						MonsterType.Troll,
						MonsterType.GiantAnt,
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(9);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(15 * 9);
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);		
				
				puzzleGenerator.setNumBossMonsters(1);
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				for (int i = 0; i < 3; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
													InteractionObjectType.AttackTempUp, 0, 3)
												);
					
				}			
				
								
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));							
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.EnergyPotion
								));
				
				
				
							
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());			
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}
			
			case Mines:
			{
				// Four oozes are guaranteed but aren't in monstersToPlace; with no boss list, they
				// still join the boss candidates.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.Ooze, 4);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Sorceror,
						MonsterType.Dwarf,
						MonsterType.Statue
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(24);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.SeeObjects
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.SeeMonsters
							));	
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.SeeMonsters
							));									

				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.ResistPhysical,
								50, 2
							));		
				
				for (int i = 0; i < 3; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3)
								);
					
				}			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
				
				
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());			
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}	
			
			case Fountain:
			{
				// Eight water vortices are guaranteed; as with the oozes, they also become boss
				// candidates because there is no boss list.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.WaterVortex, 8);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Shard,
						MonsterType.ViciousGreenery,
						MonsterType.Statue
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(24);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.ResistMagic, 50, 2
							));										

				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.ResistMagic, 50, 2
							));		
				
				for (int i = 0; i < 3; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.ArmourTempUp, 0, 3)
								);
					
				}			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
				
				
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());					
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}						
			
			case Workshop:
			{
				// 20 guaranteed monsters draw from the same per-level counts as the random Slimes
				// and Ogres, and both guaranteed types join the boss candidates.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.IncendaryCloud, 10);
				puzzleGenerator.setGuaranteedMonster(MonsterType.Golem, 10);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Slime,
						MonsterType.Ogre
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				

				for (int i = 0; i < 7; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.KnockBack, 0, 3)
								);
					
				}			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));										
				
				// nextInt(10) gives 0 to 9, so the translocator object is added whenever that
				// class is still locked.
				if (!playerProfile.IsClassUnlocked(PlayerClass.Translocator)) {
					int translocateRoll = Game.RNG.nextInt(10);
					if (translocateRoll < 10) {
						interactionObjectsToPlace.add(
								InteractionObjectFactory.InteractionFactory().GenerateObject(
										InteractionObjectType.TranslocatorObject										
									));
						}
					}				
				
				
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());			
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}		
		
			case Mill:
			{
				// Ten guaranteed monsters and three random types with random weights; pickups
				// include paired armour and attack boosts.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.Weevil, 8);
				puzzleGenerator.setGuaranteedMonster(MonsterType.Beetle, 2);

				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Troll,
						MonsterType.Orc,
						MonsterType.GiantAnt
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(18);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.SeeMonsters
							));				
				
				for (int i = 0; i < 2; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.ArmourTempUp, 0, 3)
								);
					
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3)
								);					
					
				}			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));							
				
				
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());			
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}	
			
			case ForestLair:
			{
				// Spiders and beetles are guaranteed; with no boss list, they join wolves, orcs
				// and trolls as boss candidates.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.Spider, 4);
				puzzleGenerator.setGuaranteedMonster(MonsterType.Beetle, 4);				
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Wolf,
						MonsterType.Orc,
						MonsterType.Troll
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				// 4 - 6 attack boosts
				
				int potionRoll = Game.RNG.nextInt(3) + 4;
				for (int i = 0; i < potionRoll; i++) {
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3)
								);
					
				}			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));		
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
							
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}				
			case Crypt:
			{
				// Zombies and ghouls are guaranteed alongside four random types; pickups lean on
				// strike powers and energy.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				
				puzzleGenerator.setGuaranteedMonster(MonsterType.Zombie, 4);
				puzzleGenerator.setGuaranteedMonster(MonsterType.Ghoul, 4);				
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Necromancer,
						MonsterType.Skeleton,
						MonsterType.Wraith,
						MonsterType.Abomination
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.VampiricStrike, 0, 1
							));								
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.VampiricStrike, 0, 1
							));			
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.VampiricStrike, 0, 1
							));				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike, 50, 1
							));		
	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike, 50, 1
							));		
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));							
							
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}				
			
			case Hells:
			{
				// Six random types with no guaranteed ones, and twelve pickups, which is the
				// largest fixed set here.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.PitFiend,
						MonsterType.Imp,
						MonsterType.ShadowFiend,
						MonsterType.DragonFiend,
						MonsterType.Reaper,
						MonsterType.TentacleBeast						
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);
				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(24);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.VampiricStrike, 0, 1
							));								
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.VampiricStrike, 0, 1
							));				
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike, 50, 1
							));		
	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.PowerStrike, 50, 1
							));
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.AttackTempUp, 0, 3
							));			
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.HealthPotion
							));	
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.EnergyPotion
							));								
				
				interactionObjectsToPlace.add(
						InteractionObjectFactory.InteractionFactory().GenerateObject(
								InteractionObjectType.StatusPotion
							));							
				
				
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}				
			
			case TwisterMedium:
			{
				// Seven types with equal weights and grouping on. Counts of 4, 4, 2, 2, 2, 2, 2, 2
				// make 20 monsters, so SetupMonsterGroupings deals 5 groups of 4 to five of the
				// seven types, and the boss comes from those group types.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Sorceror,
						MonsterType.Dwarf,
						MonsterType.Statue,
						MonsterType.Ooze,
						MonsterType.Shard,
						MonsterType.ViciousGreenery,
						MonsterType.WaterVortex						
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setGuaranteeMonstersAtEachLevel();
				
				puzzleGenerator.useMonsterGrouping();
				
				puzzleGenerator.setNoDwarfHealingCrystals(25);
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				// Each potion's type is drawn uniformly from the three below.
				int potions = 4;
				InteractionObjectType[] potionTypes = {
						InteractionObjectType.EnergyPotion,
						InteractionObjectType.HealthPotion,
						InteractionObjectType.StatusPotion
					};
				
				for (int i = 0; i < potions; i++) {
					InteractionObjectType type = potionTypes[Game.RNG.nextInt(potionTypes.length)];
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									type
								));	
				}				
				

				int powers = 6;
				
				InteractionObjectType[] powerTypes = {
					InteractionObjectType.AttackTempUp,
					InteractionObjectType.ArmourTempUp,
					InteractionObjectType.PowerStrike,
					InteractionObjectType.VampiricStrike,					
					InteractionObjectType.ResistPhysical,
				};				

				// Each drawn power type gets its construction arguments from the switch; the
				// default branch covers AttackTempUp.
				for (int i = 0; i < powers; i++) {
					InteractionObjectType type = powerTypes[Game.RNG.nextInt(powerTypes.length)];
					
					InteractionObject objectToPlace;
					
					switch (type) {
					case ArmourTempUp:
						objectToPlace = 
									InteractionObjectFactory.InteractionFactory().GenerateObject(
											InteractionObjectType.ArmourTempUp, 0, 3)
								;
						break;
					case PowerStrike:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1)
						;
						break;
					case VampiricStrike:
						objectToPlace = 
								InteractionObjectFactory.InteractionFactory().GenerateObject(
										InteractionObjectType.VampiricStrike, 0, 1)
							;
						break;
					case ResistPhysical:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2
								)				
							;
						break;
					case AttackTempUp:
					default:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3
								)				
							;
					}				
					
					interactionObjectsToPlace.add(objectToPlace);
				}				
				
							
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}				
			
			case Twister:
			{
				// Eighteen types with random weights and grouping on, so there are fewer groups
				// than types. There is no boss list, so the boss comes from the group types.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Abomination,
						MonsterType.Beetle,
						MonsterType.Dwarf,
						MonsterType.FallenKnight,
						MonsterType.Ghoul,
						MonsterType.Necromancer,
						MonsterType.Ooze,
						MonsterType.Skeleton,
						MonsterType.Sorceror,
						MonsterType.Spider,
						MonsterType.Statue,
						MonsterType.Troll,
						MonsterType.Wraith,
						MonsterType.Zombie,
						MonsterType.GiantAnt,
						MonsterType.Weevil,
						MonsterType.Orc,
						MonsterType.Wolf,
					};
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);				
				
				puzzleGenerator.setMaxMonsterLevel(8);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(14 * 8);
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);	
				
				puzzleGenerator.useMonsterGrouping();
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				int potions = 2;
				InteractionObjectType[] potionTypes = {
						InteractionObjectType.EnergyPotion,
						InteractionObjectType.HealthPotion,
						InteractionObjectType.StatusPotion
					};
				
				for (int i = 0; i < potions; i++) {
					InteractionObjectType type = potionTypes[Game.RNG.nextInt(potionTypes.length)];
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									type
								));	
				}				
				

				int powers = 6;
				
				InteractionObjectType[] powerTypes = {
					InteractionObjectType.AttackTempUp,
					InteractionObjectType.PowerStrike,
					InteractionObjectType.VampiricStrike,					
					InteractionObjectType.ResistPhysical,
				};				

				for (int i = 0; i < powers; i++) {
					InteractionObjectType type = powerTypes[Game.RNG.nextInt(powerTypes.length)];
					
					InteractionObject objectToPlace;
					
					switch (type) {
					case ArmourTempUp:
						objectToPlace = 
									InteractionObjectFactory.InteractionFactory().GenerateObject(
											InteractionObjectType.ArmourTempUp, 0, 3)
								;
						break;
					case PowerStrike:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1)
						;
						break;
					case VampiricStrike:
						objectToPlace = 
								InteractionObjectFactory.InteractionFactory().GenerateObject(
										InteractionObjectType.VampiricStrike, 0, 1)
							;
						break;
					case ResistPhysical:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2
								)				
							;
						break;
					case AttackTempUp:
					default:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3
								)				
							;
					}				
					
					interactionObjectsToPlace.add(objectToPlace);
				}				
				
				// As with the translocator, nextInt(10) is always below 10, so the ninja object is
				// added whenever that class is still locked.
				if (!playerProfile.IsClassUnlocked(PlayerClass.Ninja)) {
					int ninjaRoll = Game.RNG.nextInt(10);
					if (ninjaRoll < 10) {
						interactionObjectsToPlace.add(
								InteractionObjectFactory.InteractionFactory().GenerateObject(
										InteractionObjectType.NinjaObject										
									));
					}
				}				
							
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}				
			
			case TwisterHard:
			{
				// Fifteen normal types, thirteen of which may be bosses. With grouping on, the
				// boss list is cut to the types that also got a group, or the whole boss list is
				// used if none did.
				StripesBuilder dungeonBuilder = new StripesBuilder(15, 15);				
				dungeonLevel.BuildMap(dungeonBuilder);
				
				PuzzleGenerator puzzleGenerator = 
						new PuzzleGenerator(dungeonBuilder, dungeonLevel, playerProfile, playerRace, playerClass);
				
				MonsterType[] firstHallMonsters = { 
						MonsterType.Beetle,
						MonsterType.Spider,
						MonsterType.PitFiend,
						MonsterType.Imp,
						MonsterType.ShadowFiend,
						MonsterType.DragonFiend,
						MonsterType.Reaper,
						MonsterType.TentacleBeast,							
						MonsterType.GiantAnt,
						MonsterType.Troll,	
						MonsterType.Wyrm,	
						MonsterType.Ogre,	
						MonsterType.Golem,	
						MonsterType.Slime,	
						MonsterType.IncendaryCloud,						
					};				
					
				MonsterType[] firstHallBosses = { 
						MonsterType.PitFiend,
						MonsterType.Imp,
						MonsterType.ShadowFiend,
						MonsterType.DragonFiend,
						MonsterType.Reaper,
						MonsterType.TentacleBeast,							
						MonsterType.GiantAnt,
						MonsterType.Troll,	
						MonsterType.Wyrm,	
						MonsterType.Ogre,	
						MonsterType.Golem,	
						MonsterType.Slime,	
						MonsterType.IncendaryCloud,						
					};				
				
				puzzleGenerator.setMonstersToPlace(firstHallMonsters);		
				puzzleGenerator.setBossMonsterTypes(firstHallBosses);	
				
				puzzleGenerator.setMaxMonsterLevel(9);
				
				puzzleGenerator.setTotalMonsterLevelsToPlace(15 * 9);
				
				puzzleGenerator.useMonsterGrouping();
				
				puzzleGenerator.setNoDwarfHealingCrystals(22);		
				
				ArrayList<InteractionObject> interactionObjectsToPlace = new ArrayList<InteractionObject>();
				
				
				int potions = 4;
				InteractionObjectType[] potionTypes = {
						InteractionObjectType.EnergyPotion,
						InteractionObjectType.HealthPotion,
						InteractionObjectType.StatusPotion
					};
				
				for (int i = 0; i < potions; i++) {
					InteractionObjectType type = potionTypes[Game.RNG.nextInt(potionTypes.length)];
					interactionObjectsToPlace.add(
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									type
								));	
				}				
				

				int powers = 6;
				
				InteractionObjectType[] powerTypes = {
					InteractionObjectType.AttackTempUp,
					InteractionObjectType.PowerStrike,
					InteractionObjectType.VampiricStrike,					
					InteractionObjectType.ResistPhysical,
				};				

				for (int i = 0; i < powers; i++) {
					InteractionObjectType type = powerTypes[Game.RNG.nextInt(powerTypes.length)];
					
					InteractionObject objectToPlace;
					
					switch (type) {
					case ArmourTempUp:
						objectToPlace = 
									InteractionObjectFactory.InteractionFactory().GenerateObject(
											InteractionObjectType.ArmourTempUp, 0, 3)
								;
						break;
					case PowerStrike:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.PowerStrike, 50, 1)
						;
						break;
					case VampiricStrike:
						objectToPlace = 
								InteractionObjectFactory.InteractionFactory().GenerateObject(
										InteractionObjectType.VampiricStrike, 0, 1)
							;
						break;
					case ResistPhysical:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.ResistPhysical, 50, 2
								)				
							;
						break;
					case AttackTempUp:
					default:
						objectToPlace = 
							InteractionObjectFactory.InteractionFactory().GenerateObject(
									InteractionObjectType.AttackTempUp, 0, 3
								)				
							;
					}				
					
					interactionObjectsToPlace.add(objectToPlace);
				}				
							
				
				puzzleGenerator.setInteractionObjectsToPlace(interactionObjectsToPlace);
				
				puzzleGenerator.GenerateLevel();
				
				dungeonLevel.GrabGeneratorInfo(puzzleGenerator);

				dungeonInfo.setPlayerStartPosition(puzzleGenerator.GetPlayerStartPos());						
				
				dungeonInfo.setNumBossCreatures(1);
				
				break;
			}			
		}
		
	}

	/**
	 * Turns grouping on; SetupMonsterGroupings then runs during PlaceMonsters.
	 */
	private void useMonsterGrouping() {
		monsterGrouping = true;
	}

	/**
	 * Group size; it must be positive, as SetupMonsterGroupings divides by it.
	 */
	private void setMonstersPerGroup(int monstersPerGroup) {
		this.monstersPerGroup = monstersPerGroup;
	}
}
