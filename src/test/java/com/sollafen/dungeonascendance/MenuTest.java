/*
 * Opens the options menu of a Fighter game in the free edition and clicks each item by title,
 * checking which screen starts, which toast shows, or that the help overlay flag is set. click
 * finds items by their resource title, not by position, and idles the main looper so the item's
 * action has run.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void optionsMenuItemsDoTheirThing() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		game.openOptionsMenu();
		ShadowLooper.idleMainLooper();
		Menu menu = shadowOf(game).getOptionsMenu();
		// Four items: new game, achievements, config and help overlay.
		assertEquals("the free edition has no Debug item", 4, menu.size());

		click(game, menu, R.string.menu_new_game);
		assertEquals(GraphicalNewGameActivity.class.getName(), startedScreen(game));
		click(game, menu, R.string.menu_achievements);
		assertEquals(game.getString(R.string.main_activity_achievements_only_available_in_the_paid_version), ShadowToast.getTextOfLatestToast());
		click(game, menu, R.string.menu_config);
		assertEquals(ConfigActivity.class.getName(), startedScreen(game));
		click(game, menu, R.string.menu_help_overlay);
		// The overlay flag is read by having MapView save its state into a fresh GameData.
		assertEquals(1, ((MapView) game.findViewById(R.id.snake)).SaveGameState(new GameData()).overlayHelpDisplayed);
	}

	private static void click(DungeonClearerActivity game, Menu menu, int titleId) {
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(game.getString(titleId))) {
				menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		fail("no menu item " + game.getString(titleId));
	}

	private static String startedScreen(DungeonClearerActivity game) {
		// Each call takes the next recorded start, so it matches the click just before it.
		return shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName();
	}
}
