/*
 * Runs one game session: it builds the player and dungeon, turns taps on map squares into moves,
 * object pickups or melee attacks, and turns ability presses into effects or ranged attacks. Every
 * attack, food effect and explosion is first built as a CombatResults prediction by the
 * GetCombatResults and GetSubCombatResults methods, which change no game state.
 * PlayerAttackMonsterMelee, PlayerAttackMonsterRanged, PlayerEatsFood and the Indirect methods
 * then apply a prediction through UpdateGameStateFromCombatResults, which writes hitpoints, energy
 * and positions and then processes deaths. The list of monsters next to the player, rebuilt by
 * RefreshNotedSquaresList after moves and combat, caches melee predictions and supplies the
 * current target for attacks and the ability panel. An action predicted to kill the player is
 * saved, a confirmation dialog is raised, and ConfirmPlayerMove replays it with
 * askedPlayerForConfirmation letting it through.
 */
package com.sollafen.dungeonascendance;

import android.content.Context;
import android.content.res.Resources;

import com.sollafen.dungeonascendance.util.pathfinding.AStarPathFinder;
import com.sollafen.dungeonascendance.util.pathfinding.PathFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the rules and state of the running game.
 * Routes the player's contact with map objects, works out modified attack strength, and builds
 * combat result states.
 */
public class GameController 
{
    private static final String TAG = "GameController";
    /**
     * Values held in gameState. STATE_NOTSTARTED also covers the display-only map preview and the
     * state after quitting.
     */
    public static final int STATE_INGAME = 0;
    public static final int STATE_WIN = 1;
    public static final int STATE_LOSE = 2;
    public static final int STATE_NOTSTARTED = 3;
    private static final int maxPathFindingDepth = 500;
    /**
     * Codes stored in postConfirmationGameState that tell ConfirmPlayerMove whether to replay a
     * square interaction or an ability.
     */
    private static final int POST_CONFIRMATION_SQUARE_INTERACTION = 1;
    private static final int POST_CONFIRMATION_ABILITY = 2;
    /**
     * Starts as STATE_NOTSTARTED and becomes STATE_INGAME in initNewGame.
     * ShowEndScreenIfPlayerDead sets STATE_LOSE, PlayerWins sets STATE_WIN and PlayerQuits sets it
     * back to STATE_NOTSTARTED. RestoreGameState overwrites it with the saved value.
     */
    protected int gameState = STATE_NOTSTARTED;
    private DungeonClearerActivity parentActivity;
    private MapView gameView;
    /**
     * Data kept across games: seen-help flags for monsters, objects, classes and dungeons,
     * unlocked achievements and finished game records are all written here.
     */
    protected PlayerProfile playerProfile;
    /**
     * Per-game settings filled by PuzzleGenerator: heal fractions, boss count, start position and
     * the terrain tile map chosen for the dungeon.
     */
    protected DungeonInfo dungeonInfo;
    private MapLevel maplevel = null;
    protected Player player;
    /**
     * Holds sound, music, vibration, help, legacy-animation, tile-style and debug switches that
     * gate most view and sound calls below; RestoreGameState replaces it with the saved instance.
     */
    protected GameConfig gameConfig;
    /**
     * Per-game counters and flags that feed the score and the end-of-game achievement checks;
     * initNewGame and initNewDisplayOnlyGame create a new one for the new player.
     */
    protected EventScoreRecord eventRecord;
    /**
     * Index into notedAdjacentSquares of the selected monster. It is not reset when the list is
     * rebuilt, so it can point past the end; readers clamp it or fall back to the first entry.
     */
    private int notedSquareIndex = 0;
    /**
     * Set once monsters have been healed for newly seen squares; PlayerMoveToSquare clears it, so
     * monsters heal at most once per move however many squares that move uncovers.
     */
    boolean monstersHealed = false;
    /**
     * Monsters in the 3x3 block around the player, each with a cached melee prediction. It is null
     * until the first RefreshNotedSquaresList and replaced by a new list on every refresh.
     */
    ArrayList<NotedSquareInfo> notedAdjacentSquares = null;
    /**
     * Path finder built against a specific MapLevel; BuildNewPathFinder must run whenever maplevel
     * is replaced so reachability checks search the current map.
     */
    PathFinder finder = null;
    protected SoundManager soundManager;
    /**
     * True from the moment the death dialog is raised until the confirmed action runs; while it is
     * set the fatality checks let the action through instead of asking again. CancelPlayerMove
     * clears it.
     */
    private boolean askedPlayerForConfirmation = false;
    /**
     * Square saved for a confirmed replay of a fatal square interaction or melee attack.
     */
    private Coordinate savedDestinationCoord;
    /**
     * Ability type saved for a confirmed replay of a fatal ranged attack.
     */
    private PlayerAbilityType savedAbilityType;
    /**
     * One of the POST_CONFIRMATION codes, written just before a fatality check so
     * ConfirmPlayerMove knows which saved field to use.
     */
    private int postConfirmationGameState = STATE_INGAME;

	/**
	 * Result of CalculateKnockbackDestination, read by the smash and knockback code to move a
	 * monster, uncover its route and damage whatever stopped it.
	 */
	static class KnockbackInfo
	{
		/**
		 * Square the monster ends on; equals the starting square when it could not move at all.
		 */
		public Coordinate knockbackDestination;
		/**
		 * Number of steps actually taken; smash damage is multiplied by this.
		 */
		public int squaresKnockedBack = 0;
		/**
		 * Monster standing on the first square the push could not enter, or null when something
		 * else stopped it.
		 */
		public Monster monsterBlockedKnockback = null;
		/**
		 * Set whenever no monster stopped the push, which includes running out of force as well as
		 * hitting unwalkable terrain.
		 */
		public boolean wallBlockedKnockback = false;
		/**
		 * Every square the monster moved into, in order; each one and its neighbours are later
		 * uncovered.
		 */
		public ArrayList<Coordinate> knockbackRoute = new ArrayList<>();
	}

	/**
	 * Player entry for a combined effect. Food code passes a negative strength with
	 * AttackType.HealingFood, and the food attack types skip armour, resistances and mana shield
	 * on the way to the player's damage.
	 */
	private static class EffectPlayerTarget
	{
		//note: name damage here is misleading, but more like "strength": normal dmg to player will be reduced by armour and healing isn't modified at all
		public AttackType attackType;
		public int damage;	
		
		public EffectPlayerTarget(AttackType attackType, int damage)
		{
			this.attackType = attackType;
			this.damage = damage;
		}
	}

    /**
     * One monster's entry for GetCombatResultsEffectVsPlayerAndMonsters: the monster, the attack
     * type and the strength before the monster's resistances.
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
    
    public DungeonClearerActivity getParentActivity(){ return parentActivity; }

    /**
     * Stores references to the activity, view, profile and sound manager and creates a default
     * GameConfig. No player or map exists until initNewGame, initNewDisplayOnlyGame or
     * RestoreGameState runs, so calls that touch player or maplevel must wait until then.
     */
    public GameController(Context context, DungeonClearerActivity parent, MapView gameView, PlayerProfile profile, SoundManager soundManager, int gameViewState)
    {
        parentActivity = parent;
        this.gameView = gameView;
        this.playerProfile = profile;
        this.soundManager = soundManager;
        
        initGameController();
    }

	public void ToggleDebugMode()
    { // toggles between two modes: debug applied and not applied, so if both
      // are on turn both off, otherwise turn both on.
        if (gameConfig.isMoveAnywhereDebug() && gameConfig.isSeeAllDebug())
        {
            gameConfig.setMoveAnywhereDebug(false);
            // Goes through setSeeAllDebug rather than gameConfig directly so the whole screen is
            // redrawn with the new visibility.
            setSeeAllDebug(false);
        }
        else
        {
            gameConfig.setMoveAnywhereDebug(true);
            setSeeAllDebug(true);
        }
    }
	
	public EventScoreRecord GetEventScoreRecord()
	{
		return eventRecord;
	}

    public ArrayList<NotedSquareInfo> GetNotedAdjacentSquares()
    {
        return notedAdjacentSquares;
    }

    /**
     * Selection used by every targeting path. A stale index falls back to the first entry: after
     * the list shrinks from three monsters to one, index 2 still yields that one monster. A null
     * or empty list gives null, which callers treat as no target.
     */
    public NotedSquareInfo GetCurrentNotedSquare()
    {
        if (notedAdjacentSquares != null && notedSquareIndex >= 0 && notedSquareIndex < notedAdjacentSquares.size())
        {
            return notedAdjacentSquares.get(notedSquareIndex);
        }
        else
        {
            if (notedAdjacentSquares != null && notedAdjacentSquares.size() > 0)
            {   //noted list is valid but index is out of range - fall back to the first entry
                return notedAdjacentSquares.get(0);
            }
            Logger.Log().LogEntry(TAG, "GetCurrentNotedSquare: noted square not valid", LogLevel.Low);
            return null;
        }
    }

    /**
     * Null when nothing is noted; ability previews and activations use this to disable
     * target-based abilities.
     */
    public Monster GetCurrentTargettedMonster()
    {
        NotedSquareInfo currentNotedSquare = GetCurrentNotedSquare();

        if (currentNotedSquare == null)  return null;
        return currentNotedSquare.GetMonster();
    }

    /**
     * Resets a stale index to 0 as a side effect before returning it. The list must already be
     * non-null, since this path does not check for null.
     */
    public int GetNotedSquareIndex()
    {
        if( notedSquareIndex >= notedAdjacentSquares.size())
        {
            notedSquareIndex = 0;
        }           
        return notedSquareIndex;
    }

    /**
     * Cycles through the noted monsters: with three entries the index goes 0, 1, 2 and back to 0.
     * Requires a non-null list.
     */
    public void SelectNextNotedSquare()
    {
        notedSquareIndex++;
        if (notedSquareIndex >= notedAdjacentSquares.size())  notedSquareIndex = 0;

        // Only the selection highlight is marked dirty; the list itself is unchanged.
        gameView.dirtyNotedSquareSelection();
    }

    /**
     * Rebuilds the list, selects its first monster and runs the on-sight actions for it (boss
     * sound and context help). Called after moves, kills and monster teleports because any of them
     * can change which monsters are adjacent.
     */
    public void ResetNotedSquare()
    {
        RefreshNotedSquaresList();
        SetNotedSquareIndex(0);
        MonsterOnSightActions();
    }

    /**
     * An out-of-range value is logged and ignored, leaving the old index. Index 0 on an empty list
     * is accepted without logging because ResetNotedSquare asks for it whenever no monster is
     * adjacent.
     */
    public void SetNotedSquareIndex(int value)
    {
        if (notedAdjacentSquares == null) return;
        
        if (notedAdjacentSquares.size() == 0 && value == 0)
        {   //can be called when noted list is empty
            notedSquareIndex = 0;
            return;
        }

        if (value >= 0 && value < notedAdjacentSquares.size())
        {
            notedSquareIndex = value;

            gameView.dirtyNotedSquareSelection();
        }
        else
        {
            Logger.Log().LogEntry(TAG, "setNotedSquareIndex: newIndex out of range", LogLevel.Bug);
        }            
    }
    
    public MapLevel GetMapLevel()
    {
        return maplevel;
    }

    public Player GetPlayer()
    {
        return player;
    }

    public int GetState()
    {
        return gameState;
    }
    
    public void SetState(int newState)
    {
    	gameState = newState;
    }
    
    private void initGameController()
    {
    	gameState = STATE_NOTSTARTED;
    	gameConfig = new GameConfig();
    }
    
    /**
     * Assigns references to the live objects into gameData. The noted list and the confirmation
     * context are not written, so a restore rebuilds the list and a pending confirmation is lost.
     */
    public GameData SaveGameState(GameData gameData)
    {
    	gameData.gameState = gameState;
    	gameData.maplevel = maplevel;
    	gameData.player = player;
    	gameData.notedSquareIndex = notedSquareIndex;
    	gameData.gameConfig = gameConfig;
    	gameData.dungeonInfo = dungeonInfo;
    	gameData.eventRecord = eventRecord;
    	
    	return gameData;
    }
    
    /**
     * The fields are read back in the same set that SaveGameState wrote. The noted list is left as
     * it was; RestoreFromPause rebuilds it for a started game.
     */
    public void RestoreGameState(GameData gameData)
    {
    	gameState = gameData.gameState;
    	player = gameData.player;
    	maplevel = gameData.maplevel;
    	// Runs right after maplevel is assigned because the finder is built against the map it is
    	// given.
    	BuildNewPathFinder();
    	gameConfig = gameData.gameConfig;
    	dungeonInfo = gameData.dungeonInfo;
    	eventRecord = gameData.eventRecord;
    	notedSquareIndex = gameData.notedSquareIndex;
    }
    
    /**
     * Terrain tiles are pushed to the view before the state check, so a preview that has not
     * started still gets its tiles; dungeonInfo must already be set.
     */
    public void RestoreFromPause()
    {
    	SetGameViewTerrainMap();
    	
        // The noted list holds combat predictions for a live game, so it is only rebuilt once play
        // has started.
        if (gameState == STATE_NOTSTARTED) return;

        ResetNotedSquare();
    }

	/**
	 * Uses the map stored in dungeonInfo rather than generating a new one, so random Twister picks
	 * stay the same across pauses and restores. A null map leaves the view's tiles unchanged.
	 */
	private void SetGameViewTerrainMap() 
	{
		Map<TerrainTypes,Integer> map = dungeonInfo.GetTerrainMapForDungeon();
		if (map != null)
		{
			gameView.setTerrainCharMap(map);
		}
	}

	/**
	 * Picks one floor and one wall tile index for the dungeon type. Twister variants pick floor
	 * and wall independently, so a floor from one set can pair with a wall from another; the
	 * result must be stored in dungeonInfo to stay fixed. Types with no case of their own use the
	 * default, which depends on isNewTiles.
	 */
	private Map<TerrainTypes,Integer> GenerateTerrainMapForDungeon() 
	{
		Map<TerrainTypes,Integer> map;
		
		if (dungeonInfo == null)
		{
			Logger.Log().LogEntry(TAG, "GetTerrainMapForDungeon: dungeonInfo is null", LogLevel.High);
			return null;
		}
		
		// Tile indices shared by the tutorial, the first entry of each Twister array and the
		// old-tile default.
		final int tileFloor = 2;
		final int tileWall = 1;
		
		switch(dungeonInfo.getDungeonType())
		{
			case Tutorial:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, tileFloor);
				map.put(TerrainTypes.Wall, tileWall);
				break;
			case EntryHalls:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 173);
				map.put(TerrainTypes.Wall, 174);
				break;
			case LaterHalls:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 177);
				map.put(TerrainTypes.Wall, 178);
				break;
			case Crypt:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 73);
				map.put(TerrainTypes.Wall, 72);
				break;
			case Mines:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 82);
				map.put(TerrainTypes.Wall, 83);
				break;
			case ForestLair:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 98);
				map.put(TerrainTypes.Wall, 97);
				break;
			case Dungeons:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 79);
				map.put(TerrainTypes.Wall, 78);
				break;
			case Twister:
			case TwisterMedium:
			case TwisterHard:
				map = new HashMap<TerrainTypes, Integer>();
				// Each array has 12 entries, matching nextInt(12), which returns 0 to 11, so every
				// entry can be chosen.
				if (gameConfig.isNewTiles())
				{
					map.put(TerrainTypes.Floor, new int[]{tileFloor
							,244,173,177,73,82,98,79,196,210,107,217}[Game.RNG.nextInt(12)]);
					map.put(TerrainTypes.Wall, new int[]{tileWall
							,245,174,178,72,83,97,78,197,211,106,216}[Game.RNG.nextInt(12)]);
				}
				else
				{
					map.put(TerrainTypes.Floor, new int[]{tileFloor
							,173,177,73,82,98,79,196,210,107,217,77}[Game.RNG.nextInt(12)]);
					map.put(TerrainTypes.Wall, new int[]{tileWall
							,174,178,72,83,97,78,197,211,106,216,76}[Game.RNG.nextInt(12)]);
				}
				break;
			case Mill:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 196);
				map.put(TerrainTypes.Wall, 197);
				break;
			case Fountain:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 210);
				map.put(TerrainTypes.Wall, 211);
				break;
			case Hells:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 107);
				map.put(TerrainTypes.Wall, 106);
				break;
			case Workshop:
				map = new HashMap<TerrainTypes, Integer>();
				map.put(TerrainTypes.Floor, 217);
				map.put(TerrainTypes.Wall, 216);
				break;
			// Covers every dungeon type without its own case, such as FirstHall.
			default:
				map = new HashMap<TerrainTypes, Integer>();
				if (gameConfig.isNewTiles())
				{
					map.put(TerrainTypes.Floor, 244);
					map.put(TerrainTypes.Wall, 245);
				}
				else
				{
					map.put(TerrainTypes.Floor, tileFloor);
					map.put(TerrainTypes.Wall, tileWall);
				}
		}
		
		return map;
	}

	/**
	 * Starts a playable game. Monk and Necromancer become Fighter, Golem becomes Human, and the
	 * tutorial forces Fighter before anything is built. The order of steps matters: the dungeon
	 * and maplevel must exist before the terrain map and view are set up, and eventRecord must
	 * exist before the first move, because uncovering squares heals the player and writes records.
	 */
	public void initNewGame(PlayerRace race, PlayerClass theClass, DungeonType dungeonType) {
		if (theClass == PlayerClass.Monk || theClass == PlayerClass.Necromancer)
		{
			theClass = PlayerClass.Fighter;
		}
		if (race == PlayerRace.Golem){
			race = PlayerRace.Human;
		}
		if (dungeonType == DungeonType.Tutorial) theClass = PlayerClass.Fighter;
		
		// Only a real game resets the achievement records; the display-only preview skips this.
		playerProfile.ResetAchievementRecords();
        player = new Player(race, theClass);
        player.SetupNewPlayer();
        player.SetRepresentation(DisplayInfo.GetClassIcon(theClass));
        player.GiveDefaultClassAbilites(dungeonType);
        player.GiveStartingEquipment(theClass, dungeonType);
        SetupDungeonByType(race, theClass, dungeonType);
        
        // Generated once and stored in dungeonInfo so Twister's random tile picks stay fixed for
        // the whole game.
        Map<TerrainTypes,Integer> map = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(map);
        
        eventRecord = new EventScoreRecord(player);
        // Set before the first move so any code reached from the move sees a running game.
        gameState = STATE_INGAME; 
        gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), map);
        gameView.SetDisplayFullGame();
        // A real move onto the start square, not just a position change: it uncovers the squares
        // within sight, heals per new square, plays a footstep and builds the noted list.
        PlayerMoveToSquare(dungeonInfo.getPlayerStartPosition());
        // Help is shown after the first move so it appears over the uncovered starting area.
        ShowContextHelpDungeon(dungeonType);
        ShowContextHelpClass(player.PlayerClass());
        StartMusicForDungeon(race, theClass, dungeonType);
	}

	/**
	 * Track ids are handed to SoundManager as they are. Twister and TwisterMedium choose from one
	 * set of three tracks and TwisterHard from a different set; music starts only when enabled in
	 * the config.
	 */
	private void StartMusicForDungeon(PlayerRace race, PlayerClass theClass,
			DungeonType dungeonType) 
	{
		switch(dungeonType)
		{
		case Tutorial:
		case FirstHall:
		case Dungeons:
			soundManager.setCurrentMusicTrack(1007);
			break;
		case LaterHalls:
		case Mines:
			soundManager.setCurrentMusicTrack(1004);
			break;
		case Crypt:	
		case Fountain:
			soundManager.setCurrentMusicTrack(1002);
			break;
		case Twister:
		case TwisterMedium:
			{
				// nextInt(3) returns 0, 1 or 2, so each of the three cases is chosen a third of
				// the time.
				int rand = Game.RNG.nextInt(3);
				switch(rand)
				{
				case 0:
					soundManager.setCurrentMusicTrack(1007);
					break;
				case 1:
					soundManager.setCurrentMusicTrack(1004);
					break;
				case 2:
					soundManager.setCurrentMusicTrack(1002);
					break;
				}
			}
			break;
		case TwisterHard:
			{
				int rand = Game.RNG.nextInt(3);
				switch(rand)
				{
				case 0:
					soundManager.setCurrentMusicTrack(1007);
					break;
				case 1:
					soundManager.setCurrentMusicTrack(1006);
					break;
				case 2:
					soundManager.setCurrentMusicTrack(1005);
					break;
				}
			}
			break;
		case Hells:
			soundManager.setCurrentMusicTrack(1005);
			break;
		case Workshop:
			soundManager.setCurrentMusicTrack(1006);
			break;		
		default:
			soundManager.setCurrentMusicTrack(1001);
			break;
		}
		// Music is only started here, never stopped, so turning it off is left to
		// StopMusicForDungeon or the sound manager.
		if (gameConfig.isMusicOn()) soundManager.playMusic();
	}

	private void StopMusicForDungeon() 
	{
		soundManager.pauseMusic();
	}

	/**
	 * Same build as initNewGame for a map preview. State stays STATE_NOTSTARTED and achievement
	 * records are not reset. The player is only positioned, not moved, so no squares are uncovered
	 * and no healing, sounds, help or music run.
	 */
	public void initNewDisplayOnlyGame(PlayerRace race, PlayerClass theClass, DungeonType dungeonType) {
		if (theClass == PlayerClass.Monk || theClass == PlayerClass.Necromancer)
		{
			theClass = PlayerClass.Fighter;
		}
		if (race == PlayerRace.Golem){
			race = PlayerRace.Human;
		}
		if (dungeonType == DungeonType.Tutorial) theClass = PlayerClass.Fighter;
		
		player = new Player(race, theClass);
        player.SetupNewPlayer();
        player.SetRepresentation(DisplayInfo.GetClassIcon(theClass));
        player.GiveDefaultClassAbilites(dungeonType);
        player.GiveStartingEquipment(theClass, dungeonType);
        SetupDungeonByType(race, theClass, dungeonType);
        
        Map<TerrainTypes,Integer> map = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(map);
        
        eventRecord = new EventScoreRecord(player);
        // The preview is not a running game, so combat and move code that checks the state treats
        // it as not started.
        gameState = STATE_NOTSTARTED; 
        gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), map);
        // SetMapLocation bypasses PlayerMoveToSquare and its side effects.
        player.SetMapLocation(dungeonInfo.getPlayerStartPosition());
        gameView.SetDisplayMapOnly();
	}

	/**
	 * Replaces dungeonInfo and maplevel with new instances that PuzzleGenerator fills for the
	 * chosen dungeon, race and class.
	 */
	private void SetupDungeonByType(PlayerRace race, PlayerClass theClass,
			DungeonType dungeonType) {
		this.dungeonInfo = new DungeonInfo();
        maplevel = new MapLevel();

        PuzzleGenerator.SetupDungeonByType(race, theClass, dungeonType, dungeonInfo, maplevel, playerProfile);

        // The old finder still points at the previous map, so it is rebuilt against the new one.
        BuildNewPathFinder();
	}

    /**
     * Entry point for a tap. Tapping the player's own square uses whatever is there. A seen square
     * is handled with reachability checks; an unseen one is never targeted directly, and
     * directionHint is used instead with checkPath false, so it can only move onto an empty
     * reachable square. Move-anywhere debug skips reachability. Whichever branch runs, the death
     * check follows.
     */
    public boolean PlayerSquareInteraction(Coordinate destinationSquare, Coordinate directionHint)
    {
        boolean result;
        if (destinationSquare.equals(player.mapLocation))
        {
            result = PlayerSelfSquareInteraction();
        }
        else
        {
            // Indexed [x][y], so destinationSquare must lie inside the level.
            boolean[][] seen = maplevel.SquareSeen();
            if (gameConfig.isMoveAnywhereDebug()) result = PlayerSquareInteraction(destinationSquare, true, true);
            else if (seen[destinationSquare.x][destinationSquare.y]) 
            {
                result = PlayerSquareInteraction(destinationSquare, true, false);
            }
            else 
                result = PlayerSquareInteraction(directionHint, false, false);
        }
        // Catches deaths from melee, food and object use in every branch.
        ShowEndScreenIfPlayerDead();
        return result;
    }

	/**
	 * Switches the view with setMode(3), sets STATE_LOSE and redraws everything; safe to call
	 * repeatedly because it only reads player.Alive().
	 */
	private void ShowEndScreenIfPlayerDead() {
		if (!player.Alive())
		{
			gameView.setMode(3);
			gameState = STATE_LOSE;
			gameView.dirtyEntireScreen();
		}
	}

	/**
	 * Must run whenever maplevel is replaced; the finder is built against whichever level is
	 * current at the time of the call.
	 */
	private void BuildNewPathFinder() {
		finder = new AStarPathFinder(maplevel, 500, true);
		Logger.Log().LogEntry(TAG, "CheckPathToSquare: Initialized path finder", LogLevel.Low);
	}

	/**
	 * Only objects that InteractionRequiredObjectAtLocation reports under the player are used.
	 * Returns true even when nothing was there, so the tap always counts as handled.
	 */
	private boolean PlayerSelfSquareInteraction() 
	{
		InteractionObject object = maplevel.InteractionRequiredObjectAtLocation(player.MapLocation());
		if (object != null)
		{
			PlayerInteractWithObject(object);
			ShowContextHelpInteractionObject(object);
		}
		gameView.dirtySquare(player.MapLocation());
		return true;
	}

    /**
     * Core of a square tap. checkPath false disables the monster and object branches, so only a
     * step onto an empty reachable square can happen; skipPathDebug true bypasses reachability and
     * is used when combat, stealth or teleport moves the player. Order: walkability, pin, monster,
     * object, empty square.
     */
    private boolean PlayerSquareInteraction(Coordinate destination, boolean checkPath, boolean skipPathDebug)
    {
        // Unwalkable squares end the interaction before any other check.
        if (!maplevel.IsWalkable(destination))
        {
        	Logger.Log().LogEntry(TAG, "Square not walkable", LogLevel.Low);
            return false;
        }
        // A pinned player cannot move at all; the only allowed action is one against a monster on
        // an adjacent square.
        boolean playerIsPinned = false;
        if (player.EffectActive(PlayerEffectType.Pinned))
        { // a pinned player may only act against an adjacent monster
            playerIsPinned = true;
            for (Coordinate adjacent : maplevel.GetAdjacentSquares(player.MapLocation()))
            {
                if (maplevel.MonsterAtLocation(adjacent) != null && destination.equals(adjacent))
                {
                    playerIsPinned = false;
                    break;
                }
            }
        }
        boolean didSomething = false;

        if (playerIsPinned)
        {
            return didSomething;
        }

        // Both the monster and the current selection are read up front; the branch below compares
        // them by identity.
        final Monster monster = maplevel.MonsterAtLocation(destination);
        NotedSquareInfo selectedMonster = GetCurrentNotedSquare();
        
        // The monster branch only runs for path-checked taps; the recursive step below passes
        // checkPath false so it cannot trigger another attack.
        if (monster != null && checkPath)
        {
        	if (selectedMonster == null)
        		Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: noted square is null when interacting - bug", LogLevel.Bug);
            
            // A monster further away is approached instead: the player steps onto a free square
            // next to it on the player's side and attacks only on a later tap.
            if (!MapLevel.SquaresAdjacent(player.MapLocation(), destination))
            {
                //find best adjacent square in direction and call PlayerSquareInteraction recursively
                Coordinate adjCoord = maplevel.FindFreeAdjacentSquareInDirection(destination, player.MapLocation());
            	// An x of -1 is treated as no free square next to the monster.
            	if (adjCoord.x == -1) return false;
            	
            	// Reachability is tested for the square next to the monster, not the monster's own
            	// square, since the player can never stand on the monster.
            	if (!skipPathDebug && !gameConfig.isMoveAnywhereDebug() && !CheckPlayerPathToSquare(adjCoord))
            	{
    				gameView.AddAnimationOnGridSquareLong(destination, 221);
    				Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: No route to square adjacent to monster", LogLevel.Medium);
    				return false;
            	}
            	// checkPath false here means the step can only land on an empty square; this
            	// branch reports true whatever that step does.
            	PlayerSquareInteraction(adjCoord, false, skipPathDebug);
                return true;
            }
            // Stealth only applies to the selected monster; tapping another monster with stealth
            // active falls through to selecting it.
            if (player.GetActiveEffect(PlayerEffectType.Stealth) != null && selectedMonster.GetMonster() == monster)
            { // stealth past monster
                didSomething = StealthPastMonster(destination);
    			gameView.dirtyPCStatus();
                if (didSomething) return true;
                else
                {
                	Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: couldn't stealth past monster", LogLevel.Medium);
                	return false;
                }
            }
            // First tap on an adjacent monster that is not selected only selects it; a second tap
            // on the same monster attacks.
            if (selectedMonster == null)
            {
            	Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: no monster to attack", LogLevel.Bug);
            	return false;
            }
            // May return false without attacking when the blow is predicted fatal and the
            // confirmation dialog is raised instead.
            if (selectedMonster.GetMonster() == monster)
            {  // attack monster
            	return CheckFatalityAndDoMeleeAttack(destination, monster, POST_CONFIRMATION_SQUARE_INTERACTION);
            }
            else
            { // select monster
                // Selection also runs the on-sight actions, so selecting a boss can play its sound
                // and show help.
                SetNotedSquaresToMonster(monster);
            }
            gameView.dirtyEnvironStatus();
            gameView.dirtyPCStatus();
            return true;
            
        }
        // Objects are used only on path-checked taps; the object is used first and the player then
        // steps onto its square.
        InteractionObject object = maplevel.InteractionObjectAtLocation(destination);
        if (object != null && checkPath)
        {
        	if (!skipPathDebug && !gameConfig.isMoveAnywhereDebug() && !CheckPlayerPathToSquare(destination))
        	{
				gameView.AddAnimationOnGridSquareLong(destination, 221);
				Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: No route to object", LogLevel.Medium);
				return false;
        	}
        	// Only Food and RottenFood can be predicted fatal; every other object goes straight to
        	// the interaction.
        	boolean fatal = CheckFatalObjectInteraction(object);
        	// First fatal attempt saves the square and asks; the confirmed replay arrives with the
        	// flag set and reaches the else branch, which clears it.
        	if (fatal && !askedPlayerForConfirmation)
        	{
        		savedDestinationCoord = destination;
        		postConfirmationGameState = POST_CONFIRMATION_SQUARE_INTERACTION;
        		askedPlayerForConfirmation = true;
        		parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH);
        		didSomething = false;
        	}
        	else
        	{
        		askedPlayerForConfirmation = false;
        		
        		PlayerInteractWithObject(object);
        		ShowContextHelpInteractionObject(object);
        		
                // The step happens after the interaction, so a food effect is computed from the
                // player's old position and the player still ends on the object square.
                PlayerMoveToSquare(destination); //moves onto the object's square
                
                // Rotten food can kill, so the death check runs right after eating; the public
                // caller checks again.
                ShowEndScreenIfPlayerDead();
        		didSomething = true;
        	}
        }
        else if (object == null && monster == null && (skipPathDebug || gameConfig.isMoveAnywhereDebug() || CheckPlayerPathToSquare(destination)))
        {        	
            PlayerMoveToSquare(destination);
            didSomething = true;
        }
        else if (monster == null && object == null)
        {
			gameView.AddAnimationOnGridSquareLong(destination, 221);
        	Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: No route to empty square", LogLevel.Medium);
        }
        return didSomething;
    }

	/**
	 * The gameState parameter is a POST_CONFIRMATION code, not a game state. It is stored before
	 * the check so a confirmed replay goes back through the square interaction with the saved
	 * destination. The fatality prediction is the same one the real attack uses.
	 */
	private boolean CheckFatalityAndDoMeleeAttack(Coordinate destination,
			final Monster monster, int gameState) {
		
		postConfirmationGameState = gameState;
		
		CombatResults results = GetCombatResultsPlayerVsMonsterMelee(monster);
		// Fatal and not yet asked: save the target square and raise the dialog without attacking.
		if (results.playerDies() && !askedPlayerForConfirmation)
		{
			savedDestinationCoord = destination;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH);
			return false;
		}
		else
		{
			askedPlayerForConfirmation = false;
			PlayerDoesMeleeAttack(monster);
			
			ShowEndScreenIfPlayerDead();
			return true;//did something
		}
	}

	public InteractionObject AnyObjectAtLocation(Coordinate location)
	{
		return maplevel.ObjectAtLocation(location);
	}
	
	public Monster MonsterAtLocation(Coordinate location)
	{
		return maplevel.MonsterAtLocation(location);
	}
	
	public boolean PlayerAtLocation(Coordinate location)
	{
		return location.equals(player.MapLocation());
	}	

    /**
     * Runs a ranged attack that is already confirmed, then animates it. rangedAttackType is an
     * index into targetedMonsters choosing the main target; callers in this class pass 0. Energy
     * is spent by the caller before this runs.
     */
    public void PlayerDoesRangedAttack(List<RangedAttackTargets> targetedMonsters, int rangedAttackType) {
        Monster selectedMonster = targetedMonsters.get(rangedAttackType).target;
        ArrayList<PlayerEffect> currentEffects = this.player.AliveEffects();
        // Kept so any move of the player caused by the combat can be animated from where it
        // started.
        Coordinate playerStartPos = this.player.MapLocation();
        CombatResults results = PlayerAttackMonsterRanged(targetedMonsters, rangedAttackType);
        // Records that a ranged attack happened, which the BattleMage and Translocator end-of-game
        // checks read.
        this.eventRecord.RangedAttackDone();
        // This second result set is the next blow, so the flag marks a main target that one more
        // blow would kill. It is null-checked because a target killed now has no entry in it.
        CombatResults resultsExp = GetCombatResultsPlayerVsMonsterRanged(targetedMonsters);
        boolean mainTargetDiesNextBlow = resultsExp.monster(selectedMonster) != null && resultsExp.monster(selectedMonster).monsterDies();
        // HandSlice sets the camera location in the results to its target; other attacks leave it
        // where the results started it.
        this.gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());
        // Area animations come first, then movement, then the per-monster hits in the loop below.
        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(playerStartPos, results);
        // animationType is used for multistep animations, legacyAnimationType for the legacy ones
        int animationType;
        int legacyAnimationType;
        boolean isMultiStepAnim;
        // Every monster in the results is animated, including ones only caught by an explosion;
        // those have no target entry and get the single-step fallback animation.
        for (CombatResults.MonsterCombatResults mcRes : results.allMonsters()) {
            // Matches the results entry to its target entry by identity to find which ability hit
            // it.
            RangedAttackTargets selectedAttackTarget = FindRangedAttackTargetFromMonster(targetedMonsters, mcRes.monster());
            if (selectedAttackTarget != null) {
                isMultiStepAnim = true;
                // HandSlice picks a directional multistep animation from the cardinal direction
                // between the monster and the player; values 1 to 4 map to the up, down, right and
                // left constants, and any other value uses the single-step fallback.
                switch (selectedAttackTarget.abilityUsed.GetType()) {
                    case HandSlice:
                        int cardinalDirection = MapView.GetCardinalDirection(mcRes.monsterLocation(), results.playerLocation());
                        legacyAnimationType = 132;
                        if (cardinalDirection == 1) {
                            animationType = MapView.TRANSLOCATOR_ATTACK_UP_ANIMATION;
                        } else {
                            animationType = 132;
                            isMultiStepAnim = false;
                        }
                        if (cardinalDirection == 2) {
                            animationType = MapView.TRANSLOCATOR_ATTACK_DOWN_ANIMATION;
                            isMultiStepAnim = true;
                        }
                        if (cardinalDirection == 3) {
                            animationType = MapView.TRANSLOCATOR_ATTACK_RIGHT_ANIMATION;
                            isMultiStepAnim = true;
                        }
                        if (cardinalDirection == 4) {
                            animationType = MapView.TRANSLOCATOR_ATTACK_LEFT_ANIMATION;
                            isMultiStepAnim = true;
                            break;
                        }
                        break;
                    // Ignite, Fireball and Spark each have one multistep id and one legacy id,
                    // independent of direction.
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
            // Secondary monsters and the main target are only animated on squares the player has
            // seen.
            if (mcRes.monster() != selectedMonster) {
                if (this.maplevel.SquareSeen(mcRes.monster().MapLocation())) {
                    if (this.gameConfig.useLegacyAnimations() || !isMultiStepAnim) {
                        this.gameView.AddAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), legacyAnimationType, mcRes.monsterTakesDamage(), false, mcRes.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), animationType, mcRes.monsterTakesDamage(), mainTargetDiesNextBlow, mcRes.monsterDies());
                    }
                }
            } else if (this.maplevel.SquareSeen(mcRes.monster().MapLocation())) {
                if (this.gameConfig.useLegacyAnimations() || !isMultiStepAnim) {
                    this.gameView.AddAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), legacyAnimationType, mcRes.monsterTakesDamage(), mainTargetDiesNextBlow, mcRes.monsterDies());
                } else {
                    this.gameView.AddMultistepAttackAnimationOnGridSquare(mcRes.monster().MapLocation(), animationType, mcRes.monsterTakesDamage(), mainTargetDiesNextBlow, mcRes.monsterDies());
                }
            }
        }
        // Sounds are chosen from the results, so they reflect kills and boss deaths from this
        // attack.
        if (this.gameConfig.isSoundsOn()) {
            PlayRangedSounds(targetedMonsters, rangedAttackType, results, currentEffects);
        }
        if (this.gameConfig.getVibrate()) {
            this.gameView.TouchVibrate();
        }
        this.gameView.dirtyPCStatus();
        this.gameView.dirtyEnvironStatus();
    }

    /**
     * Identity search; null when the monster was not a direct target, such as a monster only hit
     * by an explosion.
     */
    private RangedAttackTargets FindRangedAttackTargetFromMonster(List<RangedAttackTargets> targetedList, Monster monster) {
        for (RangedAttackTargets target : targetedList) {
            if (target.target == monster) {
                return target;
            }
        }
        return null;
    }

    /**
     * Runs a melee attack that is already confirmed, then animates it. After the real blow it
     * predicts the next identical exchange to flag a target that would die next time and a player
     * who would die next time.
     */
    public void PlayerDoesMeleeAttack(Monster monster) {
        // Read before the attack because knockback can move the monster; the old square is redrawn
        // at the end.
        Coordinate coord = monster.MapLocation();
        List<PlayerEffect> currentEffects = this.player.AliveEffects();
        Coordinate playerStartPos = this.player.MapLocation();
        CombatResults results = PlayerAttackMonsterMelee(monster);
        this.eventRecord.MeleeAttackDone();
        // Predicted from the state after this blow has been applied.
        CombatResults resultsExp = GetCombatResultsPlayerVsMonsterMelee(monster);
        boolean mainTargetDiesNextBlow = resultsExp.monster(monster) != null && resultsExp.monster(monster).monsterDies();
        // Set when the next exchange would kill the player and the monster survived this one;
        // passed to the player animation.
        boolean hitPlayer = resultsExp.playerDies() && !results.monster(monster).monsterDies();
        this.gameView.setViewportOffsetToXYPosition(results.playerCameraLocation());
        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(playerStartPos, results);
        // Monsters other than the target were hit by explosions or smash damage and always get the
        // plain strike animation.
        for (CombatResults.MonsterCombatResults monsterCombatResults : results.allMonsters()) {
            if (monsterCombatResults.monster() != monster) {
                if (this.maplevel.SquareSeen(monsterCombatResults.monster().MapLocation())) {
                    this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), false, monsterCombatResults.monsterDies());
                }
            } else if (this.maplevel.SquareSeen(monsterCombatResults.monster().MapLocation())) {
                // The target's animation follows the first of Firebrand, Icebrand or Backstab
                // found in the effect list read before the attack, else the plain strike.
                if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 131, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 7, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    }
                } else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 130, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 8, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    }
                } else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    } else {
                        this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 18, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                    }
                } else if (this.gameConfig.useLegacyAnimations()) {
                    this.gameView.AddAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 132, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                } else {
                    this.gameView.AddMultistepAttackAnimationOnGridSquare(monsterCombatResults.monster().MapLocation(), 16, monsterCombatResults.monsterTakesDamage(), mainTargetDiesNextBlow, monsterCombatResults.monsterDies());
                }
            }
        }
        // The player animation comes after all monster animations.
        AttackAnimationOnPlayer(results, hitPlayer, currentEffects);
        if (this.gameConfig.isSoundsOn()) {
            PlayMeleeSounds(monster, results, currentEffects);
        }
        if (this.gameConfig.getVibrate()) {
            this.gameView.TouchVibrate();
        }
        this.gameView.dirtyPCStatus();
        this.gameView.dirtyEnvironStatus();
        this.gameView.dirtySquare(coord);
        this.gameView.dirtySquare(this.player.MapLocation());
    }

    /**
     * Adds leave and arrive animations when the results moved the player, for example by a
     * monster's TeleportPlayer ability; legacy mode plays the same long animation at both squares
     * instead.
     */
    private void DoMovementAnimationsFromCombat(Coordinate playerStartPos, CombatResults results) {
        Coordinate playerDestination = results.playerLocation();
        if (!playerStartPos.equals(playerDestination)) {
            if (this.gameConfig.useLegacyAnimations()) {
                this.gameView.AddAnimationOnGridSquareLong(playerStartPos, 130);
                this.gameView.AddAnimationOnGridSquareLong(playerDestination, 130);
                return;
            }
            this.gameView.AddMultistepAnimationOnGridSquare(playerStartPos, MapView.TELEPORT_LEAVE_ANIMATION);
            this.gameView.AddMultistepAnimationOnGridSquare(playerDestination, MapView.TELEPORT_ARRIVE_ANIMATION);
        }
    }

    /**
     * A net HP gain, such as vampiric strike healing more than the hit took, shows a heal of the
     * difference. Otherwise a damage animation plays, unless ManaShield was active and no HP was
     * lost, in which case the energy loss is animated instead.
     */
    private void AttackAnimationOnPlayer(CombatResults results, boolean playerHit, List<PlayerEffect> currentEffects) {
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

    /**
     * Sound precedence: a dying boss, then any death, then the cast sound of the ability. The
     * ability is read from the first entry; the lists built in this class use one ability for
     * every entry.
     */
    private void PlayRangedSounds(List<RangedAttackTargets> targetedList, int rangedAttackType, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        Monster mainTarget = targetedList.get(rangedAttackType).target;
        // Read from entry 0 whatever rangedAttackType is.
        PlayerAbilityType rangedAbilityUsed = targetedList.get(0).abilityUsed.GetType();
        PlaySpecialDeathSounds(RangedAttackTargets.TargetsToMonsters(targetedList), currentResults, currentEffects);
        // Explosion sounds for exploding main targets are queued first, then one death sound is
        // chosen below.
        if (currentResults.bossMonster() != null && currentResults.bossMonster().monsterDies()) {
            if (rangedAbilityUsed == PlayerAbilityType.Fireball || rangedAbilityUsed == PlayerAbilityType.Ignite) {
                this.soundManager.playSound(SoundManager.SOUND_BOSS_DEATH_FIRE);
            } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
                this.soundManager.playSound(SoundManager.SOUND_BOSS_DEATH_ELECTRIC);
            } else {
                this.soundManager.playSound(SoundManager.SOUND_BOSS_DEATH);
            }
        } else if (currentResults.anyMonsterDies()) {
            if (rangedAbilityUsed == PlayerAbilityType.Fireball || rangedAbilityUsed == PlayerAbilityType.Ignite) {
                this.soundManager.playSound(SoundManager.SOUND_EXPLOSION);
            } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
                this.soundManager.playSound(SoundManager.SOUND_ELECTRIC_DEATH);
            } else if (rangedAbilityUsed == PlayerAbilityType.HandSlice) {
                this.soundManager.playSound(SoundManager.SOUND_HAND_SLICE);
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            } else {
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            }
        } else if (rangedAbilityUsed == PlayerAbilityType.Fireball) {
            this.soundManager.playSound(SoundManager.SOUND_FIREBALL);
        } else if (rangedAbilityUsed == PlayerAbilityType.Ignite) {
            this.soundManager.playSound(SoundManager.SOUND_FIREBALL_LONG);
        } else if (rangedAbilityUsed == PlayerAbilityType.Spark) {
            this.soundManager.playSound(SoundManager.SOUND_ELECTRIC);
        } else if (rangedAbilityUsed == PlayerAbilityType.HandSlice) {
            this.soundManager.playSound(SoundManager.SOUND_HAND_SLICE);
        }
    }

    /**
     * KnockBack or Smash adds a punch on top of whatever else plays. The remaining sound follows a
     * strict precedence: boss death, target death, brands, charge, backstab, then class-specific
     * hits, then a random sword strike.
     */
    private void PlayMeleeSounds(Monster mainTarget, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        if (Player.IsEffectTypeInList(PlayerEffectType.KnockBack, currentEffects) || Player.IsEffectTypeInList(PlayerEffectType.Smash, currentEffects)) {
            this.soundManager.playSound(SoundManager.SOUND_PUNCH);
        }
        // The main target must have an entry in the results for this and the death check below.
        PlaySpecialDeathSounds(Arrays.asList(new Monster[]{mainTarget}), currentResults, currentEffects);
        if (currentResults.bossMonster() != null && currentResults.bossMonster().monsterDies()) {
            this.soundManager.playSound(SoundManager.SOUND_BOSS_DEATH);
        } else if (currentResults.monster(mainTarget).monsterDies()) {
            // Cleave and backstab kills use a splat instead of the normal death sound.
            if (this.player.EffectActive(PlayerEffectType.CleaveAttackTempUp) || Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
                this.soundManager.playSound(SoundManager.SOUND_SPLAT);
            } else {
                PlayDeathSound(mainTarget, currentResults, currentEffects);
            }
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Firebrand, currentEffects)) {
            this.soundManager.playSound(SoundManager.SOUND_FIRE_SWORD_STRIKE);
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Icebrand, currentEffects)) {
            this.soundManager.playSound(SoundManager.SOUND_ICE_SWORD_STRIKE);
        } else if (this.player.EffectActive(PlayerEffectType.ChargeAttackTempUp)) {
            this.soundManager.playSound(SoundManager.SOUND_SWORD_LONG_SLASH);
        } else if (Player.IsEffectTypeInList(PlayerEffectType.Backstab, currentEffects)) {
            this.soundManager.playSound(SoundManager.SOUND_BACKSTAB);
        } else if (this.player.PlayerClass() == PlayerClass.Priest) {
            this.soundManager.playSound(SoundManager.SOUND_HIT_SHORT);
        } else if (this.player.PlayerClass() == PlayerClass.Pugilist) {
            this.soundManager.playSound(SoundManager.SOUND_PUNCH_SHORT);
        } else {
            int soundEffect = SoundManager.SOUND_SWORD_STRIKE;
            // nextInt(2) returns 0 or 1, so the two sword strikes are each picked half the time.
            if (Game.RNG.nextInt(2) > 0) {
                soundEffect = SoundManager.SOUND_SWORD_STRIKE_2;
            }
            this.soundManager.playSound(soundEffect);
        }
    }

    /**
     * Plays one long explosion for each given target that died with ExplosiveEnding active; each
     * target must have an entry in the results.
     */
    private void PlaySpecialDeathSounds(List<Monster> mainTargets, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        for (Monster lmonster : mainTargets) {
            if (currentResults.monster(lmonster).monsterDies() && currentResults.monster(lmonster).monster().AbilityActive(MonsterAbilityType.ExplosiveEnding)) {
                this.soundManager.playSound(SoundManager.SOUND_EXPLOSION_LONG);
            }
        }
    }

    /**
     * Plays the same sword death sound for every monster; the arguments do not change the choice.
     */
    private void PlayDeathSound(Monster monster, CombatResults currentResults, List<PlayerEffect> currentEffects) {
        this.soundManager.playSound(SoundManager.SOUND_SWORD_DEATH);
    }

    /**
     * Squares collected during prediction, such as a knockback route, are only uncovered when
     * results are applied, so predictions never reveal the map.
     */
    private void UncoverSquaresSeenFromCombat(CombatResults currentResults) {
        for (CombatResults.MapSquareCombatResults mapResults : currentResults.allMapSquares()) {
            if (mapResults.seeSquare) {
                SetSquareSeen(mapResults.mapSquare.x, mapResults.mapSquare.y);
            }
        }
    }

    /**
     * Only squares marked as attacked are animated. Electric and Fire switch between legacy and
     * multistep ids; Normal uses the same animation in both modes; any other type adds nothing.
     */
    private void DoAreaSquareAnimationsFromCombat(CombatResults currentResults) {
        for (CombatResults.MapSquareCombatResults mapResults : currentResults.allMapSquares()) {
            if (mapResults.isAttacked) {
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
                        // Normal uses the same id whether or not legacy animations are on.
                        this.gameView.AddAnimationOnGridSquare(mapResults.mapSquare, 132);
                        break;
                }
            }
        }
    }

    /**
     * Acts on the selected monster only. An entry without a monster is logged and skipped.
     */
    private void MonsterOnSightActions() {
        NotedSquareInfo notedSquare = GetCurrentNotedSquare();
        if (notedSquare != null) {
            Monster monster = notedSquare.GetMonster();
            if (monster == null) {
                Logger.Log().LogEntry("GameController", "CheckMonsterContextHelp: no monster in noted square", LogLevel.Bug);
                return;
            }
            // The boss sound tests BossSeen before ShowContextHelpMonster can set it, so it plays
            // on the first selection of a boss.
            if (monster.DungeonBoss() && !this.eventRecord.BossSeen() && this.gameConfig.isSoundsOn()) {
                this.soundManager.playSound(SoundManager.SOUND_SEE_DM);
            }
            ShowContextHelpMonster(monster);
        }
    }

    /**
     * No help when it is off or the monster opts out. In the tutorial a boss is only marked as
     * seen. Elsewhere a monster type new to the profile shows its help once, and a boss shows it
     * once per game even when its type was seen before.
     */
    private void ShowContextHelpMonster(Monster monster) {
        if (!this.gameConfig.getShowHelp()) {
            return;
        }
        if (monster.NoContextHelp()) {
            return;
        }
        // The tutorial returns here, so its monsters never set the profile's monster-seen flags.
        if (this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            if (monster.DungeonBoss()) {
                this.eventRecord.setBossSeen();
            }
            return;
        }
        if (!this.playerProfile.IsMonsterSeen(monster.MonsterType())) {
            this.gameView.ShowListViewInfoForMonsterContextHelp(monster);
            this.playerProfile.SetMonsterSeen(monster.MonsterType());
        }
        // BossSeen is per game, in eventRecord, while monster-seen flags are per profile.
        if (monster.DungeonBoss() && !this.eventRecord.BossSeen()) {
            this.gameView.ShowListViewInfoForMonsterContextHelp(monster);
            this.eventRecord.setBossSeen();
        }
    }

    /**
     * Help is shown when it is enabled or the object always shows help, and outside the tutorial
     * unless the object always shows help. A type new to the profile shows the new-item text once;
     * always-help objects show plain text every time.
     */
    private void ShowContextHelpInteractionObject(InteractionObject object) {
        if ((this.gameConfig.getShowHelp() || object.AlwaysShowHelp()) && (!(this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) || object.AlwaysShowHelp())) {
            if (!this.playerProfile.IsObjectSeen(object.GetObjectType()) && !object.AlwaysShowHelp() && !object.NoHelpOnInteraction()) {
                this.gameView.ShowListViewInfoForObjectTypeNewItem(object);
                this.playerProfile.SetObjectSeen(object.GetObjectType());
            } else if (object.AlwaysShowHelp()) {
                this.gameView.ShowListViewInfoForObjectType(object);
            }
        }
    }

    /**
     * Shown once per class per profile, never in the tutorial.
     */
    private void ShowContextHelpClass(PlayerClass playerClass) {
        if (this.gameConfig.getShowHelp() && !(this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) && !this.playerProfile.IsClassSeen(playerClass)) {
            this.gameView.ShowListViewInfoForClassFirstSight(playerClass);
            this.playerProfile.SetClassSeen(playerClass);
        }
    }

    /**
     * In the tutorial the dungeon text is shown every time; when help is on and the dungeon type
     * is new to the profile it is shown again and marked seen.
     */
    private void ShowContextHelpDungeon(DungeonType type) {
        if (this.dungeonInfo.getDungeonType() == DungeonType.Tutorial) {
            this.gameView.ShowListViewInfoForDungeon(type);
        }
        if (this.gameConfig.getShowHelp() && !this.playerProfile.IsDungeonSeen(type)) {
            this.gameView.ShowListViewInfoForDungeon(type);
            this.playerProfile.SetDungeonSeen(type);
        }
    }

    /**
     * Jumps over the selected adjacent monster. The landing square mirrors the player across the
     * monster: player (3,3) and monster (4,3) give offset (1,0) and landing square (5,3). Returns
     * true even when the jump was blocked, so the tap still counts as an action.
     */
    private boolean StealthPastMonster(Coordinate monsterPos) {
        // Stealth is ended first, so a blocked attempt still uses it up.
        this.player.GetActiveEffect(PlayerEffectType.Stealth).EndEffect();
        Coordinate monsterOffset = new Coordinate(monsterPos.x - this.player.MapLocation().x, monsterPos.y - this.player.MapLocation().y);
        Coordinate behindMonster = new Coordinate(monsterPos.x + monsterOffset.x, monsterPos.y + monsterOffset.y);
        boolean available = true;
        // Terrain and monster checks are both made, each logging its own reason, before deciding.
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
        // Read before the jump: Backstab is only granted when the landing square was unseen before
        // landing on it.
        boolean occupied = this.maplevel.SquareSeen(behindMonster);
        if (available) {
            // checkPath true with paths bypassed, so an object on the landing square is used as on
            // a normal tap and the move ticks move-based effects.
            PlayerSquareInteraction(behindMonster, true, true);
        }
        // Evade is granted even when the jump was blocked, and only if not already active.
        if (!this.player.EffectActive(PlayerEffectType.Evade)) {
            this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Evade));
        }
        if (!occupied && available) {
            this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Backstab));
        }
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(SoundManager.SOUND_STEALTH);
        }
        // The list is rebuilt from the new position before selecting the monster found behind the
        // jumped one.
        RefreshNotedSquaresList();
        SetNotedSquaresToMonster(firstMonsterBehind);
        return true;
    }

    public boolean MapSquareSeen(Coordinate mapSquare) {
        return this.maplevel.SquareSeen(mapSquare);
    }

    /**
     * Half the player level rounded up: level 5 gives 3, level 4 gives 2.
     */
    public static int CalculateTempAttackUpBonus(Player player) {
        return (int) Math.ceil(((double) player.Level()) / 2.0);
    }

    /**
     * Same formula as the attack bonus: level 7 gives 4.
     */
    public static int CalculateTempArmourUpBonus(Player player) {
        return (int) Math.ceil(((double) player.Level()) / 2.0);
    }

    /**
     * Predicts the food result without applying anything. GetFoodResults itself switches to the
     * rotten prediction when the player is infested, so an infested player's Food is judged as
     * rotten.
     */
    private boolean CheckFatalObjectInteraction(InteractionObject object) {
        boolean result = false;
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

	// Interaction object code
	private void PlayerInteractWithObject(InteractionObject obj) {

        // Dispatch by object type. Most pickups remove the object; TutorialFood stays so it can be
        // eaten again, and StairsUp only raises the leave dialog and stays. Ability pickups go
        // through PlayerGainsAbilityFromPickup, while effect pickups either ignore a duplicate or
        // replace it.
        InteractionObjectType objType = obj.GetObjectType();

        switch (objType) {
            case TranslocatorObject:
                InteractWithTranslocator(obj);
                // The object is removed after the interaction text is queued.
                obj.Remove();
                break;

            case NinjaObject:
                InteractWithNinja(obj);
                obj.Remove();
                break;

            case SeeObjects:
                // Marks unseen objects on the map; see MarkObjects.
                this.MarkObjects();

                if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}

                positivePickupSound();
                obj.Remove();
                break;

            case SeeMonsters:
                // The player's level is passed; MarkMonsters marks unseen monsters whose level
                // equals the player's.
                this.MarkMonsters(player.Level());

				if (gameConfig.getVibrate()) {
					gameView.TouchVibrate();
				}
                positivePickupSound();
                obj.Remove();
                break;

            case Food:
                // Eaten at the object's location, where the rotten-food hit animation is drawn.
                this.PlayerEatsFood(obj.MapLocation(), false);
                obj.Remove();

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
                
            // Same as Food but without Remove(), so the tutorial food stays on the map.
            case TutorialFood:
                this.PlayerEatsFood(obj.MapLocation(), false);

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;
            case RottenFood:
                // Rotten food always uses the rotten prediction, damaging the player and every
                // living monster.
                this.PlayerEatsFood(obj.MapLocation(), true);
                obj.Remove();

                gameView.dirtyPCStatus();
                gameView.dirtyEnvironStatus();
                break;

            case HealthPotion:
            case TutorialHealthPotion:

                // Each potion is its own ability instance; the panel shows their count through
                // GetNumberAbilitiesOfType.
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
                // Status, energy and health potions follow the same pattern: add the ability,
                // animate, vibrate, remove, redraw status.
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

            // Each case maps a pickup object to its ability; a second pickup of an owned ability
            // adds nothing but still animates and removes the object.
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

            // These effects are not stacked: a pickup while the effect is active is consumed
            // without changing it.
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

            // The object stays; leaving is decided by the dialog, which leads to
            // PlayerLeavesDungeon.
            case StairsUp:
                this.parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_LEAVE);
                break;

            case KnockBack:
                // KnockBack replaces any active knockback with a new one using this object's
                // strength and duration.
                PlayerGainsEffectFromPickupOverrides(obj, PlayerEffectType.KnockBack);
                break;

            case AttackPermUp:
            {
                // Generated with the factory's defaults for the type; the object's own quantity
                // and duration are not read.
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
                // Strength scales with level and duration comes from the object. Several can be
                // active at once; GenerateEffectsUIList sums their quantities.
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
                // Same as AttackTempUp, feeding the flat armour reduction in
                // GetModifiedAttackStrengthAttackOnPlayer.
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
     * A Bard or Rogue gets the ninja's join flag, read by the end-of-game checks. Any other class
     * gets one random potion placed on a free square next to the ninja on the player's side, or on
     * the ninja's own square when none is free.
     */
    private void InteractWithNinja(InteractionObject obj) {
        Resources r = this.parentActivity.getResources();
        
        //If the player is a rogue or a Bard, the ninja will join you.
        if (this.player.PlayerClass() == PlayerClass.Bard || this.player.PlayerClass() == PlayerClass.Rogue)
        {
        	// Read by AddClearingConditionalAchievements, which unlocks the Ninja class when the
        	// dungeon is then cleared.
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
			// 0 keeps the health potion, 1 gives a status potion and 2 an energy potion, each a
			// one in three chance.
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
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_bad_3), bestObject.Representation()));
	        data.add(new MonsterInfoData(r.getString(R.string.object_inter_ninja_object_bad_4)));

			
			this.gameView.ShowInteractionText(data);
			
			// Find an acceptable square
			Coordinate centre = maplevel.FindFreeAdjacentSquareInDirection(obj.MapLocation(), this.player.MapLocation());
			
			if (centre.x < 0 || centre.y < 0)
			{
				centre = obj.MapLocation();
			}
			
			// Place it on the map
			Logger.Log().LogEntry("GameController", "InteractWithNinja: placing potion at " + centre, LogLevel.Medium);

			bestObject.SetMapLocation(centre);
			
			// The potion becomes a normal map object the player can walk onto.
			this.maplevel.AddObject(bestObject);
        }
    }

    /**
     * Always sets the join flag and shows the text. AddSurvivalConditionalAchievements later
     * unlocks the Translocator class only if the dungeon master also died in an explosion.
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
     * Shared by potion pickups: legacy or multistep animation, then the pickup sound if sounds are
     * on.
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
            soundManager.playSound(SoundManager.SOUND_PICKUP);
        }
    }

    /**
     * The ability animation, sound, vibration and removal happen even when the ability was a
     * duplicate and nothing was added; the bar animation only exists in non-legacy mode.
     */
    private void PlayerGainsAbilityFromPickup(InteractionObject obj, PlayerAbilityType abilityType) {

        PlayerGainsAbilityNoDuplicates(abilityType);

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
            soundManager.playSound(SoundManager.SOUND_POSITIVE_STATUS);
        }
        
        if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
        
        // Removed after the feedback is queued; the pickup is consumed either way.
        obj.Remove();
        gameView.dirtyPCStatus();

    }

    /**
     * A duplicate leaves the active effect and its remaining duration untouched. Either way the
     * object is consumed and the positive feedback plays.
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
            PlayerEffect pEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(effectType, obj.Quantity(), obj.Duration());
            this.player.AddEffect(pEffect);
        }
        // Removal happens whether or not the effect was granted.
        obj.Remove();
        gameView.dirtyPCStatus();

        positiveStatusPickupAndSound(effectType);
        if (gameConfig.getVibrate()) {
			gameView.TouchVibrate();
		}
    }

    // Queue an icon animation on the status bar; the last argument selects the icon kind.
    private void AddPositiveEffectAnimationToBar(PlayerEffectType effectType){
        gameView.AddEffectAnimationToDelayedQueue(effectType, "", MapView.AbilityAnimationEntry.NEW_GOOD_EFFECT);
    }
    private void AddNegativeEffectAnimationToBar(PlayerEffectType effectType){
        gameView.AddEffectAnimationToDelayedQueue(effectType, "", MapView.AbilityAnimationEntry.NEW_BAD_EFFECT);
    }
    private void AddNewAbilityAnimationToBar(PlayerAbilityType abilityType){
        gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", MapView.AbilityAnimationEntry.NEW_ABILITY_EFFECT);
    }
    private void AddNewInventoryAnimationToBar(PlayerAbilityType abilityType){
        gameView.AddAbilityAnimationToDelayedQueue(abilityType, "", MapView.AbilityAnimationEntry.NEW_INVENTORY_EFFECT);
    }

    /**
     * Unlike the no-duplicates variant, the pickup restarts the effect with the object's values.
     */
    private void PlayerGainsEffectFromPickupOverrides(InteractionObject obj, PlayerEffectType effectType) {
        // An active effect of the same type is ended and replaced
        if (this.player.EffectActive(effectType))
        {
            this.player.GetActiveEffect(effectType).EndEffect();
        	
            Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: duplicate effect: " + effectType.toString(), LogLevel.Medium);
        }

        Logger.Log().LogEntry("GameController", "PlayerGainsEffectFromPickupOverrides: player gains effect: " + effectType.toString(), LogLevel.Medium);
        // New strength and duration come from the object.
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
     * Abilities are unique by type: an owned type is logged and ignored.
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
     * Order matters: the smash bonus is added first, then backstab, wild strike and power strike
     * each take the running value as their base. Example: strength 10 and smash bonus 2 give 12;
     * backstab on a 30 HP monster gives max(12 + 6, 15) = 18; power strike gives 18 + 9 = 27.
     */
    public int GetModifiedPlayerAttackStrength(Monster monster, CombatResults currentState) {
        int attackStrength = player.AttackStrength();

        // Smash needs the monster's entry in currentState, because the knockback distance is
        // measured from its position there.
        if (this.player.EffectActive(PlayerEffectType.Smash) && monster != null && currentState.monster(monster) != null) {
            int bonus = this.CalculateSmashDamage(currentState.monster(monster).monsterLocation());

            attackStrength += bonus;
        }

        // Backstab takes the monster's HP before combat from currentState for its minimum.
        if (this.player.EffectActive(PlayerEffectType.Backstab)) {
            attackStrength = CalculateAttackBonusBackstab(attackStrength, monster, currentState);

        }

        // Wild strike uses a percentage from a factory-made effect, not the active one.
        if (this.player.EffectActive(PlayerEffectType.WildStrike)) {
            attackStrength = CalculateAttackBonusWildStrike(attackStrength, monster);
        }

        // Power strike adds half the running total rounded up.
        if (this.player.EffectActive(PlayerEffectType.PowerStrike)) {
            attackStrength = CalculateAttackBonusPowerStrike(attackStrength, monster);
        }

        return attackStrength;
    }

    /**
     * Builds a result for this monster alone so the half-HP minimum uses its current HP; used by
     * the ability and effect panel.
     */
    private int CalculateAttackBonusBackstab(int baseStrength, Monster monster) {
        CombatResults cr = CombatResults.combatResultsForSingleMonster(this.player, monster);

        return CalculateAttackBonusBackstab(baseStrength, monster, cr);

    }

    /**
     * A null monster returns the base unchanged. Example: base 8 against 25 HP gives 8 + 4 = 12,
     * the minimum is ceil(12.5) = 13, so the result is 13.
     */
    private int CalculateAttackBonusBackstab(int baseStrength, Monster monster, CombatResults currentState) {
        int strength = baseStrength;

        if (monster != null) {
            // Take the larger of 1.5x attack and half the monster's HP before combat

            int minDamage = (int) Math.ceil((double) currentState.monster(monster).monsterHPBeforeCombat() / 2);

            // Adds half the base rounded up: 9 gives 14.
            strength += (int) Math.ceil((double) baseStrength * 0.5);


            // The minimum wins only when it is larger.
            if (strength < minDamage) {
                strength = minDamage;
            }
        }
        return strength;
    }

    /**
     * The bonus percentage comes from a new WildStrike effect generated by the factory, so it does
     * not follow the player's active effect. With a quantity of 50, base 10 gives 15.
     */
    private int CalculateAttackBonusWildStrike(int baseStrength, Monster monster) {
        int strength = baseStrength;
        // A fresh effect is made only to read its quantity.
        PlayerEffect e = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.WildStrike);

        // Bonus is the effect's quantity as a percentage of the attack
        strength += (int) Math.ceil((double) (e.GetQuantity() * baseStrength) / 100);

        return strength;
    }

    /**
     * Adds half rounded up: 7 becomes 11.
     */
    private int CalculateAttackBonusPowerStrike(int baseStrength, Monster monster) {
        int strength = baseStrength;

        strength += (int) Math.ceil((double) baseStrength / 2);

        return strength;
    }

    /**
     * Returns only the added amount, for the effect panel.
     */
    private int CalculateAttackBonusBackstabUI(Monster monster) {
        int baseStrength = player.AttackStrength();
        int newStrength = CalculateAttackBonusBackstab(baseStrength, monster);

        return newStrength - baseStrength;
    }

    /**
     * Applies backstab first so the shown bonus is computed on the same base as in
     * GetModifiedPlayerAttackStrength; the smash bonus is left out.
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
     * Stacks backstab and wild strike first, matching their order in combat, then returns only the
     * power strike share.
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
     * Only PowerStrike changes ranged strength, adding half rounded up: 6 becomes 9. A null
     * monster gets no bonus.
     */
    public int GetModifiedPlayerAttackStrengthRanged(Monster monster, int attackStrength) {
        if (this.player.EffectActive(PlayerEffectType.PowerStrike) && monster != null) {
            attackStrength += (int) Math.ceil((double) attackStrength / 2);
        }

        return attackStrength;
    }

    /**
     * Prediction only: a player-only result plus one sub-result for the monster, merged. Nothing
     * changes until UpdateGameStateFromCombatResults.
     */
    public CombatResults GetCombatResultsEffectVsMonster(Monster monster, AttackType attackType, int baseDamage) {
        // Start with player state
        CombatResults result = CombatResults.combatResultsForPlayerOnly(this.player);

        CombatResults cr = GetSubCombatResultsEffectVsMonster(monster, attackType, baseDamage, result);

        // Merging makes the monster's entry and any explosion entries part of the returned result.
        result.CombineSubResults(cr);

        return result;
    }

    /**
     * A monster that is dead, or already dies in previousState, gets no entry, so chained
     * explosions never hit the same dying monster twice.
     */
    private CombatResults GetSubCombatResultsEffectVsMonster(Monster monster, AttackType attackType, int baseDamage, CombatResults previousState) {
        CombatResults result = CombatResults.SubCombatResultsInitialState(previousState);

        // Check effects vs monster
        if (monster.Alive() && (previousState.monster(monster) == null || !previousState.monster(monster).monsterDies())) {
            // Start with monster state
            result.addMonsterWithCurrentHP(monster);

            // The strength passes only through the monster's resistances; player effects do not
            // apply to indirect damage.
            int modifiedDamage = this.ModifyMonsterDamageByAbilities(monster, baseDamage, attackType);

            // The attack type is stored with the damage; CheckExplosionAchievements reads it back
            // as the last damage type.
            result.monster(monster).setMonsterTakesDamage(modifiedDamage, attackType);

            // Check for secondary attacks triggered by the monster's death
            CheckMonsterSecondaryAttacksOnDeath(monster, result);
        }

        return result;
    }

    /**
     * Prediction of one melee exchange from the player's current state; used for the fatality
     * check, the real attack, the next-blow flags and the noted-list previews.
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
	
	/**
	 * Steps in order: strengths, reflection swap, damage to the monster after its resistances,
	 * damage to the player, first strike, dodge and evade halving, player resistances and mana
	 * shield, vampiric healing, medusa threshold, then knockback, teleport and death explosions.
	 */
	private CombatResults GetSubCombatResultsPlayerMeleeMonster(Monster monster, CombatResults parentCombatResults)
	{
		CombatResults combatResults = CombatResults.SubCombatResultsInitialState(parentCombatResults);
		
		// A monster already dying in the parent result is skipped and the empty sub-result
		// returned.
		if (!monster.Alive() || parentCombatResults.monster(monster) != null && parentCombatResults.monster(monster).monsterDies())
			return combatResults;
		combatResults.addMonsterWithCurrentHP(monster);
		
		// The monster's strength already has the player's armour reductions subtracted, with a
		// floor of 0.
		AttackType monsterAttackType = GetMonsterMeleeAttackType(monster);
		int monsterAttack = GetModifiedMonsterAttackStrength(monster);

		AttackType playerAttackType = GetPlayerAttackType();
		// Uses this sub-result so smash and backstab see the monster's current entry.
		int playerAttack = GetModifiedPlayerAttackStrength(monster, combatResults);
		
		// Reflection trades attacks up to the energy available. Example: monster 8, player 5,
		// energy 6. The reflected amount is capped at 6, so not all is reflected; the player's
		// share becomes min(6, 5) = 5. The player then takes 8 - 6 + 5 = 7, the monster takes 5 -
		// 5 + 6 = 6, and 6 energy is lost.
		if (player.EffectActive(PlayerEffectType.Reflection))
		{
			//player has reflective armour active: deal part (or all) of player energy as damage to attacking monster
			int playerReflect = combatResults.playerEnergyBeforeCombat() - combatResults.playerEnergyLoss();
			int monsterReflect = monsterAttack;
			if (playerReflect > 0)
			{				
				// The larger of the two attacks, capped by the energy left.
				int refMax = monsterAttack > playerAttack ? monsterAttack : playerAttack;
				if (refMax > playerReflect)
					refMax = playerReflect;
				
				// Records whether the whole monster attack was reflected, which the Illusionist
				// records read.
				if (monsterReflect > refMax)
				{
					monsterReflect = refMax;
					combatResults.reflectionAllPlayerDamageReflected = false;
				}
				else
					combatResults.reflectionAllPlayerDamageReflected = true;
				
				// The player can give away no more of their own attack than they have.
				if (playerAttack < refMax)
					refMax = playerAttack;
				
				// Each side loses what it reflected and gains what came back.
				monsterAttack -= monsterReflect;
				monsterAttack += refMax;
				playerAttack -= refMax;
				playerAttack += monsterReflect;
				
				combatResults.setPlayerEnergyLoss(combatResults.playerEnergyLoss() + monsterReflect);
				Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: reflect from player: " + monsterReflect
						+ " from monster: " + refMax, LogLevel.Medium);
			}
		}
		
		// Monster resistances cut the player's damage; see ModifyMonsterDamageByAbilities.
		int monsterDamageMod = ModifyMonsterDamageByAbilities(monster, playerAttack, playerAttackType);
		combatResults.monster(monster).setMonsterTakesDamage(monsterDamageMod, playerAttackType);
		// Armour was already subtracted in GetModifiedMonsterAttackStrength; resistances and mana
		// shield follow below.
		combatResults.setPlayerTakesDamage(monsterAttack, monsterAttackType);
		
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		// Player first strike against a monster without it: a killing blow means the monster never
		// hits back.
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null)
			if (combatResults.monster(monster).monsterDies())
				combatResults.setPlayerTakesDamage(0, AttackType.Normal);
		
		// Dodge and Evade each halve rounding down, so with both active 9 becomes 4 and then 2.
		if (player.EffectActive(PlayerEffectType.Dodge))
			combatResults.setPlayerTakesDamage((int)Math.floor((double)combatResults.playerTakesDamage() / 2), monsterAttackType);
		if (player.EffectActive(PlayerEffectType.Evade))
			combatResults.setPlayerTakesDamage((int)Math.floor((double)combatResults.playerTakesDamage() / 2), monsterAttackType);	
		// Resistances and mana shield act on the already halved damage.
		ApplyPlayerEffectsToPlayerDamage(monsterAttackType, combatResults);
		
		if (player.EffectActive(PlayerEffectType.VampiricStrike) && monster != null)
		{
			// Subtracts the monster's damage from the player's damage, which can go below zero:
			// taking 3 while dealing 5 gives -2.
			int instaHeal = combatResults.monster(monster).monsterTakesDamage();
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - instaHeal, monsterAttackType);
			Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: insta heal: " + instaHeal, LogLevel.Medium);		
		}

		//monster skill has no effect if player first strike is active while monster first strike is not
		MonsterAbility monsterMedusaKill = monster.GetActiveAbility(MonsterAbilityType.MedusaKill);
		if (monsterMedusaKill != null)
			if (!player.EffectActive(PlayerEffectType.FirstStrike) || monsterFirstStrike != null)
			{
				// The threshold is a percentage of max HP rounded down: max 40 with quantity 25
				// gives 10.
				int medusaThreshold = (int)Math.floor((double)(player.MaxHitpoints() * monsterMedusaKill.Quantity()) / 100);
				if (combatResults.playerHPAfterCombat() < medusaThreshold)
				{
					Logger.Log().LogEntry("GameController", "GetSubCombatResultsPlayerMeleeMonster: medusa skill, threshold: "
							+ medusaThreshold + " player HP " + combatResults.playerHPAfterCombat(), LogLevel.Medium);
					
					// Damage is raised to the player's full HP before combat.
					combatResults.setPlayerTakesDamage(combatResults.playerHPBeforeCombat(), monsterAttackType);
				}
			}
		
		// Knockback runs before the death explosion, so an explosion is centred on the square the
		// monster was pushed to.
		CheckPlayerMeleeMonsterSecondaryAttacks(monster, combatResults);
		CheckPlayerFinalMeleeEffects(monster, combatResults);
		CheckMonsterSecondaryAttacksOnDeath(monster, combatResults);
		
		return combatResults;
	}
	
	/**
	 * MagicAttack makes the monster's melee magic, so the player's ResistMagic reduces it instead
	 * of ResistPhysical.
	 */
	private AttackType GetMonsterMeleeAttackType(Monster monster)
	{
		AttackType ret = AttackType.Normal;
		
		if (monster.AbilityActive(MonsterAbilityType.MagicAttack))
			ret = AttackType.MagicNormal;
		
		return ret;
	}
	
	/**
	 * A first-strike kill skips the rest. Otherwise a TeleportPlayer monster moves the player and
	 * the camera in the results to a random square free of monsters other than the player's own.
	 */
	private void CheckPlayerFinalMeleeEffects(Monster monster, CombatResults combatResults)
	{	
		MonsterAbility monsterFirstStrike = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
		if (player.EffectActive(PlayerEffectType.FirstStrike) && monsterFirstStrike == null)
			if (combatResults.monster(monster).monsterDies())
				return;
		
		MonsterAbility monsterTeleportPlayer = monster.GetActiveAbility(MonsterAbilityType.TeleportPlayer);
		if (monsterTeleportPlayer != null)
		{
			//choose random monster free square that isn't player's current one
			Coordinate teleportDestination = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(player.MapLocation());
			// Null means no square was found; the player then stays.
			if (teleportDestination != null)
			{
				combatResults.setPlayerLocation(teleportDestination);
				combatResults.setPlayerCameraLocation(teleportDestination);
				//note: no special teleportation animation is played on the player
			}
		}	
	}
	
	/**
	 * Runs only when the monster dies in these results and had HP above 0 before, so one death
	 * explodes once. Every monster in range, and the player when in range, gets an Explosion
	 * sub-result; exploding monsters caught in it recurse through
	 * GetSubCombatResultsEffectVsMonster.
	 */
	private void CheckMonsterSecondaryAttacksOnDeath(Monster monster, CombatResults combatResults)
	{
		if (combatResults.monster(monster).monsterDies() && combatResults.monster(monster).monsterHPBeforeCombat() > 0)
		{
			if (monster.AbilityActive(MonsterAbilityType.ExplosiveEnding))
			{
				MonsterAbility monsterExplosiveEnding = monster.GetActiveAbility(MonsterAbilityType.ExplosiveEnding);
				// The ability's duration is used as the blast range and its quantity as the
				// damage.
				int explosionRange = monsterExplosiveEnding.Duration();
				int explosionDamage = monsterExplosiveEnding.Quantity();
				
				Coordinate monsterDeathLocation = combatResults.monster(monster).monsterLocation();		
				// Monster positions come from the results, so monsters moved earlier in this
				// combat are found where they now are.
				List<Monster> affectedMonsters = maplevel.GetMonstersInAdjacentSquaresUsingResults(monsterDeathLocation, explosionRange, combatResults);
						
				// The player's position is also read from the results, after any teleport.
				if (maplevel.AreSquaresAdjacent(combatResults.playerLocation(), monsterDeathLocation, explosionRange))
					combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(AttackType.Explosion, explosionDamage, combatResults));
				// Each monster is hit against the running state, so one already dying from an
				// earlier blast is skipped.
				for (Monster targetMonster : affectedMonsters)
					combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(targetMonster, AttackType.Explosion, explosionDamage, combatResults));
				
				//fill all adjacent squares to death square permanently with explosion animation
				for (Coordinate explosionSquare : maplevel.GetAdjacentSquares(combatResults.monster(monster).monsterLocation(), explosionRange))
					combatResults.addMapSquareAttackAnimation(explosionSquare, AttackType.Explosion, monsterExplosiveEnding.getAnimationType(), true);
			}
		}
	}
	
	/**
	 * Looks at every monster killed by explosion damage in the results. An exploding monster among
	 * them counts as a chain reaction; a killed boss sets the explosion-death flag, and a boss
	 * that was at full HP before combat also counts as killed by explosion alone.
	 */
	private void CheckExplosionAchievements(Monster explodingMonster, CombatResults combatResults)
	{
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()))
			return;
		
		boolean anotherMonsterExplodesNext = false;
		boolean dmDiesInExplosion = false;
		boolean dmDiesOnlyInExplosion = false;
		
		// lastDamageTypeTaken decides whether an explosion was the killing blow.
		for (CombatResults.MonsterCombatResults monsterCombatResult : combatResults.allMonsters())
			if (monsterCombatResult.monsterDies() && monsterCombatResult.lastDamageTypeTaken() == AttackType.Explosion)
			{
				if (monsterCombatResult.monster().AbilityActive(MonsterAbilityType.ExplosiveEnding))
					anotherMonsterExplodesNext = true;
				
				if (monsterCombatResult.monster().DungeonBoss())
				{
					// Full HP before this combat means nothing but the explosion hurt it here.
					if (monsterCombatResult.monsterHPBeforeCombat() == monsterCombatResult.monster().MaxHitpoints())
					{
						dmDiesInExplosion = true;
						dmDiesOnlyInExplosion = true;
					}
					else
						dmDiesInExplosion = true;
				}
			}
		
		if (dmDiesInExplosion)
			eventRecord.setDMDiesInExplosion(true);
		
		if (anotherMonsterExplodesNext)
		{
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Chain_Reaction_Explosion"))
				ShowAchievementAchievedInGame("GENERAL_Chain_Reaction_Explosion");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralChainReactionExplosion achieved", LogLevel.Medium);
		}
		if (dmDiesInExplosion)
		{
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion"))
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosion achieved", LogLevel.Medium);
		}
		if (dmDiesOnlyInExplosion)
		{
			if (playerProfile.AddAchievementIfUnlocked("GENERAL_Kill_DM_Explosion_Only"))
				ShowAchievementAchievedInGame("GENERAL_Kill_DM_Explosion_Only");
			Logger.Log().LogEntry("GameController", "CheckExplosionAchievements: GeneralKillDMByExplosionOnly achieved", LogLevel.Medium);
		}
	}
	
	/**
	 * Smash or KnockBack pushes the monster straight away from the player with a force of 100. If
	 * a wall stops it before one step, it is put behind the player instead when that square is
	 * free. Smash also damages a monster that stopped the push.
	 */
	private void CheckPlayerMeleeMonsterSecondaryAttacks(Monster monster, CombatResults combatResults)
	{
		if (player.EffectActive(PlayerEffectType.Smash) || player.EffectActive(PlayerEffectType.KnockBack))
		{
			// The push starts from the monster's position in the results.
			KnockbackInfo monsterKnockBack = CalculateKnockbackDestination(combatResults.monster(monster).monsterLocation(), 100);
			// Zero steps with no monster in the way means terrain blocked it at once.
			if (monsterKnockBack.squaresKnockedBack == 0 && monsterKnockBack.wallBlockedKnockback)
			{
				// Same test as the backward translocation ability: the square behind the player
				// must be walkable and free of monsters.
				if (CanPlayerTranslocateMonsterBackward(combatResults.monster(monster).monsterLocation()))
				{
					combatResults.monster(monster).setMonsterLocation(GetSquareBehindPlayer(monster));
					PlayerSeesSquareAndAdjacentSquaresInResults(combatResults.monster(monster).monsterLocation(), 1, combatResults);
				}
			}
			else
			{
				// Moves the monster in the results only, uncovering each route square and its
				// neighbours when the results are applied.
				combatResults.monster(monster).setMonsterLocation(monsterKnockBack.knockbackDestination);
				for (Coordinate knockbackRouteSquare : monsterKnockBack.knockbackRoute)
					PlayerSeesSquareAndAdjacentSquaresInResults(knockbackRouteSquare, 1, combatResults);
				combatResults.setPlayerCameraLocation(monsterKnockBack.knockbackDestination);

			}
			// Only a monster stopping the push takes smash damage; terrain does not.
			if (player.EffectActive(PlayerEffectType.Smash) && monsterKnockBack.monsterBlockedKnockback != null)
			{
				// Half the level rounded up per square travelled: level 5 and 3 squares give 3 x 3
				// = 9 Normal damage, then reduced by that monster's resistances.
				int smashDamage = (int)Math.ceil((double)player.Level() / 2) * monsterKnockBack.squaresKnockedBack;
				combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(monsterKnockBack.monsterBlockedKnockback, AttackType.Normal, smashDamage, combatResults));
			}
		}
	}
	
	/**
	 * Food types pass through unchanged. ResistPhysical reduces Normal damage and ResistMagic
	 * reduces magic and explosion damage, each by its percentage rounded down; ManaShield then
	 * moves damage into energy loss.
	 */
	private void ApplyPlayerEffectsToPlayerDamage(AttackType attackType, CombatResults combatResults)
	{
		// Healing food carries negative damage and must not be reduced.
		if (attackType == AttackType.Food || attackType == AttackType.HealingFood)
			return;
		
		// 15 damage at 30% removes floor(4.5) = 4, leaving 11.
		if (player.EffectActive(PlayerEffectType.ResistPhysical) && attackType == AttackType.Normal)
		{
			PlayerEffect resistPhysical = player.GetActiveEffect(PlayerEffectType.ResistPhysical);
			int reduceDamage = (int)Math.floor((double)(combatResults.playerTakesDamage() * resistPhysical.GetQuantity()) / 100);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - reduceDamage, attackType);
		}
		// Explosions count as magic for the player's resistance.
		if (player.EffectActive(PlayerEffectType.ResistMagic) && (attackType == AttackType.MagicNormal || attackType == AttackType.Explosion))
		{
			PlayerEffect resistMagic = player.GetActiveEffect(PlayerEffectType.ResistMagic);
			int reduceDamage = (int)Math.floor((double)(combatResults.playerTakesDamage() * resistMagic.GetQuantity()) / 100);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - reduceDamage, attackType);
		}
		
		// Example: 11 damage with 7 energy left gives 7 energy loss and 4 damage to HP.
		if (player.EffectActive(PlayerEffectType.ManaShield))
		{
			//mana shield absorbs damage up to the remaining energy; anything beyond that still hits life
			int lifeDamage = combatResults.playerTakesDamage();
			int maxPossibleEnergyLoss = combatResults.playerEnergyBeforeCombat() - combatResults.playerEnergyLoss();
			if (combatResults.playerTakesDamage() > maxPossibleEnergyLoss)
				lifeDamage = maxPossibleEnergyLoss;
			
			combatResults.setPlayerEnergyLoss(combatResults.playerEnergyLoss() + lifeDamage);
			combatResults.setPlayerTakesDamage(combatResults.playerTakesDamage() - lifeDamage, attackType);
			Logger.Log().LogEntry("GameController", "GetCombatResultsPlayerVsMonster: mana shield absorbs: " + lifeDamage, LogLevel.Medium);		
		}
	}
	
	/**
	 * Player-only prediction for a standalone effect such as the one IndirectEffectAttacksPlayer
	 * applies.
	 */
	public CombatResults GetCombatResultsEffectVsPlayer(AttackType attackType, int damage)
	{
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(attackType, damage, combatResults));
		return combatResults;
	}
	
	/**
	 * Flat armour first, then resistances and mana shield; the food types skip both.
	 */
	public CombatResults GetSubCombatResultsEffectVsPlayer(AttackType attackType, int damage, CombatResults parentCombatResults)
	{
		CombatResults combatResults = CombatResults.SubCombatResultsInitialState(parentCombatResults);
		
		combatResults.setPlayerTakesDamage(GetModifiedAttackStrengthAttackOnPlayer(attackType, damage), attackType);
		ApplyPlayerEffectsToPlayerDamage(attackType, combatResults);
		
		return combatResults;
	}
	
	/**
	 * The player's WildStrike also raises the monster's attack by its percentage, and DeathCurse
	 * by its own; both percentages use the unmodified value, then the player's armour is
	 * subtracted. Example: attack 10, WildStrike 50 and DeathCurse 20 give 10 + 5 + 2 = 17 before
	 * armour.
	 */
	public int GetModifiedMonsterAttackStrength(Monster monster)
	{		
		int ret = monster.AttackStrength();
		//bonuses are computed from the unmodified attack strength
		int baseStrength = ret;
		
		// Unlike the player's bonus, this reads the active effect's quantity.
		PlayerEffect wildStrike = player.GetActiveEffect(PlayerEffectType.WildStrike);
		if (wildStrike != null)
		{
			int wildStrikeBonus = (int)Math.floor((double)(baseStrength * wildStrike.GetQuantity()) / 100);
			ret += wildStrikeBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: WildStrike bonus: " + wildStrikeBonus, LogLevel.Medium);		
		}
		
		PlayerEffect deathCurse = player.GetActiveEffect(PlayerEffectType.DeathCurse);
		if (deathCurse != null)
		{
			int deathCurseBonus = (int)Math.floor((double)(baseStrength * deathCurse.GetQuantity()) / 100);
			ret += deathCurseBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: DeathCurse bonus: " + deathCurseBonus, LogLevel.Medium);		
		}
		
		// Armour is applied as Normal whatever the monster's attack type.
		ret = GetModifiedAttackStrengthAttackOnPlayer(AttackType.Normal, ret);
		
		return ret;
	}
	
	/**
	 * Absorbing armour, ninja dodge and every stacked ArmourTempUp are subtracted flat and the
	 * result is floored at 0. Example: 9 with absorbing armour 3 and two temp-ups of 2 gives 2.
	 */
	public int GetModifiedAttackStrengthAttackOnPlayer(AttackType type, int startStrength)
	{
		int ret = startStrength;
		if (type == AttackType.Food || type == AttackType.HealingFood)
			return ret;
		
		PlayerEffect absorbingArmour = player.GetActiveEffect(PlayerEffectType.AbsorbingArmour);
		if (absorbingArmour != null)
		{
			int absorbingArmourBonus = absorbingArmour.GetQuantity();
			ret -= absorbingArmourBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Absorb armour bonus: -" + absorbingArmourBonus, LogLevel.Medium);		
		}

		PlayerEffect ninjaDodge = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
		if (ninjaDodge != null)
		{
			int ninjaDodgeBonus = ninjaDodge.GetQuantity();
			ret -= ninjaDodgeBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Ninja dodge bonus: -" + ninjaDodgeBonus, LogLevel.Medium);		
		}
		
		// All active temp-ups are summed, so several pickups stack.
		ArrayList<PlayerEffect> armourTempUps = player.GetAllActiveEffects(PlayerEffectType.ArmourTempUp);
		if (!armourTempUps.isEmpty())
		{
			int armourTempUpBonus = 0;
			for (PlayerEffect armourTempUp : armourTempUps)
				armourTempUpBonus += armourTempUp.GetQuantity();
			ret -= armourTempUpBonus;
			Logger.Log().LogEntry("GameController", "GetModifiedMonsterAttackStrength: Armour temp up bonus: -" + armourTempUpBonus, LogLevel.Medium);		
		}
		
		// A negative result would heal the player, so it is clamped.
		if (ret < 0)
			ret = 0;
		return ret;
	}
	
	/**
	 * Example: 30% magic resistance against 10 magic damage removes 3. ResistNonSpecial only
	 * applies to Normal damage when the player has none of the effects listed in
	 * PlayerHasSpecialCombatAbilityActive.
	 */
	private int ModifyMonsterDamageByAbilities(Monster monster, int startValue, AttackType type)
	{
		//food and healing are never reduced
		if (type == AttackType.Food || type == AttackType.HealingFood)
			return startValue;
		
		//all reductions are computed from the unmodified start value
		int ret = startValue;		
		MonsterAbility resistMagic = monster.GetActiveAbility(MonsterAbilityType.ResistMagic);
		// Explosions count as magic for monster resistance too.
		if (resistMagic != null && (type == AttackType.MagicNormal || type == AttackType.Explosion))
		{
			int reduceDamage = (int)Math.floor((double)(resistMagic.quantity * startValue) / 100);
			ret -= reduceDamage;
		}
		MonsterAbility resistPhysical = monster.GetActiveAbility(MonsterAbilityType.ResistPhysical);
		if (resistPhysical != null && type == AttackType.Normal)
		{
			int reduceDamage = (int)Math.floor((double)(resistPhysical.quantity * startValue) / 100);
			ret -= reduceDamage;
		}
		MonsterAbility resistNonSpecial = monster.GetActiveAbility(MonsterAbilityType.ResistNonSpecial);
		// Both ResistPhysical and ResistNonSpecial can apply to the same Normal hit, each computed
		// from the start value.
		if (resistNonSpecial != null && type == AttackType.Normal)
			if (!PlayerHasSpecialCombatAbilityActive())
			{
				int reduceDamage = (int)Math.floor((double)(startValue * resistNonSpecial.quantity) / 100);
				ret -= reduceDamage;
				Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: non-special reduce damage by: " + reduceDamage, LogLevel.Medium);
			}
		
		if (ret < 0)
		{
			Logger.Log().LogEntry("GameController", "ModifyMonsterDamageByAbilities: damage below 0", LogLevel.High);
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Any one of these active effects counts as a special attack and switches off a monster's
	 * ResistNonSpecial.
	 */
	private boolean PlayerHasSpecialCombatAbilityActive()
	{
		if (player.EffectActive(PlayerEffectType.AttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.Backstab))
			return true;
		if (player.EffectActive(PlayerEffectType.Bash))
			return true;
		if (player.EffectActive(PlayerEffectType.BerserkAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.ChargeAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.CleaveAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.FinalBlowAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.Firebrand))
			return true;
		if (player.EffectActive(PlayerEffectType.Icebrand))
			return true;
		if (player.EffectActive(PlayerEffectType.PowerStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.VampiricStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.Stab))
			return true;
		if (player.EffectActive(PlayerEffectType.SuckBlowAttackTempUp))
			return true;
		if (player.EffectActive(PlayerEffectType.WildStrike))
			return true;
		if (player.EffectActive(PlayerEffectType.Reflection))
			return true;
		if (player.EffectActive(PlayerEffectType.Smash))
			return true;
		if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp))
			return true;
		
		return false;
	}
	
	/**
	 * Brands make melee magic, so monster ResistMagic applies instead of ResistPhysical.
	 */
	private AttackType GetPlayerAttackType()
	{
		if (player.EffectActive(PlayerEffectType.Firebrand))
			return AttackType.MagicNormal;
		if (player.EffectActive(PlayerEffectType.Icebrand))
			return AttackType.MagicNormal;
		
		return AttackType.Normal;
	}
	
	/**
	 * Each target is predicted against the running merged state, so a target killed by an earlier
	 * entry or its explosion gets no second entry.
	 */
	private CombatResults GetCombatResultsPlayerVsMonsterRanged(List<RangedAttackTargets> listRangedAttackTargets)
	{
		Monster primaryTarget = listRangedAttackTargets.get(0).target;
		
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		// Entries are processed in list order, which for HandSlice is the order along the line.
		for (RangedAttackTargets rangedAttackTarget : listRangedAttackTargets)
			combatResults.CombineSubResults(GetSubCombatResultsPlayerRangedAttackMonster(rangedAttackTarget.target, rangedAttackTarget.abilityUsed, rangedAttackTarget.damage, combatResults));
	
		return combatResults;
	}
	
	/**
	 * The player entry is built first, then each monster against the merged state. A null player
	 * target returns a plain player-only result; a null or empty monster list returns just the
	 * player part.
	 */
	private CombatResults GetCombatResultsEffectVsPlayerAndMonsters(List<EffectMonsterTarget> listMonsterTargets, EffectPlayerTarget playerTarget)
	{
		if (playerTarget == null)
		{
			Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: player target is null", LogLevel.High);
			// Monster targets are dropped on this path.
			return CombatResults.combatResultsForPlayerOnly(player);
		}
		
		CombatResults combatResults = CombatResults.combatResultsForPlayerOnly(player);
		
		// The player part is merged first so monster entries see it.
		combatResults.CombineSubResults(GetSubCombatResultsEffectVsPlayer(playerTarget.attackType, playerTarget.damage, combatResults));
		
		if (listMonsterTargets == null || listMonsterTargets.isEmpty())
		{
			Logger.Log().LogEntry("GameController", "GetCombatResultsEffectVsPlayerAndMonsters: monster targets is empty or null", LogLevel.High);
			return combatResults;
		}
		
		// Each monster's explosion can reach the player and other monsters through the merged
		// state.
		for (EffectMonsterTarget monsterTarget : listMonsterTargets)
			combatResults.CombineSubResults(GetSubCombatResultsEffectVsMonster(monsterTarget.monster, monsterTarget.attackType, monsterTarget.damage, combatResults));
	
		return combatResults;
	}

/**
 * Damage is first set from the ranged strength after PowerStrike, then cut by the monster's
 * resistances and set again. HandSlice moves the camera in the results to the target.
 */
private CombatResults GetSubCombatResultsPlayerRangedAttackMonster(
		Monster inTarget,
		PlayerAbility inAbilityUsed,
		int inCombinedAttackModifier,
		CombatResults inCombatResults) {

    CombatResults subCombatResults = CombatResults.SubCombatResultsInitialState(inCombatResults);

    // A dead target, or one already dying in the merged state, returns an empty sub-result.
    if ((inTarget.Alive() == false) || ((inCombatResults.monster(inTarget) != null) && (inCombatResults.monster(inTarget).monsterDies() == true))) {
        return subCombatResults;
    }

    subCombatResults.addMonsterWithCurrentHP(inTarget);

    AttackType thePlayerAttackType = GetPlayerRangedAttackType(inAbilityUsed);

    // The strength passed in already includes the ability's base and any per-target bonus.
    int initialTakenDamage = GetModifiedPlayerAttackStrengthRanged(
        inTarget,
        inCombinedAttackModifier);

    subCombatResults.monster(inTarget).setMonsterTakesDamage(
        initialTakenDamage,
        thePlayerAttackType);

    // Resistances read the value stored just before and return the final damage.
    int finalTakenDamage = ModifyMonsterDamageByAbilities(
        inTarget,
        subCombatResults.monster(inTarget).monsterTakesDamage(),
        thePlayerAttackType);

    subCombatResults.monster(inTarget).setMonsterTakesDamage(
        finalTakenDamage,
        thePlayerAttackType);

    // Moving the camera makes PlayerDoesRangedAttack recentre on the sliced monster.
    if (inAbilityUsed.GetType() == PlayerAbilityType.HandSlice) {
        subCombatResults.setPlayerCameraLocation(subCombatResults.monster(inTarget).monsterLocation());
    }

    // Death explosions are checked for each ranged target, as in melee.
    CheckMonsterSecondaryAttacksOnDeath(
        inTarget, 
    	subCombatResults);

    return subCombatResults;
}

/**
 * Fireball, Ignite, Spark and HandSlice are all magic, so monster ResistMagic applies; any other
 * ability is Normal.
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

/**
 * Applies an effect to one monster and then handles records, XP and stats. A null or dead monster
 * returns a player-only result and changes nothing.
 */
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

    // Prediction first, then the results are applied below.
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

    // Records and XP run after the state update so kills are already processed.
    CheckRecordsAndAchievementsForIndirectCombat(combatResults);

    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    // Stats are recalculated after XP, which can raise the level.
    player.CalculateStats();

    Logger.Log().LogEntry("GameController", theStringToWrite, LogLevel.Medium);

    // The list is rebuilt because the monster may have died or moved.
    RefreshNotedSquaresList();

    CheckRecordsAndAchievementsForIndirectCombatVsMonster(
        inMonster,
        combatResults);

    return combatResults;
}

/**
 * Applies a melee exchange. The prediction is recomputed from current state, so it matches the one
 * made for the fatality check. New player effects are queued in a list and added only after the
 * player's combat durations are reduced.
 */
private CombatResults PlayerAttackMonsterMelee(Monster inMonster) {

    if (inMonster == null) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonster: monster is null", LogLevel.Bug);
        return CombatResults.combatResultsForPlayerOnly(player);
    }
    if (inMonster.Alive() == false) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonster: not attacking already dead monster", LogLevel.Medium);
        return CombatResults.combatResultsForPlayerOnly(player);
    }

    // Same prediction as the fatality check and the noted-list preview.
    CombatResults combatResults = GetCombatResultsPlayerVsMonsterMelee(inMonster);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    // Handicaps from the monster's hit are queued, not added directly.
    ApplyMonsterMeleeHitEffectsToPlayer(
    	inMonster,
        combatResults,
        newEffectsToApply);

    // Decrement monster effects that last a number of combats
    inMonster.DecreaseCombatDurationEffects();

    // Adds poison to the monster when the player's Poison is active.
    ApplyPlayerMeleeHitEffectsToMonster(
    	inMonster,
        combatResults);

    // Charge, cleave-ending, berserk and ninja charges run on every hit, killing or not.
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

    // Kill follow-ups such as cleave, final blow and suck blow only run when this target died.
    if (((combatResults.monster(inMonster).monsterDies()) == true)) {
        highLevelLogString += " M killed";
        ResetNotedSquare();

        CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(
        	inMonster,
            combatResults,
            newEffectsToApply);
    }

    CheckRecordsAndAchievementsForMeleeCombat(
    	inMonster,
        combatResults);

    // The player's combat durations are reduced before queued effects are added.
    player.DecreaseCombatDurationEffects();

    // Stored after the charge check, which compares against the previous target.
    player.SetLastMonsterAttacked(inMonster);

    // XP is awarded only when the player survived the exchange.
    ProcessXPForMonsterKillsFromCombatResults(combatResults);

    // Add any new effects to the player
    AddEffectsToPlayer(newEffectsToApply);

    // Stats are recalculated once all effects and XP are in.
    player.CalculateStats();

    Logger.Log().LogEntry("GameController", highLevelLogString, LogLevel.Medium);

    // The list is rebuilt with new predictions for the remaining adjacent monsters.
    RefreshNotedSquaresList();

    return combatResults;
}

/**
 * XP for every kill in the results, awarded through PlayerXPReward with its level-up feedback.
 */
private void ProcessXPForMonsterKillsFromCombatResults(final CombatResults inCombatResults) {
    int xpGained = CalculateXPGainFromCombatResults(inCombatResults);

    PlayerXPReward(xpGained);
}

/**
 * Sums the XP for each monster that dies in the results; nothing is awarded when the player also
 * dies.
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
 * Player death is processed first: game record, death sound and save request. Each dying monster
 * is then killed, loosens a pin it held and reduces kill-based player durations once. The
 * dungeon-cleared check is skipped when the player died.
 */
private void ProcessDeathsFromCombatResults(final CombatResults inCombatResults) {
	if (inCombatResults.playerDies() == true) {
        PlayerDies();
    }

    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            // Kill() runs first, so the alive-monster count used for the cleared check already
            // excludes this monster.
            KillMonster(monsterCombatResults.monster());

            // Each kill counts separately, so killing two monsters reduces kill durations twice.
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
 * The one place where predictions become game state. Order: player HP and energy, player move,
 * monster HP and moves, regeneration and self-teleport, uncovering combat-seen squares, then
 * deaths. Deaths come last, so killed monsters already stand on their final squares when
 * gravestones or stairs are placed.
 */
private void UpdateGameStateFromCombatResults(final CombatResults inCombatResults) {
    // Also records the player as damaged when HP ends below max.
    SetPlayerHitpoints(inCombatResults.playerHPAfterCombat());

    SetPlayerEnergy(inCombatResults.playerEnergyAfterCombat());

    // Move the player if the combat changed the player's location
    if (!player.MapLocation().equals(inCombatResults.playerLocation())) {
        // A full square interaction with reachability bypassed, so the move uncovers squares,
        // ticks move-based effects and can use an object there.
        PlayerSquareInteraction(inCombatResults.playerLocation(), true, true);
    }

    // Every monster's HP is written back, whether or not it changed.
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        monsterCombatResults.monster().SetHitpoints(monsterCombatResults.monsterHPAfterCombat());

        // Only monsters whose position changed are moved, and only they trigger pin weakening.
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

    // Runs after HP is written, so regeneration adds to the post-combat HP.
    ProcessFinalIntrisicMonsterEffectsAfterDamage(inCombatResults);

    // Squares collected during prediction are uncovered now, with the usual per-square healing.
    UncoverSquaresSeenFromCombat(inCombatResults);
    // Last, so kills happen after all moves and heals.
    ProcessDeathsFromCombatResults(inCombatResults);
}

/**
 * Post-damage reactions of surviving monsters. Example: max HP 30 and regenerate quantity 5 give
 * floor(1.5) = 1.
 */
private void ProcessFinalIntrisicMonsterEffectsAfterDamage(final CombatResults inCombatResults) {
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        // A dying monster neither regenerates nor teleports.
        if (monsterCombatResults.monsterDies() == true) {
            continue;
        }

        Monster monster = monsterCombatResults.monster();

        // Regenerating monsters heal a percentage of their max hitpoints, at least 1
        MonsterAbility regenerate = monster.GetActiveAbility(MonsterAbilityType.Regenerate);
        // Only a monster that took damage this combat regenerates.
        if (regenerate != null && monsterCombatResults.monsterTakesDamage() > 0) {
            double regenAmount = monster.MaxHitpoints() * regenerate.Quantity();
            int healAmount = (int) Math.floor(regenAmount / 100.0);
            if (healAmount < 1) {
                healAmount = 1;
            }
            monster.HealMonster(healAmount);
        }

        // Damaged monsters with self teleport jump away
        if (monster.GetActiveAbility(MonsterAbilityType.TeleportSelf) != null && monsterCombatResults.monsterTakesDamage() > 0) {
            // The monster jumps to a random monster-free square; the selection is reset because it
            // is no longer adjacent.
            TeleportMonsterToRandomLocation(monster);
            ResetNotedSquare();
        }
    }
}

/**
 * Called only for monsters that moved during combat.
 */
private void ProcessMonsterEffectChangesAfterMovement(
		Monster monster,
		final CombatResults inCombatResults) {
	// If the pinning monster moved out of reach of the player,
    // the pin effect is weakened
    if (player.EffectActive(PlayerEffectType.Pinned)) {
    	// The pin is tied to one monster; only that monster's move away weakens it.
    	PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Pinned);
    	if ((monster == effect.getAssociatedMonster())
    			&& !maplevel.AreSquaresAdjacent(monster.MapLocation(), player.MapLocation(), 1)) {
    		effect.ReduceSpecialDuration(1);
    	}
    }
}

/**
 * Applies a combined effect on the player and monsters, then handles records, XP and stats in the
 * same order as IndirectEffectAttacksMonster.
 */
private CombatResults IndirectEffectAttacksPlayerAndMonsters(
		final List<EffectMonsterTarget> inMonsterTargets,
		EffectPlayerTarget inPlayerTarget) {
	
	CombatResults combatResults = GetCombatResultsEffectVsPlayerAndMonsters(
			inMonsterTargets,
			inPlayerTarget);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

	// Receives an empty list, so no effects are added here.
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

/**
 * Applies an effect to the player alone and logs the HP change; kills are impossible here, but XP
 * is processed as for the other indirect paths.
 */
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
 * Fires only the first time the count of living monsters reaches zero; later kills find the record
 * already cleared.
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

/**
 * Silent when sounds are off.
 */
private void playDungeonClearedSound() {
    if (gameConfig.isSoundsOn() == false) {
        return;
    }
    soundManager.playSound(SoundManager.SOUND_DUNGEON_CLEARED);
}

/**
 * Runs the general checks, writes the melee records, then checks the melee damage thresholds, in
 * that order.
 */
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

/**
 * Skipped in dungeons that PlayerProfile excludes from general achievements. Kill counts are
 * cumulative: killing four at once checks both the 2 and the 4 thresholds.
 */
private void CheckGeneralCombatAchievement(
		Monster inTarget,
		final CombatResults inCombatResults) {

	boolean simpleGeneralAchievementsOff = !PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

	if (simpleGeneralAchievementsOff) {
		return;
	}

    // Explosion achievements are checked for melee and ranged combat alike, since both pass
    // through here.
    CheckExplosionAchievements(
        inTarget,
        inCombatResults);

    int numberOfMonsterKilledSimultaneously = 0;
    boolean oneOfMonstersKilledWasABoss = false;

    // Counts every monster dying in this one result, including ones killed by explosions or smash.
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            ++numberOfMonsterKilledSimultaneously;
        }
    }

    // The popup only shows when AddAchievementIfUnlocked returns true; the log entry is written
    // either way.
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
        // A Ninja with NinjaFistAttackUp active who kills a boss and dies in the same exchange.
        if ((oneOfMonstersKilledWasABoss == true) && (inCombatResults.playerDies())) {
            if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_GloriousSuicide")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Ninja_GloriousSuicide");
            }
            Logger.Log().LogEntry("GameController", "CheckGeneralCombatAchievement: Ninja Seppuku.", LogLevel.Medium);
        }
    }
}

/**
 * Counts Rogue backstabs and records any reflection that did not stop the whole monster attack;
 * both feed the end-of-game checks.
 */
private void SetMeleeCombatRecords(
		Monster inMonster,
		final CombatResults inCombatResults) {

    // Counted per melee attack made with Backstab active, not per kill.
    if ((player.PlayerClass() == PlayerClass.Rogue)
        && (player.EffectActive(PlayerEffectType.Backstab) == true)) {
        eventRecord.RogueUsesBackstab();
    }

    // Cleared only when the whole monster attack was reflected in this exchange.
    if ((player.EffectActive(PlayerEffectType.Reflection) == true)
        && (inCombatResults.reflectionAllPlayerDamageReflected == false)) {
        eventRecord.setReflectionMonsterDamageGotThrough();
    }
}

/**
 * Thresholds compare the damage dealt to the target and are cumulative: 120 damage checks 50 and
 * 100. The Rogue check compares the backstab-modified strength, not the damage dealt, with 50.
 */
private void CheckMeleeCombatAchievements(
		Monster inTarget,
		final CombatResults inCombatResults) {

	boolean simpleGeneralAchievementsOff = ! PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

	if (simpleGeneralAchievementsOff) {
		return;
	}

    // Damage dealt after resistances, from the target's entry.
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
        // Recomputed from the player's base strength and the target's HP before this combat.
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

/**
 * General checks first for the main target; then per-monster ranged damage thresholds, the
 * HandSlice-only record and the six-in-one HandSlice achievement for a Translocator.
 */
private void CheckRecordsAndAchievementsForRangedCombat(
		final List<RangedAttackTargets> inTargets,
		int inTargetIndex,
		final CombatResults inCombatResults) {

    final Monster inTarget = inTargets.get(inTargetIndex).target;
    final PlayerAbility inAbilityUsed = inTargets.get(inTargetIndex).abilityUsed;

    CheckGeneralCombatAchievement(
        inTarget,
        inCombatResults);

    final boolean simpleGeneralAchievementsOff = !PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType());

    if (simpleGeneralAchievementsOff) {
        return;
    }

    // Every monster in the results counts, including ones hit only by explosions.
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        final Monster targetMonster = monsterCombatResults.monster();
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
        // Any entry using another ability marks the game as not HandSlice-only.
        if (rot.abilityUsed.GetType() != PlayerAbilityType.HandSlice) {
            eventRecord.setMonsterNotAttackedByHandslice(true);
        }
    }

    // Counts all deaths in the result, as in the general check.
    int numberOfMonsterKilledSimultaneously = 0;
    for (CombatResults.MonsterCombatResults monsterCombatResults : inCombatResults.allMonsters()) {
        if ((monsterCombatResults.monsterDies() == true)) {
            ++numberOfMonsterKilledSimultaneously;
        }
    }

    // HandSlice achievement
    if ((player.PlayerClass() == PlayerClass.Translocator)
        && (inAbilityUsed.GetType() == PlayerAbilityType.HandSlice)) {
        // Six or more kills in one HandSlice.
        if (numberOfMonsterKilledSimultaneously >= 6) {
            // Handslice 6 kills at once
            if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_SixInOne")) {
                ShowAchievementAchievedInGame("CLASSABILITY_Translocator_SixInOne");
            }
            Logger.Log().LogEntry("GameController", "CheckRecordsAndAchievementsForRangedCombat: 6 monsters at once with HandSlice.", LogLevel.Medium);
        }
    }
}

/**
 * Shows the cleared message and sets the record only once.
 */
private void SetDungeonCleared() {
    if (eventRecord.isCleared() == false)
    {
        gameView.ShowDungeonCleared();

        eventRecord.SetDungeonCleared();
    }
}

/**
 * Applies a confirmed ranged attack. The whole attack is applied in one state update, then hit
 * effects run per target that is still alive. inTargetIndex picks the main target for records and
 * logs.
 */
private CombatResults PlayerAttackMonsterRanged(
		final List<RangedAttackTargets> inMonsterTargets,
		int inTargetIndex) {
	
	if (inMonsterTargets == null || inMonsterTargets.isEmpty()) {
        Logger.Log().LogEntry("GameController", "PlayerAttackMonsterRanged: monster targets are null", LogLevel.Bug);
        return CombatResults.combatResultsForPlayerOnly(player);
    }

    // Main target for records, last-attacked tracking and the log.
    Monster inTarget = inMonsterTargets.get(inTargetIndex).target;

    // Same prediction the fatality check made, rebuilt from the current state.
    CombatResults combatResults = GetCombatResultsPlayerVsMonsterRanged(inMonsterTargets);

    // Update the game state based on the combat results
    UpdateGameStateFromCombatResults(combatResults);

    ArrayList<PlayerEffect> newEffectsToApply = new ArrayList<PlayerEffect>();

    // Apply hit effects for each target still alive
    for (RangedAttackTargets rot : inMonsterTargets)
    {
        Monster targetMonster = rot.target;
        // Targets that no longer live after the state update are skipped.
        if (!targetMonster.Alive())
            continue;

        ApplyMonsterRangedHitEffectsToPlayer(
            targetMonster,
            combatResults,
            newEffectsToApply);

        // Each surviving target's combat durations go down once per attack.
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

    // Runs after all targets are handled so records see the final results.
    CheckRecordsAndAchievementsForRangedCombat(
        inMonsterTargets,
        inTargetIndex,
        combatResults);

    // Ranged durations are reduced once per attack, however many targets were hit.
    player.DecreaseRangedDurationEffects();

    // Recorded as last attacked, which the charge check compares against on the next melee hit.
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
    // A main target kill resets the selection to the first remaining neighbour.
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

  private void AddEffectsToPlayer(ArrayList<PlayerEffect> effects) {
    for (PlayerEffect pe : effects) {
      player.AddEffect(pe);
    }
  }

  /**
   * Follow-ups for the player's stance abilities after each melee hit, dead target or not. Bonuses
   * go into the effects list and are added by the caller after combat durations are reduced.
   */
  private void CheckPlayerAbilitiesAfterMeleeHitOnMonster(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // Charge builds on consecutive hits on different monsters. Hitting the same monster as last
    // time, or lacking the energy, resets the stored count to 0; otherwise energy is spent and the
    // count rises by one.
    if (player.EffectActive(PlayerEffectType.Charge) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Charge);

      // see if charge runs out due to only being able to have a single charge per monster
      int usageRequired = PlayerAbilityFactory.AbilityFactory().GenerateAbility(PlayerAbilityType.Charge).RequiredEnergy();
      // The bonus being lost is half the stored count rounded up.
      int penaltyToDisplay = effect.GetQuantity();
      penaltyToDisplay = (int)Math.ceil(((double)penaltyToDisplay) / 2.0);
      // The last monster attacked is still the previous target here, because the caller updates it
      // after this runs.
      if (monster == player.GetLastMonsterAttacked()) {
        // charge ran out, set charge back to 0
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, penaltyString);
        }
      } else if (player.CheckSufficientEnergy(usageRequired) == false) {
        // charge ran out, set charge back to 0
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Charge, penaltyString);
        }
      } else {
        // Each successful charge step spends the Charge ability's energy cost.
        player.UseEnergy(usageRequired);
        // charge up the bonus; the stored quantity counts half steps
        int charge = effect.GetQuantity();
        // The stored count rises by one per hit.
        charge += 1;
        // Counts 1, 2, 3 and 4 give bonuses 1, 1, 2 and 2 for the next attack.
        int chargeBonus = (int)Math.ceil(((double)charge) / 2.0);
        // A one-turn bonus for the next attack.
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.ChargeAttackTempUp, chargeBonus, 1));
        effect.SetQuantity(charge);
        // The achievement receives half the count rounded down.
        AddChargeAchievements((int)Math.floor(((double)charge) / 2.0));
        // add a floating bonus animation to the player panel
        String chargeString = String.format("+" + (char) 0xBD);
        gameView.AddAnimationBonusToAbility(PlayerAbilityType.Charge, chargeString);
        positivePickupAnimation(PlayerEffectType.Charge);
      }
    }
    // Any hit that does not kill ends an active cleave stack: the stack drops to 0 and the lost
    // amount is shown as a penalty.
    if (player.EffectActive(PlayerEffectType.Cleave) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Cleave);
      // see if cleave runs out
      if (combatResult.monster(monster).monsterDies() == false && effect.GetQuantity() > 0) {
        int penaltyToDisplay = effect.GetQuantity();
        effect.SetQuantity(0);
        if (penaltyToDisplay > 0) {
          // add a floating penalty animation to the player panel
          String penaltyString = String.format("-%d", penaltyToDisplay);
          gameView.AddAnimationPenaltyToAbility(PlayerAbilityType.Cleave, penaltyString);
        }
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterHit: cleave ended", LogLevel.Medium);
      }
    }
    // Below 51% HP a one-turn bonus of ceil(base attack x (0.5 - fraction) x 1.5) is queued. At or
    // below a tenth of max HP, rounded up, a quarter of base attack is added. Example: base 20,
    // max 50, HP 5 gives fraction 0.1, ceil(12) = 12, then 5 more, so 17.
    if (player.EffectActive(PlayerEffectType.Berserk) && monster != null) {
      // if a player is low on HP he gets an attack bonus
      int playerHP = combatResult.playerHPAfterCombat();
      // HP after this exchange, as a fraction of max HP.
      double hpFraction = (double)playerHP / (double)player.MaxHitpoints();
      // A tenth of max rounded up: max 50 gives 5, max 45 gives 5.
      int lowHPThreshold = (int)Math.ceil((double)player.MaxHitpoints() / 10.0);
      // Between 0.50 and 0.51 the formula gives 0 or less, so the floor below raises it to 1.
      if (hpFraction < .51) {
        // HP 25 of 50 gives fraction 0.5 and ceil(0) = 0 before that floor.
        int bonusAmount = (int)Math.ceil((double)player.CalculateBaseAttack() * (.5 - hpFraction) * 1.5);
        // if he has at most 10% HP he gets a special extra bonus
        boolean specialBonus = false;
        // Each time this is reached counts towards the Berserker max-berserk achievement.
        if (playerHP <= lowHPThreshold) {
          specialBonus = true;
          bonusAmount += (int)Math.ceil((double)player.CalculateBaseAttack() * .25);
          eventRecord.berserkerAddMaxBerserk();
        }
        // A berserk hit below 51% always gives at least +1.
        if (bonusAmount < 1) bonusAmount = 1;
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.BerserkAttackTempUp, bonusAmount, 1));
        // add a floating bonus animation to the player panel
        String bonusString = String.format("+%d", bonusAmount);
        // This is tested before specialBonus because HP 1 is always at or below the threshold.
        // Swapping the branches would stop SOUND_BERSERK_SUPER_MAX from ever playing.
        if (playerHP == 1) {
          gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(SoundManager.SOUND_BERSERK_SUPER_MAX);
          }
        } else if (specialBonus) {
          gameView.AddAnimationSpecialBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(SoundManager.SOUND_BERSERK_MAX);
          }
        } else {
          gameView.AddAnimationBonusToAbility(PlayerAbilityType.Berserk, bonusString);
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(SoundManager.SOUND_BERSERK);
          }
        }
        positivePickupAnimation(PlayerEffectType.Berserk);
      }
    }
    // Each hit raises the stance's special duration up to 4, the charged value that
    // GetAbilityParameters and PlayerOperateAbility test for; a fifth hit resets it to 0.
    if (player.EffectActive(PlayerEffectType.NinjaFist) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.NinjaFist);
      int curCharge = effect.GetSpecialDuration();
      curCharge++;
      // A stance that is already fully charged and not spent resets on the next hit.
      if (curCharge <= 4) effect.SetSpecialDuration(curCharge);
      else {
        // charge up gone to waste
        effect.SetSpecialDuration(0);
        // The charge counts as wasted only when no ninja bonus was active at that moment.
        if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp) == false && player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp) == false) {
          eventRecord.setNinjaChargeUpWasted(true);
        }
      }
    }
    // Same charging rule as NinjaFist, for the dodge stance.
    if (player.EffectActive(PlayerEffectType.NinjaDodge) && monster != null) {
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
      int curCharge = effect.GetSpecialDuration();
      curCharge++;
      if (curCharge <= 4) effect.SetSpecialDuration(curCharge);
      else {
        // charge up gone to waste
        effect.SetSpecialDuration(0);
        if (player.EffectActive(PlayerEffectType.NinjaFistAttackUp) == false && player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp) == false) {
          eventRecord.setNinjaChargeUpWasted(true);
        }
      }
    }
  }

  /**
   * Knight-only charge achievements in valid dungeons; the argument is half the stored charge
   * count rounded down, so 10 needs a count of at least 20.
   */
  private void AddChargeAchievements(int charge) {
    if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()) == false) return;
    if (player.PlayerClass() != PlayerClass.Knight) return;
    if (charge >= 10) {
      // 10 charge achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_10Charge")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Knight_10Charge");
      }
      Logger.Log().LogEntry("GameController", "AddChargeAchievements: +10 charge achieved!", LogLevel.Medium);
    }
    if (charge >= 25) {
      // 25 charge achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Knight_25Charge")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Knight_25Charge");
      }
      Logger.Log().LogEntry("GameController", "AddChargeAchievements: +25 charge achieved!", LogLevel.Medium);
    }
  }

  /**
   * Barbarian-only cleave achievements in valid dungeons: a stack of 50 or more, and killing a
   * full-HP dungeon boss in one hit while cleave is active.
   */
  private void AddCleaveAchievements(Monster monster, CombatResults combatResult, int cleave) {
    if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType()) == false) return;
    if (player.PlayerClass() != PlayerClass.Barbarian) return;
    if (cleave >= 50) {
      // 50 cleave achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_50Cleave")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_50Cleave");
      }
      Logger.Log().LogEntry("GameController", "AddCleaveAchievements: +50 cleave achieved!", LogLevel.Medium);
    }
    // A boss at full HP before the exchange that dies in it.
    if (monster.DungeonBoss() == true && combatResult.monster(monster).monsterHPBeforeCombat() == monster.MaxHitpoints() && combatResult.monster(monster).monsterDies() == true) {
      // one hit dungeon master kill achievement
      if (playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Barbarian_DM1Hit")) {
        ShowAchievementAchievedInGame("CLASSABILITY_Barbarian_DM1Hit");
      }
      Logger.Log().LogEntry("GameController", "AddCleaveAchievements: DM 1 hit kill cleave achieved!", LogLevel.Medium);
    }
  }

  private void CheckPlayerCombatAbilitiesAfterMonsterDeathFromRangedAttack(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // generate player effects triggered by killing a monster with any player attack
    CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(monster, combatResult, effects);
  }

  /**
   * Kill follow-ups shared with ranged kills, then the melee-only ones: cleave, final blow and
   * suck blow. Each queues a one-turn attack bonus for the next attack.
   */
  private void CheckPlayerCombatAbilitiesAfterMonsterDeathInMelee(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // generate player effects triggered by killing a monster with any player attack
    CheckPlayerCombatAbilitiesAfterMonsterDeathFromPlayerAttack(monster, combatResult, effects);
    // deal with effects which can only happen during melee combat
    if (player.EffectActive(PlayerEffectType.Cleave)) {
      // kicks off a new cleave
      PlayerEffect effect = player.GetActiveEffect(PlayerEffectType.Cleave);
      // The stack grows by half the monster's level rounded up: a level 5 kill adds 3.
      int monsterLevel = monster.GetLevel();
      int stackAdd = (int) Math.ceil((double)monsterLevel / 2.0);
      int newStackSize = effect.GetQuantity() + stackAdd;
      effect.SetQuantity(newStackSize);
      // The whole stack becomes the next attack's bonus, not just the amount added.
      effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CleaveAttackTempUp, newStackSize, 1));
      // add a floating bonus animation to the player panel
      String bonus = "+" + Integer.toString(stackAdd);
      gameView.AddAnimationBonusToAbility(PlayerAbilityType.Cleave, bonus);
      Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: starting new cleave at: " + Integer.toString(newStackSize), LogLevel.Medium);
      AddCleaveAchievements(monster, combatResult, newStackSize);
      positivePickupAnimation(PlayerEffectType.Cleave);
    }
    // The bonus equals how far below zero the monster's HP went: ending at -4 gives +4, ending at
    // 0 gives nothing.
    if (player.EffectActive(PlayerEffectType.FinalBlow)) {
      // add attack bonus according to how far below zero the monster's hp went
      int monsterHitPointsAfterCombat = combatResult.monster(monster).monsterHPAfterCombat();
      // HP after combat is negative for an overkill, so it is negated.
      int bonusPercentage = monsterHitPointsAfterCombat * -1;
      int bonus = (int)Math.ceil((double)bonusPercentage);
      if (bonus > 0) {
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.FinalBlowAttackTempUp, bonus, 1));
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: final blow bonus: " + Integer.toString(bonus), LogLevel.Medium);
        positivePickupAnimation(PlayerEffectType.FinalBlow);
      }
    }
    // Half the monster's HP before the fatal exchange, rounded up: 9 gives 5.
    if (player.EffectActive(PlayerEffectType.SuckBlow)) {
      // add attack bonus according to how much hp monster had up
      int monsterHitPointsBeforeCombat = combatResult.monster(monster).monsterHPBeforeCombat();
      double temp = (double)monsterHitPointsBeforeCombat;
      int bonus = (int)Math.ceil(temp / 2.0);
      if (bonus > 0) {
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.SuckBlowAttackTempUp, bonus, 1));
        Logger.Log().LogEntry("GameController", "CheckAbilitiesAfterMonsterDeath: suck blow bonus: " + Integer.toString(bonus), LogLevel.Medium);
      }
    }
  }

  /**
   * Killing the monster that pinned the player reduces the pin's special duration by one.
   */
  private void CheckPlayerEffectsAfterMonsterDeath(Monster monster) {
    if (player.EffectActive(PlayerEffectType.Pinned)) {
      // check if it is the same monster that pinned the player originally
      PlayerEffect pinnedEffect = player.GetActiveEffect(PlayerEffectType.Pinned);
      if (monster == pinnedEffect.getAssociatedMonster()) {
        pinnedEffect.ReduceSpecialDuration(1);
      }
    }
  }

  /**
   * Each melee hit with the player's Poison active gives the monster a new poison effect.
   */
  private void ApplyPlayerMeleeHitEffectsToMonster(Monster monster, CombatResults combatResult) {
    if (player.GetActiveEffect(PlayerEffectType.Poison) != null) {
      // Made with quantity 0 and duration 5. A poisoned monster does not heal from food and,
      // instead of healing per seen square, loses poison duration.
      monster.AddEffect(MonsterEffectFactory.EffectFactory().GenerateEffect(MonsterEffectType.Poison, 0, 5));
    }
  }

  /**
   * Apply the effects of the monster's melee hit to the player.
   */
  private void ApplyMonsterMeleeHitEffectsToPlayer(Monster monster, CombatResults combatResult, ArrayList<PlayerEffect> effects) {
    // check if handicap abilities are cancelled on a successful first strike attack
    MonsterAbility firstStrikeAbility = monster.GetActiveAbility(MonsterAbilityType.FirstStrike);
    // A first-strike kill does not apply the monster's handicaps anew. An existing Poisoned,
    // Weakened or Diseased effect from this same monster is instead restarted at its full
    // duration, and disease keeps its percentage rather than growing.
    if (player.EffectActive(PlayerEffectType.FirstStrike) && firstStrikeAbility == null && combatResult.monster(monster).monsterDies()) {
      // first strike killed the monster before it could use some handicaps
      // check for poisoned
      MonsterAbility poisonAbility = monster.GetActiveAbility(MonsterAbilityType.Poison);
      PlayerEffect poisoned = player.GetActiveEffect(PlayerEffectType.Poisoned);
      // Matched by the monster that caused the effect, so an effect from a different monster is
      // left alone.
      if (poisonAbility != null && poisoned != null && poisoned.getAssociatedMonster().equals(monster)) {
        // reset the effect
        player.EndEffect(PlayerEffectType.Poisoned);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, poisonAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
      // check for weakness
      MonsterAbility weaknessAbility = monster.GetActiveAbility(MonsterAbilityType.Weakness);
      PlayerEffect weakened = player.GetActiveEffect(PlayerEffectType.Weakened);
      if (weaknessAbility != null && weakened != null && weakened.getAssociatedMonster().equals(monster)) {
        // reset the effect
        player.EndEffect(PlayerEffectType.Weakened);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, weaknessAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
      // check for disease
      MonsterAbility diseaseAbility = monster.GetActiveAbility(MonsterAbilityType.Disease);
      PlayerEffect diseased = player.GetActiveEffect(PlayerEffectType.Diseased);
      if (diseaseAbility != null && diseased != null && diseased.getAssociatedMonster().equals(monster)) {
        // reset the effect without adding to the disease percentage
        int percentage = 100;
        PlayerEffect cur = player.GetActiveEffect(PlayerEffectType.Diseased);
        // The stored percentage is reused without adding the monster's quantity.
        percentage = cur.GetSecondQuantity();
        if (percentage > 100) percentage = 100;
        int diseaseActual = (int)Math.floor((double)(player.CalculateBaseHealth() * percentage) / 100.0);
        if (diseaseActual < 1) diseaseActual = 1;
        // Keeps at least 1 max HP: base 40 at 100% gives 39.
        if (diseaseActual >= player.CalculateBaseHealth()) diseaseActual = player.CalculateBaseHealth() - 1;
        eventRecord.PlayerDiseasePercentage(percentage);
        player.EndEffect(PlayerEffectType.Diseased);
        Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + diseaseActual, LogLevel.Medium);
        // The new effect's quantity is the max HP loss and its second quantity the percentage.
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, diseaseActual, diseaseAbility.Duration());
        newEffect.SetSecondQuantity(percentage);
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
      }
    } else {
      // if that monster had an attack down ability
      MonsterAbility attackDownAbility = monster.GetActiveAbility(MonsterAbilityType.TempAttackDown);
      // Lowers the player's attack by a percentage of base attack, rounded down but at least 1:
      // base 12 at 25% gives 3.
      if (attackDownAbility != null) {
        int playerBaseAttack = player.CalculateBaseAttack();
        // The float division happens before flooring, so 12 x 25 / 100.0 = 3.0 floors to 3.
        int playerAttackAmount = (int)Math.floor((playerBaseAttack * attackDownAbility.Quantity()) / 100.0);
        if (playerAttackAmount < 1) playerAttackAmount = 1;
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.AttackTempDown, playerAttackAmount, attackDownAbility.Duration()));
        negativePickupAnimationAndSound(PlayerEffectType.AttackTempDown);
      }
      // pin the player unless already pinned, the monster died, or a smash or knock back is active
      if (monster.GetActiveAbility(MonsterAbilityType.PinPlayer) != null && player.EffectActive(PlayerEffectType.Pinned) == false && combatResult.monster(monster).monsterDies() == false &&
        player.EffectActive(PlayerEffectType.Smash) == false && player.EffectActive(PlayerEffectType.KnockBack) == false) {
        // Tied to this monster, so its death or move away weakens the pin.
        PlayerEffect pinned = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Pinned);
        pinned.setAssociatedMonster(monster);
        effects.add(pinned);
        if (gameConfig.useLegacyAnimations() == true) {
          negativePickupAnimation(PlayerEffectType.Pinned);
        } else {
          gameView.AddMultistepAnimationOnPCWithCombatDelay(MapView.STUN_ANIMATION);
          AddNegativeEffectAnimationToBar(PlayerEffectType.Pinned);
        }
        if(gameConfig.isSoundsOn()) {
          soundManager.playSound(SoundManager.SOUND_NEGATIVE_STATUS);
        }
      }
      // Replaces any existing curse with this monster's values.
      MonsterAbility deathCurseAbility = monster.GetActiveAbility(MonsterAbilityType.DeathCurse);
      if (deathCurseAbility != null) {
        // The old curse ends at once; the new one is only added after combat.
        player.EndEffect(PlayerEffectType.DeathCurse);
        effects.add(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.DeathCurse, deathCurseAbility.Quantity(), deathCurseAbility.Duration()));
        negativePickupAnimationAndSound(PlayerEffectType.DeathCurse);
      }
      // Disease percentages accumulate across hits and are capped at 100; the max HP loss is that
      // share of base health, at least 1 and at most base health minus 1. Example: base 40, 30%
      // then another 30% gives 60% and a loss of 24.
      MonsterAbility diseaseAbility = monster.GetActiveAbility(MonsterAbilityType.Disease);
      if (diseaseAbility != null) {
        int percentage = 100;
        PlayerEffect cur = player.GetActiveEffect(PlayerEffectType.Diseased);
        // A first disease uses the monster's quantity; a later one adds to the stored percentage.
        if (cur == null) percentage = diseaseAbility.Quantity();
        else percentage = cur.GetSecondQuantity() + diseaseAbility.Quantity();
        if (percentage > 100) {
          percentage = 100;
        }
        int diseaseActual = (int)Math.floor((double)(player.CalculateBaseHealth() * percentage) / 100.0);
        // The two clamps keep the loss between 1 and base health minus 1.
        if (diseaseActual < 1) diseaseActual = 1;
        if (diseaseActual >= player.CalculateBaseHealth()) diseaseActual = player.CalculateBaseHealth() - 1;
        eventRecord.PlayerDiseasePercentage(percentage);
        player.EndEffect(PlayerEffectType.Diseased);
        Logger.Log().LogEntry("GameController", "ApplyMonsterEffectsToPlayer: Disease Max HP down: " + diseaseActual, LogLevel.Medium);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Diseased, diseaseActual, diseaseAbility.Duration());
        newEffect.SetSecondQuantity(percentage);
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (gameConfig.useLegacyAnimations() == true) {
          negativePickupAnimation(PlayerEffectType.Diseased);
        } else {
          gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
          AddNegativeEffectAnimationToBar(PlayerEffectType.Diseased);
        }
        if(gameConfig.isSoundsOn()) {
          soundManager.playSound(SoundManager.SOUND_DISEASED);
        }
      }
      MonsterAbility poisonAbility = monster.GetActiveAbility(MonsterAbilityType.Poison);
      if (poisonAbility != null) {
        boolean addSound = true;
        PlayerEffect poisoned = player.GetActiveEffect(PlayerEffectType.Poisoned);
        if (poisoned != null && poisoned.getAssociatedMonster().equals(monster)) {
          // being poisoned by the same monster twice won't give you more animations or sounds
          addSound = false;
        }
        // The old poison ends and a new one from this monster is queued, restarting the duration.
        player.EndEffect(PlayerEffectType.Poisoned);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Poisoned, 0, poisonAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (addSound) {
          if (gameConfig.useLegacyAnimations() == true) {
            negativePickupAnimation(PlayerEffectType.Poisoned);
          } else {
            gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
            AddNegativeEffectAnimationToBar(PlayerEffectType.Poisoned);
          }
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(SoundManager.SOUND_POISONED);
          }
        }
      }
      MonsterAbility weaknessAbility = monster.GetActiveAbility(MonsterAbilityType.Weakness);
      if (weaknessAbility != null) {
        boolean addSound = true;
        PlayerEffect weakened = player.GetActiveEffect(PlayerEffectType.Weakened);
        if (weakened != null && weakened.getAssociatedMonster().equals(monster)) {
          // getting weakened by the same monster twice won't give you more animations or sounds
          addSound = false;
        }
        player.EndEffect(PlayerEffectType.Weakened);
        PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Weakened, 0, weaknessAbility.Duration());
        newEffect.setAssociatedMonster(monster);
        effects.add(newEffect);
        if (addSound) {
          if (gameConfig.useLegacyAnimations() == true) {
            negativePickupAnimation(PlayerEffectType.Weakened);
          } else {
            gameView.AddMultistepAnimationOnPCWithCombatDelay(6);
            AddNegativeEffectAnimationToBar(PlayerEffectType.Weakened);
          }
          if(gameConfig.isSoundsOn()) {
            soundManager.playSound(SoundManager.SOUND_WEAKENED);
          }
        }
      }
      // A new infestation replaces the current one only when the current one has no more special
      // duration left than the new one would get.
      MonsterAbility infestAbility = monster.GetActiveAbility(MonsterAbilityType.Infest);
      if (infestAbility != null) {
        // check current duration of infest
        PlayerEffect infest = player.GetActiveEffect(PlayerEffectType.Infested);
        int newDuration = infestAbility.Duration();
        // An infestation with a longer remaining duration is kept.
        if (infest == null || infest.GetSpecialDuration() <= newDuration) {
          player.EndEffect(PlayerEffectType.Infested);
          PlayerEffect newEffect = PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.Infested, 0, infestAbility.Duration());
          newEffect.setAssociatedMonster(monster);
          effects.add(newEffect);
          negativePickupAnimationAndSound(PlayerEffectType.Infested);
        }
      }
    }
  }

  /**
   * This shares SOUND_NEGATIVE_STATUS with the pin effect.
   */
  private void negativePickupAnimationAndSound(PlayerEffectType effectType) {
    negativePickupAnimation(effectType);
    if(gameConfig.isSoundsOn()) {
      soundManager.playSound(SoundManager.SOUND_NEGATIVE_STATUS);
    }
  }
	
	/* -------- HANDLING INTERACTIONS / PICKUPS -------- */
	
	private void negativePickupAnimation(PlayerEffectType effectType) {
		// Legacy mode plays one animation on the player; otherwise a multistep animation plus an
		// icon on the status bar.
		if (gameConfig.useLegacyAnimations()) {
			gameView.AddAnimationOnPCWithCombatDelay(148);
		} else {
			final int delay = 2;
			gameView.AddMultistepAnimationOnPCWithCombatDelay(delay);
			AddNegativeEffectAnimationToBar(effectType);
		}
	}
	
	/**
	 * Animation, status bar icon and sound for a gained effect.
	 */
	private void positiveStatusPickupAndSound(PlayerEffectType effectType) {
		positivePickupAnimation(effectType);
		
		AddPositiveEffectAnimationToBar(effectType);
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(SoundManager.SOUND_POSITIVE_STATUS);
		}
	}
	
	private void positivePickupSound() {
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(SoundManager.SOUND_POSITIVE_STATUS);
		}
	}
	
	/**
	 * Plays on the player only, with no status bar icon.
	 */
	private void positivePickupAnimation(PlayerEffectType effectType) {
		if (gameConfig.useLegacyAnimations()) {
			gameView.AddAnimationOnPC(147);
		} else {
			gameView.AddMultistepAnimationOnPC(1);
		}
	}
	
	/**
	 * Selects the list entry for this monster by identity and runs the on-sight actions. A monster
	 * not in the list, including null, leaves the selection unchanged and is logged. The list must
	 * be non-null.
	 */
	private void SetNotedSquaresToMonster(Monster monster) {
		int indexFound = 0;
		for (NotedSquareInfo sq : notedAdjacentSquares) {
			if (sq.GetMonster() == monster) {
				SetNotedSquareIndex(indexFound);
				MonsterOnSightActions();
				return;
			}
			indexFound++;
		}
		
		Logger.Log().LogEntry("GameController", "SetNotedSquaresToMonster: couldn't find monster", LogLevel.Bug);
	}
	
	
	/* -------- MONSTER / PLAYER XP REWARDS -------- */
	
	private int GetXPForMonsterKill(Monster monster) {
		// Base XP is the monster's level; each level above the player adds a bonus of 1, 3, 5 and
		// so on. Example: monster 7 against player 4 gives a difference of 3, a bonus of 5 and 12
		// XP.
		int monsterLevel = monster.GetLevel();
		int playerLevel = player.Level();
		
		int levelDiff = monsterLevel - playerLevel;
		
		int bonusXPForLevelDiff = 0;
		// Equal or lower level monsters give only their level.
		if (levelDiff > 0) {
			bonusXPForLevelDiff = levelDiff - 1;
			bonusXPForLevelDiff *= 2;
			bonusXPForLevelDiff += 1;
		}
		
		int xpGained = monsterLevel + bonusXPForLevelDiff;
		return xpGained;
	}
	
	/**
	 * Level-up feedback plays once, however many levels were gained.
	 */
	private void PlayerXPReward(int xpGained) {
		int levelsGained = AddPlayerXP(xpGained);
		
		boolean levelUp = levelsGained > 0;
		if (levelUp) {
			levelUpAnimationAndSound();
		}
		
		gameView.dirtyPCStatus();
		// The whole screen is redrawn after any XP gain, level-up or not.
		gameView.dirtyEntireScreen();
	}
	
	/**
	 * Returns the number of levels gained by comparing the level before and after adding XP.
	 */
	private int AddPlayerXP(int xpValue) {
		int oldLevel = player.Level();
		player.AddXP(xpValue);
		int newLevel = player.Level();
		int levelsGained= newLevel - oldLevel;
		
		CheckPlayerLevellingAchievements();
		
		return levelsGained;
	}
	
	private void levelUpAnimationAndSound() {
		gameView.AddLevelUpAnimationOnGridSquare(player.MapLocation(), player.Level());
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(SoundManager.SOUND_LEVELUP);
		}
	}
	
	
	/* -------- PLAYER LEVEL REWARD ACHIEVEMENTS -------- */
	
	public void CheckPlayerLevellingAchievements() {
		// Thresholds are cumulative: reaching level 10 checks 8, 9 and 10, and the popup shows
		// only for achievements AddAchievementIfUnlocked reports as added.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (player.Level() >= 8) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel8");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel8");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 8 achievement achieved!", LogLevel.Medium);
		}
		
		if (player.Level() >= 9) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel9");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel9");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 9 achievement achieved!", LogLevel.Medium);
		}
		
		if (player.Level() >= 10) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Level_GotLevel10");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Level_GotLevel10");
			}
			
			Logger.Log().LogEntry("GameController", "CheckPlayerLevellingAchievements: level 10 achievement achieved!", LogLevel.Medium);
		}
	}
	
	
	/* -------- PLAYER WINS / LOSES GAME -------- */
	
	private void PlayerDies() {
		// Records a loss in the profile, plays the death sound and asks the activity to save; the
		// lose screen is switched by ShowEndScreenIfPlayerDead.
		player.Kill();
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		playPCDeathSound();
		
		parentActivity.saveStateRequested();
	}
	
	private void playPCDeathSound() {
		if (!gameConfig.isSoundsOn()) {
			return;
		}
		
		// Priest, BattleMage, Ninja and Translocator share SOUND_PLAYER_DEATH_FEMALE. Every other class
		// uses SOUND_PLAYER_DEATH.
		if (player.PlayerClass() == PlayerClass.Priest || player.PlayerClass() == PlayerClass.BattleMage
				|| player.PlayerClass() == PlayerClass.Ninja || player.PlayerClass() == PlayerClass.Translocator) {
			soundManager.playSound(SoundManager.SOUND_PLAYER_DEATH_FEMALE);
		} else {
			soundManager.playSound(SoundManager.SOUND_PLAYER_DEATH);
		}
	}

	public PlayerProfile PlayerProfile() {
		return playerProfile;
	}
	
	public DungeonInfo DungeonInfo() {
		return dungeonInfo;
	}
	
	public void PlayerQuits() {
		// Quitting records the game the same way as a death, but requests no save. It sets
		// gameState back to STATE_NOTSTARTED, the value the field starts with.
		eventRecord.RegisterEndOfGame(false);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		gameView.setMode(5);
		gameState = STATE_NOTSTARTED;
	}
	
	/**
	 * Records the result before the achievement checks. Survival achievements always run, then
	 * either the clearing or the not-clearing ones; the save request comes before the view
	 * switches to the win screen.
	 */
	public void PlayerWins() {
		eventRecord.RegisterEndOfGame(true);
		playerProfile.AddGameRecord(player.PlayerRace(), player.PlayerClass(), dungeonInfo.getDungeonType(), 
									eventRecord.isSurvived(), eventRecord.isCleared(), eventRecord.getScore());
		
		// Checks the survival achievements, and shows the translocator's farewell when it had
		// joined.
		AddSurvivalConditionalAchievements();
		if (eventRecord.isCleared()) {
			AddClearingConditionalAchievements();
		} else {
			AddNotClearingConditionalAchievements();
		}
		
		if (gameConfig.isSoundsOn()) {
			soundManager.playSound(SoundManager.SOUND_EXIT_DUNGEON);
		}
		
		// The save is requested after every record and achievement is written.
		parentActivity.saveStateRequested();
		
		gameView.setMode(4);
		gameState = STATE_WIN;
	}
	
	
	/* -------- PLAYER WINS / LOSES GAME ACHIEVEMENTS -------- */
	
	private void AddNotClearingConditionalAchievements() {
		// Only shows the ninja's farewell text when the ninja had joined but the dungeon was not
		// cleared.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (eventRecord.isNinjaWillJoin()) {
			final Resources resources = parentActivity.getResources();
			final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
			
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_title),
					189));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_failed_2)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_failed_3)));
			
			gameView.ShowInteractionText(interactionTextData);
		}
	}
	
	private void AddClearingConditionalAchievements() {
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		// Clearing with the ninja joined unlocks the Ninja class.
		if (eventRecord.isNinjaWillJoin()) {
			playerProfile.UnlockClassAndAddAchievement(PlayerClass.Ninja);
			
			final Resources resources = parentActivity.getResources();
			final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
			
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_title),
														189));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_2)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_3)));
			interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_ninja_object_leaving_4)));
			
			gameView.ShowInteractionText(interactionTextData);
		}
		
		
		DungeonType dungeon = dungeonInfo.getDungeonType();
		// Mill achievements need zero food uses over the whole game.
		if (dungeon == DungeonType.Mill) {
			if (player.PlayerClass() == PlayerClass.Fighter && eventRecord.getFoodUses() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood_Fighter");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood_Fighter");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill / Fighter achieved.", LogLevel.Medium);
			}
			
			if (eventRecord.getFoodUses() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("DUNGEON_Mill_NoFood");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("DUNGEON_Mill_NoFood");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food / Mill achieved.", LogLevel.Medium);
			}
		}
	}

	private void AddSurvivalConditionalAchievements() {
		// Runs for every win in a valid dungeon, cleared or not. The Translocator class unlocks
		// when the translocator joined and the dungeon master died in an explosion; otherwise its
		// farewell text explains the failure.
		if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo.getDungeonType())) {
			return;
		}
		
		if (eventRecord.isTranslocatorWillJoin()) {
			if (eventRecord.isDMDiesInExplosion()) {
				playerProfile.UnlockClassAndAddAchievement(PlayerClass.Translocator);
				
				final Resources resources = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
				
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_title),
								188));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_2)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_3)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_4)));
				
				gameView.ShowInteractionText(interactionTextData);
				
			} else {
				final Resources resources = parentActivity.getResources();
				final ArrayList<MonsterInfoData> interactionTextData = new ArrayList<MonsterInfoData>();
				
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_title),
								188));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_failed_2)));
				interactionTextData.add(new MonsterInfoData(resources.getString(R.string.object_inter_translocator_object_leaving_failed_3)));
				
				gameView.ShowInteractionText(interactionTextData);
			}
		}
		
		
		// Food thresholds are cumulative: zero uses earns all four food achievements at once.
		if (eventRecord.getFoodUses() == 0) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_0Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_0Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 0 food achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 5) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_5Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_5Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 5 food or less achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 10) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_10Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_10Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 food or less achieved.", LogLevel.Medium);
		}
		if (eventRecord.getFoodUses() <= 15) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Food_15Food");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Food_15Food");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 15 food or less achieved.", LogLevel.Medium);
		}
		
		// No inventory item used during the game.
		if (eventRecord.getInventoryItemUsages() == 0) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_Inventory_NoInventoryItemsUsed");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_Inventory_NoInventoryItemsUsed");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: No inventory items used achieved.", LogLevel.Medium);
		}
		
		// Based on the highest disease percentage reached, as recorded when disease was applied.
		if (eventRecord.getMaxDiseasePercentage() >= 40) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_40_Disease_Survival");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_40_Disease_Survival");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 40% Diseased and survived.", LogLevel.Medium);
		}
		if (eventRecord.getMaxDiseasePercentage() >= 80) {
			boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("GENERAL_80_Disease_Survival");
			if (newAchievementAdded) {
				ShowAchievementAchievedInGame("GENERAL_80_Disease_Survival");
			}
			
			Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 80% Diseased and survived.", LogLevel.Medium);
		}
		
		// Class-specific checks below each read a per-game record from eventRecord.
		if (player.PlayerClass() == PlayerClass.Berserker) {
			if (eventRecord.getBerserkerMaxBerserkTimes() >= 10) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_10MaxBerserk");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Berserker_10MaxBerserk");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: 10 max berserk achieved.", LogLevel.Medium);
			}
			
			if (eventRecord.getFullHeals() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Berserker_NeverFullyHealed");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Berserker_NeverFullyHealed");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Berserker never fully healed achieved.", LogLevel.Medium);
			}
		}
		
		// BattleMage: HP never went below max, and no ranged attack was made.
		if (player.PlayerClass() == PlayerClass.BattleMage) {
			if (!eventRecord.getPlayerDamaged()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_TakeNoDamage");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_TakeNoDamage");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no damage.", LogLevel.Medium);
			}
			
			if (!eventRecord.getPlayerDoneRangedAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Battlemage_NoRangedAttacks");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Battlemage_NoRangedAttacks");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Battle mage no ranged attacks.", LogLevel.Medium);
			}
		}
		
		// Bard: no ability used, and at least one higher-level kill with no same-or-lower-level
		// kill.
		if (player.PlayerClass() == PlayerClass.Bard) {
			if (eventRecord.getAbilityUsages() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_NoAbilityUsages");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Bard_NoAbilityUsages");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard no ability uses.", LogLevel.Medium);
			}
			
			// One kill of a monster at or below the player's level at any time fails this.
			if (eventRecord.getHigherLevelMonsterKill() && !eventRecord.getSameOrLowerLevelMonsterKill()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Bard_AlwaysKillHigherLevel");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Bard_AlwaysKillHigherLevel");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Bard always kill higher level monster achieved.", LogLevel.Medium);
			}
		}
		
		// Mage: no melee attacks; the energy-potion check follows separately.
		if (player.PlayerClass() == PlayerClass.Mage) {
			if (!eventRecord.getPlayerDoneMeleeAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoMeleeAttacks");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoMeleeAttacks");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no melee attacks.", LogLevel.Medium);
			}
		}
		
		if (player.PlayerClass() == PlayerClass.Mage) {
			if (eventRecord.getEnergyPotionsUsed() == 0) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Mage_NoEnergyPotions");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Mage_NoEnergyPotions");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Mage no energy potions.", LogLevel.Medium);
			}
		}
		
		// Priest: the heal ability used without excess, and at least 250 HP healed by it.
		if (player.PlayerClass() == PlayerClass.Priest) {
			if (eventRecord.healAbilityUsed()) {
				if (!eventRecord.getHealAbilityEnergyWasted()) {
					boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_NoHealEnergyWasted");
					if (newAchievementAdded) {
						ShowAchievementAchievedInGame("CLASSABILITY_Priest_NoHealEnergyWasted");
					}
					
					Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest no energy wasted on heal.", LogLevel.Medium);
				}
			}
			
			if (eventRecord.getHealAbilityHPHealed() >= 250) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Priest_HealALot");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Priest_HealALot");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Priest heal a lot achieved.", LogLevel.Medium);
			}
		}
		
		// Counted per melee attack made with Backstab active.
		if (player.PlayerClass() == PlayerClass.Rogue) {
			if (eventRecord.getRogueBackstabUses() >= 15) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Rogue_15MonstersBackstab");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Rogue_15MonstersBackstab");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Rogue >= 15 backstabs.", LogLevel.Medium);
			}
		}
		
		// Ninja: no stance charge reset while no ninja bonus was active.
		if (player.PlayerClass() == PlayerClass.Ninja) {
			if (!eventRecord.isNinjaChargeUpWasted()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Ninja_NoChargeWasted");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Ninja_NoChargeWasted");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Ninja no wasted charge-up.", LogLevel.Medium);
			}
		}
		
		// Illusionist: every melee exchange with Reflection active reflected the whole monster
		// attack.
		if (player.PlayerClass() == PlayerClass.Illusionist) {
			if (!eventRecord.getReflectionMonsterDamageGotThrough()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Illustionist_OnlyDamageFromSelf");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Illusionist only take damage from self achieved.", LogLevel.Medium);
			}
		}
		
		// Translocator: every ranged target hit by HandSlice and no melee attacks.
		if (player.PlayerClass() == PlayerClass.Translocator) {
			if (!eventRecord.wasMonsterNotAttackedByHandslice() && !eventRecord.getPlayerDoneMeleeAttack()) {
				boolean newAchievementAdded = playerProfile.AddAchievementIfUnlocked("CLASSABILITY_Translocator_MoveAndSlice");
				if (newAchievementAdded) {
					ShowAchievementAchievedInGame("CLASSABILITY_Translocator_MoveAndSlice");
				}
				
				Logger.Log().LogEntry("GameController", "AddSurvivalConditionalAchievements: Translocator only uses Hand Slice to attack.", LogLevel.Medium);
			}
		}
	}
	
	
	/* -------- MONSTER DEATH -------- */
	
	private void KillMonster(Monster enemy) {
		// Normal monsters leave a gravestone. A boss leaves none while the player lives, because
		// CheckSpecialMonsterDeath returns true then; a boss killed while the player also dies
		// does get one.
		enemy.Kill();
		AddKillMonsterRecords(enemy);
		
		// Returns true only for a boss when the player is alive.
		if (!CheckSpecialMonsterDeath(enemy)) {
			InteractionObject interactionObject = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Gravestone);
			interactionObject.SetMapLocation(enemy.MapLocation());
			maplevel.AddObject(interactionObject);
		}
		
		gameView.dirtySquare(enemy.MapLocation());
	}
	
	/**
	 * Counts the kill and whether the monster's level was above the player's, for the Bard check.
	 */
	private void AddKillMonsterRecords(Monster enemy) {
		eventRecord.PlayerKillsMonster(enemy);
		if (enemy.GetLevel() > player.Level()) {
			eventRecord.setHigherLevelMonsterKill();
		} else {
			eventRecord.setSameOrLowerLevelMonsterKill();
		}
	}

    /**
     * When the boss count reaches the dungeon's boss total, stairs up appear where the last boss
     * died. The message mentions clearing when no monsters remain alive; this boss has already
     * been killed at this point.
     */
    private boolean CheckSpecialMonsterDeath(Monster monster) {
        if (monster.DungeonBoss() == true) {
            eventRecord.PlayerKillsBossMonster(monster);
            // Counts every boss killed, so with two bosses the stairs appear on the second kill.
            if (eventRecord.getBossMonstersKilled() >= dungeonInfo
                    .getNumBossCreatures()) {
                // LAST SPECIAL MONSTER (DUNGEON BOSS) IS KILLED. CREATE UPWARDS STAIRS.
                InteractionObject object = InteractionObjectFactory.InteractionFactory().
                    GenerateObject(InteractionObjectType.StairsUp);
                object.SetMapLocation(monster.MapLocation());
                maplevel.AddObject(object);
                eventRecord.setLastBossKilled(true);
                
                // Messages are only shown to a living player.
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

            // Runs for every boss killed, not only the last.
            CheckMonsterKillAchievements(monster);
            
            // A dying player gets false so the gravestone is still placed.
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

    /**
     * The per-type master-kill achievement is checked in every dungeon. The level-based boss
     * achievements only count in valid dungeons: at level 5 or below both the level 5 and level 6
     * achievements are checked.
     */
    private void CheckMonsterKillAchievements(Monster monster) {
        // Called through the PlayerProfile() getter, which returns the same profile field.
        if (PlayerProfile().AddMasterKillAchievement(monster.MonsterType()) == true) {
            ShowAchievementAchievedInGame(PlayerProfile.GetMasterKillName(monster.MonsterType()));
        } else {
            // Not achievement unlocked. No change.
        }
        if (!PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo
                .getDungeonType())) {
            return;
        } else {
            // Valid dungeon, continue with the remaining checks.
        }
        // Level at the moment of the kill, before the kill's XP is added.
        if (player.Level() <= 5) {
            if (playerProfile
                    .AddAchievementIfUnlocked("GENERAL_KillDM_KillDMAtLevel5")) {
                ShowAchievementAchievedInGame("GENERAL_KillDM_KillDMAtLevel5");
            } else {
                // Not achievement unlocked. No change.
            }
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
        // Illusionist-only, at level 4 or below.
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
    
    /**
     * Moves the monster, redraws its old and new squares and rebuilds the noted list, since which
     * monsters are adjacent may have changed.
     */
    private void MoveMonsterToSquare(Monster monster, Coordinate square) {
        Coordinate oldLoc = monster.MapLocation();
        monster.SetMapLocation(square);
        if (oldLoc != null) {
            gameView.dirtySquare(oldLoc.x, oldLoc.y);
        }
        gameView.dirtySquare(square.x, square.y);
        RefreshNotedSquaresList();
    }

    /**
     * Order: set the position, tick move-based effects, redraw, allow monsters to heal again,
     * uncover squares within sight radius (which heals), recentre the viewport, play the footstep
     * and reset the selection.
     */
    private void PlayerMoveToSquare(Coordinate square) {
        Coordinate oldLoc = player.MapLocation();
        player.SetMapLocation(square);
        // Runs after the position changes and before uncovering, so each step counts once.
        ReduceEffectDurationOnMove();
        if (oldLoc != null) {
            gameView.dirtySquare(oldLoc.x, oldLoc.y);
        }
        gameView.dirtySquare(square.x, square.y);
        // Cleared before uncovering so this move can heal monsters once.
        monstersHealed = false;
        // Each newly seen square heals the player; see SetSquareSeen.
        PlayerSeesSquareAndAdjacentSquares(square, player.SightRadius());
        gameView.setViewportOffsetToPlayerPosition();
        if (gameConfig.isSoundsOn() == true) {
            soundManager.playSound(SoundManager.SOUND_FOOTSTEP);
        }
        gameView.dirtyPCStatus();
        // Also runs the on-sight actions for the first adjacent monster.
        ResetNotedSquare();
    }

    /**
     * Each move spends one special duration of Backstab and of Evade; a stealth jump counts as a
     * move.
     */
    private void ReduceEffectDurationOnMove() {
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

    /**
     * Uncovers the origin and the squares within seeRadius, running the full first-sight logic for
     * each.
     */
    private void PlayerSeesSquareAndAdjacentSquares(Coordinate square,
            int seeRadius) {
        for (Coordinate seenSquare : maplevel
                .GetAdjacentSquaresAndOrigin(square, seeRadius)) {
            SetSquareSeen(seenSquare.x, seenSquare.y);
        }
    }

    /**
     * Records squares to uncover later in the results instead of uncovering them now.
     */
    private void PlayerSeesSquareAndAdjacentSquaresInResults(Coordinate square,
            int seeRadius, CombatResults results) {
        for (Coordinate seenSquare : maplevel
                .GetAdjacentSquaresAndOrigin(square, seeRadius)) {
            results.addMapSquareSeen(seenSquare);
        }
    }

    /**
     * Only a square's first sighting does anything: mark it, redraw, notify objects on it, heal
     * the player, heal monsters once per move, and animate. A move that uncovers 5 squares heals
     * the player 5 times but monsters only once.
     */
    private void SetSquareSeen(int x, int y) {
        if (maplevel.SquareSeen(x, y)) {
            // Square already seen, nothing to do.
            return;
        }
        // Newly seen square, create animation for it.
        maplevel.SetSquareSeen(x, y);
        // The newly seen square is redrawn before objects on it are told they are seen.
        gameView.dirtySquare(x, y);
        Coordinate newSquare = new Coordinate(x, y);
        // Every object on the square is notified, not just the first.
        for (InteractionObject obj : maplevel.Objects()) {
            if (obj.MapLocation().equals(newSquare)) {
                obj.ObjectIsSeen();
            } else {
                // Not a matching object, no action.
            }
        }
        // Player healing happens for every newly seen square, independent of monstersHealed.
        HealPlayerForNewSeenSquare();
        if (monstersHealed == false) {
            // Only heal monsters once per move. monstersHealed is reset when the player moves.
            HealMonstersForNewSeenSquare();
            monstersHealed = true;
        } else {
            // Monsters already healed once this move.
        }
        // The reveal animation only plays in non-legacy mode.
        if (gameConfig.useLegacyAnimations() == false) {
            gameView.AddMultistepAnimationOnGridSquareFast(newSquare, 7 * 2 + 1);
        } else {
            // No animation for legacy animations.
        }
    }

    /**
     * A Dwarf player stops monsters healing from newly seen squares.
     */
    private void HealMonstersForNewSeenSquare() {
        if(player.PlayerRace() == PlayerRace.Dwarf) {
            // Monsters don't heal from new squares when the player is a Dwarf.
            return;
        } else {
            // Not a Dwarf. Heal monsters as normal.
        }
        HealMonstersByPercentage(dungeonInfo.getHealMonsterTurnPercentageAmount());
    }

    /**
     * percentageAmount is used as a multiplier of max HP: 0.05 of 40 gives 2. A poisoned monster
     * does not heal; its poison loses one special duration instead.
     */
    private void HealMonstersByPercentage(double percentageAmount) {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        int healAmount = 0, hitpointsBefore = 0;

        if (monsters != null) {
            for (Monster monster : monsters) {
                // Poison both stops healing and ticks down here.
                if (monster.EffectActive(MonsterEffectType.Poison)) {
                    monster.GetActiveEffect(MonsterEffectType.Poison)
                            .ReduceSpecialDuration(1);
                    continue;
                } else {
                    // Not poisoned. Heal at full rate.
                }
                // Rounded up, so any positive fraction heals at least 1.
                healAmount = (int) Math.ceil((double) monster.MaxHitpoints()
                        * percentageAmount);

                hitpointsBefore = monster.Hitpoints();
                monster.HealMonster(healAmount);

                int healedValue = monster.Hitpoints() - hitpointsBefore;
                // Animated only on seen squares and only when HP actually rose, since HealMonster
                // may cap at max.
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

    /**
     * Returns the amount Player.HealPlayer reports. Reaching full HP counts a full heal; still
     * being below max marks the player as damaged.
     */
    private int HealPlayer(int healAmount) {
        int actualHealAmount = player.HealPlayer(healAmount);
        // Checked after healing, so even a 0 heal at full HP counts again.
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
    
    /**
     * Any time HP is below max marks the game as damaged for the BattleMage no-damage achievement.
     */
    private void SetHitpointRecords() {
        if (player.Hitpoints() != player.MaxHitpoints()) {
            eventRecord.setPlayerDamaged();
        } else {
            // Player at full hitpoints.
        }
    }

    /**
     * Every HP write from combat goes through this, so damage is recorded.
     */
    private void SetPlayerHitpoints(int hitpoints) {
        player.SetHitpoints(hitpoints);
        SetHitpointRecords();
    }

    private void SetPlayerEnergy(int energy) {
        player.SetEnergy(energy);
    }

    /**
     * An infested player gets the rotten result instead. Otherwise the player and every living
     * monster heal by the dungeon's food fraction of max HP, except poisoned ones, which heal
     * nothing. Energy gained is the same fraction of max energy, doubled by FastEnergyRegen and
     * zero when Weakened.
     */
    private CombatResults GetFoodResults() {
        int healAmount = 0;
        int energyAmount = 0;
        EffectPlayerTarget playerEffect = null;
        ArrayList<Monster> aliveMonsters = maplevel
                .GetAllAliveMonsters();
        ArrayList<EffectMonsterTarget> monsterEffectsList = new ArrayList<EffectMonsterTarget>();

        // Infestation turns any food into rotten food.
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
        
        // Negated so the heal travels as negative damage; the HealingFood type keeps it out of
        // armour and resistance cuts.
        playerEffect = new EffectPlayerTarget(AttackType.HealingFood, 
                healAmount * -1);
        if (aliveMonsters != null) {
            for (Monster monster : aliveMonsters) {
                // Monsters use the same fraction of their own max HP: 0.25 of 40 gives 10.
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
        
        // Monster entries are built against the merged state, like any combined effect.
        CombatResults combatResults = GetCombatResultsEffectVsPlayerAndMonsters(monsterEffectsList,
                playerEffect);

        double energyPercentageAmount = dungeonInfo
                .getDwarfCrystalHealPercentageAmount();
        // Starts from the same fraction as the HP heal.
        if (player.EffectActive(PlayerEffectType.FastEnergyRegen) == true) {
            energyPercentageAmount *= 2;
        } else {
            // No bonus for fast regen.
        }

        // Rounded up: 0.25 of 30 gives 8.
        energyAmount = (int) Math.ceil(player.MaxEnergy()
                * energyPercentageAmount);
        if (player.EffectActive(PlayerEffectType.Weakened) == true) {
            // No energy restored when weakened.
            energyAmount = 0;
        } else {
            // Not weakened. No change.
        }
        // Written last and negated, so it overwrites any energy loss from the effect part.
        combatResults.setPlayerEnergyLoss(energyAmount * -1);
        
        return combatResults;
    }

    /**
     * The food heal before poison: 0.25 of 40 max HP gives 10.
     */
    private int GetPlayerFoodHealAmount() {
        return (int) Math.ceil((double) player.MaxHitpoints()
                * dungeonInfo.getDwarfCrystalHealPercentageAmount());
    }

    /**
     * The player takes a quarter of max HP and each living monster a quarter of its current HP,
     * both rounded up; the Food attack type skips armour, resistances and mana shield. Example:
     * player max 30 takes 8, a monster with 10 HP takes 3.
     */
    private CombatResults GetRottenFoodResults() {
        ArrayList<Monster> aliveMonsters = maplevel
                .GetAllAliveMonsters();
        ArrayList<EffectMonsterTarget> monsterEffectsList = new ArrayList<EffectMonsterTarget>();
        
        // Strength comes from max HP, so it does not shrink as the player weakens.
        EffectPlayerTarget playerEffect = new EffectPlayerTarget(AttackType.Food, GetRottenFoodPlayerDamage());
        
        if (aliveMonsters != null) {
            for (Monster monster : aliveMonsters) {
                // Uses current HP, so a badly hurt monster takes less.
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

    /**
     * A quarter of max HP rounded up: 30 gives 8.
     */
    private int GetRottenFoodPlayerDamage() {
        return (int) Math.ceil((double) player.MaxHitpoints() / 4.0);
    }

    /**
     * Food is rotten when spoiled or when the player is infested. The results are applied, XP is
     * awarded for monsters killed, infestation and monster poison tick down, then animations are
     * built from the HP changes after application.
     */
    private void PlayerEatsFood(Coordinate square, boolean spoiled) {
        boolean rottenFood = false;
        if (spoiled != false) {
            // Item is spoiled.
            rottenFood = true;
        } else {
            // Resolve normally
        }

        // Infestation turns normal food rotten here too, matching GetFoodResults.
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

        // Normal and spoiled food are counted separately; only normal uses count for the food
        // achievements.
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
        
        // Kept to animate any move of the player caused by the results.
        Coordinate positionBeforeResults = player.MapLocation();
        // Applies HP, energy and deaths before the animations read the new values.
        UpdateGameStateFromCombatResults(results);
        ProcessXPForMonsterKillsFromCombatResults(results);

        // Each meal, normal or rotten, reduces infestation by one.
        PlayerEffect currentEffect = player.GetActiveEffect(PlayerEffectType.Infested);
        if (currentEffect != null) {
            currentEffect.ReduceSpecialDuration(1);
        } else {
            // No effect on player.
        }
        // Each meal reduces poison on every living poisoned monster by one.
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
        
        // Checked before animations, after the kills have been processed.
        CheckFoodAchievements(rottenFood, results);

        DoAreaSquareAnimationsFromCombat(results);
        DoMovementAnimationsFromCombat(positionBeforeResults, results);
        
        int hpDiff;
        for (CombatResults.MonsterCombatResults monsterResults : results
                .allMonsters()) {
            if (MapSquareSeen(monsterResults.monsterLocation()) == false) {
                // Monster not in player view. No animation.
                continue;
            } else {
                // Monster is in player view, add animation.
            }
            // Real HP after application minus HP before, so a heal capped at max shows the real
            // gain.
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

        // Real changes after application, passed to the heal and energy animation.
        int hpChange = player.Hitpoints()
                - results.playerHPBeforeCombat();
        int energyChange = player.Energy()
                - results.playerEnergyBeforeCombat();
        boolean poisoned = player
                .EffectActive(PlayerEffectType.Poisoned);
        boolean weakened = player
                .EffectActive(PlayerEffectType.Weakened);

        // Rotten food shows a hit on the food square; normal food shows the player's heal and
        // energy gain with poisoned and weakened markers.
        if (rottenFood == true) {
            gameView.AddAttackAnimationOnGridSquare(square,
                    132,
                    results.playerTakesDamage(), false, results
                            .playerDies());
        } else {
            gameView.AddHealEnergyUpAnimationOnPC(hpChange,
                    energyChange, poisoned, weakened);
        }
        // The camera follows the results, in case they moved it.
        gameView.setViewportOffsetToXYPosition(results
                        .playerCameraLocation());

        if (gameConfig.isSoundsOn() == true) {
            if (rottenFood == true) {
                soundManager
                        .playSound(SoundManager.SOUND_INFESTED_FOOD);
            } else {
                if (Game.RNG.nextInt(2) > 0) {
                    soundManager.playSound(SoundManager.SOUND_FOOD);
                } else {
                    soundManager
                            .playSound(SoundManager.SOUND_FOOD_APPLE);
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

    /**
     * Kill achievements from food, normally from rotten food. A dungeon boss counts as both a
     * monster kill and a boss kill.
     */
    private void CheckFoodAchievements(boolean rottenFood,
            CombatResults results) {
        if (PlayerProfile.IsValidDungeonForClassAndGeneralAchievements(dungeonInfo
                .getDungeonType()) == false) {
            return;
        }
        boolean killMonster = false;
        boolean killWeevil = false;
        boolean killDM = false;
        // Every dying monster in the results counts, whatever killed it.
        for(CombatResults.MonsterCombatResults result : results.allMonsters()) {
            if(result.monsterDies() == true) {
                if(result.monster().MonsterType() == MonsterType.Weevil) {
                    killWeevil = true;
                }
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

    /**
     * Each newly seen square grants HP and energy by the dungeon's fractions, rounded up: 0.02 of
     * 50 max HP gives 1.
     */
    private void HealPlayerForNewSeenSquare() {
        if (player == null) {
            Logger.Log().LogEntry("GameController",
                    "HealPlayerForNewSeenSquare: player is null", LogLevel.High);
            return;
        }
        // Goes through HealPlayer, so full-heal and damaged records update.
        HealPlayer((int) Math.ceil(player.MaxHitpoints() * dungeonInfo.getHealPlayerSquarePercentageAmount()));
        // Energy is added directly, without records.
        AddEnergyToPlayer((int) Math.ceil(player.MaxEnergy() * dungeonInfo.getHealPlayerEnergySquarePercentageAmount()));
    }
    
    /**
     * Scans the 3x3 block around the player, including the player's own square, clipped to the
     * level, x first then y; each monster found gets a melee prediction cached for display. The
     * list is replaced by a new one, so earlier references go stale, and the index is left for
     * readers to clamp.
     */
    public void RefreshNotedSquaresList() {
        if(player == null) {
            // No player, nothing to do.
            return;
        } else {
            // Player exists.
        }
        Coordinate playerLoc = player.MapLocation();
        // A new list every time; code holding the old list keeps the old entries.
        notedAdjacentSquares = new ArrayList<NotedSquareInfo>();
        Coordinate tempSquare = null;
        Monster tempMonster = null;
        for(int iX = playerLoc.x - 1; iX <= playerLoc.x + 1; iX++) {
            for(int iY = playerLoc.y - 1; iY <= playerLoc.y + 1; iY++) {
                // Squares outside the level are skipped.
                if(iX >= 0 && iX < maplevel.levelWidth && iY >= 0 && iY < maplevel.levelHeight) {
                    tempSquare = new Coordinate(iX, iY);
                    tempMonster = maplevel.MonsterAtLocation(tempSquare);
                    if(tempMonster != null) {
                        NotedSquareInfo tempNoteSquares = new NotedSquareInfo(tempSquare, tempMonster);
                        // Predicts a melee exchange for each neighbour; the ManaShield and
                        // Reflection panel entries recompute the same prediction.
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
    
    /**
     * For instant abilities: activatable exactly when the energy suffices.
     */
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
        abilityUIInfo.setInstantEffect(true);
    }

    /**
     * Inventory items can always be activated; energyRequired carries the number of items of this
     * type for display.
     */
    private void SetUIInfoInventoryWithQuantity(AbilityUIInfo abilityUIInfo,
            PlayerAbility ability) {
        abilityUIInfo.setCanBeActivated(true);
        // The count of this ability type the player holds.
        abilityUIInfo.setEnergyRequired(player
                .GetNumberAbilitiesOfType(ability.GetType()));
        abilityUIInfo.setSufficientEnergy(true);
    }

    /**
     * An active effect shows as activated and cannot be activated again; otherwise it is
     * activatable when energy suffices. Sufficiency is reported separately in both cases.
     */
    private void SetCanBeActivatedIfSufficientEnergy(
            AbilityUIInfo abilityUIInfo, PlayerAbility ability,
            PlayerEffectType effect) {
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
        // Reported even when the effect is active, so the panel can show the cost state.
        if (player.CheckSufficientEnergy(ability.RequiredEnergy())) {
            abilityUIInfo.setSufficientEnergy(true);
        } else {
            abilityUIInfo.setSufficientEnergy(false);
        }
        abilityUIInfo.setEnergyRequired(ability.RequiredEnergy());
    }

    /**
     * Builds the panel entry for one effect. Most types only set a duration; DeathCurse shows the
     * extra monster attack against the current target, for example attack 12 at 25% gives +3.
     * PowerStrike and Backstab show their bonus against the target.
     */
    public EffectUIInfo GetEffectParameters(PlayerEffect effect) {
        EffectUIInfo effectInfo = new EffectUIInfo();

        effectInfo.setRepresentation(effect.Representation());
        effectInfo.setType(effect.GetType());
        effectInfo.setEffectOrderingType(effect.GetEffectType());

        // Which duration counter is shown depends on the effect: combat, kill or special.
        switch (effect.GetType()) {
        case DeathCurse:
            effectInfo.setCurrentDuration(effect.GetCombatDuration());
            effectInfo.setPositiveEffect(false);
            // Without a target no quantity is shown.
            Monster monster = GetCurrentTargettedMonster();
            if (monster != null) {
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
        // Shows the max HP loss as a negative number.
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
            // Uses the selected monster, which may be null; the backstab step is then left
            // unchanged.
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
        // Shows the backstab share against the current target only.
        case Backstab:
            Monster target = null;
            target = GetCurrentTargettedMonster();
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

	/**
	 * Collapses AttackTempUp, AttackTempDown and ArmourTempUp stacks into one entry each, with
	 * summed quantities and the longest combat duration. Example: two temp-ups of 2 with 3 and 5
	 * turns show +4 for 5. Armour shows with a minus sign because it lowers incoming damage.
	 */
	public ArrayList<EffectUIInfo> GenerateEffectsUIList()
	{
		if (player == null)
		{
			return new ArrayList<EffectUIInfo>();
		}

		// Only effects the player marks for display are listed.
		ArrayList<PlayerEffect> effectsPlayer = player.EffectsToDisplay();

		// need to collate temp up and down effects into one, total up to the quantities
		int tempUp = -1;
		int tempDown = -1;
		int tempArmourUp = -1;
		int tempUpQuantity = 0;
		int tempDownQuantity = 0;
		int tempArmourUpQuantity = 0;
		// First pass sums quantities and finds the longest durations per stacked type.
		for (PlayerEffect pe : effectsPlayer)
		{
			if (pe.GetType() == PlayerEffectType.AttackTempUp)
			{
				tempUpQuantity = tempUpQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempUp) // only take the max duration for displaying
				{
					tempUp = pe.GetCombatDuration();
				}
			}
			else if (pe.GetType() == PlayerEffectType.AttackTempDown)
			{
				tempDownQuantity = tempDownQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempDown)
				{
					tempDown = pe.GetCombatDuration();
				}
			}
			else if (pe.GetType() == PlayerEffectType.ArmourTempUp)
			{
				tempArmourUpQuantity = tempArmourUpQuantity + pe.GetQuantity();
				if (pe.GetCombatDuration() > tempArmourUp)
				{
					tempArmourUp = pe.GetCombatDuration();
				}
			}
		}

		// Second pass emits one entry per stacked type, at the position of its first instance, and
		// every other effect as is.
		ArrayList<EffectUIInfo> effectsUITmp = new ArrayList<EffectUIInfo>();
		boolean addedTempUp = false;
		boolean addedTempDown = false;
		boolean addedArmourUp = false;
		for (PlayerEffect pe : effectsPlayer)
		{
			if (pe.GetType() == PlayerEffectType.AttackTempDown)
			{
				if (!addedTempDown)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					newEUII.setPositiveEffect(false);
					newEUII.setCurrentDuration(tempDown);
					// Attack-down entries show the summed loss with a minus sign.
					newEUII.setQuantity("-" + tempDownQuantity);
					effectsUITmp.add(newEUII);
					addedTempDown = true;
				}
			}
			else if (pe.GetType() == PlayerEffectType.AttackTempUp)
			{
				if (!addedTempUp)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					newEUII.setCurrentDuration(tempUp);
					newEUII.setQuantity("+" + tempUpQuantity);
					effectsUITmp.add(newEUII);
					addedTempUp = true;
				}
			}
			else if (pe.GetType() == PlayerEffectType.ArmourTempUp)
			{
				if (!addedArmourUp)
				{
					EffectUIInfo newEUII = GetEffectParameters(pe);
					newEUII.setCurrentDuration(tempArmourUp);
					// Armour entries show the summed reduction with a minus sign.
					newEUII.setQuantity("-" + tempArmourUpQuantity);
					effectsUITmp.add(newEUII);
					addedArmourUp = true;
				}
			}
			else
			{
				effectsUITmp.add(GetEffectParameters(pe));
			}
		}

		// Sorted by EffectUIInfo's own ordering.
		Collections.sort(effectsUITmp);
		return effectsUITmp;
	}

	/**
	 * One entry per ability type, taking the first instance found; the list is sorted by
	 * AbilityUIInfo's ordering.
	 */
	public ArrayList<AbilityUIInfo> GenerateAbilitiesUIList()
	{
		if (player == null)
		{
			return new ArrayList<AbilityUIInfo>();
		}
		ArrayList<PlayerAbility> abilitiesPlayer = player.AbilitiesToDisplay();
		ArrayList<AbilityUIInfo> abilitiesUITmp = new ArrayList<AbilityUIInfo>();
		ArrayList<PlayerAbility> dupRemoved = new ArrayList<PlayerAbility>();
		ArrayList<PlayerAbilityType> types = new ArrayList<PlayerAbilityType>();

		// remove ability duplicates
		for (PlayerAbility pa : abilitiesPlayer)
		{
			// Keeps the first ability of each type, so several potions give one entry.
			if (!types.contains(pa.GetType()))
			{
				dupRemoved.add(pa);
				types.add(pa.GetType());
			}
		}

		for (PlayerAbility pa : dupRemoved)
		{
			abilitiesUITmp.add(GetAbilityParameters(pa));
		}
		// Sorted by AbilityUIInfo's own ordering.
		Collections.sort(abilitiesUITmp);
		return abilitiesUITmp;
	}

	/**
	 * Builds the panel entry for one ability. Damage abilities show the predicted damage against
	 * the selected target, after power strike and resistances, and cannot be activated without a
	 * target. Stance abilities show their running bonus, ninja stances show their charge state,
	 * and Heal shows the HP that all energy would restore.
	 */
	public AbilityUIInfo GetAbilityParameters(PlayerAbility pa)
	{

		AbilityUIInfo newUIInfo = new AbilityUIInfo();
		newUIInfo.orderingVal = pa.getOrderingVal();
		newUIInfo.type = pa.GetType();
		newUIInfo.representation = pa.Representation();

		// Each case decides activation, energy display and an optional quantity.
		switch (pa.GetType())
		{
			case Fireball:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					// Runs the full ranged prediction for this one target.
					int baseDmg = CalculateFireballDamage();
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case Ignite:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					// Ignite's base is a quarter of the target's current HP.
					int baseDmg = CalculateIgniteDamage(mon);
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case Spark:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					int baseDmg = CalculateSparkDamage();
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			case HandSlice:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					// The preview shows the damage to the first monster in a slice, with no
					// per-target bonus.
					int baseDmg = CalculateHandSliceDamage(0);
					int dmg = CalculateRangedDamageFromAbility(mon, pa, baseDmg);
					newUIInfo.setQuantity(Integer.toString(dmg));
				}
				break;
			}
			// All three potions show the number held.
			case HealingPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case EnergyPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case StatusPotion:
				SetUIInfoInventoryWithQuantity(newUIInfo, pa);
				break;
			case FirstStrike:
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.FirstStrike);
				break;
			case Dodge:
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Dodge);
				break;
			case Cleave:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Cleave);
				// An active cleave shows no energy cost.
				if (player.GetActiveEffect(PlayerEffectType.Cleave) != null)
				{
					newUIInfo.setEnergyRequired(0);
				}
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.Cleave);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}

				}
				break;
			}
			case Charge:
			{

				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Charge);
				newUIInfo.setAlwaysShowEnergyStatus(true);
				// Charge keeps showing as not activated when energy runs short.
				if (!player.CheckSufficientEnergy(pa.RequiredEnergy()))
				{
					newUIInfo.setActivated(false);
				}
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.Charge);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						// Displays half the stored count rounded up, the bonus the next hit would
						// get.
						newUIInfo.setQuantity("+" + Integer.toString((int) Math.ceil(existing.GetQuantity() / 2d)));
						newUIInfo.setAlwaysShowQuantityActivated();
					}

				}
				break;
			}
			case Berserk:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Berserk);
				if (player.GetActiveEffect(PlayerEffectType.Berserk) != null)
				{
					newUIInfo.setEnergyRequired(0);
				}
				// Shows the current berserk bonus when one is queued.
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.BerserkAttackTempUp);
				if (existing != null)
				{
					newUIInfo.setQuantity("+" + Integer.toString(existing.GetPlayerAttackMod()));
				}
				break;
			}
			// Three states: bonus active shows the bonus; stance charging shows the hits left as
			// energyRequired; fully charged with energy is activatable and shows the bonus all
			// energy would buy.
			case NinjaFist:
			{
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.NinjaFist);
				PlayerEffect active = player.GetActiveEffect(PlayerEffectType.NinjaFistAttackUp);
				if (active != null)
				{
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setQuantity("+" + Integer.toString(active.GetQuantity()));
				}
				else if (existing != null)
				{
					newUIInfo.setActivated(false);
					newUIInfo.setCanBeActivated(false);
					// Charged at a special duration of 4, the same value the hit code caps at.
					if (existing.GetSpecialDuration() == 4)
					{ // charged
						if (player.Energy() > 0)
						{
							newUIInfo.setSufficientEnergy(true);
							newUIInfo.setCanBeActivated(true);
							newUIInfo.setQuantity("+" + getNinjaFistAttackBonus(player.Energy()));
						}
						else
						{
							newUIInfo.setSufficientEnergy(false);
						}
					}
					else
					{
						// Hits still needed: a special duration of 1 shows 3.
						newUIInfo.setEnergyRequired(4 - existing.GetSpecialDuration());
					}
				}
				else
				{
					SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.NinjaFist);
				}
				break;
			}
			case NinjaDodge:
			{
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.NinjaDodge);
				PlayerEffect active = player.GetActiveEffect(PlayerEffectType.NinjaDodgeArmourTempUp);
				if (active != null)
				{
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setQuantity("-" + Integer.toString(active.GetQuantity()));
				}
				else if (existing != null)
				{
					newUIInfo.setActivated(false);
					newUIInfo.setCanBeActivated(false);
					if (existing.GetSpecialDuration() == 4)
					{ // charged
						if (player.Energy() > 0)
						{
							newUIInfo.setSufficientEnergy(true);
							newUIInfo.setCanBeActivated(true);
							newUIInfo.setQuantity("-" + getNinjaDodgeDefenceBonus(player.Energy()));
						}
						else
						{
							newUIInfo.setSufficientEnergy(false);
						}
					}
					else
					{
						newUIInfo.setEnergyRequired(4 - existing.GetSpecialDuration());
					}
				}
				else
				{
					SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.NinjaDodge);
				}
				break;
			}
			case FinalBlow:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.FinalBlow);
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.FinalBlowAttackTempUp);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}
				}
				break;
			}
			case SuckBlow:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.SuckBlow);
				PlayerEffect existing = player.GetActiveEffect(PlayerEffectType.SuckBlowAttackTempUp);
				if (existing != null)
				{
					if (existing.GetQuantity() > 0)
					{
						newUIInfo.setQuantity("+" + Integer.toString(existing.GetQuantity()));
						newUIInfo.setAlwaysShowQuantityActivated();
					}
				}
				break;
			}
			case WildStrike:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.WildStrike);
				Monster mon = GetCurrentTargettedMonster();

				// Computed with the selected monster even when it is null.
				newUIInfo.setQuantity("+" + Integer.toString(CalculateAttackBonusWildStrikeUI(mon)));
				break;
			}
			case Stealth:
			{

				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Stealth);
				break;
			}
			case Poison:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Poison);
				break;
			}
			case TeleportSelf:
			{

				SetCanBeActivatedNoEffect(newUIInfo, pa);
				break;
			}
			case TeleportOther:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			case Bash:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Bash);
				// Bash shows half the level rounded up.
				int dmg = CalculateBashDamage();
				newUIInfo.setQuantity("+" + Integer.toString(dmg));
				break;
			}
			case Smash:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Smash);
				Monster mon = GetCurrentTargettedMonster();
				if (mon == null)
				{ // no targetted monster
					newUIInfo.canBeActivated = false;
				}
				else
				{
					// Smash shows the damage a push from the target's square would deal to
					// whatever stops it.
					int dmg = CalculateSmashDamage(mon.MapLocation());
					newUIInfo.setQuantity("+" + Integer.toString(dmg));
				}
				break;
			}
			case AbsorbingArmour:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.AbsorbingArmour);
				int dmg = CalculateAbsorbingArmourDamage();
				newUIInfo.setQuantity("-" + Integer.toString(dmg));
				break;
			}
			case Stab:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Stab);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateStabDamage()));
				break;
			}
			case Firebrand:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Firebrand);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateFirebrandDamage()));
				break;
			}
			case Icebrand:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Icebrand);
				newUIInfo.setQuantity("+" + Integer.toString(CalculateIcebrandDamage()));
				break;
			}
			case ManaShield:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.ManaShield);
				// While active, shows the energy the predicted exchange with the target would use;
				// with no target it shows 0.
				if (player.EffectActive(PlayerEffectType.ManaShield))
				{
					// calculate energy used if monster currently targetted
					Monster mon = GetCurrentTargettedMonster();
					if (mon != null)
					{
						// Same prediction the noted list uses.
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(mon);
						newUIInfo.setEnergyRequired(results.playerEnergyLoss());
						newUIInfo.setAlwaysShowEnergyStatus(true);
						newUIInfo.setShowSufficientEnergyStatus(false);
					}
					else
					{
						newUIInfo.setEnergyRequired(0);
					}
					// A shield with no energy left is shown as neither active nor activatable.
					if (player.Energy() <= 0)
					{
						newUIInfo.setCanBeActivated(false);
						newUIInfo.setActivated(false);
					}
				}
				break;
			}
			case Reflection:
			{
				SetCanBeActivatedIfSufficientEnergy(newUIInfo, pa, PlayerEffectType.Reflection);
				if (player.EffectActive(PlayerEffectType.Reflection))
				{
					// calculate energy used if monster currently targetted
					Monster mon = GetCurrentTargettedMonster();
					if (mon != null)
					{
						CombatResults results = GetCombatResultsPlayerVsMonsterMelee(mon);
						newUIInfo.setEnergyRequired(results.playerEnergyLoss());
						newUIInfo.setAlwaysShowEnergyStatus(true);
						newUIInfo.setShowSufficientEnergyStatus(false);
					}
					else
					{
						newUIInfo.setEnergyRequired(0);
					}
					if (player.Energy() <= 0)
					{
						newUIInfo.setCanBeActivated(false);
						newUIInfo.setActivated(false);
					}
				}
				break;
			}
			case Translocate:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				// Needs a free square behind the target.
				if (mon == null || !CanPlayerTranslocateMonsterForward(mon))
				{
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			case TranslocateBackward:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				Monster mon = GetCurrentTargettedMonster();
				// Needs a free square behind the player.
				if (mon == null || !CanPlayerTranslocateMonsterBackward(mon.MapLocation()))
				{
					newUIInfo.canBeActivated = false;
				}
				break;
			}
			// Heal spends all energy: half rounded up, capped at the HP missing. Example: 7 energy
			// with 3 HP missing shows +3.
			case Heal:
			{
				int playerEnergy = player.Energy();
				newUIInfo.setInstantEffect(true);
				if (playerEnergy > 0)
				{
					newUIInfo.setCanBeActivated(true);
					newUIInfo.setSufficientEnergy(true);
					// Uses the current energy, the amount activation would spend.
					int healNumber = GetHealForEnergy(player.Energy());
					int hitpointsLost = player.MaxHitpoints() - player.Hitpoints();
					if (hitpointsLost < healNumber)
					{ // can't heal beyond max hitpoints
						healNumber = hitpointsLost;
					}
					newUIInfo.setQuantity("+" + Integer.toString(healNumber));
				}
				else
				{
					newUIInfo.setCanBeActivated(false);
					newUIInfo.setSufficientEnergy(false);
				}
				newUIInfo.setEnergyRequired(player.Energy());
				break;
			}
			case CheatDeath:
			{
				// Costs the player's whole max energy and can only be active once.
				int energyCost = player.MaxEnergy();
				if (player.EffectActive(PlayerEffectType.CheatDeath))
				{ // player already cheated death therefore can't again
					newUIInfo.setActivated(true);
					newUIInfo.setCanBeActivated(false);
				}
				else
				{
					newUIInfo.setActivated(false);
					if (player.CheckSufficientEnergy(energyCost))
					{
						newUIInfo.setCanBeActivated(true);
					}
					else
					{
						newUIInfo.setCanBeActivated(false);
					}
				}
				newUIInfo.setEnergyRequired(energyCost);
				break;
			}
			case SeeMonsters:
			{
				SetCanBeActivatedNoEffect(newUIInfo, pa);
				break;
			}
			default:
				break;
		}
		return newUIInfo;
	}

	/**
	 * Half the energy rounded up: 7 energy heals 4.
	 */
	private int GetHealForEnergy(int energy)
	{
		return (int) Math.ceil(energy / 2d);
	}

    /**
     * Dispatch by ability type. Target abilities use the selected monster; ranged attacks go
     * through the fatality confirmation, which saves this type for replay. Any successful use is
     * recorded, and the status redraw and list rebuild run in every case.
     */
    public void PlayerOperateAbility(PlayerAbilityType type) {
        // Only a living ability of this type is used, so a used-up potion is skipped.
        PlayerAbility ability = FindPlayerAbilityFromType(type);
        if (ability == null) {
            Logger.Log().LogEntry("GameController", "PlayerOperateAbility: player clicked on empty ability", LogLevel.Medium);
            return;
        }
        boolean abilityUsed = false;
        switch (ability.GetType()) {
            case Fireball: {
                Monster target = GetCurrentTargettedMonster();
                // Energy is checked here but spent inside the fatality check, and only when the
                // attack goes ahead.
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateFireballDamage(), ability.RequiredEnergy());
                }
                break;
            }
            case Ignite: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateIgniteDamage(target), ability.RequiredEnergy());
                }
                break;
            }
            case Spark: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    abilityUsed = CheckFatalityAndDoRangedAttack(target, ability, CalculateSparkDamage(), ability.RequiredEnergy());
                }
                break;
            }
            case HandSlice: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    // HandSlice builds its own target line from the selected monster.
                    abilityUsed = HandSliceAttack(target);
                }
                break;
            }
            case HealingPotion:
                // Potions are used up with Kill() and always count as used.
                ApplyHealingPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case EnergyPotion:
                ApplyEnergyPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case StatusPotion:
                ApplyStatusPotion();
                ability.Kill();
                PlayPotionSound();
                abilityUsed = true;
                break;
            case FirstStrike:
                // The variant without value and strength uses the factory defaults for the effect.
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.FirstStrike);
                break;
            case Dodge:
                // Passes 0 and 0 as the effect's value and strength.
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Dodge, 0, 0);
                break;
            case Cleave:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Cleave);
                break;
            case Charge:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Charge);
                break;
            case Berserk:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Berserk);
                break;
            case NinjaFist: {
                // The first press adds the stance; later presses need it fully charged (special
                // duration 4), no bonus active and some energy left.
                if (!this.player.EffectActive(PlayerEffectType.NinjaFist)) {
                    abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.NinjaFist);
                    break;
                }
                // While the stance is fully charged, spending all remaining energy grants a one-turn attack bonus
                if (this.player.EffectActive(PlayerEffectType.NinjaFistAttackUp)
                        || this.player.GetActiveEffect(PlayerEffectType.NinjaFist).specialDuration != 4
                        || this.player.Energy() == 0) {
                    break;
                }
                // All energy is spent for a one-turn bonus: 7 energy gives +4.
                int energy = this.player.Energy();
                this.player.UseEnergy(energy);
                int attackBonus = getNinjaFistAttackBonus(energy);
                this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaFistAttackUp, attackBonus, 1));
                AbilityActivatedSound();
                abilityUsed = true;
                break;
            }
            case NinjaDodge:
                // Same pattern as NinjaFist, giving a one-turn armour bonus instead.
                if (!this.player.EffectActive(PlayerEffectType.NinjaDodge)) {
                    abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.NinjaDodge);
                    break;
                }
                if (this.player.EffectActive(PlayerEffectType.NinjaDodgeArmourTempUp)) {
                    break;
                }
                // While the stance is fully charged, spending all remaining energy grants a one-turn armour bonus
                if (this.player.GetActiveEffect(PlayerEffectType.NinjaDodge).specialDuration == 4) {
                    if (this.player.Energy() == 0) {
                        break;
                    }
                    int energy = this.player.Energy();
                    this.player.UseEnergy(energy);
                    int defenceBonus = getNinjaDodgeDefenceBonus(energy);
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.NinjaDodgeArmourTempUp, defenceBonus, 1));
                    AbilityActivatedSound();
                    abilityUsed = true;
                }
                break;
            case AbsorbingArmour: {
                int damage = CalculateAbsorbingArmourDamage();
                // Strength from level, duration 1.
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.AbsorbingArmour, damage, 1);
                break;
            }
            case FinalBlow:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.FinalBlow);
                break;
            case SuckBlow:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.SuckBlow);
                break;
            case WildStrike:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.WildStrike);
                break;
            case Stealth:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Stealth, 0, 0);
                break;
            case Poison:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Poison, 0, 0);
                break;
            case TeleportSelf:
                // Energy is spent before the teleport.
                if (this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    TeleportPlayerToEmptyLocation();
                    abilityUsed = true;
                }
                break;
            case TeleportOther: {
                Monster target = GetCurrentTargettedMonster();
                // Moving the target away usually leaves the player with a different selection,
                // hence the reset.
                if (target != null && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    TeleportMonsterToRandomLocation(target);
                    ResetNotedSquare();
                    abilityUsed = true;
                }
                break;
            }
            case Bash: {
                int damage = CalculateBashDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Bash, damage, 1);
                break;
            }
            case Smash:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Smash, 0, 1);
                break;
            case Stab: {
                int damage = CalculateStabDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Stab, damage, 1);
                break;
            }
            case Firebrand: {
                int damage = CalculateFirebrandDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Firebrand, damage, 1);
                break;
            }
            case Icebrand: {
                int damage = CalculateIcebrandDamage();
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Icebrand, damage, 1);
                break;
            }
            case ManaShield:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.ManaShield, 0, 0);
                break;
            case Reflection:
                abilityUsed = ActivateAbilityAddEffectIfSufficientEnergy(ability, PlayerEffectType.Reflection);
                break;
            case Translocate: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && CanPlayerTranslocateMonsterForward(target)
                        && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    // The energy is spent whether or not the move succeeded.
                    boolean moved = TranslocateMonsterForward(target);
                    if (moved) {
                        PlayTranslocationSound();
                    }
                    if (moved) {
                        ResetNotedSquare();
                    }
                    abilityUsed = true;
                }
                break;
            }
            case TranslocateBackward: {
                Monster target = GetCurrentTargettedMonster();
                if (target != null && CanPlayerTranslocateMonsterBackward(target.MapLocation())
                        && this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    this.player.UseEnergy(ability.RequiredEnergy());
                    boolean moved = TranslocateMonsterBackward(target);
                    if (moved) {
                        PlayTranslocationSound();
                    }
                    if (moved) {
                        ResetNotedSquare();
                    }
                    abilityUsed = true;
                }
                break;
            }
            case Heal: {
                // No energy means no heal and no use recorded.
                if (this.player.Energy() == 0) {
                    break;
                }
                int energy = this.player.Energy();
                this.player.UseEnergy(energy);
                int healAmount = GetHealForEnergy(energy);
                int effectiveHeal;
                // Any heal beyond the HP missing counts as wasted for the Priest achievement, and
                // only the effective part is recorded. Example: 10 energy with 3 HP missing heals
                // 5, records 3 and marks waste.
                if (healAmount > this.player.MaxHitpoints() - this.player.Hitpoints()) {
                    effectiveHeal = this.player.MaxHitpoints() - this.player.Hitpoints();
                    this.eventRecord.setHealAbilityEnergyWasted();
                } else {
                    effectiveHeal = healAmount;
                }
                this.eventRecord.healAbilityAddHPHealed(effectiveHeal);
                // The full amount is passed; HealPlayer reports what was actually restored.
                int healed = HealPlayer(healAmount);
                if (healed > 0) {
                    if (this.gameConfig.useLegacyAnimations()) {
                        this.gameView.AddHealAnimationOnPC(healed);
                    } else {
                        this.gameView.AddMultistepAnimationOnPC(0);
                    }
                    if (this.gameConfig.isSoundsOn()) {
                        this.soundManager.playSound(SoundManager.SOUND_HEALING);
                    }
                }
                abilityUsed = true;
                break;
            }
            case CheatDeath: {
                // Costs the player's whole max energy and can only be active once.
                int energyCost = this.player.MaxEnergy();
                if (this.player.CheckSufficientEnergy(energyCost) && !this.player.EffectActive(PlayerEffectType.CheatDeath)) {
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.CheatDeath));
                    // Also adds a HealthPermDown effect with quantity 2, which can push HP below
                    // 0.
                    this.player.AddEffect(PlayerEffectFactory.EffectFactory().GenerateEffect(PlayerEffectType.HealthPermDown, 2, 0));
                    this.player.UseEnergy(energyCost);
                    // HP below 0 after recalculation counts as death, recorded as a suicide by
                    // this ability.
                    if (CheckForPlayerDeath()) {
                        this.eventRecord.PlayerSuicides(ability);
                    }
                    Logger.Log().LogEntry("GameController", "PlayerOperateAbility: CheatDeath activated", LogLevel.Medium);
                    abilityUsed = true;
                }
                break;
            }
            case SeeMonsters:
                if (this.player.CheckSufficientEnergy(ability.RequiredEnergy())) {
                    // Marks unseen monsters whose level equals the player's.
                    MarkMonsters(this.player.Level());
                    this.player.UseEnergy(ability.RequiredEnergy());
                    Logger.Log().LogEntry("GameController", "PlayerOperateAbility: SeeMonsters activated", LogLevel.Medium);
                    positivePickupSound();
                    abilityUsed = true;
                }
                break;
            default:
                break;
        }
        // Only successful uses count towards the ability-usage records.
        if (abilityUsed) {
            this.eventRecord.PlayerUsesAbility(ability);
        }
        // Runs even when nothing was used, so the panel reflects any energy change.
        this.gameView.dirtyPCStatus();
        RefreshNotedSquaresList();
    }

    private void AbilityActivatedSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(SoundManager.SOUND_POSITIVE_STATUS);
        }
    }

    private void PlayPotionSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(SoundManager.SOUND_POTION);
        }
    }

    private void PlayTranslocationSound() {
        if (this.gameConfig.isSoundsOn()) {
            this.soundManager.playSound(SoundManager.SOUND_TRANSLOCATE);
        }
    }

    /**
     * Wraps a single target into a one-entry list with main target index 0.
     */
    private boolean CheckFatalityAndDoRangedAttack(Monster target, PlayerAbility ability, int damage, int energyCost) {
        RangedAttackTargets attack = new RangedAttackTargets(target, ability, damage);
        ArrayList<RangedAttackTargets> attacks = new ArrayList();
        attacks.add(attack);
        return CheckFatalityAndDoRangedAttack(ability.GetType(), attacks, 0, energyCost);
    }

    /**
     * Predicts the whole attack. If fatal and not yet confirmed, saves the ability type and asks;
     * the confirmed replay runs PlayerOperateAbility again, which rebuilds targets and damage from
     * the state at that time. bonusChance is passed on as the main target index.
     */
    private boolean CheckFatalityAndDoRangedAttack(PlayerAbilityType abType, List<RangedAttackTargets> attacks, int bonusChance, int energyCost) {
        this.postConfirmationGameState = POST_CONFIRMATION_ABILITY;
        // The prediction is made before any energy is spent.
        if (GetCombatResultsPlayerVsMonsterRanged(attacks).playerDies() && !this.askedPlayerForConfirmation) {
            this.savedAbilityType = abType;
            this.askedPlayerForConfirmation = true;
            this.parentActivity.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_DEATH);
            return false;
        }
        this.askedPlayerForConfirmation = false;
        // Energy is spent before the attack, so the real combat starts from the reduced energy.
        this.player.UseEnergy(energyCost);
        // The death check follows the attack, as for melee.
        PlayerDoesRangedAttack(attacks, bonusChance);
        ShowEndScreenIfPlayerDead();
        return true;
    }

    /**
     * Only an adjacent target works. The slice runs from the target away from the player through
     * consecutive monsters and stops at the first square without one; each further monster takes
     * more damage. Example at level 4 with three monsters: multiplier 2, base 1, so 4, 6 and 8
     * damage.
     */
    private boolean HandSliceAttack(Monster target) {
        PlayerAbility ability = FindPlayerAbilityFromType(PlayerAbilityType.HandSlice);
        if (ability == null) {
            Logger.Log().LogEntry("GameController", "HandSliceAttack: player does not have this ability", LogLevel.Bug);
            return false;
        } else if (target == null) {
            Logger.Log().LogEntry("GameController", "HandSliceAttack: target was null", LogLevel.Bug);
            return false;
        } else {
            Coordinate playerLoc = this.player.MapLocation();
            Coordinate targetLoc = target.MapLocation();
            Coordinate direction = targetLoc.subtract(playerLoc);
            // A target more than one square away in either axis cannot be sliced.
            if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
                return false;
            }
            ArrayList<Monster> monstersInLine = new ArrayList();
            Monster currMonster;
            // Walks along the direction until a square holds no monster.
            do {
                currMonster = this.maplevel.MonsterAtLocation(targetLoc);
                if (currMonster != null) {
                    monstersInLine.add(currMonster);
                }
                targetLoc = targetLoc.add(direction);
            } while (currMonster != null);
            ArrayList<RangedAttackTargets> allAttacks = new ArrayList();
            int i = 0;
            Iterator it = monstersInLine.iterator();
            while (it.hasNext()) {
                Monster m = (Monster) it.next();
                // The index i is the monster's position in the line, giving it i times the ordinal
                // multiplier extra damage.
                allAttacks.add(new RangedAttackTargets(m, ability, CalculateHandSliceDamage(i)));
                i++;
            }
            // HandSlice uses the same confirmation path as the other ranged attacks.
            return CheckFatalityAndDoRangedAttack(PlayerAbilityType.HandSlice, allAttacks, 0, ability.RequiredEnergy());
        }
    }

    /**
     * Half the energy rounded up: 7 gives 4.
     */
    private int getNinjaFistAttackBonus(int energy) {
        return (int) Math.ceil(energy / 2.0);
    }

    private int getNinjaDodgeDefenceBonus(int energy) {
        return (int) Math.ceil(energy / 2.0);
    }

    /**
     * Re-checks the destination and moves the monster one square further from the player.
     */
    private boolean TranslocateMonsterForward(Monster target) {
        if (!CanPlayerTranslocateMonsterForward(target)) {
            return false;
        }
        MoveMonsterToSquare(target, GetSquareBehindMonster(target));
        return true;
    }

    /**
     * Re-checks and moves the monster to the square behind the player.
     */
    private boolean TranslocateMonsterBackward(Monster target) {
        if (!CanPlayerTranslocateMonsterBackward(target.MapLocation())) {
            return false;
        }
        MoveMonsterToSquare(target, GetSquareBehindPlayer(target));
        return true;
    }

    /**
     * One step further along the player-to-monster line: player (2,2) and monster (3,2) give
     * (4,2). A target that is not adjacent gives null and a log entry.
     */
    private Coordinate GetSquareBehindMonster(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x <= 1 && direction.x >= -1 && direction.y <= 1 && direction.y >= -1) {
            return monsterLoc.add(direction);
        }
        Logger.Log().LogEntry("GameController", "GetSquareBehindMonster: called when not adjacent", LogLevel.High);
        return null;
    }

    /**
     * The monster mirrored through the player: monster (3,2) and player (2,2) give (3,2) + (-2,0)
     * = (1,2). A target that is not adjacent gives null.
     */
    private Coordinate GetSquareBehindPlayer(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x <= 1 && direction.x >= -1 && direction.y <= 1 && direction.y >= -1) {
            return monsterLoc.add(direction.scale(-2));
        }
        Logger.Log().LogEntry("GameController", "GetSquareBehindPlayer: called when not adjacent", LogLevel.High);
        return null;
    }

    /**
     * Needs an adjacent monster and a walkable, monster-free square behind the player.
     */
    private boolean CanPlayerTranslocateMonsterBackward(Coordinate monsterLoc) {
        Coordinate playerLoc = this.player.MapLocation();
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CanPlayerTranslocateMonsterBackward: playerLoc is null", LogLevel.High);
            return false;
        }
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return false;
        }
        // The same mirrored square that GetSquareBehindPlayer returns.
        if (CanMonsterMoveToLocation(monsterLoc.add(direction.scale(-2)))) {
            return true;
        }
        return false;
    }

    /**
     * Needs an adjacent monster and a walkable, monster-free square one step beyond it.
     */
    private boolean CanPlayerTranslocateMonsterForward(Monster target) {
        Coordinate playerLoc = this.player.MapLocation();
        Coordinate monsterLoc = target.MapLocation();
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CanPlayerPushMonsterOneSquareAway: playerLoc is null", LogLevel.High);
            return false;
        }
        Coordinate direction = monsterLoc.subtract(playerLoc);
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return false;
        }
        if (CanMonsterMoveToLocation(monsterLoc.add(direction))) {
            return true;
        }
        return false;
    }

    /**
     * Walkable and free of monsters; the player's own square is not tested here.
     */
    public boolean CanMonsterMoveToLocation(Coordinate newLocation) {
        if (this.maplevel.IsWalkable(newLocation) && this.maplevel.MonsterAtLocation(newLocation) == null) {
            return true;
        }
        return false;
    }

    /**
     * The destination excludes only the player's square. Moving the monster that pinned the player
     * weakens the pin by one. A null destination leaves everything unchanged.
     */
    private void TeleportMonsterToRandomLocation(Monster target) {
        Coordinate newLoc = this.maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(this.player.MapLocation());
        if (newLoc != null) {
            // The pin is tied to a monster, so only moving that monster loosens it.
            PlayerEffect Pinned = this.player.GetActiveEffect(PlayerEffectType.Pinned);
            if (Pinned != null && Pinned.getAssociatedMonster() == target) {
                PlayerEffect p = this.player.GetActiveEffect(PlayerEffectType.Pinned);
                if (p == null) {
                    Logger.Log().LogEntry("GameController", "TeleportMonsterToRandomLocation: can't find effect", LogLevel.Bug);
                    return;
                } else if (target == p.getAssociatedMonster()) {
                    p.ReduceSpecialDuration(1);
                }
            }
            // Kept for the leave animation before the monster moves.
            Coordinate old = target.MapLocation();
            MoveMonsterToSquare(target, newLoc);
            if (this.gameConfig.isSoundsOn()) {
                this.soundManager.playSound(SoundManager.SOUND_TELEPORT);
            }
            if (this.gameConfig.useLegacyAnimations()) {
                this.gameView.AddAnimationOnGridSquareLong(old, 130);
                this.gameView.AddAnimationOnGridSquareLong(newLoc, 130);
                return;
            }
            this.gameView.AddMultistepAnimationOnGridSquare(old, MapView.TELEPORT_LEAVE_ANIMATION);
            this.gameView.AddMultistepAnimationOnGridSquare(newLoc, MapView.TELEPORT_ARRIVE_ANIMATION);
        }
    }

    /**
     * Levels 1 to 3 use a base of 3 and level 4 and up a base of 2, plus level minus 1: level 3
     * gives 5, level 4 gives 5, level 6 gives 7.
     */
    public static int CalculateFireballDamage(Player player) {
        return (player.Level() < 4 ? 3 : 2) + (player.Level() - 1);
    }

    private int CalculateFireballDamage() {
        return CalculateFireballDamage(this.player);
    }

    /**
     * Base is half of level minus 1 rounded down, plus 3, plus the ordinal multiplier per earlier
     * target: level 4 gives 4 for the first target and 6 for the second.
     */
    public int CalculateHandSliceDamage(int targetCount) {
        int bonii = HandSliceOrdinalMultiplier() * targetCount;
        int base = 0;
        if (this.player.Level() > 1) {
            base = (int) Math.floor(((double) (this.player.Level() - 1)) / 2.0d);
        }
        return base + bonii + 3;
    }

    /**
     * A third of the level rounded up: levels 1 to 3 give 1 and levels 4 to 6 give 2.
     */
    public int HandSliceOrdinalMultiplier() {
        return (int) Math.ceil(((double) this.player.Level()) / 3.0d);
    }

    /**
     * Steps from startLoc in the player-to-start direction until a monster, an unwalkable square
     * or the force limit stops it. A start that is not adjacent to the player returns zero
     * movement with neither blocker set. Example: player (1,1), monster (2,1), wall at (5,1) give
     * route (3,1) and (4,1), destination (4,1), 2 squares.
     */
    private KnockbackInfo CalculateKnockbackDestination(Coordinate startLoc, int force) {
        Coordinate playerLoc = this.player.MapLocation();
        Monster monsterBlockedKnockback = null;
        if (playerLoc == null) {
            Logger.Log().LogEntry("GameController", "CalculateKnockbackDestination: playerLoc was null", LogLevel.Bug);
            return null;
        }
        int squares = 1;
        KnockbackInfo info = new KnockbackInfo();
        info.knockbackDestination = startLoc;
        info.squaresKnockedBack = 0;
        Coordinate direction = startLoc.subtract(this.player.MapLocation());
        // Only an adjacent start can be pushed; other positions return the unmoved info.
        if (direction.x > 1 || direction.x < -1 || direction.y > 1 || direction.y < -1) {
            return info;
        }
        Coordinate nextLoc = startLoc;
        // At most force steps; a force of 100 is more than any normal corridor.
        while (squares <= force) {
            nextLoc = nextLoc.add(direction);
            monsterBlockedKnockback = this.maplevel.MonsterAtLocation(nextLoc);
            boolean nextMoveIsLegal = this.maplevel.IsWalkable(nextLoc);
            // The blocking monster is kept in the variable and reported.
            if (monsterBlockedKnockback != null || nextMoveIsLegal != true) {
                break;
            }
            info.knockbackRoute.add(nextLoc);
            squares++;
            startLoc = nextLoc;
        }
        info.knockbackDestination = startLoc;
        // squares starts at 1 and rises after each step, so subtracting 1 gives the steps taken.
        info.squaresKnockedBack = squares - 1;
        info.monsterBlockedKnockback = monsterBlockedKnockback;
        // Any stop other than a monster, including running out of force, is reported as a wall.
        if (monsterBlockedKnockback == null) {
            info.wallBlockedKnockback = true;
        }
        return info;
    }

    /**
     * Half the level rounded up per square the monster would travel from moveDestination: level 5
     * and 3 squares give 9. Null knockback info gives 0.
     */
    public int CalculateSmashDamage(Coordinate moveDestination) 
    {
        int smashDamage = 0;
        KnockbackInfo info = CalculateKnockbackDestination(moveDestination, 100);
        if(info == null)
        {
            Logger.Log().LogEntry("GameController", "CalculateSmashDamage: knockback info was null", LogLevel.Bug);
        }
        else
        {
            // Same formula the combat code uses for the blocking monster.
            smashDamage = ((int)Math.ceil(player.Level()/2d)) * info.squaresKnockedBack;
        }
        
        return smashDamage;
    }
    
    
    //this assumes there is one possible target of the ability
    private int CalculateRangedDamageFromAbility(Monster monster, PlayerAbility ability, int rangeToTarget)
    {
        // Runs the full ranged prediction for one target and returns the damage after power strike
        // and resistances; the third argument is the ability's base damage.
        int damage = 0;
        RangedAttackTargets target = new RangedAttackTargets(monster, ability, rangeToTarget);
        ArrayList<RangedAttackTargets> targets = new ArrayList<RangedAttackTargets>();
        targets.add(target);
        CombatResults results = GetCombatResultsPlayerVsMonsterRanged(targets);
        damage = results.monster(monster).monsterTakesDamage();
        return damage;
    }

    
    /**
     * A quarter of the target's current HP rounded down, at least 1: 13 HP gives 3 and 3 HP gives
     * 1. A null target gives 0.
     */
    private int CalculateIgniteDamage(Monster monster)
    {
        int damage  = 0;
        
        if(monster != null)
        {
            damage = (int) Math.floor(monster.Hitpoints()/4d);
        }
        else
        {
            Logger.Log().LogEntry("GameController", "CalculateIgniteDamage:  no target", LogLevel.Bug);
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
     * 2 plus half of level minus 1 rounded up: level 4 gives 2 + 2 = 4.
     */
    public static int CalculateIcebrandDamage(Player player)
    {
        int deathHitDamage = 2; //base damage

        deathHitDamage += (int) Math.ceil((player.Level() - 1) / 2d);

        return deathHitDamage;
    }
    
    private int CalculateFirebrandDamage()
    {
        return CalculateFirebrandDamage(player);
    }
    
    /**
     * 4 plus 1.5 per level above 1 rounded up: level 4 gives 4 + ceil(4.5) = 9.
     */
    public static int CalculateFirebrandDamage(Player player)
    {
        int deathHitDamage = 4; //base damage

        deathHitDamage += (int) Math.ceil((player.Level() - 1) * 1.5d);

        return deathHitDamage;
    }
    
    private int CalculateStabDamage()
    {
        return CalculateStabDamage(player);
    }
    
    /**
     * A third of the level rounded up: level 5 gives 2.
     */
    public static int CalculateStabDamage(Player player)
    {
        int damage = (int) Math.ceil(player.Level() / 3d);

        return damage;
    }
    
    private int CalculateBashDamage()
    {
        return CalculateBashDamage(player);
    }
    
    /**
     * Half the level rounded up: level 5 gives 3.
     */
    public static int CalculateBashDamage(Player player)
    {
        int damage = (int) Math.ceil(player.Level() / 2d);

        return damage;
    }

    private int CalculateAbsorbingArmourDamage()
    {
        return CalculateAbsorbingArmourDamage(player);
    }
    
    /**
     * Same as bash: half the level rounded up, subtracted from incoming damage.
     */
    public static int CalculateAbsorbingArmourDamage(Player player)
    {
        int damage = (int) Math.ceil(player.Level() / 2d);

        return damage;
    }
    
    private int CalculateSparkDamage()
    {
        return CalculateSparkDamage(player);
    }
    
    /**
     * Same formula as Icebrand: level 5 gives 2 + 2 = 4.
     */
    public static int CalculateSparkDamage(Player player)
    {
        int damage = 2; //base damage

        damage += (int) Math.ceil((player.Level() - 1) / 2d);

        return damage;
    }

    /**
     * The status potion ends Poisoned, Weakened, AttackTempDown, Diseased, DeathCurse and
     * Infested, then recalculates stats so derived values stop counting them.
     */
    private void RemovePlayerNegativeEffects()
    {
        player.EndEffect(PlayerEffectType.Poisoned);
        player.EndEffect(PlayerEffectType.Weakened);
        player.EndEffect(PlayerEffectType.AttackTempDown);
        player.EndEffect(PlayerEffectType.Diseased);
        player.EndEffect(PlayerEffectType.DeathCurse);
        player.EndEffect(PlayerEffectType.Infested);
        player.CalculateStats();  //recalc stats
    }

    /**
     * Ends any pin first, since a pinned player's square interaction only allows attacking an
     * adjacent monster and would refuse the move. Moves through the square interaction with paths
     * bypassed, so an object on the landing square is used.
     */
    private void TeleportPlayerToEmptyLocation()
    {
        // find a random location free of monsters, other than the player's current one
        Coordinate target = maplevel.FindRandomSquareFreeOfMonstersExcludingLocation(this.player.MapLocation());

        if (target != null)
        {
            // Must run before the move below, which checks Pinned first.
            if(player.EffectActive(PlayerEffectType.Pinned))
            {
                player.EndEffect(PlayerEffectType.Pinned);
            }
 
            Coordinate oldLocation = this.player.MapLocation();
            // A full move: uncovering, move-based durations and the noted-list reset all apply.
            PlayerSquareInteraction(target, true, true);
            
            gameView.setViewportOffsetToPlayerPosition();
            
            if(gameConfig.isSoundsOn())
            {
                soundManager.playSound(SoundManager.SOUND_TELEPORT);
            }
            
            if(gameConfig.useLegacyAnimations())
            {
                gameView.AddAnimationOnGridSquareLong(oldLocation, 130);
                gameView.AddAnimationOnGridSquareLong(target, 130);
            }
            else
            {
                gameView.AddMultistepAnimationOnGridSquare(oldLocation, MapView.TELEPORT_LEAVE_ANIMATION);
                gameView.AddMultistepAnimationOnGridSquare(target, MapView.TELEPORT_ARRIVE_ANIMATION);
            }
        }
    }

    /**
     * Restores half of max energy rounded up; the animation shows only the amount actually gained,
     * so a full bar shows nothing.
     */
    private void ApplyEnergyPotion()
    {
        int energyBefore = player.Energy();
        AddEnergyToPlayer((int)Math.ceil(player.MaxEnergy() / 2d)); //regain 50% energy
        int energyGained = player.Energy() - energyBefore;

        if (energyGained > 0)
        {
            gameView.AddEnergyUpAnimationOnGridSquare(player.MapLocation(), energyGained);
        }
    }

    /**
     * Restores half of max HP rounded up; the animation shows only the HP actually recovered.
     */
    private void ApplyHealingPotion()
    {
        int healthBefore = player.Hitpoints();
        HealPlayer((int)Math.ceil(player.MaxHitpoints() / 2d)); //regain 50% health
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

    /**
     * Death here means HP below 0; exactly 0 does not count.
     */
    private boolean CheckForPlayerDeath()
    {       
        if(player.Hitpoints() < 0)
        {
            Logger.Log().LogEntry("GameController", "CheckForPlayerDeath: player dies", LogLevel.Medium);
            PlayerDies();
            return true;
        }
        
        return false;
    }
    
    /**
     * Places a marker object on each unseen square holding a living monster whose level equals the
     * player's, unless a monster marker is already there.
     */
    private void MarkMonsters(int radius)
    {
        ArrayList<Monster> monsters = maplevel.GetAllAliveMonsters();
        for(Monster monster : monsters)
        {
            // Only monsters exactly at the player's level are marked.
            if(monster.GetLevel() == player.Level())
            {
                Coordinate monsterLocation = monster.MapLocation();
                if(!maplevel.SquareSeen(monsterLocation))
                {
                    //check if there is already a marker
                    InteractionObject existingInteractionObject = maplevel.ObjectAtLocation(monsterLocation);
                    // Skips squares whose object is already a monster marker.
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

    /**
     * True only when the effect is not active and the energy suffices.
     */
    private boolean CheckIfAbilityCanBeActivatedEnergyAndNoDuplicates(PlayerAbility ability, PlayerEffectType abilityEffectType)
    {
        boolean result = true;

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

    /**
     * Returns false without spending anything when the effect is already active; lack of energy is
     * also logged. Energy is spent only after the effect is added.
     */
    private boolean AddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType)
    {
        boolean success = false;

        if (!player.EffectActive(effectType))
        {
            // The factory's default values are used for the new effect.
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
    
    
    /**
     * Same as the two-argument version, but the effect is made with the given value and strength.
     */
    private boolean AddEffectIfSufficientEnergy(PlayerAbility ability, PlayerEffectType effectType, int value, int strength)
    {
        boolean success = false;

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
    
    /**
     * Places an object marker on each unseen square holding a living object, except food and
     * squares already marked. The new markers are collected and added only after the loop over the
     * object list ends.
     */
    private void MarkObjects()
    {
        ArrayList<InteractionObject> interactionObjects = maplevel.Objects();
        ArrayList<InteractionObject> newInteractionObjects = new ArrayList<InteractionObject>();

        for (InteractionObject object : interactionObjects)
        {
            Coordinate position = object.MapLocation();

            // Only living objects on squares the player has not seen.
            if (!maplevel.SquareSeen(position) && object.Alive())
            {
                //check if there is already a marker
                InteractionObject existingInteractionObject = maplevel.ObjectAtLocation(position);
                // ObjectAtLocation reports one object for the square; if that is a marker of
                // either kind, the square is skipped.
                if (existingInteractionObject != null && (existingInteractionObject.Type() == InteractionObjectType.ObjectMarker || existingInteractionObject.Type() == InteractionObjectType.MonsterMarker))
                {
                    continue;
                }
                // Food is never marked.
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

        // Markers are added only after the whole object list has been walked.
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

    /**
     * Falls back to MapTileSize.Normal when there is no config.
     */
    public MapTileSize GetTileSize()
    {
        if(gameConfig != null)
        {
            return gameConfig.getMapTileSize();
        }
        else
        {
            Logger.Log().LogEntry("GameController", "GetTileSize: config is null", LogLevel.High);
            return MapTileSize.Normal;
        }
    }
    
    /**
     * The view is only updated when the config exists to hold the setting.
     */
    public void SetTileSize(MapTileSize size)
    {
        if(gameConfig != null)
        {
            gameConfig.setMapTileSize(size);
        }
        else
        {
            Logger.Log().LogEntry("GameController", "SetTileSize: config is null", LogLevel.High);
            return;
        }
        gameView.setMapTileSize(size);
    }

    //this function is just used to return to the state before player move - either square or ability
    public void ConfirmPlayerMove()
    {
        // Replays the action saved before confirmation was requested: the square interaction
        // resumes at the saved coordinate, the ability is re-run. Any other state only logs a bug.
        switch (postConfirmationGameState)
        {
            case POST_CONFIRMATION_SQUARE_INTERACTION:
                PlayerSquareInteraction(this.savedDestinationCoord, true, false);
                break;
            case POST_CONFIRMATION_ABILITY:
                PlayerOperateAbility(this.savedAbilityType);
                break;
            default:
                Logger.Log().LogEntry("GameController", "ConfirmPlayerMove: unknown state to return to", LogLevel.Bug);
                break;
        }
    }

    /**
     * Clears the flag so the next attempt asks again; the saved destination and ability stay but
     * are only read by a confirmed replay.
     */
    public void CancelPlayerMove()
    {
        askedPlayerForConfirmation = false;
    }

    /**
     * Leaving by the stairs is recorded as a win whether or not the dungeon was cleared.
     */
    public void PlayerLeavesDungeon()
    {
        PlayerWins();
    }

    /**
     * Returns the first living ability of the type, so used-up potions are skipped while another
     * of the same type remains; null when none is left.
     */
    public PlayerAbility FindPlayerAbilityFromType(PlayerAbilityType abilityType)
    {
        PlayerAbility abilityToReturn = null;

        for (PlayerAbility ability : GetPlayer().Abilities())
        {
            if (ability.GetType() == abilityType && ability.Alive())
            {
                abilityToReturn = ability;
                break;
            }
        }

        return abilityToReturn;
    }
    
    /**
     * First living effect of the type, or null.
     */
    public PlayerEffect FindPlayerEffectFromType(PlayerEffectType effectType)
    {
        PlayerEffect effectToReturn = null;

        for (PlayerEffect effect : GetPlayer().Effects())
        {
            if (effect.GetType() == effectType && effect.Alive())
            {
                effectToReturn = effect;
                break;
            }
        }

        return effectToReturn;
    }
    
    /**
     * Runs the full first-sight logic per square, so every newly seen square heals the player and
     * can animate.
     */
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
                // Already seen squares are skipped inside SetSquareSeen.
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
                maplevel.SetSquareSeen(x, y);
                gameView.dirtySquare(x, y);
            }
        }        
    }
    
    /**
     * Redraws and refreshes the screen immediately so the visibility change shows at once.
     */
    public void setSeeAllDebug(boolean enabled)
    {
        gameConfig.setSeeAllDebug(enabled);
        gameView.dirtyEntireScreen();
        gameView.updateScreen();
    }

    /**
     * Same immediate redraw for the cheat-button setting.
     */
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
    
    /**
     * Reachability from the player's square; a null path from the finder means unreachable. The
     * finder must have been built for the current map.
     */
    private boolean CheckPlayerPathToSquare(Coordinate destCoord)
    {
        boolean returnVal = true;
        if (finder.findPath(null, player.MapLocation().x, player.MapLocation().y, destCoord.x, destCoord.y) == null)
            returnVal = false;

        return returnVal;
    }

    /**
     * Old tiles use the icon for the monster type; new tiles use the monster's own representation.
     */
    public int getMonsterTile(Monster monster)
    {
        int monsterTile = DisplayInfo.GetMonsterIcon(monster.MonsterType());

        if (gameConfig.isNewTiles())
        {
            monsterTile = monster.Representation();
        }

        return monsterTile;
    }

    /**
     * Regenerates the terrain map, so a Twister dungeon gets a fresh random pick, stores it in
     * dungeonInfo and pushes it to the view.
     */
    public void setNewTiles(boolean enabled)
    {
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
}
