/*
 * Checks the race picker on its own, then how the game screen handles its result. The picker opens
 * on the human title, does not finish while a locked race is selected, and returns the chosen
 * race's ordinal under "race". The game screen stores that race and opens the class picker with
 * the class request code.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RacePickerTest {
	@Test
	public void pickedRaceIsReturnedAndOpensTheClassPicker() {
		DungeonClearerActivity game = Play.start().get();
		// The picker is built directly rather than started by the game screen, so its result is
		// handed to onActivityResult by hand further down.
		GraphicalNewGameActivityRace picker = Robolectric.buildActivity(GraphicalNewGameActivityRace.class).setup().get();
		assertEquals(picker.getString(R.string.newgame_race_title_human), title(picker));
		// Dwarf is still locked: Done keeps the screen open
		picker.findViewById(R.id.newgame_race_icon_1).performClick();
		assertEquals(picker.getString(R.string.newgame_race_title_dwarf_locked), title(picker));
		picker.findViewById(R.id.newgame_race_done_btn).performClick();
		// Done with a locked race selected leaves the picker open.
		assertFalse(picker.isFinishing());
		picker.findViewById(R.id.newgame_race_icon_0).performClick();
		picker.findViewById(R.id.newgame_race_done_btn).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(PlayerRace.Human.ordinal(), result.getIntExtra("race", -1));

		game.onActivityResult(DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_RACE, Activity.RESULT_OK, result);
		assertEquals(PlayerRace.Human, game.selectedRace);
		ShadowActivity.IntentForResult next = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(GraphicalNewGameActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS, next.requestCode);
		// an out-of-range race falls back to Human and still opens the class picker
		game.selectedRace = null;
		game.onActivityResult(DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_RACE, Activity.RESULT_OK, new Intent().putExtra("race", 42));
		assertEquals(PlayerRace.Human, game.selectedRace);
		assertEquals(DungeonClearerActivity.ACTIVITY_GRAPHICAL_NEWGAME_CLASS, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}

	/**
	 * Reads the picker's title text, which names the selected race and shows whether it is locked.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.newgame_race_title_text)).getText().toString();
	}
}
