/*
 * Checks the credits text screen and the main menu buttons that open web pages, reading each
 * opened link from the next started view intent. The credits list has rows with and without links,
 * and one row switches to a second sound-credits page. While such a text screen is up, a main menu
 * button does nothing.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreditsAndLinksTest {
	@Test
	public void creditsScreensAndMainMenuButtonsOpenWebPages() {
		DungeonClearerActivity game = Play.start().get();
		// Intents started during launch are cleared, so only the taps below are seen.
		shadowOf(game).clearNextStartedActivities();
		game.findViewById(R.id.mainmenu_credits_btn).performClick();
		ListView list = game.findViewById(R.id.view_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("Dungeon Ascendance", row(list, 0));
		game.findViewById(R.id.mainmenu_docs_btn).performClick(); // ignored while a text screen is up
		assertNull(shadowOf(game).getNextStartedActivity());

		tapRow(list, 2);
		assertEquals("http://www.dev-studio.example", opened(game));
		tapRow(list, 1); // the translators: no links
		assertNull(shadowOf(game).getNextStartedActivity());
		// Row 7 switches the same list to a second page instead of opening a link.
		tapRow(list, 7); // "Tap for full list"
		assertTrue(row(list, 0).startsWith("Freesound credits"));
		tapRow(list, 0);
		assertEquals("http://www.dev-studio.example/contact.html", opened(game));
		// After the link in row 0 opens, the text screen is hidden, which frees the docs button
		// tapped below.
		assertEquals(View.INVISIBLE, list.getVisibility());

		game.findViewById(R.id.mainmenu_docs_btn).performClick();
		assertEquals("http://www.dev-studio.example/mobile.html", opened(game));
		game.findViewById(R.id.mainmenu_market_btn).performClick();
		assertEquals("http://market.android.com/details?id=com.sollafen.dungeonascendancepaid", opened(game));
	}

	private static String row(ListView list, int position) {
		return ((MonsterInfoData) list.getAdapter().getItem(position)).textString;
	}

	private static void tapRow(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		// Lets the click's posted effects run before the caller checks them.
		ShadowLooper.idleMainLooper();
	}

	private static String opened(DungeonClearerActivity game) {
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// The action is asserted first; if nothing was started, next is null and this helper
		// fails.
		return next.getDataString();
	}
}
