/*
 * Checks achievements from two sides. One test covers the achievements screen, started directly
 * with the extras the full editions pass, after the free edition's menu button has refused with a
 * toast. The other covers the profile: storing achievements once, scoring them, and splitting them
 * into the type lists the screen shows.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
	@Test
	public void freeEditionShowsAToastAndTheScreenListsTheChosenType() {
		DungeonClearerActivity game = Play.start().get();
		game.findViewById(R.id.mainmenu_achievements_btn).performClick();
		// The free edition only shows the toast and starts no activity for a result.
		assertEquals("Achievements are only available in the full version.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		// Unlocking Knight gives one class achievement for the screen to show as unlocked.
		game.GetPlayerProfile().UnlockClassAndAddAchievement(PlayerClass.Knight);
		// started as the full editions' showAchievements starts it
		Intent intent = new Intent(game, AchievementsActivity.class).putExtra("orientation", 0).putExtra("unlockAll", false);
		AchievementsActivity screen = Robolectric.buildActivity(AchievementsActivity.class, intent).setup().get();
		Spinner types = screen.findViewById(R.id.achievements_type_spinner);
		// Index 3 of the type spinner is "Class unlocking"; the looper has to run after the
		// selection before the list is refilled.
		assertEquals("Class unlocking", types.getAdapter().getItem(3));
		types.setSelection(3);
		ShadowLooper.idleMainLooper();

		// The score reads unlocked points over total points for the type: Knight's 5 out of 55.
		assertEquals("5 / 55", ((TextView) screen.findViewById(R.id.achievements_score_data)).getText().toString());
		ListView list = screen.getListView();
		// Eleven class rows are listed. Knight is the sixth (index 5), and Mage right after it is
		// still locked, so its text says how to unlock it.
		assertEquals(11, list.getAdapter().getCount());
		View knight = list.getAdapter().getView(5, null, list);
		TextView title = knight.findViewById(R.id.achievement_title);
		assertEquals("Knight Unlock (5)", title.getText().toString());
		// Unlocked titles are drawn in cyan.
		assertEquals(Color.CYAN, title.getCurrentTextColor());
		assertEquals("Knight unlocked!", ((TextView) knight.findViewById(R.id.achievement_text)).getText().toString());
		assertEquals("Unlock Mage", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.achievement_text)).getText().toString());

		list.performItemClick(knight, 5, 5);
		ListView details = screen.findViewById(R.id.achievement_info_view);
		assertEquals(View.VISIBLE, details.getVisibility());
		// Clicking a row opens the details list.
		assertEquals(4, details.getAdapter().getCount()); // title, date achieved, how to get it, unlocked text
		// a row reused for an achievement without an icon shows none
		ImageView icon = knight.findViewById(R.id.achievement_icon);
		assertNotNull(icon.getDrawable());
		((ArrayAdapter<AchievementInfo>) list.getAdapter()).insert(new AchievementInfo("none", "", "None", "", "", -1, 0, false), 0);
		list.getAdapter().getView(0, knight, list);
		assertNull(icon.getDrawable());
		screen.findViewById(R.id.achievements_ok).performClick();
		assertTrue(screen.isFinishing());
		// The OK button finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void achievementsAreStoredOnceCountedAndSortedIntoTypes() {
		PlayerProfile profile = ProfileTest.newProfile();
		// The profile from ProfileTest starts with no achievements stored, which gives the counts
		// below a base of 0.
		HighScoreDatabase db = new HighScoreDatabase(RuntimeEnvironment.getApplication()).open();
		assertEquals(0, db.fetchTotalNumberOfAchievements());
		assertTrue(profile.AddAchievementIfUnlocked(PlayerProfile.Knight10ChargeAchievementName));
		// Adding the same achievement a second time returns false, and nothing is stored again.
		assertFalse(profile.AddAchievementIfUnlocked(PlayerProfile.Knight10ChargeAchievementName));
		assertTrue(profile.AddMasterKillAchievement(MonsterType.Goblin));
		assertTrue(profile.IsBossMonsterDefeated(MonsterType.Goblin));
		// The return value is not checked here; the count below stays at 2.
		profile.AddAchievementIfUnlocked("GENERAL_NoSuchAchievement"); // no row of that name: nothing is stored
		assertEquals(2, db.fetchTotalNumberOfAchievements());
		// Stored records come back under their database titles; ProfileTest.names joins them with
		// spaces.
		assertEquals("CLASSABILITY_Knight_10Charge MASTER_GoblinMasterKill", ProfileTest.names(profile.GetAchievementRecords()));

		// each achievement falls in exactly one type: CLASS is not CLASSABILITY, DUNGEON is not DUNGEONCLASS
		ArrayList<AchievementInfo> all = profile.GetAllAchievementRecords();
		int inTypes = 0;
		for (ArrayList<AchievementInfo> type : java.util.Arrays.asList(profile.GetAllClassAchievementsRecords(),
				profile.GetAllClassAbilityAchievementsRecords(), profile.GetAllDungeonAchievementsRecords(),
				profile.GetAllDungeonClassAchievementsRecords(), profile.GetAllMonsterAchievementsRecords(),
				profile.GetAllGeneralAchievementsRecords()))
			inTypes += type.size();
		// The six type lists together must hold exactly as many records as the full list.
		assertEquals(all.size(), inTypes);
		for (AchievementInfo a : profile.GetAllClassAchievementsRecords()) assertTrue(a.achievementDatabaseTitle.startsWith("CLASS_"));
		for (AchievementInfo a : profile.GetAllDungeonAchievementsRecords()) assertTrue(a.achievementDatabaseTitle.startsWith("DUNGEON_"));

		// Only unlocked achievements score: the charge achievement gives 5 within its type, and
		// the Goblin kill brings the overall total to 10.
		assertEquals(5, PlayerProfile.CalculateAchievementUnlockedScore(profile.GetAllClassAbilityAchievementsRecords()));
		assertEquals(10, PlayerProfile.CalculateAchievementUnlockedScore(all));
		// The total score includes locked achievements too, so it exceeds the 10 unlocked points.
		assertTrue(PlayerProfile.CalculateTotalAchievementScore(all) > 10);
		db.close();
	}
}
