/*
 * Tests the two confirm dialogs of DungeonClearerActivity: stepping onto up-stairs, and choosing
 * new game from the in-game menu. Each test starts the tutorial, triggers the dialog, answers No
 * and checks nothing changed, then triggers it again, answers Yes and checks the new state and
 * screen. answer matches the newest AlertDialog's message against a string resource, clicks a
 * button and idles the main looper so the click's effects have run before the asserts.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The confirm dialogs for leaving by the stairs and for a new game from the in-game menu. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndRestartTest {
	/**
	 * The tutorial's map is fixed, so the coordinates used below fall on the same squares on every
	 * run.
	 */
	private static DungeonClearerActivity tutorial() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0);
		return game;
	}

	/** Checks the dialog on screen asks the given question and clicks one of its buttons. */
	private static void answer(DungeonClearerActivity game, int question, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(game.getString(question), shadowOf(dialog).getMessage().toString());
		// The button's work is posted to the main looper, which the next line runs before the
		// caller checks state.
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static boolean shown(DungeonClearerActivity game, int id) {
		// Only VISIBLE counts, so both INVISIBLE and GONE read as not shown.
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theStairsAskBeforeTheGameEnds() {
		DungeonClearerActivity game = tutorial();
		// the stairs a dungeon master leaves behind, beside the player
		InteractionObject stairs = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.StairsUp);
		// Square 2,12 lies beside the tutorial start, so one tap reaches it.
		stairs.SetMapLocation(new Coordinate(2, 12));
		game.gameC.GetMapLevel().AddObject(stairs);

		Play.tapSquare(game, new Coordinate(2, 12));
		answer(game, R.string.main_activity_leave_the_dungeon_confirmation, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(GameController.STATE_INGAME, game.gameC.GetState());
		assertFalse(shown(game, R.id.view_endgame_screen));
		// After No the player still stands on the stairs, so the tap moved the player before
		// asking.
		assertEquals(new Coordinate(2, 12), game.gameC.GetPlayer().MapLocation());

		// Stepping off and back onto the stairs makes the dialog appear again.
		Play.tapSquare(game, new Coordinate(1, 12));
		Play.tapSquare(game, new Coordinate(2, 12));
		answer(game, R.string.main_activity_leave_the_dungeon_confirmation, AlertDialog.BUTTON_POSITIVE);
		assertEquals(GameController.STATE_WIN, game.gameC.GetState());
		assertTrue(shown(game, R.id.view_endgame_screen));
	}

	@Test
	public void newGameFromTheInGameMenuAsksBeforeTheGameIsGivenUp() {
		DungeonClearerActivity game = tutorial();
		MapView map = game.findViewById(R.id.snake);
		// the menu button in the monster panel
		int x = ReflectionHelpers.<Integer>getField(map, "environPanelTLx") + (MapView.menuButtonXL + MapView.menuButtonXR) / 2;
		int y = ReflectionHelpers.<Integer>getField(map, "environPanelTLy") + (MapView.menuButtonYT + MapView.menuButtonYB) / 2;
		Play.tap(game, x, y);
		assertTrue(shown(game, R.id.view_ingamemenu_screen));

		game.findViewById(R.id.ingamemenu_newgame_btn).performClick();
		answer(game, R.string.main_activity_restart_confirmation, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(GameController.STATE_INGAME, game.gameC.GetState());
		// After No the in-game menu stays open and the game goes on.
		assertTrue(shown(game, R.id.view_ingamemenu_screen));

		game.findViewById(R.id.ingamemenu_newgame_btn).performClick();
		answer(game, R.string.main_activity_restart_confirmation, AlertDialog.BUTTON_POSITIVE);
		assertEquals(GameController.STATE_NOTSTARTED, game.gameC.GetState());
		assertTrue(shown(game, R.id.view_mainmenu_screen));
		assertFalse(shown(game, R.id.view_ingamemenu_screen));
	}
}
