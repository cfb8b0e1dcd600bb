/*
 * Runs the launcher with native graphics and follows the activity it starts into the game screen.
 * It prints the visible text of the screen's view tree and renders the decor view into a PNG under
 * target. The main looper is idled before the views are read, so work posted during setup has run.
 */
package com.sollafen.dungeonascendance;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollafen.dungeonascendancefree.DungeonClearerFreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): boots the launcher, follows it into the game screen, prints it and saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
	@Test
	public void start() throws Exception {
		// Robolectric plays no sound: it needs the length of each track before a MediaPlayer prepares it
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		DungeonClearerFreeActivity launcher = Robolectric.buildActivity(DungeonClearerFreeActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Launcher started: " + next.getComponent().getClassName());
		DungeonClearerActivity game = Robolectric.buildActivity(DungeonClearerActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		View root = game.getWindow().getDecorView();
		System.out.println("The screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode is what makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// or opening the stream throws.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	/**
	 * Walks the tree depth first, and a hidden view hides its whole subtree. Only TextViews with
	 * non-empty text are printed, including subclasses such as buttons, each indented by two
	 * spaces.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
