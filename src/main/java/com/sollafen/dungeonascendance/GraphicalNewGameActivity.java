/*
 * Shows a grid of twelve class icons for picking a character class before a new game, and returns
 * the chosen class to the calling activity. onCreate opens the high-score database and builds a
 * PlayerProfile from it. It also reads the unlock-all and orientation extras and the version type,
 * then draws every icon and wires tap and long-press listeners. A tap goes through SelectClass,
 * which redraws the old and new icons, fills the title and info text, and enables the done button
 * only when CheckSelectionIsUnlocked passes; a long press also fills a ListView overlay with
 * per-dungeon progress. The fields overrideLocks, gameVersion and playerProfile feed every lock
 * check, so they must be set before any icon or text is built.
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

public class GraphicalNewGameActivity extends Activity {
	
	protected static final String TAG = "GraphicalNewGameActivity";
	/**
	 * Opened in SetupDatabaseAndGraphics and closed in onPause; it stays null until onCreate runs,
	 * which is why onPause checks it before closing.
	 */
	private HighScoreDatabase playerDatabase=null;
    private PlayerProfile playerProfile;
	/**
	 * The highlighted class; it is null only before the first SelectClass call in onCreate.
	 * SelectClass treats its previous value as the icon to un-highlight, and executeDone sends its
	 * ordinal.
	 */
	private PlayerClass selectedClass;
	/**
	 * Overlay list shared by the help menu and the long-press progress view; it starts hidden and
	 * is hidden again by a click on any of its rows.
	 */
	private ListView mListView;
    /**
     * Set from the "unlockAll" intent extra. When true, the profile unlock checks for icons, texts
     * and dungeon rows pass, but the version check in CheckSelectionIsUnlocked does not consult
     * it.
     */
    private boolean overrideLocks = false;
    /**
     * Read from the application's GetVersionType in onCreate; on versions 0 and 3, classes outside
     * IsClassInFreeVersion stay unselectable.
     */
    private int gameVersion = 0;
    /**
     * Assigned in onCreate before setAllUnselectedIcons, because setClassImage draws through it
     * and would fail on null if called earlier.
     */
    private BitmapFactory bitmapFactory;
    
    /**
     * Menu.FIRST serves as the item id so onMenuItemSelected can tell the help item apart from any
     * other item.
     */
    private static final int HELP_BUTTON_ID = Menu.FIRST;
    
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, HELP_BUTTON_ID, 0, R.string.newgame_dungeon_help);
    	return true;
    }
    
    /**
     * Only the help item is handled here; any other id falls through to the superclass so default
     * menu handling still runs.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	switch (item.getItemId()) {
    		case HELP_BUTTON_ID: {
    			showOverlayHelp();    			
    			return true;
    		}
    	}
    	return super.onMenuItemSelected(featureId, item);
    }
    
	/**
	 * Builds a two-row help list from string resources and shows it in the overlay, which stays
	 * visible until a row is tapped. Each row pairs a text with an icon index passed to
	 * MonsterInfoData.
	 */
	private void showOverlayHelp() {
		ArrayList<MonsterInfoData> monsterInfoList = new ArrayList<MonsterInfoData>();
		monsterInfoList.add(new MonsterInfoData(getResources().getString(R.string.newgame_class_help_overlay1), 18));
		monsterInfoList.add(new MonsterInfoData(getResources().getString(R.string.newgame_class_help_overlay2), 92));

		// Rows pass through TextListViewEntry, and its GetMessages result feeds UnlockViewAdapter;
		// ShowClassCompletionHelp uses the same route.
		TextListViewEntry listView = new TextListViewEntry(monsterInfoList, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, listView.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		mListView.setVisibility(View.VISIBLE);
	}
    
	/**
	 * Builds the long-press progress overlay for one class: a header row for the class, a Tutorial
	 * row only for Fighter, then one row per dungeon in PlayerProfile.allDungeonsNoTutorial, in
	 * that list's order.
	 */
	private void ShowClassCompletionHelp(PlayerClass playerClass) {
		List<DungeonType> dungeons = PlayerProfile.allDungeonsNoTutorial;
		
		// The header row shows the real class name and icon only when the class is usable;
		// otherwise it shows a generic locked text with the class's locked icon.
		ArrayList<MonsterInfoData> monsterInfoList = new ArrayList<MonsterInfoData>();
		// Game versions 0 and 3 are free versions
		if(playerProfile.IsClassUnlocked(playerClass) && (PlayerProfile.IsClassInFreeVersion(playerClass) || 
				(gameVersion != 0 && gameVersion != 3)) || overrideLocks) {
			// Class is available
			monsterInfoList.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		}
		else {
			// Generic message
			monsterInfoList.add(new MonsterInfoData(getString(R.string.newgame_class_status_locked), DisplayInfo.GetLockedClassIcon(playerClass)));
		}
		// Fighter is a special case
		if(playerClass == PlayerClass.Fighter) {
			// The Tutorial row is based on CheckClassDungeonSurvived alone, so it only ever shows
			// complete or not complete, never cleared.
			boolean isComplete = playerProfile.CheckClassDungeonSurvived(playerClass, DungeonType.Tutorial);
			StringBuilder itemText = new StringBuilder();
			if(isComplete) {
				itemText.append(DisplayInfo.GetDungeonName(DungeonType.Tutorial) + " - " + getString(R.string.newgame_dungeon_status_complete));
			}
			else {
				itemText.append(DisplayInfo.GetDungeonName(DungeonType.Tutorial) + " - " + getString(R.string.newgame_dungeon_status_not_complete));
			}
			monsterInfoList.add(new MonsterInfoData(itemText.toString(), DisplayInfo.GetDungeonIcon(DungeonType.Tutorial)));
		}
		for (DungeonType dungeon : dungeons) {
			// With overrideLocks set, every dungeon row reports progress even when the profile has
			// the dungeon locked.
			if(!playerProfile.IsDungeonUnlocked(dungeon) && !overrideLocks) {
				// Dungeon is locked.
				monsterInfoList.add(new MonsterInfoData(getString(R.string.newgame_dungeon_status_locked), DisplayInfo.GetLockedDungeonIcon(dungeon)));
				// Skipping ahead means a locked dungeon's name and progress are never looked up or
				// shown.
				continue;
			}
			boolean isSuccess = playerProfile.CheckClassDungeonSurvived(playerClass, dungeon);
			boolean isComplete = playerProfile.CheckClassDungeonCompleted(playerClass, dungeon);
			StringBuilder itemText = new StringBuilder();
			// Completed is tested before survived, so completed wins when both hold. For example,
			// survived true and completed false shows survived, and both false shows not complete.
			if(isComplete) {
				itemText.append(DisplayInfo.GetDungeonName(dungeon) + " - " + getString(R.string.newgame_dungeon_status_cleared));			
			}
			else if ( isSuccess){
				itemText.append(DisplayInfo.GetDungeonName(dungeon) + " - " + getString(R.string.newgame_dungeon_status_survived));
			}
			else {
				itemText.append(DisplayInfo.GetDungeonName(dungeon) + " - " + getString(R.string.newgame_dungeon_status_not_complete));
			}
			monsterInfoList.add(new MonsterInfoData(itemText.toString(), DisplayInfo.GetDungeonIcon(dungeon)));
		}
		TextListViewEntry listView = new TextListViewEntry(monsterInfoList, Integer.MAX_VALUE, 13);
		mListView.setAdapter(new UnlockViewAdapter(this, listView.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Renders one class icon into a new bitmap the size of one source tile. It swaps in the locked
	 * icon when the profile has the class locked and overrideLocks is off, and layers a second
	 * icon on top when chosen. The version type is not checked here, so a paid-only class that the
	 * profile has unlocked draws its normal icon on a free version.
	 */
	private void setClassImage(PlayerClass className, ImageView image, boolean isChosen) {
		int icon = DisplayInfo.GetClassIcon(className);
		if ( !overrideLocks && !playerProfile.IsClassUnlocked(className)) {			
			icon = DisplayInfo.GetLockedClassIcon(className);
		}
		Rect src = new Rect(0,0,BitmapFactory.srcTileWidth,BitmapFactory.srcTileHeight);
		// A fresh bitmap starts transparent for each call, so a marker drawn for an earlier
		// selection is not carried into the unselected image.
		Bitmap nextImage = Bitmap.createBitmap(BitmapFactory.srcTileWidth,BitmapFactory.srcTileHeight,Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(nextImage);
		bitmapFactory.DrawIconToCanvas(canvas, src, icon);
		if(isChosen) {
			// Selection marker drawn over the class icon
			bitmapFactory.DrawIconToCanvas(canvas, src, 34);
		}
		image.setImageBitmap(nextImage);
	}
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.graphical_newgame_layout);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	    // Must precede any icon drawing or text lookup, because those call playerProfile.
	    SetupDatabaseAndGraphics();	 
	    
	    //Check for unlock all flag and set screen orientation
	    Bundle extras = getIntent().getExtras();
	    // Without extras, locks stay in force and no orientation is set here.
	    if(extras != null) {
	    	boolean flag = extras.getBoolean("unlockAll", false);
	    	// A missing orientation defaults to 0 and is handed to
	    	// DungeonClearerActivity.setScreenOrientation.
	    	int orientation = extras.getInt("orientation", 0);
	    	DungeonClearerActivity.setScreenOrientation(this, orientation);
	    	if(flag) {
	    		overrideLocks = true;
	    	}
	    }	
	    
	    DungeonClearerApplication dcApp = (DungeonClearerApplication)getApplication();    
	    gameVersion = dcApp.GetVersionType();
	    
	    bitmapFactory = BitmapFactory.bitmapFactory(this);
        
	    ImageView backgroundImage = (ImageView) findViewById(R.id.newgame_class_background);
    	Drawable image = getApplicationContext().getResources().getDrawable(R.drawable.background_texture_base);
    	backgroundImage.setImageDrawable(image);
	    
    	// Draws every class in PlayerProfile.allPlayerClasses unselected before SelectClass marks
    	// one, so each icon view has an image from the start.
    	setAllUnselectedIcons();
	    	    	    
	    //Setup button listeners
        setupClickListeners(R.id.newgame_class_icon_0, PlayerClass.Fighter);
        setupClickListeners(R.id.newgame_class_icon_1, PlayerClass.Berserker);
        setupClickListeners(R.id.newgame_class_icon_2, PlayerClass.Knight);
        setupClickListeners(R.id.newgame_class_icon_3, PlayerClass.Barbarian);
        setupClickListeners(R.id.newgame_class_icon_4, PlayerClass.Priest);
        setupClickListeners(R.id.newgame_class_icon_5, PlayerClass.Rogue);
        setupClickListeners(R.id.newgame_class_icon_6, PlayerClass.Bard);
        setupClickListeners(R.id.newgame_class_icon_7, PlayerClass.Mage);
        setupClickListeners(R.id.newgame_class_icon_8, PlayerClass.BattleMage);
        setupClickListeners(R.id.newgame_class_icon_9, PlayerClass.Illusionist);
        setupClickListeners(R.id.newgame_class_icon_10, PlayerClass.Ninja);
        setupClickListeners(R.id.newgame_class_icon_11, PlayerClass.Translocator);
        
        // Preselecting Fighter means selectedClass is non-null once onCreate finishes, which
        // executeDone relies on when it calls ordinal().
        SelectClass(PlayerClass.Fighter);
              
        Button doneButton = (Button) findViewById(R.id.newgame_graph_done_btn);	
	    doneButton.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	    	   CheckSelectionAndExit();
	       }
	    }); 
	    
	    //Setup the overlay
	    mListView = (ListView)findViewById(R.id.class_view_list);
        // The overlay stays hidden until the help menu or a long press fills and shows it.
        mListView.setVisibility(View.INVISIBLE);
	    
	    // Tapping any overlay row hides the whole overlay; the row id is only logged.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListView.setVisibility(View.INVISIBLE);
				Logger.Log().LogEntry("GraphicalNewGameActivity", "Item clicked: " + String.valueOf(id), LogLevel.Low);
			}
		});

	}
	
	/**
	 * Maps a class to its ImageView and redraws it. The switch has no default, so a class without
	 * a case here, such as Assassin, draws nothing.
	 */
	private void setClassIcon(PlayerClass className, boolean isChosen) {
		ImageView image0 = (ImageView) findViewById(R.id.newgame_class_icon_0);
		ImageView image1 = (ImageView) findViewById(R.id.newgame_class_icon_1);
		ImageView image2 = (ImageView) findViewById(R.id.newgame_class_icon_2);
		ImageView image3 = (ImageView) findViewById(R.id.newgame_class_icon_3);
		ImageView image4 = (ImageView) findViewById(R.id.newgame_class_icon_4);
		ImageView image5 = (ImageView) findViewById(R.id.newgame_class_icon_5);
		ImageView image6 = (ImageView) findViewById(R.id.newgame_class_icon_6);
		ImageView image7 = (ImageView) findViewById(R.id.newgame_class_icon_7);
		ImageView image8 = (ImageView) findViewById(R.id.newgame_class_icon_8);
		ImageView image9 = (ImageView) findViewById(R.id.newgame_class_icon_9);
		ImageView image10 = (ImageView) findViewById(R.id.newgame_class_icon_10);
		ImageView image11 = (ImageView) findViewById(R.id.newgame_class_icon_11);

    	switch(className) {
	    	case Fighter:
	    		setClassImage(className, image0, isChosen);
	    		break;
	    	case Berserker:
	    		setClassImage(className, image1, isChosen);
	    		break;
	    	case Knight:
	    		setClassImage(className, image2, isChosen);
	    		break;
	    	case Barbarian:
	    		setClassImage(className, image3, isChosen);
	    		break;
	    	case Priest:
	    		setClassImage(className, image4, isChosen);
	    		break;
	    	case Rogue:
	    		setClassImage(className, image5, isChosen);
	    		break;
	    	case Bard:
	    		setClassImage(className, image6, isChosen);
	    		break;
	    	case Mage:
	    		setClassImage(className, image7, isChosen);
	    		break;
	    	case BattleMage:
	    		setClassImage(className, image8, isChosen);
	    		break;
	    	case Illusionist:
	    		setClassImage(className, image9, isChosen);
	    		break;
	    	case Ninja:
	    		setClassImage(className, image10, isChosen);
	    		break;
	    	case Translocator:
	    		setClassImage(className, image11, isChosen);
	    		break;
    	};
	}
	
	/**
	 * Runs setClassIcon once per class in PlayerProfile.allPlayerClasses, so each icon that has a
	 * view gets its unselected image.
	 */
	private void setAllUnselectedIcons() {
		for(PlayerClass currentClass : PlayerProfile.allPlayerClasses) {
			setClassIcon(currentClass, false);
		}
	}
	
	/**
	 * Binds both a tap and a long press for one icon; the final className is captured by the
	 * listeners, so each view always selects its own class.
	 */
	private void setupClickListeners(int viewId, final PlayerClass className) {
		ImageView iView = (ImageView)findViewById(viewId);
		iView.setOnClickListener( new View.OnClickListener() {
		    public void onClick(View v) {
		      SelectClass(className);        
			}
		});
		iView.setOnLongClickListener(new View.OnLongClickListener() {
		    public boolean onLongClick(View v) {
		    	SelectClass(className);
		    	ShowClassCompletionHelp(className);
		    	// Returning true consumes the long press, so Android does not also fire the tap
		    	// listener after it.
		    	return true;
		    }
		});
	}
	
    /**
     * The database opened here is closed in onPause; playerProfile keeps the reference for all its
     * lookups.
     */
    private void SetupDatabaseAndGraphics() {
    	playerDatabase = new HighScoreDatabase(getBaseContext());
    	playerDatabase.open();
        playerProfile = new PlayerProfile(playerDatabase, this);
    }
    
    /**
     * Updates texts first, then icons, then the done button. The old class is redrawn unselected
     * before the new one is drawn selected, so picking the same class twice still ends with the
     * marker shown.
     */
    private void SelectClass(PlayerClass playerClass) {
    	PlayerClass oldClass = selectedClass;
    	selectedClass = playerClass;
		TextView textView = (TextView) findViewById(R.id.newgame_class_info_text);
		textView.setText(LookupStringByClassIndex(selectedClass));	
		TextView titleView = (TextView) findViewById(R.id.newgame_class_title_text);
		titleView.setText(LookupTitleStringByClassIndex(selectedClass));
		// oldClass is null only on the first call from onCreate, when there is no earlier
		// highlight to clear.
		if(oldClass != null) {
			setClassIcon(oldClass, false);
		}
		setClassIcon(selectedClass, true);
		Button doneButton = (Button) findViewById(R.id.newgame_graph_done_btn);	
		
		// Enabling the button from the same check that CheckSelectionAndExit uses keeps the button
		// state and the exit rule in step.
		if(CheckSelectionIsUnlocked()) {
			doneButton.setEnabled(true);
		}
		else {
			doneButton.setEnabled(false);
		}
    }
    
	/**
	 * Returns the info text for a class through ChooseInfoString. The default shares the Fighter
	 * branch, so a class not listed here gets Fighter's texts. The last four cases cover classes
	 * that have no icon in this grid.
	 */
	public String LookupStringByClassIndex(PlayerClass c) {
		String info = null;
		switch(c) {
	    	case Fighter:
	    	default:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_fighter, R.string.newgame_class_info_fighter_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
	    	case Berserker:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_berserker, R.string.newgame_class_info_berserker_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
	    	case Knight:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_knight, R.string.newgame_class_info_knight_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
			case Barbarian:
				info = ChooseInfoString(c, R.string.newgame_class_info_barbarian, R.string.newgame_class_info_barbarian_locked, R.string.newgame_class_info_paid_version_only_locked);				
				break;
			case Priest:
				info = ChooseInfoString(c, R.string.newgame_class_info_priest, R.string.newgame_class_info_priest_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
			case Rogue:
				info = ChooseInfoString(c, R.string.newgame_class_info_rogue, R.string.newgame_class_info_rogue_locked, R.string.newgame_class_info_paid_version_only_locked);	
				break;
			case Bard:
				info = ChooseInfoString(c, R.string.newgame_class_info_bard, R.string.newgame_class_info_bard_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
			case Mage:
				info = ChooseInfoString(c, R.string.newgame_class_info_mage, R.string.newgame_class_info_mage_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
			case BattleMage:	    		
				info = ChooseInfoString(c, R.string.newgame_class_info_battlemage, R.string.newgame_class_info_battlemage_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
	    	case Illusionist:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_illusionist, R.string.newgame_class_info_illusionist_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
			case Ninja:
				info = ChooseInfoString(c, R.string.newgame_class_info_ninja, R.string.newgame_class_info_ninja_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
			case Translocator:
				info = ChooseInfoString(c, R.string.newgame_class_info_translocator, R.string.newgame_class_info_translocator_locked, R.string.newgame_class_info_paid_version_only_locked);
				break;
				
			//Classes without an icon on this screen
	    	case Assassin:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_assassin, R.string.newgame_class_info_assassin_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
	    	case Monk:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_monk, R.string.newgame_class_info_monk_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
	    	case Necromancer:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_necromancer, R.string.newgame_class_info_necromancer_locked, R.string.newgame_class_info_paid_version_only_locked);
	    		break;
	    	case Pugilist:
	    		info = ChooseInfoString(c, R.string.newgame_class_info_pugilist, R.string.newgame_class_info_pugilist_locked, R.string.newgame_class_info_paid_version_only_locked);
	    }
	
		return info;
	}
	
	/**
	 * Picks a string in this order: override, profile unlocked, paid-only on a free version,
	 * otherwise locked. For example, a locked paid-only class gets disabledIndex on version 3 but
	 * lockedIndex on version 1. An unlocked paid-only class gets unlockedIndex even on version 0,
	 * though CheckSelectionIsUnlocked still blocks it.
	 */
	private String ChooseInfoString(PlayerClass classOrdinal, int unlockedIndex, int lockedIndex, int disabledIndex) {
		if(overrideLocks) {
			return getString(unlockedIndex);
		}
		if(playerProfile.IsClassUnlocked(classOrdinal)) {
			return getString(unlockedIndex);
		}
		else if(!PlayerProfile.IsClassInFreeVersion(classOrdinal) && (gameVersion == 0 || gameVersion == 3)){
			return getString(disabledIndex);
		}
		else {
			return getString(lockedIndex);
		}
	}
    
	
	/**
	 * Same branches and fallback as LookupStringByClassIndex, but with title resources, so a
	 * class's title and info text always come from the same lock state.
	 */
	public String LookupTitleStringByClassIndex(PlayerClass c) {
		String info = null;
		switch(c) {
	    	case Fighter:
	    	default:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_fighter, R.string.newgame_class_title_fighter_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
	    	case Berserker:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_berserker, R.string.newgame_class_title_berserker_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
	    	case Knight:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_knight, R.string.newgame_class_title_knight_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
			case Barbarian:
				info = ChooseInfoString(c, R.string.newgame_class_title_barbarian, R.string.newgame_class_title_barbarian_locked, R.string.newgame_class_title_paid_version_only_locked);				
				break;
			case Priest:
				info = ChooseInfoString(c, R.string.newgame_class_title_priest, R.string.newgame_class_title_priest_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
			case Rogue:
				info = ChooseInfoString(c, R.string.newgame_class_title_rogue, R.string.newgame_class_title_rogue_locked, R.string.newgame_class_title_paid_version_only_locked);	
				break;
			case Bard:
				info = ChooseInfoString(c, R.string.newgame_class_title_bard, R.string.newgame_class_title_bard_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
			case Mage:
				info = ChooseInfoString(c, R.string.newgame_class_title_mage, R.string.newgame_class_title_mage_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
			case BattleMage:	    		
				info = ChooseInfoString(c, R.string.newgame_class_title_battlemage, R.string.newgame_class_title_battlemage_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
	    	case Illusionist:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_illusionist, R.string.newgame_class_title_illusionist_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
			case Ninja:
				info = ChooseInfoString(c, R.string.newgame_class_title_ninja, R.string.newgame_class_title_ninja_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
			case Translocator:
				info = ChooseInfoString(c, R.string.newgame_class_title_translocator, R.string.newgame_class_title_translocator_locked, R.string.newgame_class_title_paid_version_only_locked);
				break;
				
			//Classes without an icon on this screen
	    	case Assassin:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_assassin, R.string.newgame_class_title_assassin_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
	    	case Monk:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_monk, R.string.newgame_class_title_monk_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
	    	case Necromancer:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_necromancer, R.string.newgame_class_title_necromancer_locked, R.string.newgame_class_title_paid_version_only_locked);
	    		break;
	    	case Pugilist:
	    		info = ChooseInfoString(c, R.string.newgame_class_title_pugilist, R.string.newgame_class_title_pugilist_locked, R.string.newgame_class_title_paid_version_only_locked);
	    }
	
		return info;		
	}
	
	/**
	 * Two gates, both of which must pass. For example, an unlocked paid-only class on version 0
	 * fails the second check, and a locked free class passes only with overrideLocks.
	 */
	private boolean CheckSelectionIsUnlocked() {
		if(!playerProfile.IsClassUnlocked(selectedClass) && !overrideLocks) {
			return false;
		}
		if(!PlayerProfile.IsClassInFreeVersion(selectedClass) && (gameVersion == 0 || gameVersion == 3)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Even though SelectClass disables the done button for a failing selection, the check is
	 * repeated here before finishing.
	 */
	private void CheckSelectionAndExit() {
		if(!CheckSelectionIsUnlocked()) {
			//Do nothing
			return;
		} 

		executeDone();
	}
	
	/**
	 * Returns the class as its enum ordinal under the key "class", so the receiver must decode it
	 * with the same PlayerClass ordering, and reordering the enum changes which class is chosen.
	 */
	private void executeDone() {
		Intent intent = new Intent();
		intent.putExtra("class",selectedClass.ordinal());
		setResult(RESULT_OK, intent);		
		finish();
	}

    //Close database when leaving activity
    protected void onPause() {
    	super.onPause();
    	// The null guard covers a pause before SetupDatabaseAndGraphics has run.
    	if(playerDatabase != null) playerDatabase.close();
    }

}
