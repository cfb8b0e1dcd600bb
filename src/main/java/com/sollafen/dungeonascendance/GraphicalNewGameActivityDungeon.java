/*
 * Lets the player pick a dungeon from a grid of icon views and hands the chosen dungeon's ordinal
 * back to the calling activity. onCreate reads the launch extras, opens the high-score database
 * behind a PlayerProfile, draws every icon unselected, wires tap and long-press listeners to each
 * icon, then picks a default dungeon from recorded progress. SelectDungeon is the one place the
 * selection changes: it updates the title and info text, redraws the old and new icons, and
 * enables the done button only when CheckSelectionIsUnlocked passes. Long presses and the help
 * menu item fill one shared ListView overlay, which hides again when any of its items is tapped.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be started for a result: the only way out that sets a result is executeDone, which
 * returns RESULT_OK with the dungeon ordinal.
 */
public class GraphicalNewGameActivityDungeon extends Activity {

    /**
     * Menu.FIRST is the item id given to the single help entry, and onMenuItemSelected matches
     * against it.
     */
    private static final int HELP_BUTTON_ID  = Menu.FIRST;
    /**
     * Version type read from the application in onCreate; types 0 and 3 add the
     * IsDungeonInFreeVersion requirement in most lock checks below.
     */
    private int gameVersion;
	private HighScoreDatabase playerDatabase = null;
	/**
	 * Read by every lock and completion check, so it must be built before any icon is drawn or any
	 * dungeon is selected.
	 */
	private PlayerProfile playerProfile; // tracks unlocked dungeons/classes
	/**
	 * Null until the first SelectDungeon call, which onCreate always makes through
	 * SelectDefaultDungeonBasedOnProgress before the done button can be pressed.
	 */
	private DungeonType selectedDungeon;
	/**
	 * Set from the "class" extra; only the survived and cleared markers on the icons depend on it,
	 * so it stays null when the activity is started without extras.
	 */
	private PlayerClass selectedClass = null;
	/**
	 * Set by the "unlockAll" extra. It skips the profile unlock checks, but
	 * CheckSelectionIsUnlocked still rejects a dungeon outside IsDungeonInFreeVersion for version
	 * types 0 and 3.
	 */
	private boolean overrideLocks = false;
    private BitmapFactory bitmapFactory;
	private String TAG = "GraphicalNewGameActivityDungeon";
	private boolean textScreenDisplayed = false;
	/**
	 * Shared overlay list used by the help and completion screens; it starts invisible and is
	 * hidden again by its item-click listener.
	 */
	private ListView mListView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Adds one help item and returns true so the menu is shown.
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, HELP_BUTTON_ID, 0, R.string.newgame_dungeon_help);
    	return true;
    }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	// Only the help id is handled here; any other item goes to the superclass.
    	switch(item.getItemId()) {
    	case HELP_BUTTON_ID:
    		showOverlayHelp();
    		return true;
    	}    	
    	return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * Builds a two-entry message list from string resources and shows it in the overlay, replacing
     * whatever adapter the list had before.
     */
    private void showOverlayHelp()
    {
    	// add the help messages for the dungeon screen
    	ArrayList<MonsterInfoData> messageList = new ArrayList<MonsterInfoData>();
		int monsterNameStringId = R.string.newgame_dungeon_help_overlay1;

		String monsterName = this.getResources().getString(monsterNameStringId);
		// The second argument is passed through as an icon value for this message row.
		MonsterInfoData data = new MonsterInfoData(monsterName, 92);
		messageList.add(data);
		
		monsterNameStringId = R.string.newgame_dungeon_help_overlay2;
		monsterName = this.getResources().getString(monsterNameStringId);
		data = new MonsterInfoData(monsterName, 18);
		messageList.add(data);
		// The entries go through TextListViewEntry before being handed to the adapter, the same
		// path the completion screens use.
		TextListViewEntry entry = new TextListViewEntry(messageList, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, entry.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));

        mListView.setVisibility(ListView.VISIBLE);
        textScreenDisplayed = true;
    }
    
    // Shows completion status for the selected dungeon, for each character
    private void ShowDungeonCompletionHelp(DungeonType dungeon)
    {
    	List<PlayerClass> allClasses = PlayerProfile.allPlayerClasses;
    	
    	ArrayList<MonsterInfoData> messageList = new ArrayList<MonsterInfoData>();
		int monsterNameStringId = -1;
		String monsterName;
		MonsterInfoData data;
		boolean classCompleted;
		boolean classSurvived;
    	
		// Java precedence groups this as (unlocked and allowed by version) or overrideLocks, so
		// overrideLocks alone is enough to show the real dungeon name and icon. Example: a dungeon
		// that is unlocked but fails IsDungeonInFreeVersion, with gameVersion 0 and no override,
		// gets the locked row.
		if(playerProfile.IsDungeonUnlocked(dungeon) && ((gameVersion != 0 && gameVersion != 3) || PlayerProfile.IsDungeonInFreeVersion(dungeon)) ||
			this.overrideLocks)
		{
	    	monsterName = DisplayInfo.GetDungeonName(dungeon);
	    	data = new MonsterInfoData(monsterName,
	            	DisplayInfo.GetDungeonIcon(dungeon));
	    	messageList.add(data);
		}
		else
		{
			monsterNameStringId = R.string.newgame_dungeon_status_locked;
			monsterName = getString(monsterNameStringId);
			data = new MonsterInfoData(monsterName, DisplayInfo.GetLockedDungeonIcon(dungeon));
			messageList.add(data);
		}
    	
    	// One row per class in PlayerProfile.allPlayerClasses, in that list's order, under the
    	// dungeon header row.
    	for(PlayerClass pc : allClasses)
		{
    		// A locked class shows only a generic locked text with its locked icon, so its
    		// progress in this dungeon is not revealed.
    		if(!playerProfile.IsClassUnlocked(pc) && !this.overrideLocks)
    		{
    			monsterNameStringId = R.string.newgame_class_status_locked;
    			monsterName = getString(monsterNameStringId);
    			data = new MonsterInfoData(monsterName, DisplayInfo.GetLockedClassIcon(pc));
    			messageList.add(data);
    		}
    		else
    		{
    			// text message says character name then status
    			classSurvived = playerProfile.CheckClassDungeonSurvived(pc, dungeon);
				classCompleted = playerProfile.CheckClassDungeonCompleted(pc, dungeon);
				StringBuilder nameTemp = new StringBuilder();
    			// Cleared is checked before survived, so a class that has both flags shows only
    			// the cleared status.
    			if(classCompleted)
    				nameTemp.append(DisplayInfo.GetClassName(pc)+ " - " + getString(R.string.newgame_dungeon_status_cleared));
    			else if(classSurvived)
    				nameTemp.append(DisplayInfo.GetClassName(pc)+ " - " + getString(R.string.newgame_dungeon_status_survived));
    			else
    				nameTemp.append(DisplayInfo.GetClassName(pc)+ " - " + getString(R.string.newgame_dungeon_status_not_complete));
    			
    			data = new MonsterInfoData(nameTemp.toString(), DisplayInfo.GetClassIcon(pc));
    			messageList.add(data);
    		}
		}
    	
    	// The list replaces the previous adapter, so repeated long presses show only the latest
    	// dungeon.
    	TextListViewEntry entry = new TextListViewEntry(messageList, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, entry.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));

        mListView.setVisibility(ListView.VISIBLE);
        textScreenDisplayed = true;
    }
    
    // Shows the fighter's completion status for the tutorial
    private void ShowDungeonCompletionHelpTutorial()
    {
    	ArrayList<MonsterInfoData> messageList = new ArrayList<MonsterInfoData>();
		int monsterNameStringId = -1;
		String monsterName;
		MonsterInfoData data;

		// if tutorial completed
		if(playerProfile.CheckDungeonAnyClass(DungeonType.Tutorial))
		{
    		monsterNameStringId = R.string.newgame_dungeon_fighter_complete;
			monsterName = getString(monsterNameStringId);
			data = new MonsterInfoData(monsterName, DisplayInfo.GetClassIcon(PlayerClass.Fighter));
			messageList.add(data);
		}
		else
		{
			monsterNameStringId = R.string.newgame_dungeon_fighter_not_complete;
			monsterName = getString(monsterNameStringId);
			data = new MonsterInfoData(monsterName, DisplayInfo.GetClassIcon(PlayerClass.Fighter));
			messageList.add(data);
		}
    	
    	TextListViewEntry entry = new TextListViewEntry(messageList, Integer.MAX_VALUE, 13);
    	mListView.setAdapter(new UnlockViewAdapter(this, entry.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));

        mListView.setVisibility(ListView.VISIBLE);
        textScreenDisplayed = true;
    }
    
    /**
     * Draws the dungeon's icon, then any progress marker, then the selection square, layered onto
     * one new bitmap that the given view shows.
     */
    private void setDungeonImage(DungeonType dungeon, ImageView image, boolean selected)
    {
    	// Starts with the unlocked icon; the branches below switch to the locked icon unless
    	// overrideLocks is set.
    	int resId = DisplayInfo.GetDungeonIcon(dungeon);
		if(overrideLocks)
		{
			// nothing to do
		}
		else if(playerProfile.IsDungeonUnlocked(dungeon))
		{
			// Even an unlocked dungeon shows as locked under version types 0 and 3 when it fails
			// IsDungeonInFreeVersion.
			if((gameVersion == 0 || gameVersion == 3) && !PlayerProfile.IsDungeonInFreeVersion(dungeon))
			{
				resId = DisplayInfo.GetLockedDungeonIcon(dungeon);
			}
		}
		else
		{
    		resId = DisplayInfo.GetLockedDungeonIcon(dungeon);
		}
		// Source rectangle and bitmap are both one tile in size, so each layer covers the whole
		// image.
		Rect tempSrc = new Rect(0,0,BitmapFactory.srcTileWidth,BitmapFactory.srcTileHeight);
		Bitmap temp = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(temp);
    	bitmapFactory.DrawIconToCanvas(tempCanvas, tempSrc, resId);
    	// The bitmap is handed to the view before the overlays are drawn; the later draws go into
    	// the same bitmap object.
    	image.setImageBitmap(temp);
    	
    	// add a marker if survived or complete
    	boolean survived = playerProfile.CheckClassDungeonSurvived(selectedClass, dungeon);
    	boolean complete = playerProfile.CheckClassDungeonCompleted(selectedClass, dungeon);
    	// Completion wins over survival, so at most one of the two marker icons is drawn.
    	if(complete)
    		bitmapFactory.DrawIconToCanvas(tempCanvas, tempSrc, 247);
    	else if(survived)
    		bitmapFactory.DrawIconToCanvas(tempCanvas, tempSrc, 246);
    	
    	// Add the selection square if selected
    	if(selected)
    		bitmapFactory.DrawIconToCanvas(tempCanvas, tempSrc, 34);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // The window feature request and fullscreen flags come before setContentView, which
        // requestWindowFeature requires.
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.graphical_newgame_layout_dungeon);
        
        Bundle extras = getIntent().getExtras();
        // Without extras the defaults stay: no override, no orientation call and a null
        // selectedClass.
        if(extras !=null)
        {
        	boolean unlockAllClasses = extras.getBoolean("unlockAll", false);
    	    int orientation = extras.getInt("orientation", 0);
    	    int charClassI = extras.getInt("class", 0);
    	    // The class extra is an ordinal; a value outside PlayerClass.values() throws
    	    // ArrayIndexOutOfBoundsException here.
    	    selectedClass = PlayerClass.values()[charClassI];
    	    
    	    // SET ORIENTATION
	        DungeonClearerActivity.setScreenOrientation(this, orientation);
	        
	        if(unlockAllClasses)
	        	overrideLocks = true;
        }
        // Assumes the application object is a DungeonClearerApplication; the cast fails otherwise.
        gameVersion = ((DungeonClearerApplication)getApplication()).GetVersionType();
        bitmapFactory = BitmapFactory.bitmapFactory(this);

		playerDatabase = new HighScoreDatabase(getBaseContext());
		// The database is opened here and closed in onPause; PlayerProfile reads through it for
		// every lock and progress check.
		playerDatabase.open();
		playerProfile = new PlayerProfile(playerDatabase, this);
		
		ImageView background = (ImageView) findViewById(R.id.newgame_dungeon_background);
		Drawable newBG = this.getApplicationContext().getResources().getDrawable(R.drawable.background_texture_base);
		background.setImageDrawable(newBG);
        
        // fill dungeon selector with images
        setAllUnselectedIcons();
        
		// Each view id is bound to one dungeon; no view id 3 appears in this file, and Library and
		// Crusher get no view.
		SetupClickListeners(R.id.newgame_dungeon_icon_0, DungeonType.Tutorial);
		SetupClickListeners(R.id.newgame_dungeon_icon_1, DungeonType.FirstHall);
		SetupClickListeners(R.id.newgame_dungeon_icon_2, DungeonType.EntryHalls);
		SetupClickListeners(R.id.newgame_dungeon_icon_4, DungeonType.LaterHalls);
		SetupClickListeners(R.id.newgame_dungeon_icon_5, DungeonType.Mines);
		SetupClickListeners(R.id.newgame_dungeon_icon_6, DungeonType.Fountain);
		SetupClickListeners(R.id.newgame_dungeon_icon_7, DungeonType.TwisterMedium);
		SetupClickListeners(R.id.newgame_dungeon_icon_8, DungeonType.ForestLair);
		SetupClickListeners(R.id.newgame_dungeon_icon_9, DungeonType.Crypt);
		SetupClickListeners(R.id.newgame_dungeon_icon_10, DungeonType.Mill);
		SetupClickListeners(R.id.newgame_dungeon_icon_11, DungeonType.Twister);
		SetupClickListeners(R.id.newgame_dungeon_icon_12, DungeonType.Dungeons);
		SetupClickListeners(R.id.newgame_dungeon_icon_13, DungeonType.Workshop);
		SetupClickListeners(R.id.newgame_dungeon_icon_14, DungeonType.Hells);
		SetupClickListeners(R.id.newgame_dungeon_icon_15, DungeonType.TwisterHard);
        
        // handle button clicks
        ((Button)findViewById(R.id.newgame_dungeon_done_btn)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	CheckSelectionAndExit();
                }
        });
        mListView = (ListView)findViewById(R.id.dungeon_view_list);
        mListView.setVisibility(ListView.INVISIBLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Any tap on an overlay row just hides the overlay; the row id is only logged.
            	mListView.setVisibility(ListView.INVISIBLE);
            	Logger.Log().LogEntry(TAG, "Item clicked: " + String.valueOf(id), LogLevel.Low);
            }
        });
        // Runs last so the title, info text, icons and button state all reflect the default
        // choice.
        SelectDefaultDungeonBasedOnProgress();
    }
    
    /**
     * Draws every dungeon in PlayerProfile.allDungeonsIncludingTutorial without the selection
     * square.
     */
    private void setAllUnselectedIcons()
    {
    	for(DungeonType di : PlayerProfile.allDungeonsIncludingTutorial)
    	{
    		setDungeonIcon(di, false);
    	}
    }  
    
    /**
     * Maps a dungeon to its ImageView and redraws it; all fifteen views are looked up on every
     * call even though only one is used.
     */
    private void setDungeonIcon(DungeonType dungeon, boolean selected)
    {
    	ImageView tutorialView;
    	ImageView fh;
    	ImageView eh;
    	ImageView lh;
    	ImageView mines;
    	ImageView fountain;
    	ImageView twister3x3;
    	ImageView forestLair;
    	ImageView crypt;
    	ImageView mill;
    	ImageView twister5x5;
    	ImageView dungeons;
    	ImageView workshop;
    	ImageView hells;
    	ImageView twister7x5;
        tutorialView = (ImageView) findViewById(R.id.newgame_dungeon_icon_0);
        fh = (ImageView) findViewById(R.id.newgame_dungeon_icon_1);
        eh = (ImageView) findViewById(R.id.newgame_dungeon_icon_2);
        lh = (ImageView) findViewById(R.id.newgame_dungeon_icon_4);
        mines = (ImageView) findViewById(R.id.newgame_dungeon_icon_5);
        fountain = (ImageView) findViewById(R.id.newgame_dungeon_icon_6);
        twister3x3 = (ImageView) findViewById(R.id.newgame_dungeon_icon_7);
        forestLair = (ImageView) findViewById(R.id.newgame_dungeon_icon_8);
        crypt = (ImageView) findViewById(R.id.newgame_dungeon_icon_9);
        mill = (ImageView) findViewById(R.id.newgame_dungeon_icon_10);
        twister5x5 = (ImageView) findViewById(R.id.newgame_dungeon_icon_11);
        dungeons = (ImageView) findViewById(R.id.newgame_dungeon_icon_12);
        workshop = (ImageView) findViewById(R.id.newgame_dungeon_icon_13);
        hells = (ImageView) findViewById(R.id.newgame_dungeon_icon_14);
        twister7x5 = (ImageView) findViewById(R.id.newgame_dungeon_icon_15);
    	
    	// Library, Crusher and any other dungeon without a view here are skipped, so no icon is
    	// drawn for them.
    	switch(dungeon)
		{
		case Tutorial:
			setDungeonImage(DungeonType.Tutorial, tutorialView, selected);
			break;
		case FirstHall:
			setDungeonImage(DungeonType.FirstHall, fh, selected);
			break;
		case EntryHalls:
			setDungeonImage(DungeonType.EntryHalls, eh, selected);
			break;
		case LaterHalls:
			setDungeonImage(DungeonType.LaterHalls, lh, selected);
			break;
		case Mines:
			setDungeonImage(DungeonType.Mines, mines, selected);
			break;
		case Fountain:
			setDungeonImage(DungeonType.Fountain, fountain, selected);
			break;
		case TwisterMedium:
			setDungeonImage(DungeonType.TwisterMedium, twister3x3, selected);
			break;
		case ForestLair:
			setDungeonImage(DungeonType.ForestLair, forestLair, selected);
			break;
		case Crypt:
			setDungeonImage(DungeonType.Crypt, crypt, selected);
			break;
		case Mill:
			setDungeonImage(DungeonType.Mill, mill, selected);
			break;
		case Twister:
			setDungeonImage(DungeonType.Twister, twister5x5, selected);
			break;
		case Dungeons:
			setDungeonImage(DungeonType.Dungeons, dungeons, selected);
			break;
		case Workshop:
			setDungeonImage(DungeonType.Workshop, workshop, selected);
			break;
		case Hells:
			setDungeonImage(DungeonType.Hells, hells, selected);
			break;
		case TwisterHard:
			setDungeonImage(DungeonType.TwisterHard, twister7x5, selected);
			break;
		case Library:
		case Crusher:
		default:
			break;
		}
    	
    }
    
    /**
     * Tap selects the dungeon; long press selects it and also opens the completion overlay,
     * returning true so no tap follows.
     */
    private void SetupClickListeners(int viewId, final DungeonType dungeonType)
	{
		ImageView view = (ImageView)findViewById(viewId);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	SelectDungeon(dungeonType);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
            	// select the dungeon and show its completion status
            	SelectDungeon(dungeonType);
            	// The tutorial has its own single-row overlay; every other dungeon lists each
            	// class's progress.
            	if(dungeonType == DungeonType.Tutorial)
            	{
            		ShowDungeonCompletionHelpTutorial();
            	}
            	else
            	{
                	ShowDungeonCompletionHelp(dungeonType);
            	}
            	return true;
            }
        });
	}
    
    /** selects the hardest unlocked dungeon once any dungeon has been played, otherwise the tutorial */
    private void SelectDefaultDungeonBasedOnProgress()
    {
    	// Any record for any of these dungeons counts as progress; FirstHall is not checked, so a
    	// profile with only FirstHall records still starts on the tutorial.
    	if(playerProfile.CheckDungeonAnyClass(DungeonType.Tutorial) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.LaterHalls) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Fountain) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Mines) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.EntryHalls) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.ForestLair) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Crypt) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Mill) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.TwisterMedium) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.TwisterHard) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Workshop) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Dungeons) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Hells) ||
			playerProfile.CheckDungeonAnyClass(DungeonType.Twister))
    	{
    		// hells is hardest dungeon
    		if(playerProfile.IsDungeonUnlocked(DungeonType.Hells))
    		{
    			SelectDungeon(DungeonType.Hells);
    		}
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Workshop))
    			SelectDungeon(DungeonType.Workshop);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Dungeons))
    			SelectDungeon(DungeonType.Dungeons);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Twister))
    			SelectDungeon(DungeonType.Twister);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Mill))
    			SelectDungeon(DungeonType.Mill);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Crypt))
    			SelectDungeon(DungeonType.Crypt);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.ForestLair))
    			SelectDungeon(DungeonType.ForestLair);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Fountain))
    			SelectDungeon(DungeonType.Fountain);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.Mines))
    			SelectDungeon(DungeonType.Mines);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.LaterHalls))
    			SelectDungeon(DungeonType.LaterHalls);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.EntryHalls))
    			SelectDungeon(DungeonType.EntryHalls);
    		else
    		SelectDungeon(DungeonType.FirstHall);
    	}
    	else
    	{
    		SelectDungeon(DungeonType.Tutorial);
    	}
    		
    	// For version types 0 and 3 this second choice replaces the first one; SelectDungeon
    	// deselects the earlier icon, so only the last pick stays highlighted.
    	if(gameVersion == 0 || gameVersion == 3)
    	{
    		if(playerProfile.IsDungeonUnlocked(DungeonType.Mines))
    			SelectDungeon(DungeonType.Mines);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.LaterHalls))
    			SelectDungeon(DungeonType.LaterHalls);
    		else if(playerProfile.IsDungeonUnlocked(DungeonType.EntryHalls))
    			SelectDungeon(DungeonType.EntryHalls);
    		else
    			SelectDungeon(DungeonType.FirstHall);
    	}
    
    }
    
    /**
     * Order matters: selectedDungeon is saved as the old value before it is overwritten, so the
     * old icon can be redrawn without the square.
     */
    private void SelectDungeon(DungeonType dungeon)
    {
		// set the corresponding info text, title text
    	TextView text;
    	DungeonType oldSelectedDungeon = selectedDungeon;
    	selectedDungeon = dungeon;
		text = (TextView)findViewById(R.id.newgame_dungeon_title_text);
		text.setText(LookupTitleStringByDungeonIndex(dungeon));
		text = (TextView)findViewById(R.id.newgame_dungeon_info_text);
		text.setText(LookupInfoStringByDungeonIndex(dungeon));
		
		Button btn;
		// On the first call there is no earlier selection to clear.
		if(oldSelectedDungeon != null)
			setDungeonIcon(oldSelectedDungeon, false);
		
		setDungeonIcon(dungeon, true);
		
		btn = (Button)findViewById(R.id.newgame_dungeon_done_btn);
		// The done button's enabled state always follows the current selection's lock status.
		if(CheckSelectionIsUnlocked())
			btn.setEnabled(true);
		else
			btn.setEnabled(false);
    }
    
    /**
     * Each dungeon supplies its unlocked, locked and premium info strings; ChooseInfoString
     * decides which one is shown.
     */
    public String LookupInfoStringByDungeonIndex(DungeonType dungeonType)
    {
    	// Every case assigns infoText, so this initial value is never returned.
    	String infoText = "TBD";
		switch(dungeonType)
		{
		case Tutorial:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_tutorial, R.string.newgame_dungeon_info_tutorial_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case FirstHall:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_firsthall, R.string.newgame_dungeon_info_firsthall_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case EntryHalls:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_entryhall, R.string.newgame_dungeon_info_entryhall_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case LaterHalls:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_laterhalls, R.string.newgame_dungeon_info_laterhalls_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Mines:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_mines, R.string.newgame_dungeon_info_mines_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Fountain:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_fountain, R.string.newgame_dungeon_info_fountain_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case TwisterMedium:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_twister_medium, R.string.newgame_dungeon_info_twister_medium_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case ForestLair:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_forestlair, R.string.newgame_dungeon_info_forestlair_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Crypt:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_crypt, R.string.newgame_dungeon_info_crypt_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Mill:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_mill, R.string.newgame_dungeon_info_mill_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		// Twister uses the laboratory text when unlocked but the twister text when locked.
		case Twister:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_laboratory, R.string.newgame_dungeon_info_twister_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Dungeons:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_dungeons, R.string.newgame_dungeon_info_dungeons_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Workshop:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_workshop, R.string.newgame_dungeon_info_workshop_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Hells:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_hells, R.string.newgame_dungeon_info_hells_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case TwisterHard:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_twister_hard, R.string.newgame_dungeon_info_twister_hard_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Library:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_library, R.string.newgame_dungeon_info_library_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		case Crusher:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_crusher, R.string.newgame_dungeon_info_crusher_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		// Any other dungeon type falls back to the FirstHall strings.
		default:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_info_firsthall, R.string.newgame_dungeon_info_firsthall_locked, R.string.newgame_dungeon_info_paid_version_only_locked);
			break;
		}
		return infoText;
    }
    
    /**
     * Same pattern as the info lookup, with title strings; Twister uses the laboratory strings in
     * both states here.
     */
    public String LookupTitleStringByDungeonIndex(DungeonType dungeonType)
    {
    	String infoText = "TBD";
		switch(dungeonType)
		{
		case Tutorial:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_tutorial, R.string.newgame_dungeon_title_tutorial_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case FirstHall:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_firsthall, R.string.newgame_dungeon_title_firsthall_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case EntryHalls:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_entryhall, R.string.newgame_dungeon_title_entryhall_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case LaterHalls:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_laterhalls, R.string.newgame_dungeon_title_laterhalls_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Mines:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_mines, R.string.newgame_dungeon_title_mines_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Fountain:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_fountain, R.string.newgame_dungeon_title_fountain_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case TwisterMedium:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_twister_medium, R.string.newgame_dungeon_title_twister_medium_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case ForestLair:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_forestlair, R.string.newgame_dungeon_title_forestlair_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Crypt:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_crypt, R.string.newgame_dungeon_title_crypt_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Mill:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_mill, R.string.newgame_dungeon_title_mill_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Twister:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_laboratory, R.string.newgame_dungeon_title_laboratory_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Dungeons:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_dungeons, R.string.newgame_dungeon_title_dungeons_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Workshop:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_workshop, R.string.newgame_dungeon_title_workshop_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Hells:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_hells, R.string.newgame_dungeon_title_hells_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case TwisterHard:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_twister_hard, R.string.newgame_dungeon_title_twister_hard_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Library:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_library, R.string.newgame_dungeon_title_library_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		case Crusher:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_crusher, R.string.newgame_dungeon_title_crusher_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		default:
			infoText = ChooseInfoString(dungeonType, R.string.newgame_dungeon_title_firsthall, R.string.newgame_dungeon_title_firsthall_locked, R.string.newgame_dungeon_title_paid_version_only_locked);
			break;
		}
		return infoText;
    }
    
    /**
     * Picks one of three string ids. overrideLocks wins first, then the premium text, then locked
     * versus unlocked from the profile.
     */
    private String ChooseInfoString(DungeonType dungeon, final int unlockedId, final int lockedId, final int premiumId)
    {
    	String infoText;
    	if(this.overrideLocks)
    	{
    		infoText = getString(unlockedId);
    	}
    	else if(!PlayerProfile.IsDungeonInFreeVersion(dungeon) && gameVersion == 0)
    	{
    		infoText = getString(premiumId);
    	}
    	else if(!playerProfile.IsDungeonUnlocked(dungeon))
    	{
			infoText = getString(lockedId);
    	}
    	else
		{
			infoText = getString(unlockedId);
		}
    	return infoText;
    }
    
    /** returns whether or not selected dungeon is unlocked */
    private boolean CheckSelectionIsUnlocked()
    {
		// Order of the two checks: overrideLocks skips only the profile unlock test, not the
		// version test below. Example: with overrideLocks true, gameVersion 3 and a dungeon
		// failing IsDungeonInFreeVersion, the result is false.
		if(!playerProfile.IsDungeonUnlocked(selectedDungeon) && !overrideLocks)
		{
			return false;
		}
		else if(!PlayerProfile.IsDungeonInFreeVersion(selectedDungeon) && (gameVersion == 0 || gameVersion == 3))
		{
			return false;
		}
		return true;
    }
    
    private void CheckSelectionAndExit()
    {
		// Ignores the press when the selection is not allowed; the activity stays open with no
		// result set.
		if(!CheckSelectionIsUnlocked())
			return;
		executeDone();
    }

    private void executeDone()
    {
        Intent intent = new Intent();
        // The dungeon goes back as its ordinal, so the caller must map it with
        // DungeonType.values().
        intent.putExtra("dungeon", selectedDungeon.ordinal());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
	protected void onPause() {
		super.onPause();
		// The null check covers a pause before onCreate reached the database creation.
		if (playerDatabase != null)
			playerDatabase.close();
	}
}
