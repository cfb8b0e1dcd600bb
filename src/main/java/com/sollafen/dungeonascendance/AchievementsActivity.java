/*
 * Shows a fullscreen, filterable list of the player's achievements backed by a high-score database
 * and a player profile. onCreate opens the database, builds the category spinner and wires the
 * close button and the detail overlay. Selecting a spinner category calls DisplayHighScores, which
 * fetches that category's records, updates the unlocked/total score label and replaces the list
 * adapter. Tapping a row fills the overlay list with that achievement's details, and tapping the
 * overlay hides it again. An unlockAll extra makes locked achievements render as if unlocked.
 */
package com.sollafen.dungeonascendance;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class AchievementsActivity extends ListActivity
{		
	/**
	 * Set from the unlockAll extra; when true, rows and the overlay icon use the unlocked colours,
	 * icons and text even for locked achievements, though the overlay's status line still follows
	 * the real unlocked flag.
	 */
	boolean overrideLocks = false;
	private static final String TAG = "AchievementsActivity";

	// Our custom adapter for the achievements
	private AchievementAdapter m_adapter = null;

	// The high score database.
	private HighScoreDatabase pdb = null;
	/**
	 * Records for the currently selected category; replaced on every spinner selection and handed
	 * to the adapter built from it.
	 */
	private ArrayList<AchievementInfo> achievementInfo;

	private Spinner typeSpinner;
	private Spinner subTypeSpinner;
	private BitmapFactory bitmapFactory;
	private PlayerProfile playerProfile;
	private ListView overlayView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//Check to see if we just need to unlock everything
		Bundle extras = getIntent().getExtras();			

		if (extras != null) {							
			// Orientation defaults to 0 when the extra is absent and is applied before the layout
			// is inflated.
			int screenOrientation = extras.getInt("orientation", 0);
			boolean unlockAll = extras.getBoolean("unlockAll", false);

			DungeonClearerActivity.setScreenOrientation(this, screenOrientation);

			if(unlockAll)
			{
				overrideLocks = true;
			}
		}


		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);


		// Setup the bitmap factory.
		this.bitmapFactory = BitmapFactory.bitmapFactory(this);

		// Opened here and closed in onPause; the PlayerProfile built next is handed this same
		// instance.
		pdb = new HighScoreDatabase(this.getBaseContext()); 

		// Open the database connection.
		pdb.open();

		// Setup the player profile
		playerProfile = new PlayerProfile(pdb, this);

		// Our main screen layout
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		

		// Set the view
		setContentView(R.layout.achievements_layout);

		Resources res = getApplicationContext().getResources();

		// Labels are in the same order as the switch in DisplayHighScores, which maps the selected
		// position to a profile query, so adding or reordering a label means updating that switch
		// too.
		String[] items = new String[7];

		items[0] = res.getString(R.string.achievement_type_all); 
		items[1] = res.getString(R.string.achievement_type_class_completion);
		items[2] = res.getString(R.string.achievement_type_class_mastery);
		items[3] = res.getString(R.string.achievement_type_class_unlocking);
		items[4] = res.getString(R.string.achievement_type_dungeon_progress);
		items[5] = res.getString(R.string.achievement_type_slaying);
		items[6] = res.getString(R.string.achievement_type_special);

		typeSpinner = (Spinner) findViewById(R.id.achievements_type_spinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.newgame_spinner_layout, items);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		// The list is not filled here directly: the spinner reports its initial selection through
		// this listener, which calls DisplayHighScores to populate the list.
		typeSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		typeSpinner.setSelection(0);

		// Close button
		Button closeButton = (Button)findViewById(R.id.achievements_ok);		

		closeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Return a result to the parent
				setResult(RESULT_OK);
				finish();
			}
		});

		// The overlay list starts hidden and is only shown by onListItemClick; tapping any of its
		// lines hides it again.
		overlayView = ((ListView)findViewById(R.id.achievement_info_view));
		overlayView.setVisibility(View.INVISIBLE);
		overlayView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{							
				// When clicked, hide the overlay
				overlayView.setVisibility(View.INVISIBLE);

				// Log the reset of the views.
				Logger.Log().LogEntry(TAG, "Item clicked: " + id, LogLevel.Low);					
			}			
		});

	}


	/** Display the achievements */
	protected void DisplayHighScores()
	{
		// Select the correct type of achievements to get
		switch(typeSpinner.getSelectedItemPosition())
		{

		// Each position matches the label at the same index of the items array; any other position
		// falls back to all records.
		case 0: //All
			achievementInfo = playerProfile.GetAllAchievementRecords();
			break;
		case 1: // Class completion
			achievementInfo = playerProfile.GetAllDungeonClassAchievementsRecords();
			break;
		case 2: // Class mastery
			achievementInfo = playerProfile.GetAllClassAbilityAchievementsRecords();
			break;
		case 3: // Class Unlocking
			achievementInfo = playerProfile.GetAllClassAchievementsRecords();
			break;
		case 4: // Dungeon progress
			achievementInfo = playerProfile.GetAllDungeonAchievementsRecords();
			break;
		case 5: // Slaying
			achievementInfo = playerProfile.GetAllMonsterAchievementsRecords();
			break;
		case 6: //General
			achievementInfo = playerProfile.GetAllGeneralAchievementsRecords();
			break;
		default:
			achievementInfo = playerProfile.GetAllAchievementRecords();
			break;

		}


		//Text views
		TextView scoreTitleTextView = (TextView) this.findViewById(R.id.achievements_score_title);
		TextView scoreTextView = (TextView) this.findViewById(R.id.achievements_score_data);

		// Both values are computed over the same filtered list, so the label reads, for example,
		// 40 / 120 when the selected category's records total 120 points of which the unlocked
		// ones give 40.
		int totalScore = PlayerProfile.CalculateTotalAchievementScore(achievementInfo);
		int currentScore = PlayerProfile.CalculateAchievementUnlockedScore(achievementInfo);

		scoreTextView.setText(currentScore + " / " + totalScore);

		// Set up the array adapter for the achievements.

		m_adapter = new AchievementAdapter(this, R.layout.achievements_entry_layout, achievementInfo);
		// A new adapter is created on every category change rather than updating the old one, so
		// the list always mirrors the latest achievementInfo.
		setListAdapter(m_adapter);				
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{	     
		// getItem reads directly from the adapter's own list, so position indexes the currently
		// displayed category.
		AchievementInfo achievement = (AchievementInfo) getListAdapter().getItem(position);

		if(achievement == null)
		{
			Logger.Log().LogEntry(TAG, "onListItemClick: achievement is null", LogLevel.Bug);
			return;
		}

		// When clicked, show the achievement details in the overlay
		TextListViewEntry entry = null; 

		Resources res = getApplicationContext().getResources();

		ArrayList<MonsterInfoData> entryArray = new ArrayList<MonsterInfoData>();

		int iconID;

		// The title line carries the icon; with overrideLocks the real icon shows even for a
		// locked achievement.
		if(achievement.isUnlocked() || overrideLocks)
		{
			iconID = achievement.getIconID();
		}
		else
		{
			iconID = achievement.getLockedIconID();
		}
		entryArray.add(new MonsterInfoData(achievement.getAchievementTitleDisplay() + " (" + achievement.getScore() + ")", iconID));		

		// Status line: the unlock date for unlocked achievements, otherwise a locked notice; this
		// choice ignores overrideLocks.
		if(achievement.isUnlocked())
		{				
			entryArray.add(new MonsterInfoData(res.getString(R.string.achievement_overlay_achieved) + " " + achievement.getDateString()));
		}
		else
		{						
			entryArray.add(new MonsterInfoData(res.getString(R.string.achievement_overlay_achievement_locked)));
		}

		// The locked text is always included, and the unlocked text follows it only for
		// achievements that are actually unlocked, so an unlocked entry shows both descriptions.
		entryArray.add(new MonsterInfoData(achievement.getAchievementLockedTextDisplay()));

		if(achievement.isUnlocked())
		{
			entryArray.add(new MonsterInfoData(achievement.getAchievementUnlockedTextDisplay()));
		}
		
		// The overlay adapter receives the entry's messages rather than the raw data list.
		entry = new TextListViewEntry(entryArray, Integer.MAX_VALUE, 13);

		overlayView.setAdapter(new OverlayViewAdapter(this, entry.GetMessages(), BitmapFactory.bitmapFactory(this), BitmapFactory.srcTileWidth));
		overlayView.setVisibility(View.VISIBLE);

	}

	/** Required for all custom adapters - basically, links in our views. */
	protected class AchievementAdapter extends ArrayAdapter<AchievementInfo> 
	{
		/**
		 * Holds the same list passed to the superclass, so getItem and getView read records
		 * directly by position.
		 */
		private ArrayList<AchievementInfo> items;

		public AchievementAdapter(Context context, int textViewResourceId, ArrayList<AchievementInfo> objects) 
		{
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public AchievementInfo getItem(int position) 
		{
			return items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;

			// Android passes a previously used row in convertView when one is available; a new row
			// is inflated only when it is null.
			if (v == null) 
			{
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.achievements_entry_layout, null);
			}

			AchievementInfo o = items.get(position);

			if (o != null) 
			{
				final TextView tt = (TextView) v.findViewById(R.id.achievement_title);
				final TextView bt = (TextView) v.findViewById(R.id.achievement_text);

				if (tt != null && o.getAchievementTitleDisplay() != null) 
				{
					tt.setText(o.getAchievementTitleDisplay() + " (" + o.getScore() + ")");

					// Titles of unlocked or overridden achievements are cyan, locked ones white.
					if(o.isUnlocked() ||overrideLocks)
					{
						// Set the color to cyan
						tt.setTextColor(Color.CYAN);
					}
					else
					{
						tt.setTextColor(Color.WHITE);
					}
				}

				if(bt != null) 
				{	
					// Set text color to white
					bt.setTextColor(Color.WHITE);

					// Text depends on if we have it or not						
					if((o.isUnlocked() || overrideLocks) && o.getAchievementUnlockedTextDisplay() != null)
					{
						bt.setText(o.getAchievementUnlockedTextDisplay());
					}
					else if(!o.isUnlocked() && o.getAchievementLockedTextDisplay() != null)
					{
						bt.setText(o.getAchievementLockedTextDisplay());
					}
				}

				// Set the icon
				ImageView iv = (ImageView) v.findViewById(R.id.achievement_icon);

				// An icon ID of -1 means no icon, so the image view is cleared.
				if(iv != null && o.getIconID() != -1)
				{
					// A fresh tile-sized ARGB bitmap is drawn for each row, using the locked icon
					// unless the achievement counts as unlocked.
					Bitmap b = Bitmap.createBitmap(BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight, Bitmap.Config.ARGB_8888);

					Canvas c = new Canvas(b);

					Rect srcRect = new Rect(0, 0, BitmapFactory.srcTileWidth, BitmapFactory.srcTileHeight);

					if(o.isUnlocked() || overrideLocks)
					{
						bitmapFactory.DrawIconToCanvas(c, srcRect, o.getIconID());
					}
					else
					{
						bitmapFactory.DrawIconToCanvas(c, srcRect, o.getLockedIconID());
					}

					iv.setImageBitmap(b);
				}
				else if(iv != null)
				{
					// Clearing the drawable keeps a recycled row from showing the icon of the row
					// it displayed before.
					iv.setImageDrawable(null);
				}
			}

			return v;
		}
	}


	@Override
	protected void onPause() 
	{
		super.onPause();

		// Close the database when pausing
		if(pdb != null)
		{
			pdb.close();
		}
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{

		public void onItemSelected(AdapterView<?> parent,View view, int pos,long id)
		{	    	      

			// Every selection, including the spinner's initial one, rebuilds the list and the
			// score label for the chosen category.
			DisplayHighScores();
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	}



}
