package com.sollafen.dungeonascendance;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.ArrayList;

public class MapView extends View {
	
	private DungeonClearerActivity parentActivity;
	
	/**
	 * Every main-menu button handler returns early while this is true, so taps on the menu behind
	 * a text screen do nothing.
	 */
	private boolean textScreenDisplayed = false;
	/**
	 * 0 means the overlay help is hidden; 1 and 2 select which overlay help screen is drawn.
	 * ToggleOverlayHelp cycles 0 -> 1 -> 2 -> 0, and any other value is hidden on the next toggle.
	 */
	private int overlayHelpDisplayed;
	
	// Main Menu resources
	RelativeLayout	mMainMenuScreenLayout;
	
	// End-of-Game screen resources
	RelativeLayout	mEndGameScreenLayout;
	
	/**
	 * Queues a single text screen holding the credits line. Nothing in this class calls it.
	 */
	private void ShowFreesoundCredits() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("Freesound credits (click here for links!):"));
		infoData.add(new MonsterInfoData("LightSmith (157067), Kitonami (132817), DJ Tempora (45137), Brakko (13652), NoelSound (77611), Varrick (19483), WaveGuy (24726), HubertMolen (46076), thecarp (34200), thecarp (35643), tomvr (26198), Marc Tessier (105016), NoelSound (77691), jaxo (74833), melodroid (4211), blipinator (114277), bytecodmusic (59714), RobertMeier (50725), jaxo (104075), FXForge (94679), dustinGW (70112), Olvarin (116426), QT (74352), soundframe (108244), morrisjp (58847), peter.lane (49946), DustinGW (80921), FXForge (98341), Kitonami (132818), Blinker42 (87535), quillfilms (128227), RobertMeier (51163), sonique (52458), jaxo (74832), SprinterKit (87043), TAKVARAN (72129), swiftferret (39043), Storm Tide (48970)!"));
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 16));
	}
	
	/**
	 * Each "What's New" method builds one heading line plus a few body lines and queues them as a
	 * single entry. The entry shows now only if it can be displayed.
	 */
	private void ShowUpgradeHelpV1_3() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.3?", 18));
		infoData.add(new MonsterInfoData("3 new dungeons, 7 new creatures, 2 new player abilities & 11 new special achievements!"));
		infoData.add(new MonsterInfoData("Wildfire users: the dungeon selection screen is now a little longer, so you may need to scroll down."));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
	}
	
	private void ShowUpgradeHelpV1_4() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.4?", 18));
		infoData.add(new MonsterInfoData("Upgraded graphics, sound and music (turn on and off in config screen)!"));
		infoData.add(new MonsterInfoData("Class & Dungeon completion: tap and hold when choosing a class or dungeon."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_5() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.5?", 18));
		infoData.add(new MonsterInfoData("Two new dungeons in the paid version (Coiler and Warper, easy and challenge random dungeons)."));
		infoData.add(new MonsterInfoData("Tablet upgrades."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_6() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.6?", 18));
		infoData.add(new MonsterInfoData("A new class in the paid version (see if you can work out how to unlock it!)."));
		infoData.add(new MonsterInfoData("Improved UI - See the results of combat on the HP bars"));
		infoData.add(new MonsterInfoData("Languages - select in the config menu"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_7() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.7?", 18));
		infoData.add(new MonsterInfoData("One brand new class in the paid version (try to figure out how to unlock her!)."));
		infoData.add(new MonsterInfoData("Full French translation (thanks, Etienne!)"));
		infoData.add(new MonsterInfoData("Fixes for some achievements (thanks, kamelwolf!)"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV1_72() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V1.72?", 18));
		infoData.add(new MonsterInfoData("Full German translation (thanks, Theo, mrbqzel and team!)"));
		infoData.add(new MonsterInfoData("Full Russian translation (thanks, Valerian B!)"));
		infoData.add(new MonsterInfoData("Support for high res (1080p) screens and improved tile sizing"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_0() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.0?", 18));
		infoData.add(new MonsterInfoData("Graphical reboot, in collaboration with MossPixel!"));
		infoData.add(new MonsterInfoData("I hope you enjoy the new graphics (settings in Config)."));
		infoData.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_1() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.1?", 18));
		infoData.add(new MonsterInfoData("New animations (backstab, flesh skewer)"));
		infoData.add(new MonsterInfoData("Bug fix for tiles size on small devices."));
		infoData.add(new MonsterInfoData("For slower devices, try turning off New Animations."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_2() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.2?", 18));
		infoData.add(new MonsterInfoData("Google Play Cloud Save"));
		infoData.add(new MonsterInfoData("(Paid version only)"));
		infoData.add(new MonsterInfoData("Your unlocks and achievements are now saved between devices."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_3() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.3?", 18));
		infoData.add(new MonsterInfoData("Back after a long hiatus!"));
		infoData.add(new MonsterInfoData("Icon to restart game in bottom right (by popular demand)"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_31() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.31?", 18));
		infoData.add(new MonsterInfoData("Fix for Google Play crash that started happening at end of games."));
		infoData.add(new MonsterInfoData("Other minor bug fixes."));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_4() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.4?", 18));
		infoData.add(new MonsterInfoData("After a long hiatus, we're very happy to bring you:"));
		infoData.add(new MonsterInfoData("A new font! Most classes now start with all their abilities (only the bard needs to pick them up)! Upgrades to the latest Android APIs!"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! [tap here] :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	private void ShowUpgradeHelpV2_41() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();

		infoData.add(new MonsterInfoData("What's New in V2.41?", 18));
		infoData.add(new MonsterInfoData("Upgrades to the Google Play integration"));
		infoData.add(new MonsterInfoData("Should fix Google Play error messages"));
		infoData.add(new MonsterInfoData("Please rate the game if you've played and enjoyed it! :) - QD"));
		
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 17));
	}
	
	/**
	 * Queues three intro help screens, one text entry each, in the order they are built here.
	 */
	private void ShowFirstHelp() {
		ArrayList<MonsterInfoData> infoData = new ArrayList<MonsterInfoData>();
		Resources resources = parentActivity.getResources();

		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_1), 18));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_2)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_1_line_3)));

		// The order of these three calls sets the order in which the intro screens are queued.
		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
		
		// A new list is started for each screen, so the list already handed to the previous entry
		// is never changed.
		infoData = new ArrayList<MonsterInfoData>();
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_1), 69));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_2)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_3)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_2_line_4)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
		
		infoData = new ArrayList<MonsterInfoData>();
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_1)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_2), 92));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_3)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_4)));
		infoData.add(new MonsterInfoData(resources.getString(R.string.intro_help_screen_3_line_5)));

		AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 100000, 11));
	}
	
	/**
	 * An empty detail list queues nothing, so an ability with no detailed info opens no screen.
	 */
	private void ShowDetailedInfoScreenForAbility(PlayerAbility playerAbility) {
		GameController gameController = parentActivity.gameC;
		PlayerAbilityFactory playerAbilityFactory = PlayerAbilityFactory.AbilityFactory();
		
		ArrayList<MonsterInfoData> infoData =
				playerAbilityFactory.GetDetailedInfoForAbilityType(gameController, playerAbility);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * Same empty-list rule as the player ability screen, but the bestiary is given the activity's
	 * Resources rather than the game controller.
	 */
	private void ShowDetailedInfoScreenForMonsterAbility(MonsterAbility monsterAbility) {
		GameController gameController = parentActivity.gameC;
		BestiaryFactory bestiary = BestiaryFactory.Bestiary();
		
		ArrayList<MonsterInfoData> infoData =
				bestiary.GetDetailedInfoForMonsterAbilityType(gameController.getParentActivity().getResources(), monsterAbility);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 10, 9));
		}
	}
	
	private void ShowDetailedInfoScreenForEffect(PlayerEffect playerEffect) {
		GameController gameController = parentActivity.gameC;
		PlayerAbilityFactory playerAbilityFactory = PlayerAbilityFactory.AbilityFactory();
		
		ArrayList<MonsterInfoData> infoData =
				playerAbilityFactory.GetDetailedInfoForEffectType(gameController, playerEffect);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * The effect is looked up on the game controller by type. If none is found, a bug is logged
	 * and no screen is queued.
	 */
	private void ShowDetailedInfoScreenForEffectType(PlayerEffectType playerEffectType) {
		GameController gameController = parentActivity.gameC;
		
		PlayerEffect ability = gameController.FindPlayerEffectFromType(playerEffectType);
		
		if (ability == null) {
			// playerEffectType must be non-null here, because toString is called on it.
			Logger.Log().LogEntry("MapView", "ShowDetailedInfoScreenForEffectType: can't find ability of type: " + playerEffectType.toString(), LogLevel.Bug);
		}
		
		else {
			ShowDetailedInfoScreenForEffect(ability);
		}
	}
	
	private void ShowDetailedInfoScreenForInteractionObject(InteractionObject interactionObject) {
		GameController gameController = parentActivity.gameC;
		InteractionObjectFactory interactionObjectFactory = InteractionObjectFactory.InteractionFactory();
		
		ArrayList<MonsterInfoData> infoData =
				interactionObjectFactory.GetDetailedInfoForInteractionObject(gameController, interactionObject);
		
		if (infoData.size() > 0) {
			AddTextToQueueAndDisplayIfPossible(new TextListViewEntry(infoData, 5000, 8));
		}
	}
	
	/**
	 * Each call moves one step through the overlay help cycle. Three calls from a hidden state
	 * show screen 1, then screen 2, then hide it again.
	 */
	public void ToggleOverlayHelp() {
		if (overlayHelpDisplayed == 0) {
			ShowOverlayHelp(1);
		}
		else if (overlayHelpDisplayed == 1) {
			ShowOverlayHelp(2);
		}
		else {
			HideOverlayHelp();
		}
	}
	
	private void ShowOverlayHelp(int screenNum) {
		Logger.Log().LogEntry("MapView", "ShowOverlayHelp: screen: " + screenNum, LogLevel.Low);
		overlayHelpDisplayed = screenNum;
		// The whole view is marked dirty before updateScreen, so the redraw covers the entire
		// screen rather than one region.
		dirtyEntireScreen();
		updateScreen();
	}
	
	private void HideOverlayHelp() {
		overlayHelpDisplayed = 0;
		dirtyEntireScreen();
		updateScreen();
	}
	
	/**
	 * The activity layout must already contain these ids, or setVisibility and setOnClickListener
	 * throw NullPointerException. The end-of-game screen starts hidden.
	 */
	public void setupEndOfGameScreen() {
		mEndGameScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_endgame_screen);
		mEndGameScreenLayout.setVisibility(RelativeLayout.INVISIBLE);
		
		Button btn = (Button) parentActivity.findViewById(R.id.endgame_done_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view mode is changed before the game controller's state, and both happen in
				// the same click.
				setMode(5);
				parentActivity.gameC.SetState(3);
			}
		});
	}
	
	/**
	 * The activity layout must already contain every id looked up here. The main menu starts
	 * hidden, and its banner and buttons are set from the application's version type.
	 */
	public void setupMainMenuScreen() {
		mMainMenuScreenLayout = (RelativeLayout) parentActivity.findViewById(R.id.view_mainmenu_screen);
		mMainMenuScreenLayout.setVisibility(RelativeLayout.INVISIBLE);

		int versionType = ((DungeonClearerApplication)parentActivity.getApplication()).GetVersionType();
		
		// Get banner image, set parameters based off the version type
		ImageView bannerImage = (ImageView) parentActivity.findViewById(R.id.mainmenu_banner);
		// Types 0 and 3 get the free banner, and type 2 gets the review banner. Any other value,
		// including unknown ones, falls through to the default banner.
		if (versionType == 0 || versionType == 3) {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner_free));
		}
		else if (versionType == 2) {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner_review));
		}
		else {
			bannerImage.setImageDrawable(((parentActivity.getApplication().getApplicationContext())).getResources().getDrawable(R.drawable.banner));
		}

		Button newGameBtn = (Button) parentActivity.findViewById(R.id.mainmenu_newgame_btn);
		Button achievemntsBtn = (Button) parentActivity.findViewById(R.id.mainmenu_achievements_btn);
		Button configBtn = (Button) parentActivity.findViewById(R.id.mainmenu_config_btn);
		Button creditsBtn = (Button) parentActivity.findViewById(R.id.mainmenu_credits_btn);
		Button fullGameUnlockBtn = (Button) parentActivity.findViewById(R.id.mainmenu_fullgameunlock_btn);
		Button marketBtn = (Button) parentActivity.findViewById(R.id.mainmenu_market_btn);
		Button docBtn = (Button) parentActivity.findViewById(R.id.mainmenu_docs_btn);
		Button reviewmodeBtn = (Button) parentActivity.findViewById(R.id.mainmenu_reviewmode_btn);
		Button signInButton = (Button) parentActivity.findViewById(R.id.sign_in_button);
		Button signOutButton = (Button) parentActivity.findViewById(R.id.sign_out_button);

		// The unlock-button check and the market-button hiding run only when a player profile
		// exists. Without one, the market button keeps its layout visibility for every version
		// type.
		if (parentActivity.GetPlayerProfile() != null) {
			checkAndSetFreeVersionUnlockButtonVisibility();
			
			// Hide the market button outside the free and debug versions
			if (versionType != 0 && versionType != 3) {
				marketBtn.setVisibility(View.GONE);
			}
		}
		
		// Hide the google play signin/signout buttons if we don't
		// need to log in
		if (versionType == 0 ||
				versionType == 3) {
			signInButton.setVisibility(View.GONE);
			signOutButton.setVisibility(View.GONE);
		}
		
		// Only let reviewers toggle review mode
		if (versionType != 2) {
			reviewmodeBtn.setVisibility(View.GONE);
		}
		
        // The text is changed only when review mode is on, so otherwise the layout's default text
        // stays. Later toggles update it through SetReviewModeButtonText.
        if (parentActivity.getReviewMode()) {
        	reviewmodeBtn.setText(R.string.mainmenu_reviewmode_on_btn);
        }

		newGameBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.startNewGame();
			}
		});
		
		achievemntsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.showAchievements();
			}
		});
		
		creditsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				ShowCredits();
			}
		});
		
		configBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.startConfigActivity();
			}
		});
		
		docBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.gotoDocumentationWebsite();
			}
		});
		
		reviewmodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// The mode is toggled before the label is refreshed, so the button shows the new
				// state.
				parentActivity.toggleReviewMode();
				SetReviewModeButtonText();
			}
		});
		
		marketBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				parentActivity.gotoAndroidMarket();
			}
		});
		
		fullGameUnlockBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// The unlock dialog is requested only when a player profile exists. Otherwise the
				// tap is logged and nothing else happens.
				if (parentActivity.GetPlayerProfile() != null) {
					parentActivity.RequestDialogBox(2);
				}
				else {
					Logger.Log().LogEntry("MapView", "onClick: playerProfile is null", LogLevel.High);
				}
			}
		});

		signInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (textScreenDisplayed) return;

				// After the sign-in request, both Google Play buttons are hidden. Nothing in this
				// method shows them again.
				parentActivity.signIntoGamesRequested();
				// Hide sign-in buttons while we're connecting
				SetSignOutButtonVisibility(false);
				SetSignInButtonVisibility(false);
			}
		});
	}
}
