/*
 * Tests the player profile three ways: the full-edition unlock dialog and the store offer that
 * follows it, the unlocks and achievements recorded as games end, and that seen items, unlocks and
 * achievements persist in the database for a profile built afresh. One test drives the whole game
 * screen through Play.start; the others use a bare profile from newProfile. Achievement records
 * build up across AddGameRecord calls, so the test resets them wherever the next assertion must
 * see only what the following record adds.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Checks that the latest alert dialog is showing and presses its positive button. It then
	 * idles the main looper so that work posted by the click has run before the caller reads its
	 * effects.
	 */
	private static void answerYes() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A profile on a new database, set up as the game screen does at start. */
	static PlayerProfile newProfile() {
		Application app = RuntimeEnvironment.getApplication();
		DisplayInfo.SetResources(app.getResources());
		// Each call opens a HighScoreDatabase on the same application. A second profile built this
		// way therefore reads back what the first one stored, which the restart test relies on.
		PlayerProfile profile = new PlayerProfile(new HighScoreDatabase(app).open(), app);
		profile.SetupForNewPlayer();
		return profile;
	}

	/**
	 * Joins the database titles with single spaces and trims the trailing one. An empty list gives
	 * "", so assertions can compare the whole ordered string, e.g. "DUNGEON_EntryHallsUnlock
	 * DUNGEON_FirstHallSurvived".
	 */
	static String names(java.util.List<AchievementInfo> achievements) {
		StringBuilder b = new StringBuilder();
		for (AchievementInfo a : achievements) b.append(a.achievementDatabaseTitle).append(' ');
		return b.toString().trim();
	}

	@Test
	public void fullEditionUnlockGrantsTheFreeContentAndTheFreeEditionThenOffersTheFullOne() {
		DungeonClearerActivity game = Play.start().get();
		PlayerProfile profile = game.GetPlayerProfile();
		assertEquals(View.GONE, game.findViewById(R.id.mainmenu_fullgameunlock_btn).getVisibility());
		assertFalse(profile.IsAllFreeVersionUnlocked());

		// the full editions' unlock button asks this; the free edition hides the button
		game.RequestDialogBox(DungeonClearerActivity.DIALOG_CONFIRM_UNLOCK);
		// Yes unlocks the free edition's content: the Mage becomes unlocked but the Knight does
		// not, and the free-achievements misc item is marked seen.
		answerYes();
		assertTrue(profile.IsAllFreeVersionUnlocked());
		assertTrue(profile.IsClassUnlocked(PlayerClass.Mage));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Knight));
		assertTrue(profile.IsMiscItemSeen(PlayerProfile.FreeVersionAchievementsUnlocked));

		// With the free content unlocked, New game shows an alert offering the full version.
		// Answering yes starts a view intent on the paid package's store page.
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		assertEquals("Get the full version for more classes, dungeons and achievements?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answerYes();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://market.android.com/details?id=com.sollafen.dungeonascendancepaid", store.getDataString());
	}

	@Test
	public void survivalsUnlockTheNextClassesAndDungeonsOnce() {
		PlayerProfile profile = newProfile();
		// The two booleans act as survived and cleared. A game with both false unlocks no dungeon
		// and records no achievement.
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, false, false, 0);
		assertFalse(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		assertEquals("", names(profile.GetAchievementRecords()));

		// Surviving the first hall unlocks the next dungeon and records two achievements, the
		// unlock listed before the survival.
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, false, 0);
		assertTrue(profile.IsDungeonUnlocked(DungeonType.EntryHalls));
		assertEquals("DUNGEON_EntryHallsUnlock DUNGEON_FirstHallSurvived", names(profile.GetAchievementRecords()));
		// Reset so the cleared run below shows only what it adds; the survival and the unlock are
		// not recorded a second time.
		profile.ResetAchievementRecords();
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, true, 0);
		assertEquals("DUNGEON_FirstHallCleared", names(profile.GetAchievementRecords()));

		// a beginner dungeon unlocks no class; an easy one unlocks the Berserker, and Fighters never unlock the Priest
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.EntryHalls, true, false, 0);
		assertFalse(profile.IsClassUnlocked(PlayerClass.Berserker));
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.LaterHalls, true, false, 0);
		assertTrue(profile.IsClassUnlocked(PlayerClass.Berserker));
		assertTrue(profile.IsDungeonUnlocked(DungeonType.Mines));
		assertFalse(profile.IsDungeonUnlocked(DungeonType.Fountain));
		assertFalse(profile.IsClassUnlocked(PlayerClass.Priest));

		// Knight and Berserker together surviving all four medium dungeons unlock the Barbarian
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Knight, DungeonType.Mill, true, false, 0);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Knight, DungeonType.Twister, true, false, 0);
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Berserker, DungeonType.Crypt, true, false, 0);
		// Three of the four medium dungeons are not enough, so the Barbarian stays locked until
		// the Berserker survives the fourth. By this point the Knight and the Priest are both
		// unlocked.
		assertFalse(profile.IsClassUnlocked(PlayerClass.Barbarian));
		assertTrue(profile.IsClassUnlocked(PlayerClass.Knight));
		assertTrue(profile.IsClassUnlocked(PlayerClass.Priest));
		profile.AddGameRecord(PlayerRace.Dwarf, PlayerClass.Berserker, DungeonType.ForestLair, true, false, 0);
		assertTrue(profile.IsClassUnlocked(PlayerClass.Barbarian));

		profile.ResetAchievementRecords();
		profile.UnlockClassAndAddAchievement(PlayerClass.Fighter); // starts unlocked and has no unlock achievement
		assertEquals("", names(profile.GetAchievementRecords()));
	}

	@Test
	public void seenItemsAndUnlocksOutlastARestartOfTheProfile() {
		PlayerProfile profile = newProfile();
		assertFalse(profile.IsDungeonSeen(DungeonType.Mines));
		profile.SetDungeonSeen(DungeonType.Mines);
		profile.SetMonsterSeen(MonsterType.values()[0]);
		profile.UnlockClassAndAddAchievement(PlayerClass.Rogue);
		int achievements = profile.GetAllAchievementRecords().size();
		profile.SetMiscItemSeen("NO_SUCH_ITEM"); // no row of that name: nothing is stored
		assertFalse(profile.IsMiscItemSeen("NO_SUCH_ITEM"));

		// A new profile over a newly opened database on the same application must read back the
		// dungeon, monster, class and achievement rows that the first profile wrote.
		Application app = RuntimeEnvironment.getApplication();
		PlayerProfile again = new PlayerProfile(new HighScoreDatabase(app).open(), app);
		again.SetupForNewPlayer();
		assertTrue(again.IsDungeonSeen(DungeonType.Mines));
		assertTrue(again.IsMonsterSeen(MonsterType.values()[0]));
		// Crypt was never marked seen, which shows the reload does not simply mark every dungeon
		// seen.
		assertFalse(again.IsDungeonSeen(DungeonType.Crypt));
		assertTrue(again.IsClassUnlocked(PlayerClass.Rogue));
		assertTrue(again.IsClassUnlocked(PlayerClass.Fighter));
		// SetupForNewPlayer on the reloaded profile adds no achievement rows beyond those already
		// stored.
		assertEquals(achievements, again.GetAllAchievementRecords().size());
	}
}
