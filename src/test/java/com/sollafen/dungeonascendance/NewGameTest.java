package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	@Test
	public void newGameFromTheMainMenuStartsInTheChosenDungeon() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		assertEquals(PlayerClass.Fighter, game.gameC.GetPlayer().PlayerClass());
		assertEquals(DungeonType.FirstHall, game.selectedDungeon);
	}
}
