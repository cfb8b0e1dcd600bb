/*
 * Uses Robolectric's shadow of BackupManager to count data-changed requests around profile
 * changes. It reads the backup agent's private helper fields by reflection to see which file the
 * agent copies.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** Profile changes ask Android for a backup, and the declared backup agent backs up the profile database. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	@Test
	public void givingUpAGameRecordsItAndRequestsABackup() {
		DungeonClearerActivity game = Play.start().get();
		ShadowBackupManager backup = shadowOf(new BackupManager(game));
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		// The count is taken after the game starts, so requests made while starting don't affect
		// the comparisons below.
		int before = backup.getDataChangedCount();

		// the menu button on the status panel, then the in-game menu's New game, then Yes
		MapView map = game.findViewById(R.id.snake);
		// Taps one pixel inside the menu button, at the status panel's corner plus the button's
		// offsets.
		Play.tap(game, (int) ReflectionHelpers.getField(map, "environPanelTLx") + MapView.menuButtonXL + 1,
				(int) ReflectionHelpers.getField(map, "environPanelTLy") + MapView.menuButtonYT + 1);
		game.findViewById(R.id.ingamemenu_newgame_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		HighScoreDatabase db = new HighScoreDatabase(game).open();
		try (Cursor games = db.fetchAllGameRecords()) {
			// Giving up stores exactly one game record.
			assertEquals(1, games.getCount());
		}
		db.close();
		// The stored record adds exactly one backup request.
		assertEquals(before + 1, backup.getDataChangedCount());
		// an achievement already held is not stored again, and no backup is asked for
		assertTrue(game.GetPlayerProfile().AddAchievementIfUnlocked(PlayerProfile.GeneralGotLevel9AchievementName));
		assertFalse(game.GetPlayerProfile().AddAchievementIfUnlocked(PlayerProfile.GeneralGotLevel9AchievementName));
		// Only the first, successful add asks for a backup, so the count is the game record plus
		// one.
		assertEquals(before + 2, backup.getDataChangedCount());
	}

	@Test
	public void declaredAgentBacksUpTheProfileDatabase() throws Exception {
		DungeonClearerActivity game = Play.start().get();
		// Android runs only the backup agent named in the manifest, so the name is checked there
		// first.
		assertEquals(DungeonAscendanceBackupAgent.class.getName(),
				game.getPackageManager().getApplicationInfo(game.getPackageName(), 0).backupAgentName);
		DungeonAscendanceBackupAgent agent = Robolectric.buildBackupAgent(DungeonAscendanceBackupAgent.class).create().get();
		// Reaches the file helper registered under the key "dbs" through private fields of
		// Android's BackupAgentHelper and its dispatcher.
		Map<String, Object> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
		Object helper = helpers.get("dbs");
		String[] files = ReflectionHelpers.getField(helper, "mFiles");
		File dir = ReflectionHelpers.getField(helper, "mFilesDir");
		assertEquals(1, files.length);
		// The agent backs up a single file, which must be the profile database and must exist on
		// disk.
		assertEquals(game.getDatabasePath(HighScoreDatabase.DEFAULT_DATABASE_NAME), new File(dir, files[0]));
		assertTrue(new File(dir, files[0]).exists());
	}
}
