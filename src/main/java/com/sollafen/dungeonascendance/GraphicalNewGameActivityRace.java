/*
 * Lets the player pick one of three races for a new game and returns the choice to the calling
 * activity. onCreate opens the score database, builds a PlayerProfile over it, draws each race's
 * icon (or the placeholder when locked), preselects Human and wires the taps. Icon taps go through
 * SelectRace, which records selectedRace and refreshes the title and info texts; the done button
 * goes through CheckSelectionAndExit. The result carries the race ordinal under the key "race",
 * and onPause closes the database.
 */
package com.sollafen.dungeonascendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GraphicalNewGameActivityRace extends Activity {
	private HighScoreDatabase playerDatabase = null;
	private PlayerProfile playerProfile;
	/**
	 * When true, setRaceImage and CheckSelectionAndExit treat every race as unlocked; the two text
	 * lookup methods do not consult it.
	 */
	private boolean overrideLocks = false;

	/**
	 * Set to Human in onCreate before any listener is attached, so the done button never reaches
	 * executeDone with a null race.
	 */
	private PlayerRace selectedRace;

	private BitmapFactory bitmapFactory;

	/**
	 * Builds a new bitmap one source tile in size, has bitmapFactory draw the chosen icon into a
	 * rectangle covering all of it, and shows the result in image_view. Example: Dwarf while
	 * locked with overrideLocks false draws icon 8 instead of 116.
	 */
	private void setRaceImage(PlayerRace player_race, int image_index,
			ImageView image_view) {
		int images_used_index;

		// Locked races show the placeholder icon
		if (playerProfile.IsRaceUnlocked(player_race) || overrideLocks) {
			images_used_index = image_index;
		} else {
			images_used_index = 8;
		}

		Rect src_rect = new Rect(0, 0, BitmapFactory.srcTileWidth,
				BitmapFactory.srcTileHeight);

		// ARGB_8888 keeps an alpha channel, so the transparent pixels of an icon stay transparent
		// in the view.
		Bitmap tileBitmap = Bitmap.createBitmap(BitmapFactory.srcTileWidth,
				BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);
		Canvas tileCanvas = new Canvas(tileBitmap);

		bitmapFactory.DrawIconToCanvas(tileCanvas, src_rect, images_used_index);

		image_view.setImageBitmap(tileBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.graphical_newgame_layout_race);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This has to be set before the setRaceImage calls below, which draw through it.
		bitmapFactory = BitmapFactory.bitmapFactory(this);

		playerDatabase = new HighScoreDatabase(getBaseContext());
		playerDatabase.open();

		// The profile reads unlock state through playerDatabase, so the database is opened first.
		playerProfile = new PlayerProfile(playerDatabase, this);

		ImageView icon_human = (ImageView) findViewById(R.id.newgame_race_icon_0);
		ImageView icon_dwarf = (ImageView) findViewById(R.id.newgame_race_icon_1);
		ImageView icon_golem = (ImageView) findViewById(R.id.newgame_race_icon_2);
		// Each index given here is drawn only when that race is unlocked; otherwise setRaceImage
		// substitutes the placeholder.
		setRaceImage(PlayerRace.Human, 12, icon_human);
		setRaceImage(PlayerRace.Dwarf, 116, icon_dwarf);
		setRaceImage(PlayerRace.Golem, 29, icon_golem);

		{
			String selectedTitle = "Select race";

			TextView title_text = (TextView) findViewById(R.id.newgame_race_title);
			title_text.setText(selectedTitle);
		}

		// Fills the per-race title and info texts and leaves selectedRace non-null before the done
		// button can be pressed.
		SelectRace(PlayerRace.Human);

		Button done_button = (Button) findViewById(R.id.newgame_race_done_btn);
		done_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckSelectionAndExit();
			}
		});

		ImageView race_icon = (ImageView) findViewById(R.id.newgame_race_icon_0);
		race_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectRace(PlayerRace.Human);
			}
		});

		race_icon = (ImageView) findViewById(R.id.newgame_race_icon_1);
		race_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectRace(PlayerRace.Dwarf);
			}
		});
		
		race_icon = (ImageView) findViewById(R.id.newgame_race_icon_2);
		race_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SelectRace(PlayerRace.Golem);
			}
		});
	}

	/**
	 * Records the race even when it is locked, so the info text can describe the locked state. The
	 * lock is enforced only when done is pressed.
	 */
	private void SelectRace(PlayerRace player_race) {
		selectedRace = player_race;

		{
			// This is the per-race title view, separate from the fixed heading newgame_race_title
			// that onCreate sets.
			TextView title_text = (TextView) findViewById(R.id.newgame_race_title_text);
			title_text.setText(LookupTitleStringByRaceIndex(player_race));
		}

		{
			TextView info_text = (TextView) findViewById(R.id.newgame_race_info_text);
			info_text.setText(LookupStringByRaceIndex(player_race));
		}
	}

	/**
	 * Picks the description string or its locked variant from the profile's unlock state. Any
	 * value other than Dwarf or Golem falls through to the Human strings.
	 */
	public String LookupStringByRaceIndex(PlayerRace player_race) {
		switch(player_race) {
		case Dwarf:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_info_dwarf) : this
					.getString(R.string.newgame_race_info_dwarf_locked);
		case Golem:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_info_golem) : this
					.getString(R.string.newgame_race_info_golem_locked);
		case Human:
		default:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_info_human) : this
					.getString(R.string.newgame_race_info_human_locked);
		}
	}

	/**
	 * Makes the same choice as LookupStringByRaceIndex, but for the short title text.
	 */
	public String LookupTitleStringByRaceIndex(PlayerRace player_race) {
		switch(player_race) {
		case Dwarf:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_title_dwarf) : this
					.getString(R.string.newgame_race_title_dwarf_locked);
		case Golem:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_title_golem) : this
					.getString(R.string.newgame_race_title_golem_locked);
		case Human:
		default:
			return playerProfile.IsRaceUnlocked(player_race) ? this
					.getString(R.string.newgame_race_title_human) : this
					.getString(R.string.newgame_race_title_human_locked);
		}
	}

	/**
	 * Tapping done on a locked race does nothing: the activity stays open and no result is set.
	 */
	private void CheckSelectionAndExit() {
		if (playerProfile.IsRaceUnlocked(selectedRace) || overrideLocks) {
			executeDone();
		}
	}

	private void executeDone() {
		Intent result_to_main = new Intent();

		// The caller receives the enum ordinal, so reordering the PlayerRace constants changes
		// which race a given number means.
		result_to_main.putExtra("race",
				selectedRace.ordinal());

		setResult(RESULT_OK, result_to_main);

		// finish() hands control back to the starting activity, which receives RESULT_OK along
		// with the intent above.
		finish();
	}

	@Override
	protected void onPause() {
		// The database opened in onCreate is released each time the activity leaves the
		// foreground.
		super.onPause();

		if (playerDatabase != null) {
			playerDatabase.close();
		}
	}
}
