package com.sollafen.dungeonascendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sollafen.dungeonascendancefree.DungeonClearerFreeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the program as a player does: the launcher, the game screen, taps on its buttons and the pickers. */
final class Play {
	private Play() {}

	/** Boots the launcher and follows it into the game screen. */
	static ActivityController<DungeonClearerActivity> start() {
		// Robolectric plays no sound: it needs the length of each track before a MediaPlayer prepares it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		DungeonClearerFreeActivity launcher = Robolectric.buildActivity(DungeonClearerFreeActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivityForResult().intent;
		ActivityController<DungeonClearerActivity> game = Robolectric.buildActivity(DungeonClearerActivity.class, next).setup();
		ShadowLooper.idleMainLooper();
		closeTextScreens(game.get());
		return game;
	}

	/** A tap (down, then up) on the map view at a pixel. */
	static void tap(DungeonClearerActivity game, float x, float y) {
		View map = game.findViewById(R.id.snake);
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A tap on the centre of a map square. */
	static void tapSquare(DungeonClearerActivity game, Coordinate square) {
		Coordinate xy = ((MapView) game.findViewById(R.id.snake)).getXYFromGrid(square.x, square.y);
		tap(game, xy.x, xy.y);
	}

	/** Taps the screen until no text screen (intro, help, level up...) lies over the map. */
	static void closeTextScreens(DungeonClearerActivity game) {
		for (int i = 0; i < 20 && game.findViewById(R.id.view_list).getVisibility() == View.VISIBLE; i++) tap(game, 10, 10);
	}

	/** Runs the activity that the game screen started last, lets the player act on it and hands its result back. */
	static <T extends Activity> T pick(DungeonClearerActivity game, Class<T> type, java.util.function.Consumer<T> player) {
		Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
		if (!started.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + started.getComponent().getClassName());
		T picker = Robolectric.buildActivity(type, started).setup().get();
		player.accept(picker);
		shadowOf(game).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
		return picker;
	}

	/** Main menu New game, then a class and a dungeon clicked in the pickers. */
	static void newGame(DungeonClearerActivity game, int classIconId, int dungeonIconId) {
		game.findViewById(R.id.mainmenu_newgame_btn).performClick();
		pick(game, GraphicalNewGameActivity.class, p -> {
			p.findViewById(classIconId).performClick();
			p.findViewById(R.id.newgame_graph_done_btn).performClick();
		});
		pick(game, GraphicalNewGameActivityDungeon.class, p -> {
			p.findViewById(dungeonIconId).performClick();
			p.findViewById(R.id.newgame_dungeon_done_btn).performClick();
		});
		closeTextScreens(game);
	}
}
