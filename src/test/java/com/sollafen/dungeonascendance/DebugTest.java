/*
 * Robolectric tests of the debug screen opened by startDebugActivity. The first test turns every
 * flag on and checks each effect in a tutorial game: the map is redrawn with no unseen squares,
 * the player moves onto an unseen square, a cheat button raises the level, and a locked class can
 * be picked. The second test checks that the screen reopens with the flags last accepted with
 * Done, and that leaving with Back keeps them. Private MapView fields are read by reflection to
 * reach the drawn buffer and the panel positions.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

/** The debug screen belongs to edition 2, whose menus call startDebugActivity; here the test calls it. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	private static final Pattern BLACK_TILE = Pattern.compile("tiles_\\d+_220\n"); // a tile drawn on an unseen square

	@Test
	public void allDebugFlagsOnTakeEffectInTheGame() throws Exception {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0); // the tutorial's fixed map, player at 1,12
		MapView map = game.findViewById(R.id.snake);
		// The buffer's shadow keeps a text record of what was drawn on it, one entry per line. The
		// helper drawn appends a newline so the last entry can also match the pattern's end.
		String before = drawn(map);
		assertTrue("unseen squares are drawn black", BLACK_TILE.matcher(before).find());

		// The buffer is fetched once, so its record length can be marked inside the screen's
		// callback.
		Bitmap buffer = (Bitmap) field(map, "fullMapBuffer");
		int[] mark = new int[1];
		game.startDebugActivity();
		Play.pick(game, DebugActivity.class, d -> {
			assertEquals(0, ((Spinner) d.findViewById(R.id.debug_seeall_spinner)).getSelectedItemPosition());
			d.findViewById(R.id.debug_all_on_btn).performClick();
			d.findViewById(R.id.debug_done_btn).performClick();
			mark[0] = shadowOf(buffer).getDescription().length(); // animation ticks may redraw the map while this screen is up
		});
		// Only what was drawn after Done is searched, so black tiles from the first drawing don't
		// count.
		String after = drawn(map).substring(mark[0]);
		MapLevel level = game.gameC.GetMapLevel();
		// More drawn lines than width times height squares means every square was drawn again
		// after the flags changed.
		assertTrue("see all: the whole map is redrawn", after.split("\n").length > level.GetLevelWidth() * level.GetLevelHeight());
		assertFalse("see all: the map is redrawn without black squares", BLACK_TILE.matcher(after).find());

		Player player = game.gameC.GetPlayer();
		Play.tapSquare(game, new Coordinate(3, 11)); // unseen, two squares away behind a wall corner
		assertEquals("move anywhere", new Coordinate(3, 11), player.MapLocation());
		Play.closeTextScreens(game);

		tapEnvironButton(game, MapView.levelUpButtonXL, MapView.levelUpButtonYT); // a cheat button
		assertEquals(2, player.Level());

		game.startNewGame();
		Activity picker = Play.pick(game, GraphicalNewGameActivity.class, p -> {
			p.findViewById(R.id.newgame_class_icon_4).performClick(); // Priest, locked in a new profile
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
		});
		// RESULT_OK on the picker means it accepted a class that a new profile has locked.
		assertEquals("unlock all", Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	/**
	 * Done is the only way chosen flags are kept. Back returns no result, so the third opening
	 * shows the same positions as the second.
	 */
	@Test
	public void debugScreenShowsTheFlagsItIsGivenAndBackChangesNothing() {
		DungeonClearerActivity game = Play.start().get();
		game.startDebugActivity();
		Play.pick(game, DebugActivity.class, d -> {
			((Spinner) d.findViewById(R.id.debug_seeall_spinner)).setSelection(1);
			((Spinner) d.findViewById(R.id.debug_cheatbuttons_spinner)).setSelection(1);
			d.findViewById(R.id.debug_done_btn).performClick();
		});
		game.startDebugActivity();
		Play.pick(game, DebugActivity.class, d -> {
			// The order is unlock, see all, cheat buttons, move anywhere; the two spinners set to
			// 1 come back that way.
			assertArrayEquals(new int[] {0, 1, 1, 0}, positions(d));
			((Spinner) d.findViewById(R.id.debug_seeall_spinner)).setSelection(0);
			d.onBackPressed(); // leaves without a result
		});
		game.startDebugActivity();
		Play.pick(game, DebugActivity.class, d -> assertArrayEquals(new int[] {0, 1, 1, 0}, positions(d)));
	}

	private static int[] positions(DebugActivity d) {
		int[] ids = {R.id.debug_unlock_spinner, R.id.debug_seeall_spinner, R.id.debug_cheatbuttons_spinner, R.id.debug_moveanywhere_spinner};
		int[] at = new int[ids.length];
		for (int i = 0; i < ids.length; i++) at[i] = ((Spinner) d.findViewById(ids[i])).getSelectedItemPosition();
		return at;
	}

	private static String drawn(MapView map) throws Exception {
		return shadowOf((Bitmap) field(map, "fullMapBuffer")).getDescription() + "\n";
	}

	private static void tapEnvironButton(DungeonClearerActivity game, int left, int top) throws Exception {
		MapView map = game.findViewById(R.id.snake);
		// The button offsets are relative to the environment panel, so the panel's top-left corner
		// is added. The extra 2 pixels keep the tap just inside the button's edge.
		Play.tap(game, (Integer) field(map, "environPanelTLx") + left + 2, (Integer) field(map, "environPanelTLy") + top + 2);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		// setAccessible is needed to read the view's private fields.
		f.setAccessible(true);
		return f.get(owner);
	}
}
