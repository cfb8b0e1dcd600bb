/*
 * Builds one dungeon level and fills it with the player start, an up staircase, monsters scaled to
 * the player's level, and pickups. GenerateLevel drives the steps in a fixed order: terrain, start
 * square, stairs, PlaceMonsters, then PlaceObjects. Every placement is rejection sampling over
 * random floor squares. A square is rejected when it is occupied, too close to something already
 * placed, or outside a radius band around playerStartPos. Searches throw GameException after a
 * fixed number of tries, and callers catch it to retry more loosely or to log and skip. The
 * monsters and interactionObjects lists grow as placement runs, so each later search sees what the
 * earlier steps placed.
 */
package com.sollafen.dungeonascendance;

import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class MultilevelPuzzleGenerator implements LevelGenerator, Serializable {

    private static final String TAG = "PuzzleGenerator";
    protected MapLevel mapLevel = null;
    /**
     * Terrain grid of the level being built, indexed [x][y] with x below levelWidth and y below
     * levelHeight. Every empty-square search reads it, so GenerateLevel sets it before any
     * placement.
     */
    protected TerrainTypes[][] mapTerrain;
    protected int levelWidth;
    protected int levelHeight;
    protected boolean levelGenerated = false;
    /**
     * Centre of every radius band used for placement. It is set in GenerateLevel before stairs,
     * monsters or objects are placed.
     */
    protected Coordinate playerStartPos;

    /**
     * Holds every monster placed in the current level. A monster killed to free the start square
     * stays in this list, and the spacing checks still measure from it.
     */
    protected ArrayList<Monster> monsters = null;
    protected ArrayList<InteractionObject> interactionObjects = null;

    /**
     * Pool from which GetRandomMonsterType draws uniformly, for random monsters and for bosses.
     */
    protected ArrayList<MonsterType> monstersToPlace;
    /**
     * Pairs of type and count placed before the random fill. Each one uses up a monster from the
     * per-level counts instead of adding to them.
     */
    private ArrayList<Pair<MonsterType,Integer>> guaranteedMonsters;
    /**
     * Objects placed anywhere by PlaceObjects on each GenerateLevel run, before any race or class
     * objects.
     */
    protected ArrayList<InteractionObject> interactionObjectsToPlace;
    private int numBossMonsters = 1;
    /**
     * PlaceMonsters overwrites this with 9*playerLevel+6 whenever it runs.
     */
    private int totalMonsterLevelsToPlace = 112;
    /**
     * PlaceMonsters overwrites this with playerLevel+2. It also sizes the multiplier and count
     * arrays there.
     */
    private int maxMonsterLevel = 8;
    /**
     * Number of Food objects PlaceDwarfHealingCrystals tries to place, and only for Dwarf players.
     */
    private int noDwarfHealingCrystals = 25;


    protected MapBuilder builder;

    /**
     * Cap on random draws in the floor-square search and on draws in the radius-band search.
     */
    protected int maxMapPlacingAttempts = 100;
    /**
     * Cap on how many floor squares an empty-square search checks for occupants before giving up.
     */
    protected int maxOverallPlacingAttempts = 10;
    /**
     * Starting spacing in squares that the far-from searches require; it is relaxed when squares
     * keep failing.
     */
    private double initialSearchDistance = 2.0;

    private int dungeonLevel;
    protected PlayerClass playerClass;
    protected PlayerRace playerRace;
    private int playerLevel;
    private boolean lastLevel;
    private static final long serialVersionUID = -3218919870469345727L;

    /**
     * Width and height are copied from the builder here, so every later random draw assumes the
     * built terrain has at least these dimensions.
     */
    MultilevelPuzzleGenerator(MapBuilder buildIn, PlayerRace prace, PlayerClass pclass) {
        builder = buildIn;
        playerClass = pclass;
        playerRace = prace;
        levelWidth = buildIn.GetWidth();
        levelHeight = buildIn.GetHeight();
        monsters = new ArrayList<Monster>();
        monstersToPlace = new ArrayList<MonsterType>();
        interactionObjects = new ArrayList<InteractionObject>();
        interactionObjectsToPlace = new ArrayList<InteractionObject>();
        guaranteedMonsters = new ArrayList<Pair<MonsterType,Integer>>();
    }


    /**
     * Replaces the whole pool with a fresh ArrayList copied from the array, so later changes to
     * the array do not reach the pool.
     */
    public void setMonstersToPlace(MonsterType[] monstersToPlace) {
        this.monstersToPlace = new ArrayList<MonsterType>(Arrays.asList(monstersToPlace));
    }

    /**
     * Appends a new entry rather than merging, so calling twice with the same type places both
     * amounts.
     */
    public void setGuaranteedMonster(MonsterType monsterType, int amount){
        if(guaranteedMonsters==null)
            guaranteedMonsters=new ArrayList<Pair<MonsterType, Integer>>();
        guaranteedMonsters.add(new Pair<MonsterType,Integer>(monsterType,amount));

    }



    public void setTotalMonsterLevelsToPlace(int totalMonsterLevelsToPlace) {
        this.totalMonsterLevelsToPlace = totalMonsterLevelsToPlace;
    }

    public void setMaxMonsterLevel(int maxMonsterLevel) {
        this.maxMonsterLevel = maxMonsterLevel;
    }

    public void setNoDwarfHealingCrystals(int noDwarfHealingCrystals) {
        this.noDwarfHealingCrystals = noDwarfHealingCrystals;
    }

    /**
     * Returns the first living monster whose MapLocation equals the coordinate, or null. A dead
     * monster's square therefore counts as empty to every occupancy check.
     */
    public Monster MonsterAtLocation(Coordinate mapLocIn) {
        for (Monster mon : monsters) {
            if (mapLocIn.equals(mon.MapLocation())) {
                if (mon.Alive())
                    return mon;
            }
        }

        return null;
    }

    /**
     * Object counterpart of MonsterAtLocation: objects whose Alive() is false are skipped, so
     * their squares count as free.
     */
    public InteractionObject ObjectAtLocation(Coordinate mapLocIn) {
        for (InteractionObject obj : interactionObjects) {
            if (mapLocIn.equals(obj.MapLocation())) {
                if (obj.Alive())
                    return obj;
            }
        }

        return null;
    }

    /**
     * Keeps drawing spaced-out empty squares until one's radius from playerStartPos lies within
     * both bounds, inclusive. It throws once maxMapPlacingAttempts draws have been made. A
     * GameException from the inner search propagates unchanged.
     */
    private Coordinate GetEmptyDungeonPositionBetweenRadii(double minRadiusIn, double maxRadiusIn) {
        int attemptCount = 0;
        boolean validPos = false;
        Coordinate point = null;
        do {
            point = FindDungeonPositionFarFromMonster();
            double rad = MapLevel.FindRadiusBetweenCoords(point, playerStartPos);
            if (rad >= minRadiusIn && rad <= maxRadiusIn) {
                validPos = true;
            }

            ++attemptCount;

            if (attemptCount == maxMapPlacingAttempts) {
                throw new GameException("Can't find an empty square within those radii");
            }

        } while (!validPos);

        return point;
    }

    /**
     * Returns an empty floor square at least the required distance from every monster in the list.
     * No Alive check is made here, so killed monsters still count. The 0.05 slack lets a square at
     * exactly the required distance pass. Trace: the requirement is 2.0, drops to 1.0 after 5
     * misses, then to 0.0 after 10. At 0.0 the cutoff is -0.05, which no non-negative radius
     * undercuts, so the next square found is accepted.
     */
    private Coordinate FindDungeonPositionFarFromMonster() {

        double reqDistanceFromMonsters = initialSearchDistance;
        int failCount = 0;
        Coordinate point = null;
        boolean validEmptyPos = false;
        do {
            point = GetEmptyDungeonPositionMonstersOnly();

            validEmptyPos = false;
            if (monsters != null) {
                validEmptyPos = true;
                for (Monster mon : monsters) {
                    double rad = MapLevel.FindRadiusBetweenCoords(mon.MapLocation(), point);
                    if (rad < reqDistanceFromMonsters - 0.05) {
                        validEmptyPos = false;
                    }
                }

            }
            // After every 5 failed tries the required spacing is relaxed by one square
            ++failCount;
            if (failCount == 5) {
                // -0.5 lies between 0.0 and -1.0, so this throws only after the requirement has
                // already been lowered below zero.
                if (reqDistanceFromMonsters < -0.5) {
                    throw new GameException("Failed to place monster.");
                }
                reqDistanceFromMonsters -= 1.0;
                Logger.Log().LogEntry(TAG, "FindDungeonPositionFarFromMonster dropping req to " + Double.toString(reqDistanceFromMonsters), LogLevel.Medium);

                failCount = 0;
            }

        } while (!validEmptyPos);

        return point;
    }

    /**
     * Same relaxing search as FindDungeonPositionFarFromMonster, but spacing is measured from
     * interaction objects. Candidates come from GetEmptyDungeonPosition, so they also avoid
     * squares holding a living monster or object.
     */
    private Coordinate FindDungeonPositionFarFromObject() {

        double reqDistanceFromObjects = initialSearchDistance;
        int failCount = 0;
        Coordinate point = null;
        boolean validEmptyPos = false;
        do {
            point = GetEmptyDungeonPosition();

            validEmptyPos = false;
            if (interactionObjects != null) {
                validEmptyPos = true;
                for (InteractionObject obj : interactionObjects) {
                    double rad = MapLevel.FindRadiusBetweenCoords(obj.MapLocation(), point);
                    if (rad < reqDistanceFromObjects - 0.05) {
                        validEmptyPos = false;
                    }
                }

            }
            ++failCount;
            if (failCount == 5) {
                if (reqDistanceFromObjects < -0.5) {
                    throw new GameException("Failed to place object.");
                }
                reqDistanceFromObjects -= 1.0;
                Logger.Log().LogEntry(TAG, "FindDungeonPositionFarFromObject dropping req to " + Double.toString(reqDistanceFromObjects), LogLevel.Medium);
                failCount = 0;
            }

        } while (!validEmptyPos);

        return point;
    }

    /**
     * Same search with the starting spacing passed in. InsertObjectAtEmptyLocation calls this
     * overload, giving initialSearchDistance.
     */
    private Coordinate FindDungeonPositionFarFromObject(double distance) {

        double reqDistanceFromObjects = distance;
        int failCount = 0;
        Coordinate point = null;
        boolean validEmptyPos = false;
        do {
            point = GetEmptyDungeonPosition();

            validEmptyPos = false;
            if (interactionObjects != null) {
                validEmptyPos = true;
                for (InteractionObject obj : interactionObjects) {
                    double rad = MapLevel.FindRadiusBetweenCoords(obj.MapLocation(), point);
                    if (rad < reqDistanceFromObjects - 0.05) {
                        validEmptyPos = false;
                    }
                }

            }
            ++failCount;
            if (failCount == 5) {
                if (reqDistanceFromObjects < -0.5) {
                    throw new GameException("Failed to place object.");
                }
                reqDistanceFromObjects -= 1.0;
                Logger.Log().LogEntry(TAG, "FindDungeonPositionFarFromObject dropping req to " + Double.toString(reqDistanceFromObjects), LogLevel.Medium);
                failCount = 0;
            }

        } while (!validEmptyPos);

        return point;
    }

    /**
     * Two nested samplers. The inner loop draws uniform x and y until it lands on Floor. The outer
     * loop then rejects squares holding a living monster. Both counters are bumped and tested
     * before the square is examined, so the inner loop throws on the maxMapPlacingAttempts-th draw
     * and the outer loop throws on the maxOverallPlacingAttempts-th square.
     */
    private Coordinate GetEmptyDungeonPositionMonstersOnly() {
        int failCount = 0;
        Coordinate point = null;
        do {
            int failCount2 = 0;
            do {
                int x = Game.RNG.nextInt(levelWidth);
                int y = Game.RNG.nextInt(levelHeight);
                point = new Coordinate(x, y);

                ++failCount2;

                if (failCount2 == maxMapPlacingAttempts) {
                    throw new GameException("Too many map placing attempts");
                }

                // Only Floor terrain is accepted; every other TerrainTypes value causes a redraw.
                if (mapTerrain[x][y] == TerrainTypes.Floor) {
                    break;
                }

            } while (true);

            ++failCount;

            if (failCount == maxOverallPlacingAttempts) {
                throw new GameException("Too many monster placing attempts");
            }

            boolean foundMonster = false;
            Monster monster = MonsterAtLocation(point);
            if (monster != null) {
                foundMonster = true;
            }

            if (!foundMonster) {
                return point;
            }

        } while (true);

    }

    /**
     * Same sampling as GetEmptyDungeonPositionMonstersOnly, but a square is accepted only if it
     * holds neither a living monster nor a living object. It is used for the fallback player start
     * and for all spacing-based object placement.
     */
    private Coordinate GetEmptyDungeonPosition() {
        int failCount = 0;
        Coordinate point = null;
        do {
            int failCount2 = 0;
            do {
                int x = Game.RNG.nextInt(levelWidth);
                int y = Game.RNG.nextInt(levelHeight);
                point = new Coordinate(x, y);

                ++failCount2;

                if (failCount2 == maxMapPlacingAttempts) {
                    throw new GameException("Too many map placing attempts");
                }

                if (mapTerrain[x][y] == TerrainTypes.Floor) {
                    break;
                }

            } while (true);

            ++failCount;

            if (failCount == maxOverallPlacingAttempts) {
                throw new GameException("Too many monster placing attempts");
            }

            boolean foundSomething = false;
            Monster monster = MonsterAtLocation(point);
            if (monster != null) {
                foundSomething = true;
            }
            if (!foundSomething) {
                InteractionObject obj = ObjectAtLocation(point);
                if (obj != null) {
                    foundSomething = true;
                }
            }

            if (!foundSomething) {
                return point;
            }

        } while (true);

    }


    /**
     * Checks objects only, so the returned square may hold a monster. It is used to move an object
     * off the player start square.
     */
    private Coordinate GetEmptyDungeonPositionObjectsOnly() {
        int failCount = 0;
        Coordinate point = null;
        do {
            int failCount2 = 0;
            do {
                int x = Game.RNG.nextInt(levelWidth);
                int y = Game.RNG.nextInt(levelHeight);
                point = new Coordinate(x, y);

                ++failCount2;

                if (failCount2 == maxMapPlacingAttempts) {
                    throw new GameException("Too many map placing attempts");
                }

                if (mapTerrain[x][y] == TerrainTypes.Floor) {
                    break;
                }

            } while (true);

            ++failCount;

            if (failCount == maxOverallPlacingAttempts) {
                throw new GameException("Too many monster placing attempts");
            }

            boolean foundSomething = false;
            InteractionObject obj = ObjectAtLocation(point);
            if (obj != null) {
                foundSomething = true;
            }

            if (!foundSomething) {
                return point;
            }

        } while (true);

    }

    /**
     * Uniform pick from monstersToPlace.
     */
    private MonsterType GetRandomMonsterType() {
        int rand = Game.RNG.nextInt(monstersToPlace.size());
        return monstersToPlace.get(rand);
    }

    /**
     * Random-type placement anywhere, spaced from existing monsters.
     */
    private Coordinate InsertMonsterAtEmptyLocation(int level) {
        MonsterType monsterType = GetRandomMonsterType();
        return InsertMonsterAtEmptyLocation(monsterType, level);
    }

    /**
     * Places an already built monster, such as a boss, with monster spacing and no radius limit.
     * Adding it to monsters makes later searches keep away from it.
     */
    private Coordinate InsertMonsterAtEmptyLocation(Monster mon) {
        Coordinate point = FindDungeonPositionFarFromMonster();
        mon.SetMapLocation(point);
        monsters.add(mon);
        return point;
    }

    /**
     * Builds the monster through the bestiary with the given type and level, then places it with
     * monster spacing and no radius limit.
     */
    private Coordinate InsertMonsterAtEmptyLocation(MonsterType mt, int level) {
        Coordinate point = FindDungeonPositionFarFromMonster();
        Monster mon = BestiaryFactory.Bestiary().GenerateMonster(mt, level);
        mon.SetMapLocation(point);
        monsters.add(mon);
        return point;
    }

    private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(double minRadiusIn, double maxRadiusIn, int level) {
        MonsterType monsterType = GetRandomMonsterType();
        return InsertMonsterAtEmptyLocationBetweenRadii(monsterType, minRadiusIn, maxRadiusIn, level);
    }

    /**
     * Radius-band version: the square must be spaced from monsters and lie within the band around
     * playerStartPos.
     */
    private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(MonsterType mt, double minRadiusIn, double maxRadiusIn, int level) {
        Coordinate point = GetEmptyDungeonPositionBetweenRadii(minRadiusIn, maxRadiusIn);
        Monster mon = BestiaryFactory.Bestiary().GenerateMonster(mt, level);
        mon.SetMapLocation(point);
        monsters.add(mon);
        return point;
    }

    /**
     * Band placement for a monster that is already built, used for bosses.
     */
    private Coordinate InsertMonsterAtEmptyLocationBetweenRadii(Monster mon, double minRadiusIn, double maxRadiusIn) {
        Coordinate point = GetEmptyDungeonPositionBetweenRadii(minRadiusIn, maxRadiusIn);
        mon.SetMapLocation(point);
        monsters.add(mon);
        return point;
    }

    /**
     * Stores the player's level and the last-level flag, which PlaceMonsters reads, and then runs
     * the steps in order.
     */
    public MapLevel GenerateLevel(Player thePlayer, int dungeonLevelIn, boolean lastLevelIn) {

        dungeonLevel = dungeonLevelIn;
        playerLevel = thePlayer.Level();
        lastLevel = lastLevelIn;
        // Both lists are cleared so the same generator can build successive levels; every
        // occupancy and spacing check reads them.
        monsters.clear();
        interactionObjects.clear();

        MapLevel level = new MapLevel();
        level.BuildMap(builder);
        mapTerrain = level.MapTerrain();

        // A start location from the builder wins. Otherwise a random empty floor square is chosen
        // while both lists are still empty.
        if (builder.GetPCStartLocation() != null) {
            playerStartPos = builder.GetPCStartLocation();
        } else {
            playerStartPos = GetEmptyDungeonPosition();
        }

        // The last level gets no stairs; PlaceMonsters gives it the boss monsters instead.
        if (!lastLevel)
            PlaceStairs();

        // Monsters go before objects, so object searches, which avoid monster squares, can see
        // them. The stairs were placed earlier against an empty monster list.
        PlaceMonsters();
        PlaceObjects();

        levelGenerated = true;
        // The MapLevel takes the placed monsters, objects and start square from this generator, so
        // the lists must be complete by now.
        level.GrabGeneratorInfo(this);

        return level;
    }

    /**
     * General objects go first, then the race extras, then class abilities. Class abilities are
     * either kept near the start square or placed anywhere. Any object left on the start square is
     * then moved or removed.
     */
    private void PlaceObjects() {
        int total = PlaceInteractionObjects(interactionObjectsToPlace);

        Logger.Log().LogEntry(TAG, "GenerateLevel: total pickup objects placed: " + Integer.toString(total), LogLevel.Medium);

        // Only Dwarf players get the extra healing crystals; every other race falls to default.
        switch (playerRace) {
            case Dwarf:
                PlaceDwarfHealingCrystals();
                break;

            default:
                break;
        }

        // Recreated on each call so abilities from a previous level are not placed twice.
        // AddObjectType and AddObjectTypeClose append to these lists.
        classObjects = new ArrayList<InteractionObject>();
        classObjectsPlaceCloseToPlayer = new ArrayList<InteractionObject>();

        // Classes without a case add nothing and get no class abilities.
        switch (playerClass) {

            case Fighter:
                AddObjectType(InteractionObjectType.FirstStrikeAbility);
                AddObjectTypeClose(InteractionObjectType.BashAbility);
                break;

            case Berserker:
                AddObjectType(InteractionObjectType.BashAbility);
                break;

            case Barbarian:
                AddObjectType(InteractionObjectType.BashAbility);
                break;

            case Knight:
                AddObjectType(InteractionObjectType.BashAbility);
                break;

            case Assassin:
                AddObjectType(InteractionObjectType.FinalBlowAbility);
                AddObjectType(InteractionObjectType.DodgeAbility);
                AddObjectType(InteractionObjectType.FirstStrikeAbility);
                break;

            case Bard:
                ArrayList<InteractionObjectType> bardObjects = new ArrayList<InteractionObjectType>();
                bardObjects.add(InteractionObjectType.BerserkAbility);
                bardObjects.add(InteractionObjectType.ChargeAbility);
                bardObjects.add(InteractionObjectType.IgniteAbility);
                bardObjects.add(InteractionObjectType.ReflectionAbility);
                bardObjects.add(InteractionObjectType.CleaveAbility);
                bardObjects.add(InteractionObjectType.DodgeAbility);
                bardObjects.add(InteractionObjectType.FireballAbility);
                bardObjects.add(InteractionObjectType.FirebrandAbility);
                bardObjects.add(InteractionObjectType.IcebrandAbility);
                bardObjects.add(InteractionObjectType.SparkAbility);
                bardObjects.add(InteractionObjectType.StabAbility);
                bardObjects.add(InteractionObjectType.HealAbility);
                bardObjects.add(InteractionObjectType.BashAbility);
                bardObjects.add(InteractionObjectType.FinalBlowAbility);
                bardObjects.add(InteractionObjectType.FirstStrikeAbility);
                bardObjects.add(InteractionObjectType.StealthAbility);
                bardObjects.add(InteractionObjectType.TeleportOtherAbility);
                bardObjects.add(InteractionObjectType.TeleportSelfAbility);
                bardObjects.add(InteractionObjectType.SeeMonstersAbility);
                bardObjects.add(InteractionObjectType.ManaShieldAbility);
                // Pick three different random abilities
                ArrayList<Integer> fixedNums = new ArrayList<Integer>();
                int count = 0;
                // Draws indices until three distinct ones are taken. A repeated index is skipped
                // without counting, so draws of 4, 4, 11 and 0 add entries 4, 11 and 0.
                do {
                    int n = Game.RNG.nextInt(bardObjects.size());
                    boolean fixed = false;
                    for (Integer i : fixedNums) {
                        if (i == n) {
                            fixed = true;
                        }
                    }
                    if (!fixed) {
                        fixedNums.add(n);
                        AddObjectType(bardObjects.get(n));
                        ++count;
                    }
                } while (count < 3);
                break;

            case Mage:
                AddObjectType(InteractionObjectType.IcebrandAbility);
                AddObjectType(InteractionObjectType.IgniteAbility);
                AddObjectType(InteractionObjectType.TeleportOtherAbility);

                break;

            case BattleMage:
                AddObjectTypeClose(InteractionObjectType.FirebrandAbility);
                AddObjectType(InteractionObjectType.SparkAbility);
                AddObjectType(InteractionObjectType.TeleportSelfAbility);
                break;

            case Illusionist:
                AddObjectType(InteractionObjectType.SparkAbility);
                AddObjectType(InteractionObjectType.DodgeAbility);
                break;

            case Priest:
                AddObjectType(InteractionObjectType.FinalBlowAbility);
                break;

            case Rogue:
                AddObjectType(InteractionObjectType.DodgeAbility);
                break;
        }

        // Close abilities must land between 1.0 and 4.0 squares from the start, or anywhere if
        // that fails. Both counts go into the log total.
        int total2 = PlaceInteractionObjectsCloseToPlayer(classObjectsPlaceCloseToPlayer, 1.0, 4.0);
        total2 += PlaceInteractionObjects(classObjects);

        // Objects can land on the start square because the searches ignore playerStartPos. Such an
        // object is moved to a square free of objects; if none is found in time, it is removed.
        InteractionObject objAtStartPos = ObjectAtLocation(playerStartPos);
        if (objAtStartPos != null) {
            try {
                Coordinate point = GetEmptyDungeonPositionObjectsOnly();
                objAtStartPos.SetMapLocation(point);
            } catch (GameException ex) {
                Logger.Log().LogEntry(TAG, "GenerateLevel: removing object to place player", LogLevel.Medium);
                objAtStartPos.Remove();
            }
        }

        Logger.Log().LogEntry(TAG, "GenerateLevel: total class objects placed: " + Integer.toString(total2), LogLevel.Medium);


    }

    /**
     * One StairsUp at least 5.0 squares from the start. PlaceInteractionObjectsCloseToPlayer
     * already falls back to any spaced square, so a zero count means both searches failed.
     */
    private void PlaceStairs() {
        InteractionObject obj;
        ArrayList<InteractionObject> objects = new ArrayList<InteractionObject>();
        obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
        objects.add(obj);
        int stairsPlaced = PlaceInteractionObjectsCloseToPlayer(objects, 5.0, 99);
        if (stairsPlaced == 0) {
            Logger.Log().LogEntry(TAG, "PlaceStairs: failed to place stairs out", LogLevel.High);
        }
    }

    /**
     * Null until PlaceObjects creates them. AddObjectType and AddObjectTypeClose need PlaceObjects
     * to have run first.
     */
    ArrayList<InteractionObject> classObjects = null;
    ArrayList<InteractionObject> classObjectsPlaceCloseToPlayer = null;

    private void AddObjectType(InteractionObjectType type) {
        InteractionObject obj;
        obj = InteractionObjectFactory.InteractionFactory().GenerateObject(type);
        classObjects.add(obj);
    }

    private void AddObjectTypeClose(InteractionObjectType type) {
        InteractionObject obj;
        obj = InteractionObjectFactory.InteractionFactory().GenerateObject(type);
        classObjectsPlaceCloseToPlayer.add(obj);
    }

    /**
     * Each crystal is a Food object placed with object spacing. A failure is logged and the loop
     * goes on, so fewer crystals than requested can appear.
     */
    private void PlaceDwarfHealingCrystals() {
        InteractionObject obj;
        obj = null;
        for (int i = 0; i < noDwarfHealingCrystals; ++i) {
            try {
                obj = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Food);
                InsertObjectAtEmptyLocation(obj, initialSearchDistance);
            } catch (GameException ex) {
                Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place dwarf healing crystal", LogLevel.High);
            }
        }
    }

    /**
     * Spends a budget of monster levels across three consecutive monster levels, weighted at
     * random. Guaranteed monsters are placed first, then the rest of each level's count, then a
     * boss or mini boss. Finally any monster on the start square is moved or killed.
     */
    private void PlaceMonsters() {

        // Budget is 9*playerLevel+6. For player level 3 this is 12+16+5=33.
        totalMonsterLevelsToPlace=playerLevel*4+(playerLevel+1)*4+(playerLevel+2);

        // The slots are playerLevel-1 up to playerLevel+1 as zero-based levels, always three,
        // which are monster levels playerLevel to playerLevel+2 once one-based.
        int minMonsterLevel=playerLevel-1;
        maxMonsterLevel=playerLevel+2;

        // bossLevel is only written to the log. The mini boss is built from its type alone.
        int bossLevel=playerLevel+3;

        // Random weight per monster level, lowered for the weakest and strongest levels
        double[] multipliers  = new double[maxMonsterLevel];
        // Each weight is 0.875 plus up to 0.25, and the two outer slots lose 0.25. With a mid draw
        // of 0.5 the weights are 0.75, 1.0 and 0.75. For player level 3 that gives totalLevels =
        // 0.75*3 + 1.0*4 + 0.75*5 = 10.
        for(int i=minMonsterLevel;i<maxMonsterLevel;i++)
            multipliers[i-minMonsterLevel]=0.875+Game.RNG.nextDouble()/4.0;
        multipliers[0]-=0.25;
        multipliers[maxMonsterLevel-minMonsterLevel-1]-=0.25;
        double totalLevels=0.0;
        for(int i=minMonsterLevel;i<maxMonsterLevel;i++)
            totalLevels+=multipliers[i-minMonsterLevel]*(i+1);

        // Scales the weighted sum up to the budget. The example gives 33/10 = 3.3.
        double conversionRatio=totalMonsterLevelsToPlace/totalLevels;

        Logger.Log().LogEntry(TAG, "GenerateLevel: conversion ratio: " + Double.toString(conversionRatio), LogLevel.Medium);

        // Split the level budget into whole monsters, carrying the remainder to the next level
        int[] monstersPerLevel = new int[maxMonsterLevel];
        double difficultySpent=0.0;
        double difficultyRemaining=0.0;
        // Leftover budget carries to the next slot, so at most the last slot's remainder is lost.
        // Example: 7.425 gives 2 level 3 monsters with 1.425 left. Then 13.2+1.425 gives 3 level 4
        // monsters with 2.625 left. Then 12.375+2.625 gives 3 level 5 monsters with nothing left,
        // so all 33 levels are spent.
        for(int i=minMonsterLevel;i<maxMonsterLevel;i++){
            double difficultyToSpend=multipliers[i-minMonsterLevel]*(i+1)*conversionRatio+difficultyRemaining;
            // Inside this loop, monsters is a local double that shadows the list field.
            double monsters=Math.floor(difficultyToSpend/(i+1));
            difficultySpent+=monsters*(i+1);
            difficultyRemaining=difficultyToSpend-monsters*(i+1);
            monstersPerLevel[i-minMonsterLevel]=(int)monsters;
        }

        Logger.Log().LogEntry(TAG, "GenerateLevel: total level budget spent: " + Double.toString(difficultySpent) + " of: " + Integer.toString(totalMonsterLevelsToPlace), LogLevel.Medium);


        // Min and max distance from the player start for each monster level
        ArrayList<Pair<Double,Double>> radiiForLevel;
        // Indexed by zero-based monster level, so weaker monsters can sit near the start and
        // stronger ones must be farther away. Levels past the ninth reuse the last band through
        // Math.min.
        radiiForLevel=new ArrayList<Pair<Double, Double>>();
        radiiForLevel.add(new Pair<Double, Double>(0.0, 2.0));
        radiiForLevel.add(new Pair<Double, Double>(0.0, 4.0));
        radiiForLevel.add(new Pair<Double, Double>(1.5, 6.0));
        radiiForLevel.add(new Pair<Double, Double>(2.0, 8.0));
        radiiForLevel.add(new Pair<Double, Double>(2.5, 99.0));
        radiiForLevel.add(new Pair<Double, Double>(3.0, 99.0));
        radiiForLevel.add(new Pair<Double, Double>(3.5, 99.0));
        radiiForLevel.add(new Pair<Double, Double>(4.0, 99.0));
        radiiForLevel.add(new Pair<Double, Double>(4.0, 99.0));
        int monstersPlaced=0;
        // Each guaranteed monster takes a random slot that still has count left and decrements
        // that count. Guaranteed monsters replace random monsters of the same level rather than
        // adding to the total.
        for(Pair<MonsterType,Integer> guaranteedMonster : guaranteedMonsters) {
            MonsterType monType=guaranteedMonster.first;
            int numToPlace = guaranteedMonster.second;
            Logger.Log().LogEntry(TAG, "GenerateLevel: placing " + numToPlace + " " + monType.toString() + " guaranteed monsters.", LogLevel.Medium);

            while (numToPlace > 0) {
                int level;
                do{
                    // Only the first three indices are ever non-zero, so the loop redraws until
                    // one of those slots has count left.
                    level=Game.RNG.nextInt(maxMonsterLevel);
                }while(monstersPerLevel[level]==0);
                // Converts the slot back to the zero-based level, matching the band index used by
                // the random fill below.
                int radiusIndex=Math.min(level+minMonsterLevel, radiiForLevel.size()-1);

                try {
                    // Slots start at minMonsterLevel and monster levels are one-based, hence
                    // level+minMonsterLevel+1.
                    InsertMonsterAtEmptyLocationBetweenRadii(monType, radiiForLevel.get(radiusIndex).first, radiiForLevel.get(radiusIndex).second, level+minMonsterLevel+1);
                    --numToPlace;
                    --monstersPerLevel[level];

                }
                catch (GameException ex) {
                    // Falls back to any spaced square, dropping the radius band.
                    try {

                        InsertMonsterAtEmptyLocation(monType,level+minMonsterLevel+1);
                        --numToPlace;
                        --monstersPerLevel[level];

                    } catch (GameException ex2) {
                        Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place monster", LogLevel.High);
                        // numToPlace is not decreased on this path, so the while loop draws a new
                        // slot and tries again.
                        continue;
                    }
                }
                ++monstersPlaced;
            }

        }
        for(int level=minMonsterLevel;level<maxMonsterLevel;level++) {
            // Here level is the zero-based monster level itself, not a slot index. For player
            // level 3, level 4 uses band (2.5, 99.0).
            int radiusIndex=Math.min(level, radiiForLevel.size()-1);
            Logger.Log().LogEntry(TAG, "GenerateLevel: placing " + Integer.toString(monstersPerLevel[level-minMonsterLevel]) + " level " + Integer.toString(level+1) + " random monsters.", LogLevel.Medium);
            for (int j = 0; j < monstersPerLevel[level-minMonsterLevel]; ++j) {

                try {
                    // Each failed band placement falls back to an unrestricted spaced square. If
                    // that fails too, the monster is logged and skipped.
                    InsertMonsterAtEmptyLocationBetweenRadii(radiiForLevel.get(radiusIndex).first, radiiForLevel.get(radiusIndex).second, level+1);
                    ++monstersPlaced;
                }
                catch (GameException ex) {
                    try {

                        InsertMonsterAtEmptyLocation(level+1);

                        ++monstersPlaced;

                    } catch (GameException ex2) {
                        Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place monster", LogLevel.High);
                    }
                }
            }
        }

        // On the last level numBossMonsters bosses are placed, each of a different type from the
        // pool, at least 4.5 squares from the start.
        if (lastLevel) {
            ArrayList<MonsterType> monTypes = new ArrayList<MonsterType>();
            for (int bossNum = 0; bossNum < numBossMonsters; ++bossNum) {

                MonsterType monType = null;
                boolean typeAlreadyPicked = false;
                // Redraws until the type differs from every boss already picked on this level.
                do {
                    monType = GetRandomMonsterType();
                    typeAlreadyPicked = false;
                    for (MonsterType pickedType : monTypes) {
                        if (pickedType == monType) {
                            typeAlreadyPicked = true;
                        }
                    }
                } while (typeAlreadyPicked);
                monTypes.add(monType);

                Monster monster = DungeonMasterFactory.Masters().GenerateMonster(monType);

                monster.SetDungeonBoss();
                try {

                    InsertMonsterAtEmptyLocationBetweenRadii(monster, 4.5, 99.0);

                } catch (GameException ex) {
                    try {
                        InsertMonsterAtEmptyLocation(monster);
                    } catch (GameException ex2) {
                        Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place dungeon master", LogLevel.Bug);
                    }
                }

            }
        }
        else{
            // On other levels one mini boss of a random type is placed at least 3.0 squares away.
            Logger.Log().LogEntry(TAG, "GenerateLevel: placing mini boss at level " + bossLevel, LogLevel.Medium);
            MonsterType monType = GetRandomMonsterType();
            Monster monster = DungeonMasterFactory.Masters().GenerateMonster(monType);

            monster.SetDungeonBoss();
            try {

                InsertMonsterAtEmptyLocationBetweenRadii(monster, 3.0, 99.0);

                ++monstersPlaced;

            } catch (GameException ex) {

                try {

                    InsertMonsterAtEmptyLocation(monster);

                    ++monstersPlaced;

                } catch (GameException ex2) {
                    Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place miniboss", LogLevel.High);
                }
            }


        }

        Logger.Log().LogEntry(TAG, "GenerateLevel: total monsters placed: " + Integer.toString(monstersPlaced), LogLevel.Medium);

        // Bands starting at 0.0 allow a monster on the start square itself. It is moved to any
        // square without a living monster; if none is found in time, it is killed, and a dead
        // monster is ignored by MonsterAtLocation.
        Monster monsterAtStartPos = MonsterAtLocation(playerStartPos);
        if (monsterAtStartPos != null) {
            try {
                Coordinate point = GetEmptyDungeonPositionMonstersOnly();
                monsterAtStartPos.SetMapLocation(point);
            } catch (GameException ex) {
                Logger.Log().LogEntry(TAG, "GenerateLevel: killing monster to place player", LogLevel.Medium);
                monsterAtStartPos.Kill();
            }
        }

    }

    /**
     * Copies the list into an array and places each entry; it returns how many succeeded.
     */
    private int PlaceInteractionObjects(ArrayList<InteractionObject> objSet) {
        InteractionObject[] objList;
        objList = objSet.toArray(new InteractionObject[objSet.size()]);
        return PlaceInteractionObjects(objList);
    }

    /**
     * Each object gets object spacing anywhere on the map. Failures are logged and excluded from
     * the returned count.
     */
    private int PlaceInteractionObjects(InteractionObject[] objList) {
        int total = 0;
        for (int i = 0; i < objList.length; ++i) {
            InteractionObject obj = objList[i];
            try {

                InsertObjectAtEmptyLocation(obj);

                ++total;


            } catch (GameException ex) {

                Logger.Log().LogEntry(TAG, "GenerateLevel: Failed to place interaction object", LogLevel.High);
            }
        }
        return total;
    }

    private int PlaceInteractionObjectsCloseToPlayer(ArrayList<InteractionObject> objSet, double minDist, double maxDist) {
        InteractionObject[] objList;
        objList = objSet.toArray(new InteractionObject[objSet.size()]);
        return PlaceInteractionObjectsCloseToPlayer(objList, minDist, maxDist);
    }

    /**
     * The radius search only checks monsters, so an object already on the chosen square causes a
     * redraw. Only a GameException from that search ends the loop, and the object then falls back
     * to an unrestricted spaced square.
     */
    private int PlaceInteractionObjectsCloseToPlayer(InteractionObject[] objList, double minDist, double maxDist) {
        int total = 0;
        for (int i = 0; i < objList.length; ++i) {

            InteractionObject obj = objList[i];
            try {

                boolean success = false;
                do {

                    Coordinate point = GetEmptyDungeonPositionBetweenRadii(minDist, maxDist);
                    InteractionObject objAtPos = ObjectAtLocation(point);
                    if (objAtPos == null) {
                        objList[i].SetMapLocation(point);
                        ++total;
                        interactionObjects.add(objList[i]);
                        success = true;
                    }

                } while (!success);

            } catch (GameException ex) {
                try {
                    InsertObjectAtEmptyLocation(obj);
                    ++total;
                } catch (GameException ex2) {
                    Logger.Log().LogEntry(TAG, "PlaceInteractionObjectsCloseToPlayer: Failed to place interaction object", LogLevel.High);
                }
            }
        }
        return total;
    }

    /**
     * Searches with the given spacing, sets the location, and adds the object so later object
     * searches keep away from it.
     */
    private Coordinate InsertObjectAtEmptyLocation(InteractionObject obj, double searchDistance) {
        Coordinate point = FindDungeonPositionFarFromObject(searchDistance);
        obj.SetMapLocation(point);
        interactionObjects.add(obj);
        return point;
    }

    /**
     * Uses the default spacing of initialSearchDistance.
     */
    private Coordinate InsertObjectAtEmptyLocation(InteractionObject obj) {
        return InsertObjectAtEmptyLocation(obj,initialSearchDistance);
    }


    /**
     * Returns the live list rather than a copy, so changes by callers affect this generator.
     */
    @Override
    public ArrayList<Monster> GetMonsters() {
        return monsters;
    }

    @Override
    public ArrayList<InteractionObject> GetInteractionObjects() {
        return interactionObjects;
    }

    @Override
    public Coordinate GetPlayerStartPos() {
        return playerStartPos;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setInteractionObjectsToPlace(ArrayList<InteractionObject> interactionObjectsToPlace) {
        this.interactionObjectsToPlace = interactionObjectsToPlace;
    }

    /**
     * Read only when the last level is generated.
     */
    public void setNumBossMonsters(int numBossMonsters) {
        this.numBossMonsters = numBossMonsters;
    }
}
