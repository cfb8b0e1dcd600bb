package com.sollafen.dungeonascendance;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

// Manages the game's main view along with its menu, help and end game screens
public class MapView extends View {

	private DungeonClearerActivity parentActivity;
	RelativeLayout mInGameMenuScreenLayout;

	RelativeLayout mMainMenuScreenLayout;
	private boolean textScreenDisplayed = false;

	private int abilitiesPanelTLx;

	/**
	 * These are static, so every MapView shares one tile size. A value of -1 means the size has
	 * not been set yet.
	 */
	protected static int mTileSizeX = -1;
	protected static int mTileSizeY = -1;
	protected static int mXAbilityViewOffset;


	// Sets up the in-game menu and its buttons
	public void setupInGameMenuScreen() {

		// Link to the layout
		mInGameMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_ingamemenu_screen);
		mInGameMenuScreenLayout.setVisibility(View.INVISIBLE);
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		// Setup the buttons, the debug button is only shown for version type 2
		Button newGameButton = (Button) parentActivity.findViewById(R.id.ingamemenu_newgame_btn);
		Button achievementsBtn = (Button) parentActivity.findViewById(R.id.ingamemenu_achievements_btn);
		Button mButtonConfig = (Button) parentActivity.findViewById(R.id.ingamemenu_config_btn);
		Button mButtonHelp = (Button) parentActivity.findViewById(R.id.ingamemenu_help_btn);
		Button mButtonDebug = (Button) parentActivity.findViewById(R.id.ingamemenu_debug_btn);
		Button mButtonDone = (Button) parentActivity.findViewById(R.id.ingamemenu_done_btn);

		// The debug button is removed with GONE rather than INVISIBLE, so it takes no space in the
		// layout.
		if(mThisVersion != 2) {
			mButtonDebug.setVisibility(View.GONE);
		}

		newGameButton.setOnClickListener(	new View.OnClickListener() {
			public void onClick(View v) {
				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed

				parentActivity.RequestDialogBox(4);
			}
		});

		achievementsBtn.setOnClickListener(	new View.OnClickListener() {
			public void onClick(View v) {
				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed

				parentActivity.showAchievements();
			}
		});

		mButtonConfig.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				parentActivity.startConfigActivity();
			}
		});

		mButtonHelp.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				// The overlay help is shown first, then the view switches to the same mode that
				// Done selects.
				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				parentActivity.showOverlayHelp();
				setMode(2);
			}

		});

		mButtonDebug.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {

				if(textScreenDisplayed) return; // ignore taps while a text screen is displayed
				parentActivity.startDebugActivity();
			}

		});

		// Unlike the other buttons, Done does not check textScreenDisplayed, so it still works
		// while a text screen is shown.
		mButtonDone.setOnClickListener(	new View.OnClickListener() {

			public void onClick(View v) {
				setMode(2);
			}
		});
	}

	public void checkAndSetFreeVersionUnlockButtonVisibility() {
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		PlayerProfile playerProfile = parentActivity.GetPlayerProfile();
		Button buttonFreeVersionUnlockAchievements = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);

		Logger.Log().LogEntry("MapView", "Free version progress already unlocked: " + playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED"), LogLevel.Medium);

		// The unlock button is shown only for version types 1 and 4, and only until
		// FREE_VERSION_ACHIEVEMENTS_UNLOCKED is marked seen. Every other case hides it.
		if((mThisVersion == 1 ||
		    mThisVersion == 4) && !playerProfile.IsMiscItemSeen("FREE_VERSION_ACHIEVEMENTS_UNLOCKED") ) {
			buttonFreeVersionUnlockAchievements.setVisibility(View.VISIBLE);
			Logger.Log().LogEntry("MapView", "Setting free version unlock button to visible", LogLevel.Medium);
		} else {
			buttonFreeVersionUnlockAchievements.setVisibility(View.GONE);
			Logger.Log().LogEntry("MapView", "Setting free version unlock button to gone", LogLevel.Medium);
		}
	}

	public void SetSignInButtonVisibility(boolean isVisible) {
		Button buttonSignIn = (Button) parentActivity.findViewById(R.id.sign_in_button);
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		// For version types 0 and 3 the sign-in button stays hidden whatever isVisible says.
		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			buttonSignIn.setVisibility(View.GONE);
		} else {

			if(isVisible) {
				buttonSignIn.setVisibility(View.VISIBLE);
			} else {
				buttonSignIn.setVisibility(View.GONE);
			}
		}
	}

	public void SetSignOutButtonVisibility(boolean isVisible) {
		Button buttonSignOut = (Button) parentActivity.findViewById(R.id.sign_out_button);
		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();

		// For version types 0 and 3 the sign-out button stays hidden whatever isVisible says.
		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			buttonSignOut.setVisibility(View.GONE);
		} else {

			if(isVisible) {
				buttonSignOut.setVisibility(View.VISIBLE);
			} else {
				buttonSignOut.setVisibility(View.GONE);
			}
		}
	}

	public void HideUnlockFreeVersionProgressButton() {
		Button buttonFreeVersionUnlockAchievements = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
		buttonFreeVersionUnlockAchievements.setVisibility(View.GONE);
	}

	/**
	 * Renders the icon into a new bitmap one tile in size and sets it on the view.
	 */
	private void setIconOnImageView(int iconID, ImageView imageView) {

		// mTileSizeX and mTileSizeY start at -1, and Bitmap.createBitmap throws on a width or
		// height of zero or less. The tile size must be set before any icon is drawn here.
		Bitmap	tempBitmap = Bitmap.createBitmap(MapView.mTileSizeX, MapView.mTileSizeY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tempBitmap);
		Rect screenRectangle = new Rect(0, 0, MapView.mTileSizeX, MapView.mTileSizeY );

		BitmapFactory.bitmapFactory(parentActivity).DrawIconToCanvas(canvas, screenRectangle, iconID);

		imageView.setImageBitmap(tempBitmap);
	}

	private void ShowInGameMenuScreen() {
		mInGameMenuScreenLayout.setVisibility(View.VISIBLE);
	}

	private void ShowMainMenuScreen() {
		// The layout is made visible before the profile check, so it is shown even when the
		// null-profile path returns early.
		mMainMenuScreenLayout.setVisibility(View.VISIBLE);

		GameController gameC = parentActivity.gameC;
		if(gameC.playerProfile == null) {
			Logger.Log().LogEntry("MapView", "ShowMainScreen: playerProfile is null", LogLevel.Bug);
			return;
		}

		// Only one of these screens is shown per call. The upgrade info can only appear on a later
		// call, once FIRSTHELP is marked seen. Each flag is set right after its screen is queued,
		// so neither screen repeats.
		if(!gameC.playerProfile.IsMiscItemSeen("FIRSTHELP")) {
			ShowFirstHelp();
			gameC.playerProfile.SetMiscItemSeen("FIRSTHELP");
		} else if(!gameC.playerProfile.IsMiscItemSeen("UPGRADE_Info_v2_41")) {

			ShowUpgradeHelpV2_41();
			gameC.playerProfile.SetMiscItemSeen("UPGRADE_Info_v2_41");
		}
	}

	/**
	 * Holds one row for the end game achievement list. Note the constructor takes title, text,
	 * icon, score, which is not the order the fields are declared in.
	 */
	protected class UnlockAchievementInfo {
		public int   score;
		public String title;
		public String text;
		public int   icon;

		public UnlockAchievementInfo(String titleIn, String textIn, int iconIn, int scoreIn) {

			title = titleIn;
			text = textIn;
			icon = iconIn;
			score = scoreIn;
		}
	}

	// Displays the end game screen: the achievement list, the result banner and the class and dungeon played
	private void ShowEndGameScreen() {

		RelativeLayout mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);

		ListView endgameList = (ListView)parentActivity.findViewById(R.id.endgame_list);
		ImageView endgameBannerView = (ImageView)parentActivity.findViewById(R.id.endgame_banner);

		TextView scoreTextView = (TextView)parentActivity.findViewById(R.id.endgame_achievements_text_score);
		ImageView classIconView = (ImageView)parentActivity.findViewById(R.id.endgame_class_icon);
		ImageView dungeonIconView = (ImageView)parentActivity.findViewById(R.id.endgame_dungeon_icon);
		TextView playerClassNameTextView = (TextView)parentActivity.findViewById(R.id.endgame_class_text);
		TextView dungeonNameTextView = (TextView)parentActivity.findViewById(R.id.endgame_dungeon_text);

		GameController mG = parentActivity.gameC;
		Player localPlayer = mG.GetPlayer();
		Resources r = parentActivity.getResources();
		EventScoreRecord eventScoreRecord = mG.GetEventScoreRecord();
		DungeonInfo dungeonInfo = mG.DungeonInfo();
		ArrayList<AchievementInfo> achievementRecords = mG.PlayerProfile().GetAchievementRecords();
		ArrayList<UnlockAchievementInfo> entries = new ArrayList<UnlockAchievementInfo>();

		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		// Version types 0 and 3 take the else branch, which lists only achievements passing
		// IsAchievementInFreeVersion and reports no score. All other version types list every
		// record and total the scores.
		if(mThisVersion != 0 &&
		   mThisVersion != 3) {

			int score = 0;

			for(AchievementInfo nextRecord : achievementRecords) {
				entries.add(new UnlockAchievementInfo(nextRecord.getAchievementUnlockedTextDisplay(), "", nextRecord.getIconID(), nextRecord.getScore()));
				score += nextRecord.getScore();
			}

			if(achievementRecords.size() == 0) {
				scoreTextView.setText(r.getString(R.string.endgame_menu_achievements_none));
			} else {
				// Three records worth 10, 20 and 5 display as "3 (35 " followed by the points
				// string and ")".
				scoreTextView.setText(achievementRecords.size() + " (" + score + " " + r.getString(R.string.endgame_menu_achievements_points) + ")");
			}

			UnlockAchievementAdapter achAdapter = new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, entries);
			endgameList.setAdapter(achAdapter);
		} else {

			for(AchievementInfo nextRecord : achievementRecords) {
				if(PlayerProfile.IsAchievementInFreeVersion(nextRecord.achievementDatabaseTitle)) {
					entries.add(new UnlockAchievementInfo(nextRecord.getAchievementUnlockedTextDisplay(), "", nextRecord.getIconID(), nextRecord.getScore()));
				}
			}

			scoreTextView.setText(r.getString(R.string.endgame_menu_free_version_not_scored));
			// This entry is always added last in the 0/3 branch, so the list is never empty there,
			// even with no achievements. Its score is 0 and it uses the Fighter class icon.
			entries.add(new UnlockAchievementInfo(r.getString(R.string.endgame_menu_get_the_paid_version_for_full_achievements), "", DisplayInfo.GetClassIcon(PlayerClass.Fighter), 0));

			UnlockAchievementAdapter achAdapter = new UnlockAchievementAdapter(parentActivity, R.layout.endgame_entry_layout, entries);
			endgameList.setAdapter(achAdapter);
		}

		if(eventScoreRecord.isCleared()) {
			r.getString(R.string.endgame_menu_congratulations_dungeon_cleared_out);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_cleared));
		} else if (eventScoreRecord.isSurvived()) {
			r.getString(R.string.endgame_menu_congratulations_you_escaped);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_survived));
		} else {
			r.getString(R.string.endgame_menu_rip_you);
			endgameBannerView.setImageDrawable(r.getDrawable(R.drawable.end_game_banner_defeat));
		}


		setIconOnImageView(DisplayInfo.GetClassIcon(localPlayer.PlayerClass()), classIconView);
		setIconOnImageView(DisplayInfo.GetDungeonIcon(dungeonInfo.getDungeonType()), dungeonIconView);
		playerClassNameTextView.setText(DisplayInfo.GetClassName(localPlayer.PlayerClass()));
		dungeonNameTextView.setText(DisplayInfo.GetDungeonName(dungeonInfo.getDungeonType()));

		// The screen is made visible only after the list, banner, icons and names are filled in.
		mEndGameScreenLayout.setVisibility(View.VISIBLE);
	}

	public void ShowBossKilledMessage(Monster monsterKilled) {

		Resources r = parentActivity.getResources();
		GameController mG = parentActivity.gameC;

		String titleText = DisplayInfo.GetDungeonMasterName(monsterKilled.MonsterType()) + " " + r.getString(R.string.endgame_help_boss_killed_title);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, mG.getMonsterTile(monsterKilled)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.endgame_help_boss_killed_text)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 2));
	}

	public void ShowFinishedTutorialHelp() {
		Resources r = parentActivity.getResources();

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_tutorial_complete), 151));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_congratulations_you_ve_completed_the_tutorial_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_you_are_now_ready_to_play_the_main_game_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_try_out_one_of_the_normal_dungeons_and_put_your_skills_to_use_)));

		// Two separate text screens are queued, the completion notice first and then the advice.
		// The same list object is cleared and refilled between them.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));

		textEntries.clear();
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_tutorial_complete, 151)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_as_you_play_more_games_you_ll_unlock_new_classes_and_new_dungeons_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_each_class_has_a_unique_ability_you_ll_need_to_master_to_succeed_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_remember_that_you_can_touch_and_hold_to_get_help_on_any_new_ability_or_monster_you_encounter_)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.tutorial_completion_good_luck_have_fun_)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));
	}

	public void ShowBossKilledAndDungeonClearedMessage(Monster monsterKilled) {
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();

		// In the tutorial, the boss kill shows the tutorial completion screens instead of the boss
		// message.
		if(mG.DungeonInfo().getDungeonType() == DungeonType.Tutorial) {

			ShowFinishedTutorialHelp();
			return;
		}

		String titleText = DisplayInfo.GetDungeonMasterName(monsterKilled.MonsterType()) + r.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_title);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, mG.getMonsterTile(monsterKilled)));
		textEntries.add(new MonsterInfoData(r.getString(R.string.endgame_help_boss_killed_and_dungeon_cleared_text)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 200000, 5));
	}

	public void ShowDungeonCleared() {
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();
		DungeonType mDungeonType = mG.DungeonInfo().getDungeonType();

		// Clearing the tutorial queues no dungeon cleared message.
		if(mDungeonType == DungeonType.Tutorial) {
			return;
		}

		int iconID = DisplayInfo.GetDungeonIcon(mDungeonType);
		String titleText = DisplayInfo.GetDungeonName(mDungeonType) + " " + r.getString(R.string.endgame_help_dungeon_cleared_title);
		String infoText = r.getString(R.string.endgame_help_dungeon_cleared_text);
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.add(new MonsterInfoData(titleText, iconID));
		textEntries.add(new MonsterInfoData(infoText));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100000, 4));
	}


	public void ShowListViewInfoForMonster(Monster monster) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GetHelpForMonster(monster, textEntries);
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10, 3));
	}

	public void ShowListViewInfoForMonsterContextHelp(Monster monster) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		Resources resources = parentActivity.getResources();
		// The context help heading is added before the monster details, so it appears at the top
		// of the list.
		textEntries.add(new MonsterInfoData(resources.getString(R.string.context_help_new_monster_title)));
		GetHelpForMonster(monster, textEntries);
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10, 10));
	}

	private void GetHelpForMonster(Monster monster, ArrayList<MonsterInfoData> textEntries) {

		int	 iconID;
		String difficulty;
		int    resultIconID;
		String resultText;

		// The combat result icon and text are computed once and passed to both the dungeon master
		// and the bestiary paths.
		resultIconID = GetCombatResultIcon();
		resultText = GetCombatResultString();

		// Generate text items for this monster
		if(monster.DungeonBoss()) {

			// Special formatting for Dungeon Masters
			textEntries.addAll(DungeonMasterFactory.GetInfoForDungeonMaster(parentActivity.gameC, monster, resultIconID, resultText));
		} else {
			iconID = GetMonsterLevelIconLarge(monster);
			difficulty = GetMonsterDifficultyString(monster);

			textEntries.addAll(BestiaryFactory.Bestiary().GetInfoForMonster(parentActivity.gameC, monster, iconID, difficulty, resultIconID, resultText));
		}
	}

	public void ShowListViewInfoForObjectTypeNewItem(InteractionObject object) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GameController mG = parentActivity.gameC;
		Resources r = parentActivity.getResources();
		String titleText = r.getString(R.string.context_help_new_item_type_title);

		// Types not listed here keep the generic new item title set above. Food uses the new
		// object type title.
		switch(object.GetObjectClassType()) {

			case Ability:
				titleText = r.getString(R.string.context_help_new_ability_gained_title);
				break;
			case Inventory:
				titleText = r.getString(R.string.context_help_new_inventory_item_title);
				break;
			case InstantPickup:
				titleText = r.getString(R.string.context_help_new_power_up_gained_title);
				break;
			case Food:
				titleText = r.getString(R.string.context_help_new_object_type_title);
				break;
			default:
				break;
		}


		textEntries.add(new MonsterInfoData(titleText));
		textEntries.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(mG, object));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100, 7));
	}

	public void ShowListViewInfoForObjectType(InteractionObject object) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		GameController mG = parentActivity.gameC;

		textEntries.addAll(InteractionObjectFactory.InteractionFactory().GetDetailedInfoForInteractionObject(mG, object));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 100, 7));
	}

	public void ShowListViewInfoForClass(PlayerClass playerClass) {
		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));

		// The flavour text and the info text are queued as two separate screens, in that order.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));

		textEntries.clear();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));
	}

	public void ShowListViewInfoForClassFirstSight(PlayerClass playerClass ) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(this.getContext().getString(R.string.context_help_new_class_title), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetFlavourTextForClass(playerClass, parentActivity));
		// This matches ShowListViewInfoForClass, except the first screen is titled with the new
		// class heading instead of the class name.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));


		textEntries.clear();
		textEntries.add(new MonsterInfoData(DisplayInfo.GetClassName(playerClass), DisplayInfo.GetClassIcon(playerClass)));
		textEntries.addAll(DisplayInfo.GetInfoTextForClass(playerClass, parentActivity));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 1000, 6));
	}

	public void ShowAchievementAchievedInGame(String achievementName) {
		GameController gameC = parentActivity.gameC;
		// gameC is checked before PlayerProfile() is called on it. An unknown achievement name is
		// logged and nothing is shown.
		if(gameC == null) {
			Logger.Log().LogEntry("MapView", "ShowAchievementAchievedInGame: GameController is null", LogLevel.Bug);
			return;
		}

		AchievementInfo achievementRecord = gameC.PlayerProfile().GetAchievementRecord(achievementName);
		Resources r = this.getContext().getResources();

		if(achievementRecord == null) {

			Logger.Log().LogEntry("MapView", "ShowAchievementAchievedInGame: Achievement not found: " + achievementName, LogLevel.Bug);
			return;
		}

		int mThisVersion = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		// For version types 0 and 3, achievements outside the free set are dropped silently, with
		// no log entry.
		if(mThisVersion == 0 ||
		   mThisVersion == 3) {

			if(!PlayerProfile.IsAchievementInFreeVersion(achievementName)) {
				return;
			}
		}

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();
		textEntries.add(new MonsterInfoData(r.getString(R.string.context_help_achievement_achieved_title)));

		String achievementUnlockedText = achievementRecord.getAchievementTitleDisplay() + " (" + achievementRecord.getScore() + " " + r.getString(R.string.context_help_achievement_points_abbreviation) + ")";
		textEntries.add(new MonsterInfoData(achievementUnlockedText, achievementRecord.getIconID()));
		textEntries.add(new MonsterInfoData(achievementRecord.getAchievementLockedTextDisplay()));
		textEntries.add(new MonsterInfoData(achievementRecord.getAchievementUnlockedTextDisplay()));
		textEntries.add(new MonsterInfoData(r.getString(R.string.context_help_achievement_congrats)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 9, 12));
	}

	public void ShowListViewInfoForDungeon(DungeonType dungeonType) {

		ArrayList<MonsterInfoData> textEntries = new ArrayList<MonsterInfoData>();

		textEntries.addAll(DisplayInfo.GetDungeonContextHelp(dungeonType));
		// Dungeons with no context help queue nothing, rather than an empty text screen.
		if(!textEntries.isEmpty()) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 10000, 6));
		}
	}

	// Shows the player's info, including the currently targeted monster
	private void ShowListViewInfoForPlayer() {
		GameController mG = parentActivity.gameC;
		Player localPlayer = mG.GetPlayer();
		// The currently targeted monster is passed along and may be included in the player info.
		ArrayList<MonsterInfoData> textEntries = PlayerAbilityFactory.AbilityFactory().GetInfoForPlayer(mG, localPlayer, mG.GetCurrentTargettedMonster());
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(textEntries, 5000, 1));
	}

	private int getAbilityIndexFromXY(int x, int y) {
		// Integer division turns a touch x into an ability slot. With abilitiesPanelTLx 100,
		// mXAbilityViewOffset 0 and mTileSizeAbilityX 32, x = 170 gives 70 / 32 = 2. Java
		// truncates toward zero, so an x up to 31 pixels left of the panel still gives 0, and the
		// result is not clamped to the number of abilities.
		int abilityNumber = (x - abilitiesPanelTLx + mXAbilityViewOffset) / mTileSizeAbilityX;
		return abilityNumber;
	}

	protected static int mTileSizeAbilityX = 32;
}
