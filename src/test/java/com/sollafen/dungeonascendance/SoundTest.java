/*
 * Checks the game's audio through Robolectric's shadows. It covers which music track plays on the
 * menu and in each dungeon, that music stops and restarts with pause and resume, the effects and
 * vibration when the player moves and eats, and how the settings screen switches each of these.
 * The @Before hook keeps the most recently created MediaPlayer in music and names every data
 * source by the raw file's start offset, which lets assertPlaying tell tracks apart.
 */
package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * Holds the latest MediaPlayer Robolectric created. The create listener replaces it each time,
	 * so assertions check whichever player the game made last.
	 */
	private MediaPlayer music;

	@Before
	public void listen() {
		// a track is told apart by where it starts in the package
		DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
	}

	@Test
	public void soundsMusicAndVibrationFollowTheGameAndTheSettings() throws Exception {
		ActivityController<DungeonClearerActivity> run = Play.start();
		DungeonClearerActivity game = run.get();
		assertPlaying(game, R.raw.fivearmies1100875); // the main menu's theme
		Play.newGame(game, R.id.newgame_class_icon_0, R.id.newgame_dungeon_icon_0); // tutorial: player at 1,12, floor at 2,12
		assertPlaying(game, R.raw.evilmarch1100727);
		run.pause();
		assertFalse(music.isPlaying());
		run.resume();
		assertTrue(music.isPlaying());

		// The SoundPool is a private field of the sound manager, so it is read by reflection. Its
		// shadow records which raw resources were played and how often.
		SoundPool effects = (SoundPool) field(game.gameC.soundManager, "mSoundPool");
		Vibrator vibrator = game.getSystemService(Vibrator.class);
		eatFoodAt(game, new Coordinate(2, 12));
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.footstep50725));
		// Either food sound may play, so the check accepts either one.
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.food59714) || shadowOf(effects).wasResourcePlayed(R.raw.food114277));
		assertEquals("vibrate is off at first", 0, shadowOf(vibrator).getMilliseconds());
		// a monster that explodes as it dies in melee explodes once
		Monster bomb = BestiaryFactory.Bestiary().GenerateMonster(MonsterType.Goblin, 1);
		bomb.SetMapLocation(new Coordinate(0, 0));
		bomb.SetHitpoints(1);
		bomb.AddAbility(MonsterAbilityFactory.AbilityFactory().GenerateAbility(MonsterAbilityType.ExplosiveEnding, 1, 1));
		game.gameC.PlayerDoesMeleeAttack(bomb);
		assertEquals(1, shadowOf(effects).getResourcePlaybacks(R.raw.explosion35643).size());

		game.startConfigActivity(); // what the Settings buttons call
		// Spinner position 0 turns sounds and music off and position 1 turns vibration on, as the
		// assertions after Done show.
		Play.pick(game, ConfigActivity.class, c -> {
			((Spinner) c.findViewById(R.id.config_sounds_spinner)).setSelection(0);
			((Spinner) c.findViewById(R.id.config_music_spinner)).setSelection(0);
			((Spinner) c.findViewById(R.id.config_vibrate_spinner)).setSelection(1);
			c.findViewById(R.id.config_done_btn).performClick();
		});
		assertFalse(music.isPlaying());
		shadowOf(effects).clearPlayed();
		// Stepping back to the start square and eating now plays no effect but vibrates for 50 ms.
		eatFoodAt(game, new Coordinate(1, 12));
		assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.footstep50725));
		assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.food59714) || shadowOf(effects).wasResourcePlayed(R.raw.food114277));
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		run.pause();
		run.resume();
		assertFalse("music switched off stays off", music.isPlaying());
	}

	@Test
	public void eachDungeonPlaysItsTrackAndAnUnknownTrackPlaysNothing() throws Exception {
		DungeonClearerActivity game = Play.start().get();
		GameController gc = game.gameC;
		// initNewGame picks the dungeon without going through the pickers. Each dungeon type below
		// maps to its own raw track.
		gc.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.EntryHalls);
		assertPlaying(game, R.raw.ominous1100562);
		gc.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.Mines);
		assertPlaying(game, R.raw.oppressivegloom1100885);
		gc.initNewGame(PlayerRace.Dwarf, PlayerClass.Fighter, DungeonType.FirstHall);
		assertPlaying(game, R.raw.evilmarch1100727);
		// 999 names no track, and playMusic with it leaves music not playing.
		gc.soundManager.setCurrentMusicTrack(999);
		gc.soundManager.playMusic();
		assertFalse(music.isPlaying());
	}

	/**
	 * Opens the raw resource to get its start offset and builds the data source the transform in
	 * listen gives that track. It compares this with music's data source, then checks that music
	 * is playing.
	 */
	private void assertPlaying(DungeonClearerActivity game, int track) throws Exception {
		try (AssetFileDescriptor file = game.getResources().openRawResourceFd(track)) {
			assertEquals(DataSource.toDataSource("raw@" + file.getStartOffset()), shadowOf(music).getDataSource());
		}
		assertTrue(music.isPlaying());
	}

	/** Puts food on a square next to the player and taps it: the player eats it and steps there. */
	private static void eatFoodAt(DungeonClearerActivity game, Coordinate square) {
		InteractionObject food = InteractionObjectFactory.InteractionFactory().GenerateObject(InteractionObjectType.Food);
		food.SetMapLocation(square);
		game.gameC.GetMapLevel().AddObject(food);
		Play.tapSquare(game, square);
		// Reaching the square shows the tap was taken as a move. Any text screen shown afterwards
		// is closed so that later taps reach the map.
		assertEquals(square, game.gameC.GetPlayer().MapLocation());
		Play.closeTextScreens(game);
	}

	/**
	 * Looks only in the object's own class, because getDeclaredField does not search superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
