/*
 * Drives the high-score screen with Robolectric: the test writes four game records through
 * PlayerProfile into a HighScoreDatabase, then launches HighScoreActivity with class and race
 * extras and checks which rows its list shows as the two spinners change. The before and after
 * hooks set and clear a Robolectric system property around each test, so a spinner selection
 * reaches its listener only when the main looper runs. That is why select idles the looper after
 * each setSelection. rows reads each list row back as score and completion text, so the asserts
 * compare what the player reads.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	// a device tells the spinners' listener at the next layout, as here, not inside setSelection
	@Before
	public void spinnersAsOnADevice() {
		// Robolectric reads this property when the spinners are built, so it must be set before
		// the activity is created in the test.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinnersBack() {
		// System properties outlive a test in the same JVM, so clearing it here gives later tests
		// the default spinner behaviour.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void highScoresShowTheGamesOfTheChosenClassAndRace() {
		Application app = RuntimeEnvironment.getApplication();
		// open() is chained here, so it returns the opened HighScoreDatabase that the profile then
		// writes to.
		HighScoreDatabase db = new HighScoreDatabase(app).open();
		PlayerProfile profile = new PlayerProfile(db, app);
		profile.SetupForNewPlayer();
		// Two Dwarf Fighter games, one Human Fighter game and one Dwarf Berserker game, so each
		// class and race filter below matches a different set of rows.
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, false, 120);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.EntryHalls, true, true, 300);
		profile.AddGameRecord(PlayerRace.Human, PlayerClass.Fighter, DungeonType.FirstHall, false, false, 70);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Berserker, DungeonType.LaterHalls, true, true, 50);
		db.close();

		Intent filters = new Intent(app, HighScoreActivity.class)
				.putExtra("class", PlayerClass.Fighter.ordinal()).putExtra("race", PlayerRace.Dwarf.ordinal());
		ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class, filters).setup();
		HighScoreActivity scores = controller.get();
		// Runs the pending first selection callbacks so the list is filled before rows reads it;
		// the expected order 300 then 120 puts the higher score first.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Score: 300 Complete? 1", "Score: 120 Complete? 0"), rows(scores));
		select(scores, R.id.highscore_diff_spinner, PlayerClass.Berserker.ordinal());
		assertEquals(Arrays.asList("Score: 50 Complete? 1"), rows(scores));
		select(scores, R.id.highscore_diff_spinner, PlayerClass.Fighter.ordinal());
		// The class goes back to Fighter before the race changes, so the Human Fighter filter
		// leaves only the 70-point game.
		select(scores, R.id.highscore_mapsize_spinner, PlayerRace.Human.ordinal());
		assertEquals(Arrays.asList("Score: 70 Complete? 0"), rows(scores));
		// left and come back to: as on a device, the screen's cursors are read again, and the next choice too
		controller.pause().stop().restart().start().resume();
		// Each managed cursor is requeried by hand and must succeed, so the list still answers the
		// race change that follows.
		for (android.database.Cursor cursor : org.robolectric.Shadows.shadowOf(scores).getManagedCursors()) assertTrue(cursor.requery());
		select(scores, R.id.highscore_mapsize_spinner, PlayerRace.Dwarf.ordinal());
		assertEquals(Arrays.asList("Score: 300 Complete? 1", "Score: 120 Complete? 0"), rows(scores));

		// an out-of-range race keeps the class and falls back to Human
		filters.putExtra("class", PlayerClass.Berserker.ordinal()).putExtra("race", 42);
		scores = Robolectric.buildActivity(HighScoreActivity.class, filters).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(PlayerClass.Berserker.toString(), ((Spinner) scores.findViewById(R.id.highscore_diff_spinner)).getSelectedItem());
		assertEquals(PlayerRace.Human.toString(), ((Spinner) scores.findViewById(R.id.highscore_mapsize_spinner)).getSelectedItem());
		assertEquals(0, rows(scores).size());
	}

	private static void select(HighScoreActivity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		// With the property set above, the selection listener runs only here, when the looper is
		// idled.
		ShadowLooper.idleMainLooper();
	}

	/** Score and completion of each row of the list, as the player reads them. */
	private static List<String> rows(HighScoreActivity a) {
		ListAdapter adapter = a.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each index, so no row
			// carries text from another.
			View row = adapter.getView(i, null, a.getListView());
			rows.add(((TextView) row.findViewById(R.id.highscore_str1)).getText() + " " + ((TextView) row.findViewById(R.id.highscore_str2)).getText());
		}
		return rows;
	}
}
