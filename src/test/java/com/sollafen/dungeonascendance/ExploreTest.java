/*
 * Robolectric tests of movement on the tutorial map. Taps move the player along a route, newly
 * seen squares restore health and energy, and a monster next to the player becomes the target.
 * Moves are refused into walls and over unseen routes, a tap on an unseen square steps towards it,
 * and a tap on a monster selects it rather than attacking it. A small level built by hand checks
 * that the pathfinder reaches columns past the level's height. A landscape run checks that taps
 * still land on the right square after the map is dragged.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The tutorial's fixed map; the Fighter starts at (1,12), a corridor leads up to a monster at (2,6). */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	private static DungeonClearerActivity tutorial() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0);
		return game;
	}

	private static Coordinate c(int x, int y) {
		return new Coordinate(x, y);
	}

	/**
	 * After each tap, any text screens it opened are closed before the next tap.
	 */
	private static void walk(DungeonClearerActivity game, Coordinate... squares) {
		for (Coordinate square : squares) {
			Play.tapSquare(game, square);
			Play.closeTextScreens(game);
		}
	}

	@Test
	public void tapsMoveThePlayerAndUncoverSquaresThatRestoreHealthAndEnergy() {
		DungeonClearerActivity game = tutorial();
		Player player = game.gameC.GetPlayer();
		MapLevel level = game.gameC.GetMapLevel();
		// Both values are lowered, so the restore from the next move shows below their maxima.
		player.SetHitpoints(5);
		player.SetEnergy(10);
		assertFalse(level.SquareSeen(3, 11));

		Play.tapSquare(game, c(2, 12));
		assertEquals(c(2, 12), player.MapLocation());
		assertTrue(level.SquareSeen(3, 11) && level.SquareSeen(3, 12) && level.SquareSeen(3, 13));
		// three new squares, each worth 5% of 13 health and of 20 energy, rounded up
		assertEquals(8, player.Hitpoints());
		// Worked numbers: 5% of 20 energy is 1 per square, so 10 plus 3 gives 13. For health, 5%
		// of 13 is 0.65, rounded up to 1 per square, so 5 plus 3 gives 8.
		assertEquals(13, player.Energy());

		walk(game, c(3, 11), c(3, 10), c(3, 9), c(2, 8), c(2, 7));
		assertEquals(c(2, 7), player.MapLocation());
		// Arriving beside the monster at (2,6) makes it the target.
		assertSame(level.MonsterAtLocation(c(2, 6)), game.gameC.GetCurrentTargettedMonster());
		walk(game, c(2, 8));
		// Stepping back out of reach clears the target.
		assertNull(game.gameC.GetCurrentTargettedMonster());
	}

	@Test
	public void movesNeedARouteOverSeenSquaresAndTapsOnNotedMonstersSelectThem() {
		DungeonClearerActivity game = tutorial();
		GameController gameC = game.gameC;
		Player player = gameC.GetPlayer();
		MapLevel level = gameC.GetMapLevel();

		Play.tapSquare(game, c(0, 12)); // a wall
		assertEquals(c(1, 12), player.MapLocation());
		level.SetSquareSeen(3, 9); // seen, but only unseen squares lead there
		Play.tapSquare(game, c(3, 9));
		assertEquals(c(1, 12), player.MapLocation());
		Play.tapSquare(game, c(6, 12)); // unseen: one step towards it
		assertEquals(c(2, 12), player.MapLocation());

		Monster first = level.MonsterAtLocation(c(2, 6));
		Monster second = level.MonsterAtLocation(c(1, 2));
		// The second monster is moved to (1,8), diagonally beside (2,7), where the walk ends.
		second.SetMapLocation(c(1, 8));
		walk(game, c(3, 11), c(3, 10), c(3, 9), c(2, 8), c(2, 7));
		level.SetSquareSeen(2, 5);
		level.SetSquareSeen(2, 4);
		Play.tapSquare(game, c(2, 4)); // the monster blocks the corridor
		assertEquals(c(2, 7), player.MapLocation());

		// After the walk, the target is the monster moved beside the corridor.
		assertSame(second, gameC.GetCurrentTargettedMonster());
		int hitpoints = first.Hitpoints();
		Play.tapSquare(game, c(2, 6));
		assertSame(first, gameC.GetCurrentTargettedMonster());
		// Unchanged hitpoints show that tapping an already noted monster only selected it.
		assertEquals(hitpoints, first.Hitpoints());
		Play.tapSquare(game, c(1, 8));
		assertSame(second, gameC.GetCurrentTargettedMonster());

		// a level wider than high: the route reaches the columns past its height
		TerrainTypes[][] floor = new TerrainTypes[5][2];
		// A level 5 squares wide and 2 high, all floor and all seen.
		MapLevel wide = new MapLevel();
		wide.BuildMap(new ShellBuilder(2, 5, floor));
		for (int x = 0; x < 5; x++) for (int y = 0; y < 2; y++) {
			floor[x][y] = TerrainTypes.Floor;
			wide.SetSquareSeen(x, y);
		}
		// The monster and object lists are set to empty, so the pathfinder meets no occupants.
		org.robolectric.util.ReflectionHelpers.setField(wide, "monsters", new java.util.ArrayList<Monster>());
		org.robolectric.util.ReflectionHelpers.setField(wide, "objects", new java.util.ArrayList<InteractionObject>());
		// The goal lies in column 4, which the route can only reach if the search covers columns
		// beyond the level's height of 2.
		assertEquals(5, new com.sollafen.dungeonascendance.util.pathfinding.AStarPathFinder(wide, 500, true).findPath(null, 0, 0, 4, 1).steps.size());
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTapsLandOnTheSquareShownBesideTheStatusPanelsAlsoAfterADrag() {
		DungeonClearerActivity game = tutorial();
		Player player = game.gameC.GetPlayer();
		Play.tapSquare(game, c(2, 12));
		assertEquals(c(2, 12), player.MapLocation());

		View map = game.findViewById(R.id.snake);
		long now = SystemClock.uptimeMillis();
		// Dragging 100 pixels to the left shifts the view offset to 100 without moving the player.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 200, 0));
		ShadowLooper.idleMainLooper();
		assertEquals(c(2, 12), player.MapLocation());
		assertEquals(100, MapView.mXViewOffset);

		// The tap still lands on (3,11) after the drag, so the tap position takes the view offset
		// into account.
		Play.tapSquare(game, c(3, 11));
		assertEquals(c(3, 11), player.MapLocation());
	}
}
