/*
 * Robolectric tests of the cloud copy of the profile database. The activity writes that copy to,
 * and reads it from, a file named dungeon_ascendance_cloudsave in its files directory. The first
 * test shows that a save is written only after sign-in, and that a fresh start reads it back once
 * the local database has been deleted. The second test builds cloud copies in a second database
 * and calls loadFromSnapshot to show which copies replace the local profile. After each step that
 * may post work, the main looper is idled so that work has run before the asserts.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

/** The profile database saved to and loaded from the Play Games stand-in's cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest {
	/**
	 * Two achievement keys whose count tells local and cloud profiles apart. The local profile
	 * gets A1, and only cloud copies ever get A2.
	 */
	private static final String A1 = "GENERAL_Level_GotLevel9", A2 = "GENERAL_Level_GotLevel10";

	@Test
	public void signedInSaveIsLoadedByTheNextStartOnANewInstall() throws Exception {
		ActivityController<DungeonClearerActivity> first = Play.start();
		DungeonClearerActivity game = first.get();
		// The file is resolved before any save, so the asserts below can watch it appear.
		File cloud = cloudFile(game);
		// the paid editions' unlock dialog: Yes grants the free edition's unlocks and asks for a cloud save
		game.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_UNLOCK);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the Yes click posted, so the save attempt has already happened when the
		// file is checked.
		ShadowLooper.idleMainLooper();
		assertFalse("signed out: nothing saved", cloud.exists());

		// Signing in is what lets the next save request actually write the file; the same flow
		// while signed out wrote nothing.
		game.signIntoGamesRequested();
		game.saveStateRequested();
		ShadowLooper.idleMainLooper();
		assertTrue(cloud.exists());

		// Shutting the first activity down and deleting its database leaves only the cloud file,
		// so any unlock seen on the next start must have come from it.
		first.pause().stop().destroy();
		game.deleteDatabase(HighScoreDatabase.DEFAULT_DATABASE_NAME);
		DungeonClearerActivity again = Play.start().get();
		assertTrue(again.GetPlayerProfile().IsDungeonUnlocked(DungeonType.Mines));
	}

	/**
	 * The asserts fix the order in which a loaded copy is judged: achievement count first, then
	 * unlocks, then seen dungeons. A copy that is behind, or missing, leaves the local profile as
	 * it was.
	 */
	@Test
	public void cloudCopyReplacesTheLocalProfileOnlyWhenAhead() throws Exception {
		ActivityController<DungeonClearerActivity> first = Play.start();
		first.get().GetPlayerProfile().AddAchievementIfUnlocked(A1);
		// The cloud copy holds A1 and A2 against the local A1 alone, so it is one achievement
		// ahead.
		putInCloud(first.get(), p -> { p.AddAchievementIfUnlocked(A1); p.AddAchievementIfUnlocked(A2); });
		first.pause().stop().destroy();
		DungeonClearerActivity game = Play.start().get();
		// The profile object is fetched once and checked after every load, so a replacing load
		// must update this same instance.
		PlayerProfile local = game.GetPlayerProfile();
		assertFalse("signed out: nothing loads at the start", has(local, A2));

		load(game); // more achievements: replaces
		assertTrue(has(local, A2));
		putInCloud(game, p -> { p.AddAchievementIfUnlocked(A1); p.UnlockClassAndAddAchievement(PlayerClass.Mage); });
		load(game); // as many achievements, more unlocks: replaces
		assertTrue(local.IsClassUnlocked(PlayerClass.Mage));
		// A2 being gone shows the copy replaced the profile as a whole rather than being merged
		// into it.
		assertFalse(has(local, A2));
		putInCloud(game, p -> { p.AddAchievementIfUnlocked(A1); p.AddAchievementIfUnlocked(A2); p.SetDungeonSeen(DungeonType.Mines); });
		load(game); // as many achievements, fewer unlocks: left aside
		assertTrue(local.IsClassUnlocked(PlayerClass.Mage));
		putInCloud(game, p -> { p.AddAchievementIfUnlocked(A1); p.UnlockClassAndAddAchievement(PlayerClass.Mage); p.SetDungeonSeen(DungeonType.Mines); });
		load(game); // as many achievements and unlocks, more seen: replaces
		// Worked case: both sides hold A1 and the Mage unlock, so only the extra seen dungeon in
		// the copy decides.
		assertTrue(local.IsDungeonSeen(DungeonType.Mines));
		putInCloud(game, p -> p.AddAchievementIfUnlocked(A2));
		load(game); // fewer achievements: left aside
		// The cloud holds only A2, one achievement against the local two, so A1 survives.
		assertTrue(has(local, A1));
		// delete returning true also proves the file existed before this load.
		assertTrue(cloudFile(game).delete());
		load(game); // no cloud copy: left aside
		assertTrue(local.IsClassUnlocked(PlayerClass.Mage));
	}

	private static boolean has(PlayerProfile profile, String achievement) {
		return profile.GetAchievementRecord(achievement).isUnlocked();
	}

	private static void load(DungeonClearerActivity game) {
		// Idling the looper lets any work the load posts finish before the caller reads the
		// profile.
		game.loadFromSnapshot();
		ShadowLooper.idleMainLooper();
	}

	/** A new player's profile with some changes, stored as the cloud copy. */
	private static void putInCloud(DungeonClearerActivity game, Consumer<PlayerProfile> changes) throws Exception {
		// A separate database named other_device, version 1, is used to build the copy, so the
		// game's own profile is not touched.
		HighScoreDatabase db = new HighScoreDatabase(game, "other_device", 1).open();
		PlayerProfile other = new PlayerProfile(db, game);
		other.SetupForNewPlayer();
		changes.accept(other);
		db.close();
		// REPLACE_EXISTING lets each call overwrite the previous cloud copy. The temporary
		// database is then removed, so the next call starts again from a new player.
		Files.copy(game.getDatabasePath("other_device").toPath(), cloudFile(game).toPath(), StandardCopyOption.REPLACE_EXISTING);
		game.deleteDatabase("other_device");
	}

	private static File cloudFile(DungeonClearerActivity game) {
		// Both the save and the load use this name in the files directory, so the tests overwrite
		// or delete it directly.
		return new File(game.getFilesDir(), "dungeon_ascendance_cloudsave");
	}
}
