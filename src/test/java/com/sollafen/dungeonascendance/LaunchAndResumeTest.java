/*
 * Checks start-up and the save and resume cycle of DungeonClearerActivity. Each test starts the
 * activity through Play, plays a little, takes it down through its ActivityController and starts a
 * fresh one that must bring back the saved state. saveFileRules calls GameStateRW directly: a save
 * records its build number, each edition keeps its own file, and a corrupt file brings back the
 * main menu. seenSquares and freeNeighbour read the MapLevel to compare visibility and to choose a
 * square the player can step onto.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** Launch, and save and resume. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndResumeTest {
	/**
	 * Prefix of this edition's save files; the corrupt-save step builds the file name from it, and
	 * a load with another prefix finds no file.
	 */
	private static final String EDITION = "DungeonClearerFree";

	@Test
	public void firstStartShowsMainMenuOverDisplayOnlyDungeon() {
		DungeonClearerActivity game = Play.start().get();
		assertTrue(game.findViewById(R.id.mainmenu_newgame_btn).isShown());
		assertEquals(GameController.STATE_NOTSTARTED, game.gameC.GetState());
		assertEquals(DungeonType.Twister, game.gameC.DungeonInfo().getDungeonType());
		MapLevel level = game.gameC.GetMapLevel();
		// On first start the dungeon behind the menu counts every square as seen, so the whole
		// width by height grid is shown.
		assertEquals(level.GetLevelWidth() * level.GetLevelHeight(), seenSquares(game));
	}

	@Test
	public void gameComesBackAfterTheActivityIsDestroyed() {
		ActivityController<DungeonClearerActivity> first = Play.start();
		DungeonClearerActivity game = first.get();
		// the tutorial: its fixed layout always leaves a free square next to the player
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0);
		// The target is chosen before the tap so it can be compared with the player's location
		// afterwards.
		Coordinate step = freeNeighbour(game);
		Play.tapSquare(game, step);
		Play.closeTextScreens(game);
		assertEquals(step, game.gameC.GetPlayer().MapLocation());
		int hp = game.gameC.GetPlayer().Hitpoints();
		int seen = seenSquares(game);
		// The activity goes through pause and stop before destroy, so the next start reads
		// whatever was written along the way.
		first.pause().stop().destroy();

		DungeonClearerActivity again = Play.start().get();
		Player player = again.gameC.GetPlayer();
		assertEquals(PlayerClass.Fighter, player.PlayerClass());
		assertEquals(DungeonType.Tutorial, again.gameC.DungeonInfo().getDungeonType());
		assertEquals(step, player.MapLocation());
		assertEquals(hp, player.Hitpoints());
		assertEquals(seen, seenSquares(again));
		assertFalse(again.findViewById(R.id.view_mainmenu_screen).isShown());
		// and it plays on
		Coordinate next = freeNeighbour(again);
		Play.tapSquare(again, next);
		assertEquals(next, again.gameC.GetPlayer().MapLocation());
	}

	@Test
	public void resumeShowsTheScreenOfTheSavedState() {
		ActivityController<DungeonClearerActivity> first = Play.start();
		Play.newGame(first.get(), R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		// This sets STATE_WIN, and the saved state keeps it, so the next start shows the end-game
		// screen and not the main menu.
		first.get().gameC.PlayerLeavesDungeon(); // what the leave dialog's Yes does
		first.pause().stop().destroy();
		ActivityController<DungeonClearerActivity> second = Play.start();
		assertEquals(GameController.STATE_WIN, second.get().gameC.GetState());
		assertTrue(second.get().findViewById(R.id.view_endgame_screen).isShown());
		assertFalse(second.get().findViewById(R.id.view_mainmenu_screen).isShown());

		// Done on the end-game screen resets the game: the third start is not started, shows the
		// main menu and keeps First Hall, the dungeon just played.
		second.get().findViewById(R.id.endgame_done_btn).performClick();
		second.pause().stop().destroy();
		DungeonClearerActivity third = Play.start().get();
		assertEquals(GameController.STATE_NOTSTARTED, third.gameC.GetState());
		assertTrue(third.findViewById(R.id.view_mainmenu_screen).isShown());
		assertEquals(DungeonType.FirstHall, third.gameC.DungeonInfo().getDungeonType());
	}

	@Test
	public void saveFileRules() throws Exception {
		ActivityController<DungeonClearerActivity> first = Play.start();
		DungeonClearerActivity game = first.get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		// Only pause runs here; the loads below read the save it leaves, and stop and destroy wait
		// until the corrupt-file step.
		first.pause();
		// a build older than the save cannot read it; the same build can
		try {
			// Build 22 is below the build 23 that wrote the save, so this load must throw
			// IOException.
			GameStateRW.LoadGameData(EDITION, 22, game);
			fail("older build loaded a newer save");
		} catch (IOException expected) {}
		GameData data = GameStateRW.LoadGameData(EDITION, 23, game);
		assertEquals(PlayerClass.Fighter, data.player.PlayerClass());
		// each edition keeps its own save
		try {
			GameStateRW.LoadGameData("DungeonClearer", 23, game);
			fail("read another edition's save");
		} catch (FileNotFoundException expected) {}
		// build 15 switches saves from before build 14 (or without a version file) to the new tiles
		data.gameConfig.setNewTiles(false);
		// Saved as build 13 with new tiles off: a load as build 15 turns them on, a load as build
		// 23 leaves them off, and with the version file deleted build 15 turns them on again.
		GameStateRW.SaveGameData(EDITION, 13, game, data);
		assertTrue(GameStateRW.LoadGameData(EDITION, 15, game).gameConfig.isNewTiles());
		assertFalse(GameStateRW.LoadGameData(EDITION, 23, game).gameConfig.isNewTiles());
		game.deleteFile("dungeonClearerSaveDataFileVersion");
		assertTrue(GameStateRW.LoadGameData(EDITION, 15, game).gameConfig.isNewTiles());

		// a corrupt save: the next start shows the main menu over a display-only dungeon
		try (FileOutputStream out = game.openFileOutput(EDITION + "dungeonClearerSaveDataFile", 0)) {
			out.write("not a saved game".getBytes());
		}
		first.stop().destroy();
		DungeonClearerActivity again = Play.start().get();
		assertEquals(GameController.STATE_NOTSTARTED, again.gameC.GetState());
		assertTrue(again.findViewById(R.id.mainmenu_newgame_btn).isShown());
	}

	private static int seenSquares(DungeonClearerActivity game) {
		// Counts seen squares over the full width by height grid of the current level.
		MapLevel level = game.gameC.GetMapLevel();
		int seen = 0;
		for (int x = 0; x < level.GetLevelWidth(); x++)
			for (int y = 0; y < level.GetLevelHeight(); y++)
				if (level.SquareSeen(x, y)) seen++;
		return seen;
	}

	/** A seen, walkable, empty square next to the player. */
	private static Coordinate freeNeighbour(DungeonClearerActivity game) {
		MapLevel level = game.gameC.GetMapLevel();
		// Returns the first match in GetAdjacentSquares order; when none matches the test fails
		// through the AssertionError below.
		for (Coordinate sq : level.GetAdjacentSquares(game.gameC.GetPlayer().MapLocation()))
			if (level.SquareSeen(sq) && level.IsWalkable(sq) && level.MonsterAtLocation(sq) == null && level.ObjectAtLocation(sq) == null)
				return sq;
		throw new AssertionError("no free square next to the player");
	}
}
