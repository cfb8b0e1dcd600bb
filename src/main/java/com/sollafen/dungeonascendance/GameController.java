package com.sollafen.dungeonascendance;

import android.content.Context;

import com.sollafen.dungeonascendance.util.pathfinding.AStarPathFinder;
import com.sollafen.dungeonascendance.util.pathfinding.PathFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GameController 
{
    private static final String TAG = "GameController";
    public static final int STATE_INGAME = 0;
    public static final int STATE_WIN = 1;
    public static final int STATE_LOSE = 2;
    public static final int STATE_NOTSTARTED = 3;
    private static final int maxPathFindingDepth = 500;
    private static final int POST_CONFIRMATION_SQUARE_INTERACTION = 1;
    private static final int POST_CONFIRMATION_ABILITY = 2;
    protected int gameState = STATE_NOTSTARTED;
    private DungeonClearerActivity parentActivity;
    private MapView gameView;
    protected PlayerProfile playerProfile;
    protected DungeonInfo dungeonInfo;
    private MapLevel maplevel = null;
    protected Player player;
    protected GameConfig gameConfig;
    protected EventScoreRecord eventRecord;
    private int notedSquareIndex = 0;
    boolean monstersHealed = false;
    ArrayList<NotedSquareInfo> notedAdjacentSquares = null;
    PathFinder finder = null;
    protected SoundManager soundManager;
    private boolean askedPlayerForConfirmation = false;
    private Coordinate savedDestinationCoord;
    private PlayerAbilityType savedAbilityType;
    private int postConfirmationGameState = STATE_INGAME;
    
    public DungeonClearerActivity getParentActivity(){ return parentActivity; }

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

    public NotedSquareInfo GetCurrentNotedSquare()
    {
        // When the index is out of range but the list is non-empty, this falls back to entry 0. It
        // returns null only when the list is null or empty.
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

    public Monster GetCurrentTargettedMonster()
    {
        NotedSquareInfo currentNotedSquare = GetCurrentNotedSquare();

        if (currentNotedSquare == null)  return null;
        return currentNotedSquare.GetMonster();
    }

    public int GetNotedSquareIndex()
    {
        // The index resets to 0 if the list shrank below it since it was last set.
        if( notedSquareIndex >= notedAdjacentSquares.size())
        {
            notedSquareIndex = 0;
        }           
        return notedSquareIndex;
    }

    public void SelectNextNotedSquare()
    {
        notedSquareIndex++;
        // Wraps around to the first noted square after the last one.
        if (notedSquareIndex >= notedAdjacentSquares.size())  notedSquareIndex = 0;

        gameView.dirtyNotedSquareSelection();
    }

    public void ResetNotedSquare()
    {
        RefreshNotedSquaresList();
        SetNotedSquareIndex(0);
        MonsterOnSightActions();
    }

    public void SetNotedSquareIndex(int value)
    {
        if (notedAdjacentSquares == null) return;
        
        // Index 0 is accepted for an empty list, without redrawing. Any other out-of-range value
        // is logged and leaves the index unchanged.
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
     * Fills in and returns the same GameData object it was given.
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
     * The noted-square list itself is not restored, only its index. Callers rebuild the list
     * through ResetNotedSquare.
     */
    public void RestoreGameState(GameData gameData)
    {
    	gameState = gameData.gameState;
    	player = gameData.player;
    	maplevel = gameData.maplevel;
    	gameConfig = gameData.gameConfig;
    	dungeonInfo = gameData.dungeonInfo;
    	eventRecord = gameData.eventRecord;
    	notedSquareIndex = gameData.notedSquareIndex;
    }
    
    public void RestoreFromPause()
    {
    	SetGameViewTerrainMap();
    	
        // The terrain map is reapplied even before a game starts. The noted squares are rebuilt
        // only for a game in progress, and that resets the restored noted index to 0.
        if (gameState == STATE_NOTSTARTED) return;

        ResetNotedSquare();
    }

	private void SetGameViewTerrainMap() 
	{
		Map<TerrainTypes,Integer> map = dungeonInfo.GetTerrainMapForDungeon();
		if (map != null)
		{
			gameView.setTerrainCharMap(map);
		}
	}

	private Map<TerrainTypes,Integer> GenerateTerrainMapForDungeon() 
	{
		Map<TerrainTypes,Integer> map;
		
		// Returns null when there is no dungeon. SetGameViewTerrainMap ignores a null map and
		// keeps the view's current one.
		if (dungeonInfo == null)
		{
			Logger.Log().LogEntry(TAG, "GetTerrainMapForDungeon: dungeonInfo is null", LogLevel.High);
			return null;
		}
		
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
				if (gameConfig.isNewTiles())
				{
					// Floor and wall are drawn independently, so a Twister level can mix a floor
					// and a wall from different sets. Each array must keep exactly 12 entries to
					// match nextInt(12), which yields indices 0 to 11.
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
			// Any dungeon type without its own case gets the default pair, or the new-tile pair
			// when new tiles are enabled.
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

	public void initNewGame(PlayerRace race, PlayerClass theClass, DungeonType dungeonType) {
		// Monk and Necromancer fall back to Fighter, and Golem falls back to Human. The tutorial
		// always uses Fighter whatever class was chosen.
		if (theClass == PlayerClass.Monk || theClass == PlayerClass.Necromancer)
		{
			theClass = PlayerClass.Fighter;
		}
		if (race == PlayerRace.Golem){
			race = PlayerRace.Human;
		}
		if (dungeonType == DungeonType.Tutorial) theClass = PlayerClass.Fighter;
		
		playerProfile.ResetAchievementRecords();
        player = new Player(race, theClass);
        player.SetupNewPlayer();
        player.SetRepresentation(DisplayInfo.GetClassIcon(theClass));
        player.GiveDefaultClassAbilites(dungeonType);
        player.GiveStartingEquipment(theClass, dungeonType);
        // This creates dungeonInfo and maplevel and rebuilds the path finder. It must run before
        // the terrain map is generated and before the view is sized from maplevel.
        SetupDungeonByType(race, theClass, dungeonType);
        
        Map<TerrainTypes,Integer> map = GenerateTerrainMapForDungeon();
        dungeonInfo.SetTerrainMapForDungeon(map);
        
        eventRecord = new EventScoreRecord(player);
        // The state is set to in-game before the first PlayerMoveToSquare, so that move runs as
        // live play.
        gameState = STATE_INGAME; 
        gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), map);
        gameView.SetDisplayFullGame();
        PlayerMoveToSquare(dungeonInfo.getPlayerStartPosition());
        ShowContextHelpDungeon(dungeonType);
        ShowContextHelpClass(player.PlayerClass());
        StartMusicForDungeon(race, theClass, dungeonType);
	}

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
		// Picks one of three tracks at random, so the same dungeon type can play different music
		// between games.
		case TwisterMedium:
			{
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
		// A track is always selected, but it only starts playing when music is enabled in the
		// config.
		if (gameConfig.isMusicOn()) soundManager.playMusic();
	}

	private void StopMusicForDungeon() 
	{
		soundManager.pauseMusic();
	}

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
        gameState = STATE_NOTSTARTED; 
        gameView.SetupNewGameView(maplevel.GetLevelWidth(), maplevel.GetLevelHeight(), gameConfig.getMapTileSize(), map);
        // Sets the location directly rather than through PlayerMoveToSquare, so no move side
        // effects run. Achievement records are left untouched, the state stays not-started, and no
        // music starts.
        player.SetMapLocation(dungeonInfo.getPlayerStartPosition());
        gameView.SetDisplayMapOnly();
	}

	private void SetupDungeonByType(PlayerRace race, PlayerClass theClass,
			DungeonType dungeonType) {
		this.dungeonInfo = new DungeonInfo();
        maplevel = new MapLevel();

        PuzzleGenerator.SetupDungeonByType(race, theClass, dungeonType, dungeonInfo, maplevel, playerProfile);

        BuildNewPathFinder();
	}

    public boolean PlayerSquareInteraction(Coordinate destinationSquare, Coordinate directionHint)
    {
        boolean result;
        // Tapping the player's own square interacts with an object there instead of moving.
        if (destinationSquare.equals(player.mapLocation))
        {
            result = PlayerSelfSquareInteraction();
        }
        else
        {
            boolean[][] seen = maplevel.SquareSeen();
            // Debug move-anywhere skips the seen check and the path check. Unseen squares fall
            // back to directionHint without checking a path, and seen is indexed [x][y].
            if (gameConfig.isMoveAnywhereDebug()) result = PlayerSquareInteraction(destinationSquare, true, true);
            else if (seen[destinationSquare.x][destinationSquare.y]) 
            {
                result = PlayerSquareInteraction(destinationSquare, true, false);
            }
            else 
                result = PlayerSquareInteraction(directionHint, false, false);
        }
        ShowEndScreenIfPlayerDead();
        return result;
    }

	private void ShowEndScreenIfPlayerDead() {
		if (!player.Alive())
		{
			gameView.setMode(3);
			gameState = STATE_LOSE;
			gameView.dirtyEntireScreen();
		}
	}

	private void BuildNewPathFinder() {
		// The finder is bound to the MapLevel passed here, so it has to be rebuilt whenever
		// maplevel is replaced.
		finder = new AStarPathFinder(maplevel, 500, true);
		Logger.Log().LogEntry(TAG, "CheckPathToSquare: Initialized path finder", LogLevel.Low);
	}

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

    private boolean PlayerSquareInteraction(Coordinate destination, boolean checkPath, boolean skipPathDebug)
    {
        if (!maplevel.IsWalkable(destination))
        {
        	Logger.Log().LogEntry(TAG, "Square not walkable", LogLevel.Low);
            return false;
        }
        boolean playerIsPinned = false;
        if (player.EffectActive(PlayerEffectType.Pinned))
        { // a pinned player may only act against an adjacent monster
            playerIsPinned = true;
            // Pinned blocks every action except targeting a monster on an adjacent square. Moving,
            // even to an adjacent empty square, is refused.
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

        final Monster monster = maplevel.MonsterAtLocation(destination);
        NotedSquareInfo selectedMonster = GetCurrentNotedSquare();
        
        // A monster that is not the current noted target is selected on the first tap and attacked
        // on the next.
        if (monster != null && checkPath)
        {
        	if (selectedMonster == null)
        		Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: noted square is null when interacting - bug", LogLevel.Bug);
            
            if (!MapLevel.SquaresAdjacent(player.MapLocation(), destination))
            {
                //find best adjacent square in direction and call PlayerSquareInteraction recursively
                Coordinate adjCoord = maplevel.FindFreeAdjacentSquareInDirection(destination, player.MapLocation());
            	// An x of -1 means no free square next to the monster was found in that direction.
            	if (adjCoord.x == -1) return false;
            	
            	if (!skipPathDebug && !gameConfig.isMoveAnywhereDebug() && !CheckPlayerPathToSquare(adjCoord))
            	{
    				gameView.AddAnimationOnGridSquareLong(destination, 221);
    				Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: No route to square adjacent to monster", LogLevel.Medium);
    				return false;
            	}
            	// The free adjacent square is walked to as a plain move with checkPath false. Its
            	// result is ignored and true is always returned, so reaching the monster takes
            	// more taps.
            	PlayerSquareInteraction(adjCoord, false, skipPathDebug);
                return true;
            }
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
            if (selectedMonster == null)
            {
            	Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: no monster to attack", LogLevel.Bug);
            	return false;
            }
            if (selectedMonster.GetMonster() == monster)
            {  // attack monster
            	return CheckFatalityAndDoMeleeAttack(destination, monster, POST_CONFIRMATION_SQUARE_INTERACTION);
            }
            else
            { // select monster
                SetNotedSquaresToMonster(monster);
            }
            gameView.dirtyEnvironStatus();
            gameView.dirtyPCStatus();
            return true;
            
        }
        InteractionObject object = maplevel.InteractionObjectAtLocation(destination);
        // An object is only interacted with when a path reaches its square, unless a debug flag
        // skips the path check.
        if (object != null && checkPath)
        {
        	if (!skipPathDebug && !gameConfig.isMoveAnywhereDebug() && !CheckPlayerPathToSquare(destination))
        	{
				gameView.AddAnimationOnGridSquareLong(destination, 221);
				Logger.Log().LogEntry(TAG, "PlayerSquareInteraction: No route to object", LogLevel.Medium);
				return false;
        	}
        	boolean fatal = CheckFatalObjectInteraction(object);
        	// The first fatal attempt only saves the destination, sets askedPlayerForConfirmation
        	// and opens the dialog, returning false. The next call made while the flag is set
        	// skips the check, clears the flag and goes ahead with the interaction.
        	if (fatal && !askedPlayerForConfirmation)
        	{
        		savedDestinationCoord = destination;
        		askedPlayerForConfirmation = true;
        		parentActivity.RequestDialogBox(0);
        		didSomething = false;
        	}
        	else
        	{
        		askedPlayerForConfirmation = false;
        		
        		PlayerInteractWithObject(object);
        		ShowContextHelpInteractionObject(object);
        		
                // Interacting happens before moving onto the object's square. Either step can kill
                // the player, so the death check follows.
                PlayerMoveToSquare(destination); //moves onto the object's square
                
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

	private boolean CheckFatalityAndDoMeleeAttack(Coordinate destination,
			final Monster monster, int gameState) {
		
		// The parameter gameState shadows the field, so this records which action to resume after
		// confirmation (a POST_CONFIRMATION_ value). It does not change the game state.
		postConfirmationGameState = gameState;
		
		CombatResults results = GetCombatResultsPlayerVsMonsterMelee(monster);
		// Same confirmation handshake as for objects. A predicted player death defers the attack
		// until the player confirms, and the second call attacks even if death is still predicted.
		if (results.playerDies() && !askedPlayerForConfirmation)
		{
			savedDestinationCoord = destination;
			askedPlayerForConfirmation = true;
			parentActivity.RequestDialogBox(0);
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
}
