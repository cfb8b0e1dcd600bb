/*
 * Robolectric tests of the in-game help: signposts, a long press on a square, the player panel,
 * the help overlay opened from the in-game menu, and the explanation screens shown when a game
 * starts. Text screens are read from the shared list view through its adapter and closed by taps
 * at (10,10). overlayHelpScreen reads the overlay's step from the state MapView saves. The last
 * test kills every monster except the tutorial's dungeon master, then collects the completion
 * screens that follow its death.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	private static DungeonClearerActivity tutorial() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0);
		return game;
	}

	/** The lines of the text screen on view, or null. */
	private static List<MonsterInfoData> screen(DungeonClearerActivity game) {
		ListView list = game.findViewById(R.id.view_list);
		// A list that is not on view counts as no screen, which is what ends the reading loops.
		if (list.getVisibility() != View.VISIBLE) return null;
		ListAdapter adapter = list.getAdapter();
		List<MonsterInfoData> lines = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) lines.add((MonsterInfoData) adapter.getItem(i));
		return lines;
	}

	/** The first line of each text screen on view, closing them one by one with taps. */
	private static List<String> readScreens(DungeonClearerActivity game) {
		List<String> titles = new ArrayList<>();
		// The loop's update step taps at (10,10) to close the current screen, then the next one is
		// read, until none is on view.
		for (List<MonsterInfoData> s; (s = screen(game)) != null; Play.tap(game, 10, 10)) titles.add(s.get(0).textString);
		return titles;
	}

	private static void longPress(DungeonClearerActivity game, Coordinate square) {
		View map = game.findViewById(R.id.snake);
		// The view itself converts grid square to pixels, so the press lands on the square
		// whatever the tile size or offset.
		Coordinate xy = ((MapView) map).getXYFromGrid(square.x, square.y);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy.x, xy.y, 0));
		// Advancing the main looper 600 ms with the finger still down is what makes this a long
		// press.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, xy.x, xy.y, 0));
		ShadowLooper.idleMainLooper();
	}

	private static int overlayHelpScreen(DungeonClearerActivity game) {
		// SaveGameState fills a new GameData whose overlayHelpDisplayed holds the overlay's step;
		// the test reads 1, then 2, then 0 once the overlay has closed.
		return ((MapView) game.findViewById(R.id.snake)).SaveGameState(new GameData()).overlayHelpDisplayed;
	}

	@Test
	public void signpostsTouchAndHoldThePlayerPanelAndTheMenusHelpOverlay() {
		DungeonClearerActivity game = tutorial();
		MapView map = game.findViewById(R.id.snake);
		String signpost = game.getString(R.string.tutorial_signpost_text_found_it_);

		Play.tapSquare(game, new Coordinate(2, 12));
		// A long press shows the signpost's text without moving the player, as the next assert
		// confirms.
		longPress(game, new Coordinate(3, 12));
		assertEquals(signpost, screen(game).get(0).textString);
		Play.closeTextScreens(game);
		assertEquals(new Coordinate(2, 12), game.gameC.GetPlayer().MapLocation());
		// A plain tap on the signpost square shows the text too; the checks further down find the
		// player standing at (3,12) afterwards.
		Play.tapSquare(game, new Coordinate(3, 12));
		assertEquals(signpost, screen(game).get(0).textString);
		Play.closeTextScreens(game);

		// Ten pixels inside the player panel's top-left corner, read from MapView's private
		// fields.
		Play.tap(game, ReflectionHelpers.<Integer>getField(map, "pcPanelTLx") + 10, ReflectionHelpers.<Integer>getField(map, "pcPanelTLy") + 10);
		assertTrue(screen(game).get(0).textString.contains(DisplayInfo.GetClassName(PlayerClass.Fighter)));
		Play.closeTextScreens(game);

		// The centre of the menu button, whose bounds are given relative to the environment panel.
		Play.tap(game, ReflectionHelpers.<Integer>getField(map, "environPanelTLx") + (MapView.menuButtonXL + MapView.menuButtonXR) / 2,
				ReflectionHelpers.<Integer>getField(map, "environPanelTLy") + (MapView.menuButtonYT + MapView.menuButtonYB) / 2);
		game.findViewById(R.id.ingamemenu_help_btn).performClick();
		assertNotEquals(View.VISIBLE, game.findViewById(R.id.view_ingamemenu_screen).getVisibility());
		assertEquals(1, overlayHelpScreen(game));
		// While the overlay is up, map taps advance its step instead of moving the player: two
		// taps take it from 1 to 2 to 0, and only the third tap moves.
		Play.tapSquare(game, new Coordinate(2, 12));
		assertEquals(2, overlayHelpScreen(game));
		Play.tapSquare(game, new Coordinate(2, 12));
		assertEquals(0, overlayHelpScreen(game));
		assertEquals(new Coordinate(3, 12), game.gameC.GetPlayer().MapLocation());
		Play.tapSquare(game, new Coordinate(2, 12));
		assertEquals(new Coordinate(2, 12), game.gameC.GetPlayer().MapLocation());
	}

	@Test
	public void aDungeonAndAClassAreExplainedOnlyTheFirstTimeAndUnseenSquaresNever() {
		DungeonClearerActivity game = Play.start().get();
		String firstHall = DisplayInfo.GetDungeonName(DungeonType.FirstHall);
		String newClass = game.getString(R.string.context_help_new_class_title);
		// Two games in a row with the same class and dungeon; the explanations must appear in the
		// first game only.
		for (int round = 0; round < 2; round++) {
			game.findViewById(R.id.mainmenu_newgame_btn).performClick();
			Play.pick(game, GraphicalNewGameActivity.class, p -> {
				p.findViewById(R.id.newgame_class_icon_0).performClick();
				p.findViewById(R.id.newgame_graph_done_btn).performClick();
			});
			Play.pick(game, GraphicalNewGameActivityDungeon.class, p -> {
				p.findViewById(R.id.newgame_dungeon_icon_1).performClick();
				p.findViewById(R.id.newgame_dungeon_done_btn).performClick();
			});
			List<String> titles = readScreens(game);
			assertEquals(round == 0, titles.contains(firstHall));
			assertEquals(round == 0, titles.contains(newClass));
			// Quitting ends the first game before the second round starts a new one.
			if (round == 0) game.gameC.PlayerQuits();
			Play.closeTextScreens(game);
		}
		Coordinate player = game.gameC.GetPlayer().MapLocation();
		// A square two columns from the player on the same row, taken to the left when x is above
		// 1; no text screen may open for it.
		longPress(game, new Coordinate(player.x > 1 ? player.x - 2 : player.x + 2, player.y));
		assertNull(screen(game));
	}

	@Test
	public void killingTheTutorialsDungeonMasterLastShowsBothCompletionScreensUnderTheSignpostIcon() {
		DungeonClearerActivity game = tutorial();
		Monster master = null;
		// Every other monster is killed, so the master is the last to die.
		for (Monster monster : game.gameC.GetMapLevel().GetAllAliveMonsters()) {
			if (monster.DungeonBoss()) master = monster;
			else monster.Kill();
		}
		// (3,11) is beside (2,12), where the player steps next, and level 12 lets the ten taps
		// below kill the master.
		master.SetMapLocation(new Coordinate(3, 11));
		game.gameC.GetPlayer().DebugSetLevel(12);
		Play.tapSquare(game, new Coordinate(2, 12));
		List<List<MonsterInfoData>> completion = new ArrayList<>();
		for (int blow = 0; blow < 10 && master.Alive(); blow++) Play.tapSquare(game, new Coordinate(3, 11));
		// Every text screen is read and closed in turn; only those titled as the tutorial
		// completion are kept.
		for (List<MonsterInfoData> s; (s = screen(game)) != null; Play.tap(game, 10, 10))
			if (s.get(0).textString.equals(game.getString(R.string.tutorial_completion_tutorial_complete))) completion.add(s);
		assertEquals(2, completion.size());
		for (List<MonsterInfoData> s : completion) assertEquals(151, s.get(0).iconID);
	}
}
