package com.sollafen.dungeonascendance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The config screen reached from the main menu's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	private static final int[] SPINNERS = { R.id.config_language_spinner, R.id.config_tilesize_spinner,
			R.id.config_rotation_spinner, R.id.config_hand_spinner, R.id.config_tileset_spinner, R.id.config_anim_spinner,
			R.id.config_help_spinner, R.id.config_sounds_spinner, R.id.config_music_spinner, R.id.config_vibrate_spinner };

	@Test
	public void settingsPickedInTheConfigScreenAreApplied() {
		DungeonClearerActivity game = Play.start().get();
		int tileBefore = MapView.mTileSizeX;
		// Spanish, large tiles, landscape, right, old tiles, old animations, no help, no sounds, no music, vibrate
		settings(game, 2, 2, 2, 1, 0, 0, 0, 0, 0, 1);
		GameConfig config = game.gameC.gameConfig;
		assertEquals(MapTileSize.Large, config.getMapTileSize());
		assertTrue(MapView.mTileSizeX > tileBefore);
		assertEquals(GameConfig.ScreenOrientation.Landscape, config.getOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertFalse(config.getRightHandedLandscape());
		assertFalse(config.isNewTiles());
		assertTrue(config.useLegacyAnimations());
		assertFalse(config.getShowHelp());
		assertFalse(config.isSoundsOn());
		assertFalse(config.isMusicOn());
		assertTrue(config.getVibrate());
		assertEquals("es", PreferenceManager.getDefaultSharedPreferences(game).getString("prefLocale", null));
		assertEquals("es", game.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void settingsRoundTrip() {
		ActivityController<DungeonClearerActivity> first = Play.start();
		DungeonClearerActivity game = first.get();
		// the screen shows the game's settings (right hand and new animations sent inverted) ...
		int[] defaults = { 0, 1, 0, 0, 1, 1, 1, 1, 1, 0 };
		int[] chosen = { 1, 0, 1, 1, 0, 0, 0, 1, 0, 1 };
		assertArrayEquals(defaults, settings(game, chosen));
		// ... and, opened again, the ones picked there; a cancelled screen changes nothing
		game.findViewById(R.id.mainmenu_config_btn).performClick();
		Play.pick(game, ConfigActivity.class, p -> {
			assertArrayEquals(chosen, positions(p));
			p.onBackPressed();
		});
		assertEquals(MapTileSize.Small, game.gameC.gameConfig.getMapTileSize());
		assertFalse(game.gameC.gameConfig.getRightHandedLandscape());

		// the settings are saved with the game and applied on the next start
		first.pause().stop().destroy();
		DungeonClearerActivity again = Play.start().get();
		assertEquals(MapTileSize.Small, again.gameC.gameConfig.getMapTileSize());
		assertTrue(again.gameC.gameConfig.useLegacyAnimations());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());

		// an unknown tile size in the result falls back to normal
		again.startConfigActivity();
		Intent started = shadowOf(again).getNextStartedActivityForResult().intent;
		shadowOf(again).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("tilesize", 9));
		assertEquals(MapTileSize.Normal, again.gameC.gameConfig.getMapTileSize());
	}

	/** Main menu Settings, then each spinner set to a position and Done; returns the positions shown on opening. */
	private static int[] settings(DungeonClearerActivity game, int... picks) {
		game.findViewById(R.id.mainmenu_config_btn).performClick();
		int[][] shown = new int[1][];
		Play.pick(game, ConfigActivity.class, p -> {
			shown[0] = positions(p);
			for (int i = 0; i < SPINNERS.length; i++) ((Spinner) p.findViewById(SPINNERS[i])).setSelection(picks[i]);
			p.findViewById(R.id.config_done_btn).performClick();
		});
		return shown[0];
	}

	private static int[] positions(ConfigActivity p) {
		int[] at = new int[SPINNERS.length];
		for (int i = 0; i < SPINNERS.length; i++) at[i] = ((Spinner) p.findViewById(SPINNERS[i])).getSelectedItemPosition();
		return at;
	}
}
