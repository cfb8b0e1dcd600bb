/*
 * Robolectric tests of how a First Hall game with a Fighter ends. A helper marks every square seen
 * and walks the player to the dungeon master one square at a time, killing any monster that blocks
 * the route. One test then kills the master and confirms leaving by the stairs; the other sets the
 * player's hitpoints to 1 and confirms an attack. Each test then checks the end screen's banner,
 * rows and texts, the game record stored in the database, and whether the next dungeon was
 * unlocked.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
	/** Steps by taps on squares next to the player along a route to the dungeon master, killing monsters in the only way; returns the master. */
	private static Monster walkToTheDungeonMaster(DungeonClearerActivity game) {
		GameController gc = game.gameC;
		MapLevel level = gc.GetMapLevel();
		// Marking every square seen lets taps move onto any square of the route, since moves need
		// a route over seen squares.
		gc.MarkAllSquaresSeen();
		Play.closeTextScreens(game);
		Monster boss = null;
		// If several monsters report DungeonBoss, the last one found is used.
		for (Monster m : level.GetAllAliveMonsters()) if (m.DungeonBoss()) boss = m;
		// At most 100 steps, so a route that never closes in fails at the assert below instead of
		// looping forever.
		for (int i = 0; i < 100 && !MapLevel.SquaresAdjacent(gc.GetPlayer().MapLocation(), boss.MapLocation()); i++) {
			Coordinate next = nextStep(level, gc.GetPlayer().MapLocation(), boss.MapLocation(), false);
			// If monsters or objects block every free route, the search is repeated over any
			// walkable square.
			if (next == null) next = nextStep(level, gc.GetPlayer().MapLocation(), boss.MapLocation(), true);
			// A monster standing on the next square is killed first, so the tap moves the player
			// instead of starting a fight.
			if (level.MonsterAtLocation(next) != null) {
				level.MonsterAtLocation(next).Kill();
				gc.ResetNotedSquare();
			}
			Play.tapSquare(game, next);
			Play.closeTextScreens(game);
		}
		assertTrue(MapLevel.SquaresAdjacent(gc.GetPlayer().MapLocation(), boss.MapLocation()));
		return boss;
	}

	/** The player's first step on a shortest route to the target over free squares (or any walkable ones). */
	private static Coordinate nextStep(MapLevel level, Coordinate from, Coordinate to, boolean anyWalkable) {
		// A breadth-first search runs backwards from the target, so the first square whose
		// neighbour is the player lies one step along a shortest route. Example: with the target
		// at (5,5) and the player at (3,5), the search reaches (4,5), finds the player beside it
		// and returns (4,5).
		Set<Coordinate> reached = new HashSet<>(Collections.singleton(to));
		ArrayDeque<Coordinate> queue = new ArrayDeque<>(reached);
		while (!queue.isEmpty()) {
			Coordinate c = queue.poll();
			for (Coordinate n : level.GetAdjacentSquares(c)) {
				if (n.equals(from)) return c;
				// The player's square is tested before walkability, so it counts even when
				// occupied. reached.add comes last, so each square is queued at most once and only
				// after passing the other tests.
				if (level.IsWalkable(n) && (anyWalkable || level.MonsterAtLocation(n) == null && level.ObjectAtLocation(n) == null) && reached.add(n)) queue.add(n);
			}
		}
		// null means there is no route under the chosen rule.
		return null;
	}

	/** Taps the square until the game asks for confirmation, and answers yes. */
	private static void tapUntilAskedAndConfirm(DungeonClearerActivity game, Coordinate square) {
		AlertDialog asked = null;
		// Up to four taps; the loop stops at the first dialog that is showing.
		for (int i = 0; i < 4 && asked == null; i++) {
			Play.tapSquare(game, square);
			Play.closeTextScreens(game);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// isShowing skips a dialog that was already dismissed, since the latest alert dialog
			// may be an old one.
			if (d != null && d.isShowing()) asked = d;
		}
		// If no dialog showed within four taps, asked is null here and the test fails.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String[] endScreenRows(DungeonClearerActivity game) {
		ListView list = game.findViewById(R.id.endgame_list);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.endgame_achievement_title)).getText().toString();
		return rows;
	}

	private static int bannerId(DungeonClearerActivity game) {
		// getCreatedFromResId gives the drawable resource the banner was loaded from.
		return shadowOf(((ImageView) game.findViewById(R.id.endgame_banner)).getDrawable()).getCreatedFromResId();
	}

	/** Class, dungeon and survive flag of each stored game record. */
	private static String storedGames(DungeonClearerActivity game) {
		HighScoreDatabase db = new HighScoreDatabase(game).open();
		Cursor games = db.fetchAllGameRecords();
		StringBuilder b = new StringBuilder();
		// Records are appended with no separator, so the tests' single-record strings compare
		// exactly.
		while (games.moveToNext())
			b.append(games.getString(games.getColumnIndex("class"))).append(' ').append(games.getString(games.getColumnIndex("dungeon")))
					.append(" survived ").append(games.getInt(games.getColumnIndex("survive")));
		games.close();
		db.close();
		return b.toString();
	}

	@Test
	public void leavingAfterTheDungeonMasterDiesShowsTheEndScreenAndUnlocksTheNextDungeon() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		GameController gc = game.gameC;
		Monster boss = walkToTheDungeonMaster(game);
		// With one hitpoint left and the player at level 10, a few blows are enough to kill the
		// master.
		boss.SetHitpoints(1);
		gc.GetPlayer().DebugSetLevel(10);
		// At most four attacks; the loop stops once the master is dead.
		for (int i = 0; i < 4 && boss.Alive(); i++) {
			Play.tapSquare(game, boss.MapLocation());
			Play.closeTextScreens(game);
		}
		tapUntilAskedAndConfirm(game, boss.MapLocation()); // the stairs up where it fell: leave the dungeon

		assertEquals(View.VISIBLE, game.findViewById(R.id.view_endgame_screen).getVisibility());
		assertEquals(GameController.STATE_WIN, gc.GetState());
		assertEquals(R.drawable.end_game_banner_survived, bannerId(game));
		assertArrayEquals(new String[] {"Entry Halls unlocked! (5)", "First Hall survived! (5)",
				"Get the full version for all achievements and scores (0)"}, endScreenRows(game));
		// The dungeon column holds the type's name, FirstHall, while the end screen shows First
		// Hall.
		assertEquals("Fighter FirstHall survived 1", storedGames(game));
		assertTrue(gc.PlayerProfile().IsDungeonUnlocked(DungeonType.EntryHalls));
	}

	@Test
	public void dyingInCombatShowsTheDefeatScreenAndRecordsTheLoss() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		Monster boss = walkToTheDungeonMaster(game);
		game.gameC.GetPlayer().SetHitpoints(1);
		tapUntilAskedAndConfirm(game, boss.MapLocation()); // attack although the game warns it kills the player

		assertEquals(View.VISIBLE, game.findViewById(R.id.view_endgame_screen).getVisibility());
		assertEquals(GameController.STATE_LOSE, game.gameC.GetState());
		assertEquals(R.drawable.end_game_banner_defeat, bannerId(game));
		assertEquals("Fighter", ((TextView) game.findViewById(R.id.endgame_class_text)).getText().toString());
		assertEquals("First Hall", ((TextView) game.findViewById(R.id.endgame_dungeon_text)).getText().toString());
		assertEquals("Not scored in the free version", ((TextView) game.findViewById(R.id.endgame_achievements_text_score)).getText().toString());
		assertArrayEquals(new String[] {"Get the full version for all achievements and scores (0)"}, endScreenRows(game));
		// A survive flag of 0 records the loss.
		assertEquals("Fighter FirstHall survived 0", storedGames(game));
		assertFalse(game.gameC.PlayerProfile().IsDungeonUnlocked(DungeonType.EntryHalls));

		game.findViewById(R.id.endgame_done_btn).performClick();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.view_endgame_screen).getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.view_mainmenu_screen).getVisibility());
	}
}
