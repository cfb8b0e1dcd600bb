/*
 * Runs the game screen: it builds the map view, player database, profile, sound manager and game
 * controller in onCreate, then rebuilds the last session from saved GameData or falls back to a
 * display-only random dungeon. Every onPause passes one GameData object through the activity,
 * controller, view and sound manager in turn, and writes it to storage. The options menu and the
 * new-game flow launch child activities with settings packed as int or boolean extras, and
 * onActivityResult decodes their answers back into GameConfig and the controller. Confirmation
 * dialogs record their type in a shared static field so that ProcessDialogResult knows which
 * action a button answers. With Google Play Games, the whole high-score database is saved as a
 * snapshot, and on load it replaces the local copy only when its counts are ahead.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Calendar;

/**
 * One activity holds the game for its whole life; other classes get the activity through
 * mapView.registerActivity and call back into its public methods (dialogs, links, saves).
 */
public class DungeonClearerActivity extends FragmentActivity
{
	/**
	 * Menu item ids; together with NEWGAME_ID and HIGHSCORE_ID further down they must stay
	 * distinct, because onMenuItemSelected switches on them.
	 */
	private static final int ACHIEVEMENTS_ID = 3;
	private static final int CONFIG_ID = 2;

	private static final int HELP_OVERLAY_ID = 4;
	
	private static final int DEBUG_ID = 5;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the replies apart only by
	 * these values, so any two codes that both get launched must differ.
	 */
	public static final int ACTIVITY_HIGHSCORE = 0;
	public static final int ACTIVITY_ACHIEVEMENTS = 6;
	public static final int ACTIVITY_CONFIG = 2;
	public static final int ACTIVITY_NEWGAME = 1;
	
	public static final int ACTIVITY_DEBUG = 8;
	
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_RACE = 3;
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_CLASS = 4;
	public static final int ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON = 5;
	
	public static final int ACTIVITY_MAIN_MENU = 7;
	
	/**
	 * Dialog ids run consecutively from 0 to 4; each value is both the id given to
	 * showDialog/onCreateDialog and the value kept in dialogRequestState.
	 */
	static final int DIALOG_CONFIRM_DEATH = 0;
	static final int DIALOG_CONFIRM_LEAVE = DIALOG_CONFIRM_DEATH + 1;
	static final int DIALOG_CONFIRM_UNLOCK = DIALOG_CONFIRM_DEATH + 2;
	static final int DIALOG_FREE_UNLOCKED_SO_BUY = DIALOG_CONFIRM_DEATH + 3;
	static final int DIALOG_CONFIRM_RESTART = DIALOG_CONFIRM_DEATH + 4;
	
	// prompts
	static final int DIALOG_CONFIRM_DEATH_PROMPT = DIALOG_CONFIRM_DEATH;
	static final int DIALOG_CONFIRM_LEAVE_PROMPT = DIALOG_CONFIRM_LEAVE;
	static final int DIALOG_CONFIRM_UNLOCK_PROMPT = DIALOG_CONFIRM_UNLOCK;
	static final int DIALOG_FREE_UNLOCKED_SO_BUY_PROMPT = DIALOG_FREE_UNLOCKED_SO_BUY;
	static final int DIALOG_CONFIRM_RESTART_PROMPT = DIALOG_CONFIRM_RESTART;

	
	// responses
	static final int DIALOG_RESULT_NO = 0;
	/**
	 * Button results handed to ProcessDialogResult: every positive button sends YES (1), every
	 * negative button sends NO (0).
	 */
	static final int DIALOG_RESULT_YES = 1;
	
	/**
	 * Type of the dialog most recently requested. Only one is tracked, so a second request before
	 * the first is answered makes the first dialog's buttons act on the second's type.
	 */
	private static int dialogRequestState;
	
	public static final String TAG = "DungeonClearerActivity";

	/**
	 * Drawing surface from the layout; many lifecycle methods guard against it being null, others
	 * use it directly.
	 */
	private MapView mapView;
	public GameController gameC;
	
	/**
	 * Opened in onCreate and closed in onDestroy; cloud loads may swap its file through
	 * closeAndReplaceDatabase.
	 */
	private HighScoreDatabase playerDatabase;
	
	private PlayerProfile playerProfile;

	/**
	 * Save and load both open the snapshot under this one name, so what saveSnapshot writes is
	 * what loadFromSnapshot reads.
	 */
	private static final String currentSaveName = "dungeon_ascendance_cloudsave";
	/**
	 * File name under the app's databases directory, used as a scratch database to count a
	 * downloaded snapshot's contents.
	 */
	private static final String DATABASE_TEMPORARY_LOCATION = "temp_database";
	private static final int RC_SAVE_SNAPSHOT = 0;
	private static final int RC_LOAD_SNAPSHOT = 1;

	private SoundManager soundManager;
	
	/**
	 * Build type from the application. In this class, 0 and 3 block achievements and trigger the
	 * buy prompt, 2 adds the debug menu entry, and 3 and 4 choose which rating link opens.
	 */
	private int paidVersion = 0;
	/**
	 * Flipped only by toggleReviewMode, which keeps GameConfig's unlock-all debug flag equal to
	 * it.
	 */
	private boolean reviewMode = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
    	
    	// Window features go in before super.onCreate and setContentView, because Android rejects
    	// requestFeature once content has been added.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(icicle);
        Logger.Log().LogEntry(TAG, "onCreate", LogLevel.High);
        // Read but not used further in this method.
        Bundle extras = getIntent().getExtras();

        DungeonClearerApplication app = (DungeonClearerApplication)getApplication();
        paidVersion = app.GetVersionType();
        Logger.Log().SetLogThreshold(LogLevel.NoLogging);

        DisplayInfo.SetResources(getResources());
        
        // The layout has to be inflated before findViewById can return the MapView.
        setContentView(R.layout.snake_layout);
        
        mapView = (MapView) findViewById(R.id.snake);
        // Registered first so the view can call back into this activity during the setup calls
        // below.
        mapView.registerActivity(this); 
       
        // The database is opened before PlayerProfile is built, because the profile is handed the
        // open database.
        playerDatabase = new HighScoreDatabase(getBaseContext()); 
        playerDatabase.open();
        
        playerProfile = new PlayerProfile(playerDatabase, this);  
        SetupDatabaseForNewPlayerProfile();
        
        soundManager = new SoundManager(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Built last among the core objects because it takes the view, profile and sound manager;
        // the mapView.setup* calls follow so they can rely on the controller existing.
        gameC = new GameController(getBaseContext(),this,mapView, playerProfile, soundManager, paidVersion);
        
        mapView.setupPaints();
        mapView.setupStatsOverlay();
        mapView.setupEndOfGameScreen();
        mapView.setupMainMenuScreen();
        mapView.setupInGameMenuScreen();
        
        // Returns at once; the sign-in result arrives later on a listener and may replace the
        // database after the restore below has run.
        checkGooglePlaySignInAndLoadState();
        
        mapView.StartRefreshLoop();

    	// Any exception in this block, whether from reading the package info, the loader or any of
    	// the restores, drops to the catch and leaves a background dungeon on screen.
    	int versionCode;
		try {
			versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	        GameData gameData = GameStateRW.LoadGameData(((DungeonClearerApplication)getApplication()).GetVersionName(), versionCode, this);
	    	// Restore runs in the same order onPause saves: activity selections, then controller,
	    	// view and sound manager.
	    	RestoreGameState(gameData);
	    	
	    	gameC.RestoreGameState(gameData);
	    	mapView.RestoreGameState(gameData);
	    	soundManager.RestoreGameState(gameData);
	    	
	    	gameC.RestoreFromPause();
	    	mapView.RestoreFromPause();
	    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
	    	// A null orientation becomes 0, which setScreenOrientation treats as sensor-driven
	    	// rotation.
	    	setScreenOrientation(this,orient != null ? orient.ordinal() : 0); 
	    	
	    	// Controller states in game, win and lose map to view modes 2, 4 and 3. Any other state
	    	// uses mode 5 with only the map drawn.
	    	if(gameC.GetState() == GameController.STATE_INGAME)
	        {
	    		mapView.setMode(2);
	        }
	    	else if(gameC.GetState() == GameController.STATE_WIN)
	        {
	    		mapView.setMode(4);
	        }
	    	else if(gameC.GetState() == GameController.STATE_LOSE)
	        {
	    		mapView.setMode(3);
	        }
	    	else
	    	{

	    		mapView.setMode(5);
	    		
	        	mapView.SetDisplayMapOnly();
	    	}
    	} catch (Exception e) {
    		// no saved game could be restored: show a random dungeon as the background
    		DrawRandomDungeonAsBackground();	    		
			// Mode 5 is the same map-only mode used above for states other than in-game, win or
			// lose.
			mapView.setMode(5);
		}
    }
    
    @Override
    public void onRestart()
    {
    	super.onRestart();
    	Logger.Log().LogEntry(TAG,"onRestart", LogLevel.UltraHigh);
    	
    }

    @Override
    public void onStop()
    {

    	super.onStop();
    	Logger.Log().LogEntry(TAG,"onStop", LogLevel.UltraHigh);
    	// The view is cleared on every stop; onResume dirties and redraws the whole screen to make
    	// up for it.
    	if(mapView != null)mapView.ClearView();
    			
    }
    
    /**
     * On screens whose size bits exceed LARGE (XLARGE is 4, LARGE is 3), the configuration briefly
     * reports LARGE while the menu opens and is then put back; other screens open the menu
     * unchanged.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }
    
    @Override
    public void onDestroy()
    {
    	 super.onDestroy();
    	 Logger.Log().LogEntry(TAG,"onDestroy", LogLevel.UltraHigh);
    	 if(mapView != null)mapView.ClearView();
    	 // The database is closed after the view is cleared, so nothing drawn in ClearView depends
    	 // on it.
    	 if(playerDatabase != null)playerDatabase.close();
    }
    
    /**
     * Builds a game with a fixed race, class and dungeon that is only for display, and marks every
     * square seen so the whole map shows behind the menus.
     */
    private void DrawRandomDungeonAsBackground()
    {
        gameC.initNewDisplayOnlyGame(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.Twister);
        gameC.MarkAllSquareSeenDisplayOnly();    		
    }
    
    
    
    
    /**
     * Copies back the three picker selections that SaveGameState stored, so a new-game flow
     * interrupted by recreation keeps its earlier choices.
     */
    private void RestoreGameState(GameData gameData)
	{
		selectedClass = gameData.selectedClass;
		selectedRace = gameData.selectedRace;
		selectedDungeon = gameData.selectedDungeon;
	}

    private void SetupDatabaseForNewPlayerProfile()
    {
		playerProfile.SetupForNewPlayer();
    }
    
	/**
	 * Sound resumes first, then the full-screen dirty flag makes updateScreen redraw everything
	 * that onStop cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.Log().LogEntry(TAG,"onResume", LogLevel.UltraHigh);
		soundManager.resumeSoundManager();
		mapView.dirtyEntireScreen();
		mapView.updateScreen();
	}
	
	/**
	 * Saving happens on every pause, because the activity may not come back; a failure is logged
	 * only, and the pause still completes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.Log().LogEntry(TAG,"onPause", LogLevel.UltraHigh);

		soundManager.pauseSoundManager();
		// Each component's SaveGameState returns the object the next one fills, so gameData4 holds
		// every part, from the activity's selections to the sound state.
		GameData gameData = new GameData();
		SaveGameState(gameData);
		GameData gameData2 = gameC.SaveGameState(gameData);
		GameData gameData3 = mapView.SaveGameState(gameData2);
		GameData gameData4 = soundManager.SaveGameState(gameData3);
		
		try {
			// The version code and name are written with the data; onCreate passes the same pair
			// to LoadGameData.
			int versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			GameStateRW.SaveGameData(((DungeonClearerApplication)getApplication()).GetVersionName(), versionCode, this,
														gameData4);
		} catch (IOException e) {
			Logger.Log().LogEntry(TAG,"onPause: failed to save game state - IOException", LogLevel.High);

		} catch (PackageManager.NameNotFoundException e) {
			Logger.Log().LogEntry(TAG,"onPause: failed to save game state - NameNotFoundException", LogLevel.High);
		}

		
	}
	
	/**
	 * Mirror of RestoreGameState; the two must list the same fields.
	 */
	private void SaveGameState(GameData gameData)
	{
		gameData.selectedClass = selectedClass;
		gameData.selectedRace = selectedRace;
		gameData.selectedDungeon = selectedDungeon;
	}
	
    /**
     * Adds nothing to the Bundle; game state is persisted in onPause instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }    
   
    

	private static final int NEWGAME_ID = 0;
	private static final int HIGHSCORE_ID = 1;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Items appear in the order added; HIGHSCORE_ID is never added, so that id cannot be
        // selected.
        menu.add(Menu.NONE, NEWGAME_ID, Menu.NONE, R.string.menu_new_game);
        menu.add(Menu.NONE, ACHIEVEMENTS_ID, Menu.NONE, R.string.menu_achievements);
        menu.add(Menu.NONE, CONFIG_ID, Menu.NONE, R.string.menu_config);
        menu.add(Menu.NONE, HELP_OVERLAY_ID, Menu.NONE, R.string.menu_help_overlay);
        
        // The debug entry exists only when paidVersion is 2, so DEBUG_ID can only arrive from that
        // build type.
        if(paidVersion == 2)
        	menu.add(Menu.NONE, DEBUG_ID, Menu.NONE, R.string.menu_debug_string);
        return true;
	}

	/**
	 * Handled ids return true to consume the selection; anything else goes to the framework.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
        switch (item.getItemId()) {
        case NEWGAME_ID:
            startNewGame();
            return true;
        case ACHIEVEMENTS_ID:
            showAchievements();
            return true;
        case CONFIG_ID:
            startConfigActivity();
            return true;
        case HELP_OVERLAY_ID:
        	showOverlayHelp();
            return true;    
        case DEBUG_ID:
        	startDebugActivity();
        	return true;
        }
        return super.onMenuItemSelected(featureId, item);
	}
	
	public void showOverlayHelp()
	{
		// Toggling twice hides the help overlay again; a null view is logged as a bug instead of
		// throwing.
		if (mapView != null) {
			mapView.ToggleOverlayHelp();
		}
		else
		{
        	Logger.Log().LogEntry(TAG,"showOverlayHelp: mapView is null", LogLevel.Bug);
		}
		
	}
	
	public void showAchievements()
	{
		// Build types 0 and 3 get a short toast instead of the achievements screen.
		if(paidVersion == 0 || paidVersion == 3)
		{
	        Context context = getApplicationContext();
	        Toast.makeText(context, getString(R.string.main_activity_achievements_only_available_in_the_paid_version), Toast.LENGTH_SHORT).show();			
		}
		else
		{
		    	Intent myIntent = new Intent(this, AchievementsActivity.class);
		    	gameC.GetPlayer();
		    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
		    	// The orientation goes over as an ordinal (0 when unset) so the child screen can
		    	// match the game's rotation.
		    	myIntent.putExtra("orientation", orient != null ? orient.ordinal() : 0);
		    	myIntent.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
		    	startActivityForResult(myIntent, ACTIVITY_ACHIEVEMENTS);

		}
	}
	
	/**
	 * Every setting travels as an int. Two are inverted: "hand" is 0 when right-handed and
	 * "newanim" is 0 when legacy animations are on. onActivityResult decodes them with < 1 and <=
	 * 0, so encoding and decoding must change together.
	 */
	public void startConfigActivity()
	{
    	Intent myIntent = new Intent(this, ConfigActivity.class);
    	// The tile size goes over as its MapTileSize ordinal; the result handler indexes
    	// MapTileSize.values() with it.
    	int tileSize =  gameC.GetTileSize().ordinal();
    	int rightLandscape = gameC.gameConfig.getRightHandedLandscape() ? 0 : 1;
    	int showHelp = gameC.gameConfig.getShowHelp() ? 1 : 0;
    	int vibrate = gameC.gameConfig.getVibrate() ? 1 : 0;
    	int sounds = gameC.gameConfig.isSoundsOn() ? 1 : 0;
    	int music = gameC.gameConfig.isMusicOn() ? 1 : 0;
    	int newTiles = gameC.gameConfig.isNewTiles() ? 1 : 0;
    	int newAnimation = (gameC.gameConfig.useLegacyAnimations()) ? 0 : 1;
    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
    	int intOrient = orient != null ? orient.ordinal() : 0;
    	myIntent.putExtra("tilesize", tileSize);
    	myIntent.putExtra("hand", rightLandscape);
    	myIntent.putExtra("help", showHelp);
    	myIntent.putExtra("vibrate", vibrate);
    	myIntent.putExtra("sounds", sounds);
    	myIntent.putExtra("music", music);
    	myIntent.putExtra("orient", intOrient);
    	myIntent.putExtra("newtiles", newTiles);
    	myIntent.putExtra("newanim", newAnimation);
    	
    	startActivityForResult(myIntent, ACTIVITY_CONFIG);	
	}
	
	/**
	 * Each debug flag is sent as 1 or 0 and read back with >= 1, so any positive value the debug
	 * screen returns counts as on.
	 */
	public void startDebugActivity()
	{
    	Intent myIntent = new Intent(this, DebugActivity.class);
    	int unlock = gameC.gameConfig.isUnlockAllDebug() ? 1 : 0;
    	int seeall = gameC.gameConfig.isSeeAllDebug() ? 1 : 0;
    	int cheatbuttons = gameC.gameConfig.isCheatButtonsDebug() ? 1 : 0;
    	int moveanywhere = gameC.gameConfig.isMoveAnywhereDebug() ? 1 : 0;
    	myIntent.putExtra("unlock", unlock);
    	myIntent.putExtra("seeall", seeall);
    	myIntent.putExtra("cheatbuttons", cheatbuttons);
    	myIntent.putExtra("moveanywhere", moveanywhere);
    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
    	int intOrient = orient != null ? orient.ordinal() : 0;
    	myIntent.putExtra("orientation", intOrient);
    	
    	startActivityForResult(myIntent, ACTIVITY_DEBUG);	
	}
	
	
	/**
	 * Besides settings, this handles a picker chain: the race result launches the class picker,
	 * the class result launches the dungeon picker, and the dungeon result starts play.
	 * startNewGameActivity enters the chain at the class step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Every branch except config needs a non-null intent, so a picker that returns no data
		// ends the chain without starting a game.
		if(requestCode == ACTIVITY_GRAPHICAL_NEWGAME_RACE && intent != null)
		{

        	// Starting from the default makes an out-of-range index harmless: race 99 throws, is
        	// caught, and Human stays selected.
        	int raceValue = intent.getIntExtra("race" , 0);
        	selectedRace = PlayerRace.Human;
        	try
        	{
        		selectedRace = PlayerRace.values()[raceValue];
        	}
        	catch(IndexOutOfBoundsException e)
			{
				//let's just cope - no need to crash.
			}
        	
        	// now we have the race
	    	Intent myIntent = new Intent(this, GraphicalNewGameActivity.class);
	    	myIntent.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
	    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
	    	int intOrient = orient != null ? orient.ordinal() : 0;
	    	myIntent.putExtra("orientation", intOrient); 
	    	startActivityForResult(myIntent, ACTIVITY_GRAPHICAL_NEWGAME_CLASS);
			
		}
		else if(requestCode == ACTIVITY_GRAPHICAL_NEWGAME_CLASS && intent != null)
		{
        	// The class is kept in a field because the dungeon step needs it later and the
        	// activity may be recreated in between.
        	int classValue = intent.getIntExtra("class" , 0);
        	selectedClass = PlayerClass.Fighter;
        	try
        	{
        		selectedClass = PlayerClass.values()[classValue];
        	}
        	catch(IndexOutOfBoundsException e)
			{
				//let's just cope - no need to crash.
			}
        	
        	// now we have the class
	    	Intent myIntent = new Intent(this, GraphicalNewGameActivityDungeon.class);
	    	myIntent.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
	    	GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
	    	int intOrient = orient != null ? orient.ordinal() : 0;
	    	myIntent.putExtra("orientation", intOrient); 
	    	// The chosen class goes to the dungeon picker, which can then judge which dungeons to
	    	// offer for it.
	    	myIntent.putExtra("class", selectedClass.ordinal());
	    	startActivityForResult(myIntent, ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON);			
		}
		else if(requestCode == ACTIVITY_GRAPHICAL_NEWGAME_DUNGEON && intent != null)
		{
        	// Any value outside DungeonType's range leaves FirstHall in place.
        	int dungeonValue = intent.getIntExtra("dungeon", 0);
        	selectedDungeon = DungeonType.FirstHall;
        	try
        	{
        		selectedDungeon = DungeonType.values()[dungeonValue];
        	}
        	catch(IndexOutOfBoundsException e)
			{
				//let's just cope - no need to crash.
			}
        	// Ends the chain by starting play through the private startNewGame, which also
        	// switches the view to in-game mode 2.
        	startNewGame(PlayerRace.Dwarf,selectedClass,selectedDungeon);
		}
					
		else if(requestCode == ACTIVITY_NEWGAME && intent != null)
		{
        	// All three values come back from a single screen at once.
        	int raceValue = intent.getIntExtra("race" , 0);
        	int classValue = intent.getIntExtra("class" , 0);
        	int dungeonValue = intent.getIntExtra("dungeon", 0);
        	
        	PlayerClass selectedPlayerClass = PlayerClass.Fighter;
        	DungeonType selectedStartDungeonType = DungeonType.FirstHall;
        	PlayerRace selectedPlayerRace = PlayerRace.Human;
        	
        	// The three lookups share one try, so the first bad index stops the rest: with a valid
        	// class and race 99, the class is applied, race stays Human, and the dungeon stays
        	// FirstHall even if its index was valid.
        	try
        	{
        		selectedPlayerClass = PlayerClass.values()[classValue];
        		selectedPlayerRace = PlayerRace.values()[raceValue];
        		selectedStartDungeonType = DungeonType.values()[dungeonValue];
        	}
        	catch(IndexOutOfBoundsException e)
			{
				//let's just cope - no need to crash.
			}
			startNewGame(selectedPlayerRace,selectedPlayerClass,selectedStartDungeonType);
		}
		else if(requestCode == ACTIVITY_CONFIG)
		{
			//currently we check the locale here to see if it has changed
			//assuming any change will be from the config dialog.
			((DungeonClearerApplication)getApplication()).checkLocale();
			
			if(intent != null)
			{
	        	int tileSizeValue = intent.getIntExtra("tilesize" , 0);
	        	MapTileSize tileSize = MapTileSize.Normal;
	        	try
	        	{
	        		// An out-of-range index keeps the Normal tile size.
	        		tileSize = MapTileSize.values()[tileSizeValue];
	        	}
	        	catch(IndexOutOfBoundsException e)
				{
					//let's just cope - no need to crash.
				}
	        	
	        	int rightLandscapeValue = intent.getIntExtra("hand" , 0);
	        	// Inverse of the encoding in startConfigActivity: 0 means right-handed landscape,
	        	// and 1 means not.
	        	boolean rightLandscape = rightLandscapeValue < 1;
	        	gameC.gameConfig.setRightHandedLandscape(rightLandscape);
	        	
	        	int showHelpValue = intent.getIntExtra("help" , 0);
	        	boolean showHelp = showHelpValue > 0;
	        	gameC.gameConfig.setShowHelp(showHelp);
	        	
	        	int vibrateValue = intent.getIntExtra("vibrate" , 0);
	        	boolean vibrate = vibrateValue > 0;
	        	gameC.gameConfig.setVibrate(vibrate);
	        	
	        	int soundsValue = intent.getIntExtra("sounds" , 0);
	        	boolean sounds = soundsValue > 0;
	        	gameC.gameConfig.setSoundsOn(sounds);
	        	
	        	int musicValue = intent.getIntExtra("music" , 0);
	        	boolean music = musicValue > 0;
	        	gameC.gameConfig.setMusicOn(music);

	        	int newTilesValue = intent.getIntExtra("newtiles", 0);
	        	boolean newTiles = newTilesValue > 0;
	        	gameC.gameConfig.setNewTiles(newTiles);
	        	
	        	int newAnimValue = intent.getIntExtra("newanim", 0);
	        	// Despite its name, true here means legacy animations: "newanim" 0 gives true and
	        	// turns legacy animations on.
	        	boolean newAnim = newAnimValue <= 0;
	        	gameC.gameConfig.setLegacyAnimations(newAnim);
	        	
	        	int orient = intent.getIntExtra("orient", 0);
	        	// The orientation extra is used directly as an index into
	        	// ScreenOrientation.values().
	        	gameC.gameConfig.setOrientation(GameConfig.ScreenOrientation.values()[orient]);
	        	
				// Tiles and size are applied to the controller only after the config holds the new
				// values; the orientation is then read back from the config and applied to the
				// window.
				gameC.setNewTiles(newTiles);
	        	gameC.SetTileSize(tileSize);
	        	setScreenOrientation(this,gameC.gameConfig.getOrientation().ordinal());
	        	
	        	// Music follows the new setting at once instead of waiting for the next restart.
	        	if(music)
	        		gameC.soundManager.playMusic();
	        	else
	        		gameC.soundManager.pauseMusic();
			}
			
		}
		else if(requestCode == ACTIVITY_DEBUG && intent != null)
		{
			int unlockValue = intent.getIntExtra("unlock", 0);
			// Unlock and move-anywhere are set on the config directly, while see-all and cheat
			// buttons go through controller setters.
			boolean unlock = unlockValue >= 1;
			gameC.gameConfig.setUnlockAllDebug(unlock);
			
			int seeallValue = intent.getIntExtra("seeall", 0);
			boolean seeall = seeallValue >= 1;
			gameC.setSeeAllDebug(seeall);
			
			int cheatbuttonsValue = intent.getIntExtra("cheatbuttons", 0);
			boolean cheatbuttons = cheatbuttonsValue >= 1;
			gameC.setCheatButtonsDebug(cheatbuttons);
			
			int moveanywhereValue = intent.getIntExtra("moveanywhere", 0);
			boolean moveanywhere = moveanywhereValue >= 1;
			gameC.gameConfig.setMoveAnywhereDebug(moveanywhere);
		}

	}


	

	/**
	 * Build types 0 and 3 whose free content is all unlocked see the buy prompt first; refusing it
	 * still leads to the picker, through ProcessDialogResult.
	 */
	public void startNewGame() {
		if((paidVersion == 0 || paidVersion == 3) &&
			playerProfile.IsAllFreeVersionUnlocked() == true)
		{
			RequestDialogBox(DIALOG_FREE_UNLOCKED_SO_BUY);
		}
		else
		{
			startNewGameActivity();			
		}

	}
	
	/**
	 * Launched with the class request code, so its result lands in the class branch of
	 * onActivityResult and the chain continues to the dungeon picker.
	 */
	public void startNewGameActivity()
	{
		Intent myIntent = new Intent(this, GraphicalNewGameActivity.class);
		myIntent.putExtra("unlockAll", gameC.gameConfig.isUnlockAllDebug());
		GameConfig.ScreenOrientation orient = gameC.gameConfig.getOrientation();
		myIntent.putExtra("orientation", orient != null ? orient.ordinal() : 0);
		startActivityForResult(myIntent, ACTIVITY_GRAPHICAL_NEWGAME_CLASS);		
	}
	
	/**
	 * Picker choices carried between onActivityResult calls; they are saved and restored with the
	 * game state so the chain survives recreation.
	 */
	PlayerClass selectedClass;
	PlayerRace selectedRace;
	DungeonType selectedDungeon;
	
	/**
	 * The controller is set up before the view switches to mode 2, so the in-game view draws the
	 * new game.
	 */
	private void startNewGame(PlayerRace aRace, PlayerClass aClass, DungeonType aType) {
		gameC.initNewGame(aRace, aClass, aType);
		mapView.setMode(2);
	}
	
	/**
	 * Called by the framework the first time showDialog asks for an id. Every dialog here cannot
	 * be cancelled, so the player must press a button, and each button calls ProcessDialogResult
	 * with YES or NO. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		switch(id) {
		case DIALOG_CONFIRM_DEATH:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_activity_death_confirmation)
			       .setCancelable(false)
			       .setTitle(R.string.main_activity_confirmation_required)
			       .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_YES); 
			           }
			       })
			       .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_NO); 
			           }
			       });
			dialog = builder.create();
			break;
		case DIALOG_CONFIRM_LEAVE:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_activity_leave_the_dungeon_confirmation)
			       .setCancelable(false)
			       .setTitle(R.string.main_activity_confirmation_required)
			       .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_YES); 
			           }
			       })
			       .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_NO); 
			           }
			       });
			dialog = builder.create();			

			break;
		case DIALOG_CONFIRM_UNLOCK:
			builder = new AlertDialog.Builder(this);
			builder.setMessage("Unlock the classes and dungeons available by completing the free version?")
			       .setCancelable(false)
			       .setTitle(R.string.main_activity_confirmation_required)
			       .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_YES); 
			           }
			       })
			       .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_NO); 
			           }
			       });
			dialog = builder.create();			
			
			break;
		case DIALOG_FREE_UNLOCKED_SO_BUY:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_activity_buy_paid_version_question)
			       .setCancelable(false)
			       .setTitle(R.string.main_activity_free_version_complete_congrats)
			       .setPositiveButton(R.string.main_activity_buy_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_YES); 
			           }
			       })
			       .setNegativeButton(R.string.main_activity_buy_no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_NO); 
			           }
			       });
			dialog = builder.create();			
			
			break;
		case DIALOG_CONFIRM_RESTART:
			builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.main_activity_restart_confirmation)
			       .setCancelable(false)
			       .setTitle(R.string.main_activity_confirmation_required)
			       .setPositiveButton(R.string.main_activity_yes, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_YES); 
			           }
			       })
			       .setNegativeButton(R.string.main_activity_no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   ProcessDialogResult(DIALOG_RESULT_NO); 
			           }
			       });
			dialog = builder.create();			
			
			break;
			
		default:
			dialog = null;
		}
			return dialog;
	}
	
	/**
	 * The type is recorded before the dialog is shown, so ProcessDialogResult can route the button
	 * press; an unknown type is still recorded, then logged.
	 */
	public void RequestDialogBox(int nDialogType)
	{
		DungeonClearerActivity.dialogRequestState = nDialogType;
		switch(nDialogType)
		{
		case DIALOG_CONFIRM_DEATH:
			showDialog(DIALOG_CONFIRM_DEATH);
			break;
		case DIALOG_CONFIRM_LEAVE:
			showDialog(DIALOG_CONFIRM_LEAVE);
			break;
		case DIALOG_CONFIRM_UNLOCK:
			showDialog(DIALOG_CONFIRM_UNLOCK);
			break;
		case DIALOG_FREE_UNLOCKED_SO_BUY:
			showDialog(DIALOG_FREE_UNLOCKED_SO_BUY);
			break;
		case DIALOG_CONFIRM_RESTART:
			showDialog(DIALOG_CONFIRM_RESTART);
			break;
		default:
			Logger.Log().LogEntry(TAG,"RequestDialogBox: Unknown dialog requested", LogLevel.Bug);
			break;
		}
	}
	
	/**
	 * A confirmed restart is handed to the controller as the player quitting.
	 */
	private void AbortAndRestartGame()
	{
		gameC.PlayerQuits();		
	}
	
	/**
	 * Uses dialogRequestState, not the dialog object, to decide what a YES or NO means, so it
	 * depends on RequestDialogBox having been called for the dialog on screen.
	 */
	protected void ProcessDialogResult(int nDialogResult)
	{
		switch(dialogRequestState)
		{
		case DIALOG_CONFIRM_DEATH:
	       	// On the death dialog, YES lets the pending fatal move go ahead and NO cancels it.
	       	if(nDialogResult == DIALOG_RESULT_YES)
	    		gameC.ConfirmPlayerMove();
	    	else
	    		gameC.CancelPlayerMove();
			break;
		case DIALOG_CONFIRM_LEAVE:
	       	if(nDialogResult == DIALOG_RESULT_YES)
	    		gameC.PlayerLeavesDungeon();
	    	else
	    		gameC.PlayerDoesNotLeavesDungeon();		
			break;
		// A YES here unlocks the achievements, hides the unlock button and pushes the database to
		// the cloud; saveStateRequested does the push only when signed in. NO does nothing.
		case DIALOG_CONFIRM_UNLOCK:
	       	if(nDialogResult == DIALOG_RESULT_YES)
	    	{
		       	playerProfile.UnlockFreeVersionAchievements();
		       	mapView.HideUnlockFreeVersionProgressButton();
		       	saveStateRequested();
	    	}
			break;
		// NO still opens the new-game picker, so declining to buy does not stop play.
		case DIALOG_FREE_UNLOCKED_SO_BUY:
	       	if(nDialogResult == DIALOG_RESULT_YES)
		    {				
	       		gotoAndroidMarket();
		    }
	       	else
	       	{
	       		startNewGameActivity();
	       	}			
			break;
		// NO leaves the current game running.
		case DIALOG_CONFIRM_RESTART:
	       	if(nDialogResult == DIALOG_RESULT_YES)
	    		AbortAndRestartGame();	    	
			break;
			default:
				Logger.Log().LogEntry(TAG,"ProcessDialogResult: Unknown dialog requested", LogLevel.Bug);
				break ;
		}
	    
	}
	

	public PlayerProfile GetPlayerProfile()
	{
		return playerProfile;
	}
	
    /**
     * A missing app to handle the link is caught and logged, so the activity keeps running.
     */
    public void gotoAndroidMarket() {
      try {
    	  // the Amazon free version links to the Amazon paid version
    	  if(paidVersion == 3)
    	  {
    		  startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.amazon.com/gp/mas/dl/android?asin=B00916L59O" ) ) );
    	  }
    	  else
    	  {
    		  startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://market.android.com/details?id=com.sollafen.dungeonascendancepaid" ) ) );    	  
    	  }
      } catch (ActivityNotFoundException e) {
        Logger.Log().LogEntry(TAG,"gotoAndroidMarket: couldn't find activity", LogLevel.High);        
      }
    }
	
    /**
     * Chooses the listing by build type: 4 and 3 each have their own link, 0 gets the free
     * listing, and any other value gets the paid listing.
     */
    public void gotoAndroidMarketToRate() {
    	if(paidVersion == 4)
    	{
    		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.amazon.com/gp/mas/dl/android?asin=B00916L59O" ) ) );
    	}
    	else if(paidVersion == 3)
    	{
    		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.amazon.com/gp/mas/dl/android?asin=B00916LANU" ) ) );
    	}
    	else
    	{
		    if(paidVersion == 0 )
		    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://market.android.com/details?id=com.sollafen.dungeonascendancefree" ) ) );
		    else
		    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://market.android.com/details?id=com.sollafen.dungeonascendancepaid" ) ) );
		        

    	}
    }
    
    /**
     * This and the next few methods each open a fixed web address through whatever app handles
     * ACTION_VIEW.
     */
    public void gotoSollaFenWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.dev-studio.example" ) ) );
    }
    
    public void gotoShroomArtsWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://pixel-artist.example/" ) ) );
    }
    
    public void gotoCrawlTilesWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://code.google.com/p/crawl-tiles" ) ) );
    }
    
    public void gotoAngbandTKWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://roguelike-archive.example/tome/" ) ) );
    }
    
    public void gotoIncompetechWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://royalty-free-music.example" ) ) );
    }
    
    public void gotoDocumentationWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.dev-studio.example/mobile.html" ) ) );
    }
    
    public void gotoSollaFenCreditsWebsite()
    {
    	startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.dev-studio.example/contact.html" ) ) );
    }
    
    /**
     * Read by other classes to check whether review mode is on.
     */
    public boolean getReviewMode()
    {
    	return reviewMode;	
    }
    
    /**
     * Flips review mode, sets unlock-all debug to the same value so content opens or closes with
     * it, and confirms with a toast.
     */
    public void toggleReviewMode() {
		Context context = getApplicationContext();
		String msg;
    	if(reviewMode == true)
    	{
    		reviewMode = false;
			gameC.gameConfig.setUnlockAllDebug(false);
    		msg = getString(R.string.main_activity_review_mode_off);
    	}
    	else
    	{
    		reviewMode = true;
			gameC.gameConfig.setUnlockAllDebug(true);
    		msg = getString(R.string.main_activity_review_mode_on);
    	}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
 	/**
 	 * Callers pass ScreenOrientation ordinals: 1 locks portrait, 2 locks landscape, and 0 or any
 	 * other value lets the sensor decide. The enum's order therefore fixes this mapping.
 	 */
 	public static void setScreenOrientation( Activity activity, int nNewOrient )
 	{
 		switch(nNewOrient)
 		{
 		case 1:
 			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 			break;
 		case 2:
 			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 			break;

 		default:
 			activity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
 		}	 		 
 	}
 	
	


	// GPGS
	public void checkGooglePlaySignInAndLoadState()
	{
		// A failed check counts the same as being signed out. When signed in, both account buttons
		// are hidden and the cloud save is loaded; otherwise only the sign-in button is shown.
		PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
			boolean isAuthenticated =
					(isAuthenticatedTask.isSuccessful() &&
							isAuthenticatedTask.getResult().isAuthenticated());

			if (isAuthenticated) {
				// Continue with Play Games Services
				mapView.SetSignInButtonVisibility(false);
				mapView.SetSignOutButtonVisibility(false);
				Log.w(TAG, "Signed in to Google Play.");
				Logger.Log().LogEntry(TAG,"Requesting cloud load after google play sign-in", LogLevel.High);
				loadFromSnapshot();
			} else {
				// not signed in: show the sign-in button
				mapView.SetSignInButtonVisibility(true);
			}
		});
	}


	/**
	 * Replaces the snapshot's contents with data and commits it, with the current time in the
	 * description. The returned task completes when the commit does.
	 */
	private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot, byte[] data) {
		SnapshotsClient snapshotsClient =
				PlayGames.getSnapshotsClient(this);
		// Set the data payload for the snapshot
		snapshot.getSnapshotContents().writeBytes(data);
		// Save the snapshot
		SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
				.setDescription("Modified data at: " + Calendar.getInstance().getTime())
				.build();
		return snapshotsClient.commitAndClose(snapshot, metadataChange);
	}

	// save the database to the cloud.
	void saveSnapshot() {
		// Open the saved game using its name.
		SnapshotsClient snapshotsClient =
				PlayGames.getSnapshotsClient(this);
		// Passing true creates the snapshot when none exists under the name. The failure listener
		// only logs, and continueWith still runs afterwards on the same task.
		snapshotsClient.open(currentSaveName, true, 3).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				Log.e(TAG, "Error while opening Snapshot for saving.", e);
			}
		})

		.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
			@Override
			public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
				Snapshot snapshot = task.getResult().getData();

				try {
					// Read the local database to store in the snapshot.
					byte[] dbdata = playerDatabase.getDatabaseAsByteStream();
					writeSnapshot(snapshot,dbdata).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
						@Override
						public void onComplete(@NonNull Task<SnapshotMetadata> task) {
							if(task.isSuccessful())
							{
								Log.i(TAG,"Saved game successfully.");
								Logger.Log().LogEntry(TAG,"\"Saved game successfully.",
										LogLevel.Medium);
							}
							else
							{
								Exception exception = task.getException();
								Log.e(TAG,"Error while saving game.", exception);
								Logger.Log().LogEntry(TAG,"Error while saving game." + exception.getMessage(),
										LogLevel.High);
							}
						}
					});
					// The returned bytes feed no later stage; the outcome of the save is known
					// only from the completion listener above.
					return dbdata;

				} catch (IOException e) {
					Log.e(TAG, "Error while reading Snapshot or reading database.", e);
					Logger.Log().LogEntry(TAG,"Error while reading Snapshot or reading database." + e.getMessage(),
							LogLevel.High);
					return null;
				}
			}
		});
	}

	// load from snapshot
	void loadFromSnapshot() {
		// Open the saved game using its name.
		SnapshotsClient snapshotsClient =
				PlayGames.getSnapshotsClient(this);
		// Opened with the same name and create flag as saveSnapshot, so loading and saving always
		// refer to one snapshot.
		snapshotsClient.open(currentSaveName, true, 3).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {
				Log.e(TAG, "Error while opening Snapshot.", e);
			}
		}).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
			@Override
			public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
				Snapshot snapshot = task.getResult().getData();
				byte[] thedata = null;
				try {
					// Extract the raw data from the snapshot.
					thedata = snapshot.getSnapshotContents().readFully();
					// Merging may swap in the downloaded database, after which the unlock button's
					// visibility is checked again against the new data.
					readSavedGame(thedata);
					mapView.checkAndSetFreeVersionUnlockButtonVisibility();
				} catch (IOException e) {
					Log.e(TAG, "Error while reading Snapshot.", e);
				}
				// Releases the snapshot without committing, since loading only reads; it runs even
				// after a read error.
				snapshotsClient.discardAndClose(snapshot);
				return null;
			}
		});
	}


	/**
	 * Three counts read from one database, used to rank a downloaded copy against the local one.
	 */
	static class DatabaseStats
	{
		public DatabaseStats(int noAchievements, int noSeens, int noUnlocks)
		{
			this.noAchievements = noAchievements;
			this.noSeens = noSeens;
			this.noUnlocks = noUnlocks;
		}
		public int noAchievements;
		public int noSeens;
		public int noUnlocks;
	}

	/**
	 * Writes the downloaded bytes as a file in the app's databases directory, opens it as a
	 * HighScoreDatabase with version 1 and counts its rows. If writing fails, zeros are returned;
	 * zeros cannot exceed non-negative local counts, so the local database then stays.
	 */
	private DatabaseStats sumAchievementsInSavedSnapshot(byte[] buffer)
	{
		try
		{
			// we create a database so that we can work from there.
			IOUtils.writeFile(getApplicationContext().getApplicationInfo().dataDir +
					"/databases/" +
					DATABASE_TEMPORARY_LOCATION,buffer);

			HighScoreDatabase tempDatabase = new HighScoreDatabase(getBaseContext(), DATABASE_TEMPORARY_LOCATION, 1);

			tempDatabase.open();
			int noAchievements = tempDatabase.fetchTotalNumberOfAchievements();
			int noSeens = tempDatabase.fetchTotalNumberOfSeens();
			int noUnlocks = tempDatabase.fetchTotalNumberOfUnlocks();
			Logger.Log().LogEntry(TAG,"Total no achievements: " + noAchievements, LogLevel.High);
			tempDatabase.close();
			return new DatabaseStats(noAchievements,noSeens, noUnlocks);
		}
		catch(IOException exc)
		{
			Logger.Log().LogEntry(TAG,"Problem with saving temporary database: " + exc.getMessage(), LogLevel.High);
			return new DatabaseStats(0,0,0);
		}

	}

	/**
	 * Compares in a fixed order: achievements first, then unlocks, then seens. The remote copy
	 * wins only if it is strictly ahead on the first count that differs. With local 10/5/30
	 * (achievements/unlocks/seens), remote 10/6/20 replaces it, while remote 9/9/99 or an
	 * identical 10/5/30 does not.
	 */
	private void readSavedGame(byte[] buffer)
	{
		DatabaseStats stats = sumAchievementsInSavedSnapshot(buffer);

		int existingAchievements = playerDatabase.fetchTotalNumberOfAchievements();
		int localSeen = playerDatabase.fetchTotalNumberOfSeens();
		int localUnlocks = playerDatabase.fetchTotalNumberOfUnlocks();


		Logger.Log().LogEntry(TAG,"Remote db: achievements " + stats.noAchievements + ", seens: " + stats.noSeens, LogLevel.High);
		Logger.Log().LogEntry(TAG,"Local db: achievements "  + existingAchievements + ", seens: " + localSeen, LogLevel.High);
		if(stats.noAchievements > existingAchievements)
		{
			//means that our new achievement list contains new ones
			//so we overwrite the incoming bytes as the new db.
			replaceDatabaseWithRemote(buffer);
			Logger.Log().LogEntry(TAG,"Loaded and replaced current database [more achievements] local: achievements: "
					+ existingAchievements + ", seens: " + localSeen + ", unlocks: " + localUnlocks +
					" remote: achievements: " + stats.noAchievements + ", seens: " + stats.noSeens +
					", unlocks: " + stats.noUnlocks,
					LogLevel.High);
		}
		else if(stats.noAchievements == existingAchievements && stats.noUnlocks > localUnlocks)
		{
			//same achievements but the remote db has more unlocks
			//so we overwrite the incoming bytes as the new db.
			replaceDatabaseWithRemote(buffer);
			Logger.Log().LogEntry(TAG,"Loaded and replaced current database [same achievements, more unlocks] local: achievements: "
					+ existingAchievements + ", seens: " + localSeen + ", unlocks: " + localUnlocks +
					" remote: achievements: " + stats.noAchievements + ", seens: " + stats.noSeens +
					", unlocks: " + stats.noUnlocks,
					LogLevel.High);
		}
		else if(stats.noAchievements == existingAchievements && stats.noUnlocks == localUnlocks && stats.noSeens > localSeen)
		{
			// same achievements and unlocks but the remote db has more seens
			replaceDatabaseWithRemote(buffer);
			Logger.Log().LogEntry(TAG,"Loaded and replaced current database [same achievements, same unlocks, more seens] local: achievements: "
					+ existingAchievements + ", seens: " + localSeen + ", unlocks: " + localUnlocks +
					" remote: achievements: " + stats.noAchievements + ", seens: " + stats.noSeens +
					", unlocks: " + stats.noUnlocks,
					LogLevel.High);
		}
		else
		{
			Logger.Log().LogEntry(TAG,"Not replacing current database local: achievements: "
					+ existingAchievements + ", seens: " + localSeen + ", unlocks: " + localUnlocks +
					" remote: achievements: " + stats.noAchievements + ", seens: " + stats.noSeens +
					", unlocks: " + stats.noUnlocks,
					LogLevel.High);
		}

	}

	/**
	 * The local database is closed and its file replaced with the downloaded bytes; the same
	 * playerDatabase object stays in use.
	 */
	private void replaceDatabaseWithRemote(byte[] buffer)
	{
		playerDatabase.closeAndReplaceDatabase(buffer);
	}

	/**
	 * Starts the interactive Play Games sign-in; this method does not itself load a save
	 * afterwards.
	 */
	public void signIntoGamesRequested(){
		PlayGames.getGamesSignInClient(this).signIn();
	}

	private void showToast(String str)
	{
		Toast.makeText(getApplicationContext(),str,Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called after changes worth keeping; it checks sign-in asynchronously, and when signed out it
	 * only logs, so nothing reaches the cloud.
	 */
	public void saveStateRequested(){
		// we only save if we're signed in

		PlayGames.getGamesSignInClient(this).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
			boolean isAuthenticated =
					(isAuthenticatedTask.isSuccessful() &&
							isAuthenticatedTask.getResult().isAuthenticated());

			if (isAuthenticated) {
				Logger.Log().LogEntry(TAG,"Saving state", LogLevel.Low);
				Log.i(TAG,"Saving state");
				saveSnapshot();
			} else {
				Logger.Log().LogEntry(TAG,"Not signed into google play on save so not saving state", LogLevel.Low);
				Log.w(TAG,"Not signed into google play on save");
			}
		});
	}
}
