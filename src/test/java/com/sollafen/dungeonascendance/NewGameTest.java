/*
 * Tests the new game flow of DungeonClearerActivity: the class picker GraphicalNewGameActivity,
 * the dungeon picker GraphicalNewGameActivityDungeon, and the dungeons PuzzleGenerator builds.
 * Play.pick runs a lambda against a picker the main activity has started; the lambdas click icons,
 * read info texts and press done, whose result the main activity uses to open the next picker or
 * start the game. Unlocks follow the PlayerProfile's game records, so tests add records before
 * opening the pickers. One test draws MapView into a bitmap in native graphics mode to compare
 * colours, and another generates every dungeon except the tutorial and checks its placement rules.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {
	@Test
	public void newGameFromTheMainMenuStartsInTheChosenDungeon() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		assertEquals(PlayerClass.Fighter, game.gameC.GetPlayer().PlayerClass());
		// Class icon 0 picked the Fighter and dungeon icon 1 picked First Hall.
		assertEquals(DungeonType.FirstHall, game.selectedDungeon);
		Coordinate at = game.gameC.GetPlayer().MapLocation();
		assertEquals(TerrainTypes.Floor, game.gameC.GetMapLevel().MapTerrain()[at.x][at.y]);
		assertTrue(game.gameC.GetMapLevel().SquareSeen(at));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theNewGameScreenShowsPlayerMonstersAndWallsInTheirOwnColours() {
		DungeonClearerActivity game = Play.start().get();
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_1);
		MapLevel level = game.gameC.GetMapLevel();
		// Marking every square seen and dirtying the whole screen makes the next draw paint every
		// tile, not only those already seen.
		game.gameC.MarkAllSquaresSeen();
		MapView map = game.findViewById(R.id.snake);
		map.dirtyEntireScreen();
		map.updateScreen();
		ShadowLooper.idleMainLooper();
		// ARGB_8888 makes getPixel return a packed int, with red in bits 16 to 23 and blue in the
		// low byte, as the checks below read them.
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		Coordinate player = game.gameC.GetPlayer().MapLocation();
		Coordinate wall = null, monster = null;
		// Takes the first wall and the first monster square, in x then y order, whose point falls
		// inside the view, and skips the player's own square.
		for (int x = 0; x < level.GetLevelWidth(); x++) for (int y = 0; y < level.GetLevelHeight(); y++) {
			Coordinate c = new Coordinate(x, y);
			if (!onScreen(map, c) || c.equals(player)) continue;
			if (wall == null && level.MapTerrain()[c.x][c.y] == TerrainTypes.Wall) wall = c;
			if (monster == null && level.MonsterAtLocation(c) != null) monster = c;
		}
		int playerColour = pixel(screen, map, player), wallColour = pixel(screen, map, wall), monsterColour = pixel(screen, map, monster);
		assertNotEquals(playerColour, wallColour);
		assertNotEquals(playerColour, monsterColour);
		assertNotEquals(wallColour, monsterColour);
		// The player's blue byte must exceed its red byte; for the monster it is the other way
		// round.
		assertTrue("the player is drawn in blue", (playerColour & 0xff) > (playerColour >> 16 & 0xff));
		assertTrue("monsters are drawn in red", (monsterColour >> 16 & 0xff) > (monsterColour & 0xff));
	}

	private static boolean onScreen(MapView map, Coordinate square) {
		Coordinate xy = map.getXYFromGrid(square.x, square.y);
		// The bounds are strict, so a point on the view's left or top edge counts as off screen.
		return xy.x > 0 && xy.y > 0 && xy.x < map.getWidth() && xy.y < map.getHeight();
	}

	private static int pixel(Bitmap screen, MapView map, Coordinate square) {
		Coordinate xy = map.getXYFromGrid(square.x, square.y);
		// Samples the single pixel at the point getXYFromGrid gives for the square.
		return screen.getPixel(xy.x, xy.y);
	}

	@Test
	public void pickersFollowTheUnlocksAndTheFreeEdition() {
		DungeonClearerActivity game = Play.start().get();
		// a new player: Berserker and Entry Halls still locked, Knight and Fountain only in the paid edition
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		Play.pick(game, GraphicalNewGameActivity.class, p -> {
			// The locked class disables done, and a click on it anyway must not finish the picker.
			p.findViewById(R.id.newgame_class_icon_1).performClick();
			assertFalse(p.findViewById(R.id.newgame_graph_done_btn).isEnabled());
			assertEquals(p.getString(R.string.newgame_class_info_berserker_locked), text(p, R.id.newgame_class_info_text));
			p.findViewById(R.id.newgame_class_icon_2).performClick();
			assertEquals(p.getString(R.string.newgame_class_info_paid_version_only_locked), text(p, R.id.newgame_class_info_text));
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
			assertFalse(p.isFinishing());
			p.findViewById(R.id.newgame_class_icon_0).performClick();
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
		});
		Play.pick(game, GraphicalNewGameActivityDungeon.class, p -> {
			// Entry Halls is still locked, so done leaves the picker open.
			p.findViewById(R.id.newgame_dungeon_icon_2).performClick();
			assertEquals(p.getString(R.string.newgame_dungeon_info_entryhall_locked), text(p, R.id.newgame_dungeon_info_text));
			p.findViewById(R.id.newgame_dungeon_done_btn).performClick();
			assertFalse(p.isFinishing());
		});

		// a Fighter survives First Hall to Mines: Berserker and the dungeons up to Fountain unlock
		for (DungeonType d : new DungeonType[] {DungeonType.FirstHall, DungeonType.EntryHalls, DungeonType.LaterHalls, DungeonType.Mines})
			game.GetPlayerProfile().AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, d, true, false, 100);
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		Play.pick(game, GraphicalNewGameActivity.class, p -> {
			p.findViewById(R.id.newgame_class_icon_1).performClick();
			assertEquals(p.getString(R.string.newgame_class_info_berserker), text(p, R.id.newgame_class_info_text));
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
		});
		Play.pick(game, GraphicalNewGameActivityDungeon.class, p -> {
			// The class picker's result reaches the dungeon picker as the "class" extra.
			assertEquals(PlayerClass.Berserker.ordinal(), p.getIntent().getIntExtra("class", -1));
			// the hardest dungeon open to the free edition is chosen
			assertEquals(p.getString(R.string.newgame_dungeon_title_mines), text(p, R.id.newgame_dungeon_title_text));
			p.findViewById(R.id.newgame_dungeon_icon_6).performClick();
			// Icon 6 is paid-only, so done stays disabled; icon 5 is then chosen and becomes the
			// game's dungeon.
			assertEquals(p.getString(R.string.newgame_dungeon_info_paid_version_only_locked), text(p, R.id.newgame_dungeon_info_text));
			assertFalse(p.findViewById(R.id.newgame_dungeon_done_btn).isEnabled());
			p.findViewById(R.id.newgame_dungeon_icon_5).performClick();
			p.findViewById(R.id.newgame_dungeon_done_btn).performClick();
		});
		assertEquals(PlayerClass.Berserker, game.gameC.GetPlayer().PlayerClass());
		assertEquals(DungeonType.Mines, game.selectedDungeon);
	}

	@Test
	public void longPressAndHelpListTheProgress() {
		DungeonClearerActivity game = Play.start().get();
		// A single Fighter record in First Hall, which the lists below show as cleared.
		game.GetPlayerProfile().AddGameRecord(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall, true, true, 100);
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		Play.pick(game, GraphicalNewGameActivity.class, p -> {
			p.findViewById(R.id.newgame_class_icon_0).performLongClick();
			List<String> rows = rows(p, R.id.class_view_list);
			// The Fighter's list has 16 rows: the class name, then one row per dungeon with
			// Tutorial not complete, First Hall cleared, Entry Halls not complete and the next one
			// locked.
			assertEquals(16, rows.size());
			assertEquals(p.getString(R.string.class_name_fighter), rows.get(0));
			for (PlayerClass named : new PlayerClass[] {PlayerClass.Assassin, PlayerClass.Monk, PlayerClass.Necromancer})
				assertEquals(named.name(), DisplayInfo.GetClassName(named));
			assertEquals(p.getString(R.string.dungeon_name_tutorial) + " - " + p.getString(R.string.newgame_dungeon_status_not_complete), rows.get(1));
			assertEquals(DisplayInfo.GetDungeonName(DungeonType.FirstHall) + " - " + p.getString(R.string.newgame_dungeon_status_cleared), rows.get(2));
			assertEquals(DisplayInfo.GetDungeonName(DungeonType.EntryHalls) + " - " + p.getString(R.string.newgame_dungeon_status_not_complete), rows.get(3));
			assertEquals(p.getString(R.string.newgame_dungeon_status_locked), rows.get(4));
			p.findViewById(R.id.newgame_class_icon_2).performLongClick();
			assertEquals(p.getString(R.string.newgame_class_status_locked), rows(p, R.id.class_view_list).get(0));
			// Menu.FIRST switches the overlay list to the help text.
			shadowOf(p).clickMenuItem(Menu.FIRST);
			assertEquals(p.getString(R.string.newgame_class_help_overlay1), rows(p, R.id.class_view_list).get(0));
			p.findViewById(R.id.newgame_class_icon_0).performClick();
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
		});
		Play.pick(game, GraphicalNewGameActivityDungeon.class, p -> {
			p.findViewById(R.id.newgame_dungeon_icon_1).performLongClick();
			List<String> rows = rows(p, R.id.dungeon_view_list);
			// The dungeon list has a title row plus one row per class in allPlayerClasses.
			assertEquals(1 + PlayerProfile.allPlayerClasses.size(), rows.size());
			assertEquals(DisplayInfo.GetDungeonName(DungeonType.FirstHall), rows.get(0));
			assertEquals(p.getString(R.string.class_name_fighter) + " - " + p.getString(R.string.newgame_dungeon_status_cleared), rows.get(1));
			assertEquals(p.getString(R.string.newgame_class_status_locked), rows.get(2));
			ListView list = p.findViewById(R.id.dungeon_view_list);
			// Clicking a row hides the list.
			list.performItemClick(null, 0, 0);
			assertNotEquals(ListView.VISIBLE, list.getVisibility());
			p.findViewById(R.id.newgame_dungeon_icon_0).performLongClick();
			assertEquals(p.getString(R.string.newgame_dungeon_fighter_not_complete), rows(p, R.id.dungeon_view_list).get(0));
			ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.unlock_icon);
			// The unlock icon's bitmap is as wide as one source tile.
			assertEquals(BitmapFactory.srcTileWidth, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		});
	}

	@Test
	public void pickerResultsOutOfRangeFallBackAndThePickersKeepTheOrientation() {
		DungeonClearerActivity game = Play.start().get();
		// The orientation set here must reach the picker and be passed on in the dungeon picker's
		// intent.
		game.gameC.gameConfig.setOrientation(GameConfig.ScreenOrientation.Landscape);
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		Intent classPicker = shadowOf(game).getNextStartedActivityForResult().intent;
		Activity p = Robolectric.buildActivity(GraphicalNewGameActivity.class, classPicker).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
		// Class 99 is out of range, so the dungeon picker receives the Fighter's ordinal instead.
		shadowOf(game).receiveResult(classPicker, Activity.RESULT_OK, new Intent().putExtra("class", 99));
		Intent dungeonPicker = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(PlayerClass.Fighter.ordinal(), dungeonPicker.getIntExtra("class", -1));
		assertEquals(GameConfig.ScreenOrientation.Landscape.ordinal(), dungeonPicker.getIntExtra("orientation", -1));
		// Dungeon -1 is out of range, so the game starts in First Hall.
		shadowOf(game).receiveResult(dungeonPicker, Activity.RESULT_OK, new Intent().putExtra("dungeon", -1));
		ShadowLooper.idleMainLooper();
		assertEquals(PlayerClass.Fighter, game.gameC.GetPlayer().PlayerClass());
		assertEquals(DungeonType.FirstHall, game.gameC.dungeonInfo.getDungeonType());
	}

	@Test
	public void generatedLevelsStartOnFloorWithOneDungeonMaster() {
		HighScoreDatabase db = new HighScoreDatabase(RuntimeEnvironment.getApplication()).open();
		PlayerProfile profile = new PlayerProfile(db, RuntimeEnvironment.getApplication());
		profile.SetupForNewPlayer();
		// For each dungeon: the start square is floor with no monster or object, each monster
		// stands on floor on its own square, the boss count matches the info, and there are no
		// up-stairs.
		for (DungeonType type : PlayerProfile.allDungeonsNoTutorial) {
			DungeonInfo info = new DungeonInfo();
			MapLevel level = new MapLevel();
			PuzzleGenerator.SetupDungeonByType(PlayerRace.Dwarf, PlayerClass.Fighter, type, info, level, profile);
			Coordinate start = info.getPlayerStartPosition();
			assertEquals(type.name(), TerrainTypes.Floor, level.MapTerrain()[start.x][start.y]);
			assertNull(type.name(), level.MonsterAtLocation(start));
			assertNull(type.name(), level.ObjectAtLocation(start));
			int bosses = 0;
			List<Coordinate> taken = new ArrayList<Coordinate>();
			// Counts non-boss monsters by level; ten slots hold levels 0 to 9, and a higher level
			// would throw out of range.
			int[] perLevel = new int[10];
			for (Monster m : level.GetAllAliveMonsters()) {
				assertEquals(type.name(), TerrainTypes.Floor, level.MapTerrain()[m.MapLocation().x][m.MapLocation().y]);
				assertFalse(type.name(), taken.contains(m.MapLocation()));
				taken.add(m.MapLocation());
				if (m.DungeonBoss()) bosses++;
				else perLevel[m.GetLevel()]++;
			}
			assertEquals(type.name(), info.getNumBossCreatures(), bosses);
			int food = 0;
			for (InteractionObject o : level.Objects()) {
				assertNotEquals(type.name(), InteractionObjectType.StairsUp, o.GetObjectType());
				if (o.GetObjectType() == InteractionObjectType.Food) food++;
			}
			if (type == DungeonType.FirstHall) {
				// First Hall's make-up is 6 monsters each of levels 1 and 2 and 4 each of levels 3
				// to 6, with 22 food among 26 objects.
				assertArrayEquals(new int[] {0, 6, 6, 4, 4, 4, 4, 0, 0, 0}, perLevel);
				assertEquals(22, food);
				assertEquals(26, level.Objects().size());
			}
		}
		// a level too small for its monsters: the player's square is still left free
		TerrainTypes[][] tiny = {{TerrainTypes.Floor, TerrainTypes.Floor}, {TerrainTypes.Floor, TerrainTypes.Floor}};
		ShellBuilder shell = new ShellBuilder(2, 2, tiny);
		MapLevel level = new MapLevel();
		level.BuildMap(shell);
		// The setters run before GenerateLevel, and GrabGeneratorInfo reads the result afterwards.
		PuzzleGenerator generator = new PuzzleGenerator(shell, level, profile, PlayerRace.Human, PlayerClass.Fighter);
		generator.setMonstersToPlace(new MonsterType[] {MonsterType.Goblin});
		generator.setMaxMonsterLevel(2);
		generator.setTotalMonsterLevelsToPlace(30);
		generator.GenerateLevel();
		level.GrabGeneratorInfo(generator);
		assertNull(level.MonsterAtLocation(generator.GetPlayerStartPos()));
		assertEquals(3, level.NumberOfAliveMonsters());
		db.close();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the rows of an overlay list, as the player reads them. */
	private static List<String> rows(Activity a, int listId) {
		ListView list = a.findViewById(listId);
		// A list that is not visible fails here before its rows are read.
		assertEquals(ListView.VISIBLE, list.getVisibility());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.unlock_str1)).getText().toString());
		return rows;
	}
}
