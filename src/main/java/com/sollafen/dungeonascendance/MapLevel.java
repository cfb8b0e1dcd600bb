/*
 * Holds one dungeon level and answers the game's spatial queries over it. It keeps a terrain grid
 * and a matching seen grid, both indexed [x][y], plus the monster and object lists. BuildMap must
 * run before any grid query, and GrabGeneratorInfo before any monster or object query, because the
 * arrays and lists start unset. Dead monsters and objects stay in the lists and are filtered out
 * by Alive() at lookup time. It also serves as the path finder's TileBasedMap. There only seen,
 * non-wall squares free of live monsters and blocking objects are passable, each at unit cost.
 */
package com.sollafen.dungeonascendance;

import com.sollafen.dungeonascendance.util.pathfinding.PathFindingContext;
import com.sollafen.dungeonascendance.util.pathfinding.TileBasedMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapLevel implements Serializable, TileBasedMap {

	private static final long serialVersionUID = -808122727972824090L;

	protected TerrainTypes[][] mapTerrain;
	
	/**
	 * True once a square has been revealed; only set to true in this class, never cleared except
	 * by rebuilding the map.
	 */
	protected boolean[][] squareSeen;
	
	protected int levelWidth;
	
	protected int levelHeight;
	
	/**
	 * Null until GrabGeneratorInfo runs; dead monsters remain in this list.
	 */
	protected ArrayList<Monster> monsters = null;
	
	protected ArrayList<InteractionObject> objects = null;
	
	private String TAG = "MapLevel";
	
	public int GetLevelWidth()
	{
		return levelWidth;
	}
	
	public int GetLevelHeight()
	{
		return levelHeight;
	}
	
	public TerrainTypes[][] MapTerrain()
	{
		return this.mapTerrain;
	}
	
	/**
	 * Builds a fresh list on each call, so callers can modify it without affecting the level.
	 */
	public ArrayList<Monster> GetAllAliveMonsters()
	{
		ArrayList<Monster> liveMonsters = new ArrayList<Monster>(); 
			
		for (Monster m : monsters)
		{
			if (m.Alive())
				liveMonsters.add(m);
		}
		
		return liveMonsters;
	}
	
	/**
	 * Returns the level's own list, so a caller's additions or removals change the level.
	 */
	public ArrayList<InteractionObject> Objects()
	{
		return this.objects;
	}
	
	public boolean[][] SquareSeen()
	{
		return squareSeen;
	}
	
	/**
	 * Out-of-range coordinates are logged at Bug level and ignored instead of throwing.
	 */
	public void SetSquareSeen(int x, int y)
	{
		if (x < 0 || x >= levelWidth || y < 0 || y >= levelHeight)
			Logger.Log().LogEntry(TAG, "SetSquareSeen: bounds check fail", LogLevel.Bug);
		else
			squareSeen[x][y] = true;
	}
	
	/**
	 * Out-of-range squares read as unseen, after a Bug-level log entry.
	 */
	public boolean SquareSeen(int x, int y)
	{
		if (x < 0 || x >= levelWidth || y < 0 || y >= levelHeight)
		{
			Logger.Log().LogEntry(TAG, "SquareSeen: bounds check fail", LogLevel.Bug);
			return false;
		}
		else
			return squareSeen[x][y];
	}
	
	public boolean SquareSeen(Coordinate location)
	{
		return SquareSeen(location.x, location.y);
	}
	
	public void BuildMap(MapBuilder mapBuilder)
	{
		mapTerrain = mapBuilder.GetMap();
		levelWidth = mapBuilder.GetWidth();
		levelHeight = mapBuilder.GetHeight();
		
		// A new grid discards any earlier seen state, so rebuilding the map hides every square
		// again.
		squareSeen = new boolean[levelWidth][levelHeight]; // bulk initialized to false
	}
	
	/**
	 * Keeps the lists the generator returns; AddObject later appends to that same object list.
	 */
	public void GrabGeneratorInfo(LevelGenerator levelGenerator)
	{
		monsters = levelGenerator.GetMonsters();
		objects = levelGenerator.GetInteractionObjects();
		
	}
	
	/**
	 * Checks the 3x3 block around the square, the square itself included, clipped to the map. For
	 * example, (0,0) inspects only (0,0), (0,1), (1,0) and (1,1).
	 */
	public boolean IsAdjacentSeenSquare(Coordinate checkLocation)
	{
		for(int x = checkLocation.x - 1; x <= checkLocation.x + 1; x++) {
			for(int y = checkLocation.y - 1; y <= checkLocation.y + 1; y++) {
			
				if (x >= 0 && x < levelWidth && y >= 0 && y < levelHeight)
				{
					if (squareSeen[x][y])
					{
						return true;
						
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Any terrain other than Wall counts as walkable; off-map squares are not walkable and log a
	 * Bug entry.
	 */
	public boolean IsWalkable(Coordinate checkLocation)
	{
		if (checkLocation.x < 0 || checkLocation.x >= levelWidth || checkLocation.y < 0 || checkLocation.y >= levelHeight)
		{
			Logger.Log().LogEntry(TAG, "IsWalkable: called on out-of-range square", LogLevel.Bug);
			return false;
		}
		return (mapTerrain[checkLocation.x][checkLocation.y] != TerrainTypes.Wall);
	}
	
	/**
	 * Linear scan that returns the first live monster at the square in list order, or null; dead
	 * monsters at the square are skipped.
	 */
	public Monster MonsterAtLocation(Coordinate checkPos)
	{
		for (Monster monster: monsters)
		{
			if (checkPos.equals(monster.MapLocation()) && monster.Alive())
			{
				return monster;
			}
		}
		
		return null;
	}
	
	/**
	 * Same scan over objects: returns any live object, whatever its flags.
	 */
	public InteractionObject ObjectAtLocation(Coordinate checkPos)
	{
		for (InteractionObject object: objects)
		{
			if (checkPos.equals(object.MapLocation()) && object.Alive())
			{
				return object;
			}
		}
		
		return null;
	}
	
	/**
	 * Like ObjectAtLocation but skips objects flagged NoInteraction.
	 */
	public InteractionObject InteractionObjectAtLocation(Coordinate checkPos)
	{
		for (InteractionObject object: objects)
		{
			if (checkPos.equals(object.MapLocation()) && object.Alive() && !object.NoInteraction())
			{
				return object;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches only live objects with the blocking flag, which InteractionObject sets by default.
	 */
	public InteractionObject BlockingObjectAtLocation(Coordinate checkPos)
	{
		for (InteractionObject object: objects)
		{
			if (checkPos.equals(object.MapLocation()) && object.Alive() && object.BlockingObject())
			{
				return object;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches only live objects whose InteractionRequired flag is set.
	 */
	public InteractionObject InteractionRequiredObjectAtLocation(Coordinate checkPos)
	{
		for (InteractionObject object: objects)
		{
			if (checkPos.equals(object.MapLocation()) && object.Alive() && object.InteractionRequired())
			{
				return object;
			}
		}
		
		return null;
	}
	
	// sign (-1, 0 or 1) of the difference on each axis
	private static Coordinate FindUnitDeltas(Coordinate origin, Coordinate adjacentTarget)
	{		
		int xDelta = origin.x - adjacentTarget.x;
		int yDelta = origin.y - adjacentTarget.y;
		
		int retX = 0;
		int retY = 0;
		
		// Example: origin (5,3) and target (2,7) give deltas (3,-4) and the result (1,-1).
		retX = (xDelta > 0) ? 1 : (xDelta < 0) ? -1 : 0;
		retY = (yDelta > 0) ? 1 : (yDelta < 0) ? -1 : 0;
		return new Coordinate(retX, retY);	
	}
	
	/**
	 * Uses a Chebyshev distance of at most 1, so a square counts as adjacent to itself. (3,3) and
	 * (4,2) are adjacent; (3,3) and (5,3) are not.
	 */
	public static boolean SquaresAdjacent(Coordinate square1, Coordinate square2)
	{
		if ((square1.x - square2.x) < 2 && (square1.x - square2.x) > -2 && (square1.y - square2.y) < 2 && (square1.y - square2.y) > -2)
			return true;
		
		return false;
	}
	
	public ArrayList<Coordinate> GetAdjacentSquares(Coordinate originSquare)
	{
		return GetAdjacentSquares(originSquare, 1);
	}
	
	/**
	 * Collects every square within squareDistance on both axes, scanned x-major, leaving out the
	 * origin and off-map squares. An interior square yields 8 at distance 1 and 24 at distance 2;
	 * a distance of 0 or less yields none.
	 */
	public ArrayList<Coordinate> GetAdjacentSquares(Coordinate originSquare, int squareDistance)
	{
		ArrayList<Coordinate> adjacentSquares = new ArrayList<Coordinate>();

		for(int x = originSquare.x - squareDistance; x <= originSquare.x + squareDistance; x++) {
			for(int y = originSquare.y - squareDistance; y <= originSquare.y + squareDistance; y++) {

				if (x >= 0  && x < this.GetLevelWidth() && y >= 0 && y < this.GetLevelHeight()) 
				{
					if (!(x == originSquare.x && y == originSquare.y))
					{
						Coordinate adjacentSquare = new Coordinate(x, y); 
						
						adjacentSquares.add(adjacentSquare);
					}
				}
		
			}
		}

		return adjacentSquares;
	}

	public ArrayList<Coordinate> GetAdjacentSquaresAndOrigin(Coordinate originSquare, int squareDistance)
	{
		ArrayList<Coordinate> adjacentSquares = GetAdjacentSquares(originSquare, squareDistance);

		// The origin is appended last and without a bounds check.
		adjacentSquares.add(originSquare);
		
		return adjacentSquares;
	}
	
	/**
	 * Goes through MonsterAtLocation, so only live monsters count and at most one per square.
	 */
	public List<Monster> GetMonstersInAdjacentSquares(Coordinate originSquare, int squareDistance)
	{
		List<Coordinate> adjacentSquares = GetAdjacentSquares(originSquare, squareDistance);
		List<Monster> matchingMonsters = new ArrayList<Monster>();
		
		for (Coordinate adjacentSquare: adjacentSquares)
		{
			Monster foundMonster = MonsterAtLocation(adjacentSquare);
			
			if (foundMonster != null)
				matchingMonsters.add(foundMonster);
		}
		
		return matchingMonsters;
	}
	
	/**
	 * Tests each monster in the list against the area, with no Alive filter. It uses the position
	 * recorded in the combat results when cr has an entry for that monster, and the map location
	 * otherwise.
	 */
	public List<Monster> GetMonstersInAdjacentSquaresUsingResults(Coordinate originSquare, int squareDistance, CombatResults cr)
	{
		List<Coordinate> adjacentSquares = GetAdjacentSquares(originSquare, squareDistance);
		List<Monster> matchingMonsters = new ArrayList<Monster>();
		
		for (Monster monster: monsters)
		{
			Coordinate checkLoc = monster.MapLocation();
			
			if (cr.monster(monster) != null)
				checkLoc = cr.monster(monster).monsterLocation();
				
			if (adjacentSquares.contains(checkLoc))
				matchingMonsters.add(monster);
		}
		
		return matchingMonsters;
	}

	public boolean IsMapObjectInAdjacentSquare(MapObject mapObject, Coordinate origin, int squareDistance)
	{
		return AreSquaresAdjacent(mapObject.MapLocation(), origin, squareDistance);
	}
	
	/**
	 * The origin is excluded by GetAdjacentSquares, so a location equal to origin returns false,
	 * unlike SquaresAdjacent. Matching relies on Coordinate.equals through List.contains.
	 */
	public boolean AreSquaresAdjacent(Coordinate objectLocation, Coordinate origin, int squareDistance)
	{
		List<Coordinate> adjacentSquares = GetAdjacentSquares(origin, squareDistance);
		
		if (adjacentSquares.contains(objectLocation))
			return true;
		
		return false;
	}
	
	/**
	 * Picks a free square in the 3x3 block around origin, preferring the step toward directed. A
	 * square is free if it is seen and walkable and holds no live monster, blocking object or
	 * interactable object. The origin itself is tested too, and off-map squares are skipped.
	 */
	public Coordinate FindFreeAdjacentSquareInDirection(Coordinate origin, Coordinate directed)
	{
		ArrayList<Coordinate> freeSquares = new ArrayList<Coordinate>();
		
		for(int x = origin.x - 1; x <= origin.x + 1; x++) {
			for(int y = origin.y - 1; y <= origin.y + 1; y++) {
				if (x < 0 || x >= this.GetLevelWidth() || y < 0 || y >= this.GetLevelHeight()) continue; 
						
				Coordinate freeSquare = new Coordinate(x,y);
				
				if (SquareSeen(freeSquare) && IsWalkable(freeSquare) && MonsterAtLocation(freeSquare)==null && BlockingObjectAtLocation(freeSquare)==null && InteractionObjectAtLocation(freeSquare)==null)
					freeSquares.add(freeSquare);
			}
		}
		
		if (freeSquares.size() > 0)
		{
			// check for target coords in list
			Coordinate directedDeltas = FindUnitDeltas(directed, origin);
			
			// directedDeltas is the sign of directed minus origin on each axis. For example,
			// origin (5,5) and directed (9,2) give (1,-1), so this first pass takes (6,4) if it is
			// free.
			Coordinate chosenSquare = null;
			
			for (Coordinate f: freeSquares)
			{
				Coordinate deltas = new Coordinate(f.x - origin.x, f.y - origin.y);
				
				if (deltas.x == directedDeltas.x && deltas.y == directedDeltas.y)
				{
					chosenSquare = f;
					break;
				}	
			}
			
			if (chosenSquare != null)
				// have found available directed square
				return chosenSquare;
			
			// Fallback: the first free square that matches either axis delta, in x-major scan
			// order. With (1,-1) and (6,4) taken, (4,4) qualifies first through its y delta of -1,
			// even though its x delta points the other way.
			for (Coordinate f: freeSquares)
			{
				Coordinate deltas = new Coordinate(f.x - origin.x, f.y - origin.y);
					
				if (deltas.x == directedDeltas.x || deltas.y == directedDeltas.y)
				{
					chosenSquare = f;
					break;
				}
			}	
			
			if (chosenSquare != null)
				// have found free square in any one of target coord
				return chosenSquare;
			
			// Last resort: the first free square in scan order, whatever its direction.
			return freeSquares.get(0);
		}
		
		// Sentinel meaning no free square; callers must test for negative coordinates before using
		// the result.
		return new Coordinate(-1, -1);
	}
	
	/**
	 * Straight-line distance; (0,0) to (3,4) gives 5.0.
	 */
	public static double FindRadiusBetweenCoords(Coordinate a, Coordinate b)
	{
		return Math.sqrt(Math.pow((a.x - b.x), 2.0) + Math.pow((a.y - b.y), 2.0));
	}
	
	public int NumberOfAliveMonsters()
	{
		int numberOfAliveMonsters = 0;
		
		for(Monster monster: monsters)
		{
			if (monster.Alive())
				numberOfAliveMonsters++;
		}
	
		return numberOfAliveMonsters;
	}
	
	public void AddObject(InteractionObject object)
	{
		this.objects.add(object);
	}
	
	/**
	 * Only Floor terrain qualifies, a stricter test than IsWalkable's non-Wall check. Objects are
	 * not considered. Each square rescans the monster list, so cost grows with area times monster
	 * count.
	 */
	private List<Coordinate> getEmptyDungeonPositionsNoMonsters() {
		List<Coordinate> positions = new ArrayList<Coordinate>();
		
		for(int x = 0; x < levelWidth; x++) {
			for(int y = 0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate pos = new Coordinate(x, y);
					if (MonsterAtLocation(pos) == null)
						positions.add(pos);
				}
			}
		}
		
		return positions;
	}
	
	/**
	 * Excluded squares are matched with Coordinate.equals through List.contains.
	 */
	private List<Coordinate> getEmptyDungeonPositionsNoMonsters(List<Coordinate> excludes) {
		List<Coordinate> positions = new ArrayList<Coordinate>();
		
		for(int x = 0; x < levelWidth; x++) {
			for(int y = 0; y < levelHeight; y++) {
				if (mapTerrain[x][y] == TerrainTypes.Floor) {
					Coordinate pos = new Coordinate(x, y);
					if (MonsterAtLocation(pos) == null && !excludes.contains(pos))
						positions.add(pos);
				}
			}
		}
		
		return positions;
	}
	
	/**
	 * Makes a uniform pick using the shared Game.RNG; returns null when no Floor square is free of
	 * live monsters.
	 */
	public Coordinate FindRandomSquareFreeOfMonsters() {
		List<Coordinate> freepositions = this.getEmptyDungeonPositionsNoMonsters();
		if (freepositions.isEmpty()) return null;
		return freepositions.get(Game.RNG.nextInt(freepositions.size()));
	}
	
	/**
	 * Same as FindRandomSquareFreeOfMonsters, but the given location is never returned.
	 */
	public Coordinate FindRandomSquareFreeOfMonstersExcludingLocation(Coordinate location) {
		List<Coordinate> freepositions = this.getEmptyDungeonPositionsNoMonsters(Arrays.asList(location));
		if (freepositions.isEmpty()) return null;
		return freepositions.get(Game.RNG.nextInt(freepositions.size()));
	}

	@Override
	public int getHeightInTiles() {
		return this.GetLevelHeight();
	}

	@Override
	public int getWidthInTiles() {
		return this.GetLevelWidth();
	}

	/**
	 * Passability test for the path finder. A square blocks if it is unwalkable, unseen, holds a
	 * live monster or holds a blocking object. Each check logs at Low level.
	 */
	@Override
	public boolean blocked(PathFindingContext context, int tx, int ty) {
		Logger.Log().LogEntry(TAG, "blocked: checking square x: " + tx + " y: " + ty, LogLevel.Low);
		Coordinate square = new Coordinate(tx, ty);
		if (!this.IsWalkable(square)) {
			Logger.Log().LogEntry(TAG, "blocked: not walkable", LogLevel.Low);
			return true;
		}
		if (!this.SquareSeen(square)){
			Logger.Log().LogEntry(TAG, "blocked: not seen", LogLevel.Low);
			return true;
		}
		if (this.MonsterAtLocation(square) != null){
			Logger.Log().LogEntry(TAG, "blocked: monster", LogLevel.Low);
			return true;
		}
		if (this.BlockingObjectAtLocation(square) != null){
			Logger.Log().LogEntry(TAG, "blocked: monster", LogLevel.Low);
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves out the blocking-object test, so a path may end on a square holding a blocking
	 * object, though blocked still stops it passing through one.
	 */
	@Override
	public boolean blockedForDestination(PathFindingContext context, int tx, int ty) {
		Coordinate square = new Coordinate(tx, ty);
		if (!this.IsWalkable(square)) {
			return true;
		}
		if (!this.SquareSeen(square)){
			return true;
		}
		if (this.MonsterAtLocation(square) != null){
			return true;
		}
		return false;
	}

	/**
	 * Every tile has the same cost of 1.
	 */
	@Override
	public float getCost(PathFindingContext context, int tx, int ty) {
		return 1;
	}

	/**
	 * Visit notifications are ignored.
	 */
	@Override
	public void pathFinderVisited(int x, int y) {
		
	}
	   

}
