package com.sollafen.dungeonascendance;

import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class HighScoreActivity extends ListActivity {

	//High score vars
	private HighScoreDatabase highScoreDatabase = null;
	/**
	 * This caps the rows shown per class and race pair, not the rows the query returns.
	 */
	protected static final int maxRecordsToDisplay = 10;
	private Spinner classSpinner;
	private Spinner raceSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		Bundle extras = getIntent().getExtras();
		//Extras may be null, in which case the defaults are used
		PlayerClass sDiff = PlayerClass.Fighter; //default
		PlayerRace sMap = PlayerRace.Human; //default
		if(extras != null) {
			try{
				// The class is assigned before the race is read, so a valid class with an
				// out-of-range race keeps that class while the race falls back to Human.
				sDiff = PlayerClass.values()[extras.getInt("class", PlayerClass.Fighter.ordinal())];
				sMap = PlayerRace.values()[extras.getInt("race", PlayerRace.Human.ordinal())];
			} catch(IndexOutOfBoundsException e) {
				//if an index is out of range, just use the default values instead
				
			}
		}
		

		// Hide the window title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.highscore_layout);
		
		//These next few lines fill the spinner with a list
		PlayerClass[] allClasses = PlayerClass.values();
		String[] classListStr = new String[allClasses.length];
		int count = 0;
		for(PlayerClass c : allClasses) {
			classListStr[count++] = c.toString();
		}
		PlayerRace[] allRaces = PlayerRace.values();
		String[] raceListStr = new String[allRaces.length];
		count = 0;
		for(PlayerRace r : allRaces) {
			raceListStr[count++] = r.toString();
		}
		
		
		//Player class spinner
		raceSpinner = (Spinner) findViewById(R.id.highscore_diff_spinner);
		ArrayAdapter<String> diffAdapter = new ArrayAdapter<String>(
				this,
			    R.layout.highscore_spinner_layout,
			    classListStr
			    );
		raceSpinner.setAdapter(diffAdapter);
		raceSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		//Player race spinner
		classSpinner = (Spinner) findViewById(R.id.highscore_mapsize_spinner);
		ArrayAdapter<String> mapSizeAdapter = new ArrayAdapter<String>(
				this,
			    R.layout.highscore_spinner_layout,
			    raceListStr
			    );
		classSpinner.setAdapter(mapSizeAdapter);
		classSpinner.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		//Set selection of spinners
		raceSpinner.setSelection(sDiff.ordinal());
		classSpinner.setSelection(sMap.ordinal());

		highScoreDatabase = new HighScoreDatabase(this);
		highScoreDatabase.open();

		Button confirmButton = (Button) findViewById(R.id.highscore_ok);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The result is set before finish() so the calling activity receives RESULT_OK.
				setResult(RESULT_OK);

				finish();
			}

		});
	}	

	/** This function displays the most recent x number of high score entries */
	protected void DisplayHighScores() {
		
		// raceSpinner holds the class list and classSpinner holds the race list
		int classNo = raceSpinner.getSelectedItemPosition();
		int raceNo = classSpinner.getSelectedItemPosition();

		// Spinner position maps back through values(), which relies on the lists built in onCreate
		// keeping enum order.
		PlayerClass selectedClass = PlayerClass.values()[classNo]; 
		// The query receives the enum name(), not the toString() text shown in the spinner.
		String className = selectedClass.name();
		PlayerRace selectedRace = PlayerRace.values()[raceNo]; 
		String raceName = selectedRace.name();
		
		// Fill in records to display
		//note: the "notes" Cursor is just a database cursor. It is used to retrieve and return
		//information from the database
		Cursor notesCursor = highScoreDatabase.fetchGamesCategory(className, raceName);
		// Every spinner change creates another cursor here, each handed to the activity to manage.
		startManagingCursor(notesCursor);

		//Create an array list of entries that we will display in the high score for each game
		ArrayList<HighScoreEntry> highScoreEntries = new ArrayList<HighScoreEntry>();

		//How many records have we displayed so far?
		int recordsDisplayed = 0;

		// An empty result leaves the list empty, and the adapter is still replaced, so the
		// previous category's rows are cleared.
		if(notesCursor.moveToFirst()) {
			int dateTimeColumn = notesCursor.getColumnIndex("datetime");
			int gemsColumn = notesCursor.getColumnIndex("score");
			int levelColumn = notesCursor.getColumnIndex("complete");
			
			do {
				String dateTimeColumnDesc = notesCursor.getString(dateTimeColumn);
				int gems = notesCursor.getInt(gemsColumn);
				int level = notesCursor.getInt(levelColumn);
				// For example, a score of 120 gives "Score: 120", and a complete value of 1 gives
				// "Complete? 1".
				String scoreStr = "Score: " + Integer.toString(gems);
				String thisDeathStr = "Complete? " + Integer.toString(level);

				// Add the information to the entry
				HighScoreEntry thisEntry = new HighScoreEntry(dateTimeColumnDesc, scoreStr, thisDeathStr);
				highScoreEntries.add(thisEntry);

				recordsDisplayed++;

			// Only display ten records
			} while (notesCursor.moveToNext() && recordsDisplayed < maxRecordsToDisplay);
		}
        
        // Set the id of the high score layout
        int highScoreLayoutId = R.layout.highscore_entry_layout;
		ListAdapter entryList = new HighScoreAdapter(
			this,
		    highScoreLayoutId,
		    highScoreEntries);

		setListAdapter(entryList);

	}

	// Set up the data for the list adapter view, to be displayed in a list view
	protected class HighScoreEntry {
		public String dateString;
		public String firstString;
		public String secondString;

		// Standard constructor
		public HighScoreEntry(String dateStr, String firstStr, String secondStr) {
			dateString = dateStr;
			firstString = firstStr;
			secondString = secondStr;
		}
	}

	// Adapter to actually display information about the high scores
	protected class HighScoreAdapter extends ArrayAdapter<HighScoreEntry> {

		private ArrayList<HighScoreEntry> items;

		public HighScoreAdapter(Context context, int textViewResourceId, ArrayList<HighScoreEntry> items) 
		{
			super(context, textViewResourceId, items);
			// This is the same list given to the superclass, so positions from getView index both
			// alike.
			this.items = items;
		}

		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // getSystemService is called on the enclosing activity, since this inner class is
                // not a Context.
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.highscore_entry_layout, null);
            }
            HighScoreEntry o = items.get(position);
            if (o != null) {
            	// dt shows the date, tt the score and bt the completion state
            	TextView dt = (TextView) v.findViewById(R.id.highscore_str4);
                TextView tt = (TextView) v.findViewById(R.id.highscore_str1);
                TextView bt = (TextView) v.findViewById(R.id.highscore_str2);
                if (tt != null && o.firstString != null) {
                    tt.setText(o.firstString);
                }
                if (bt != null && o.secondString != null) {
                    bt.setText(o.secondString);
                }
                if(dt != null && o.dateString != null) {
                	dt.setText(o.dateString);
                }
            }
            return v;
        }

	} //End Inner Class

	// Close database when this activity is destroyed; its managed cursors requery it when it
	// comes back after a stop
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard only covers a destroy before onCreate has created the database object.
		if(highScoreDatabase != null) {
			highScoreDatabase.close();
		}
	}
	
	// Refreshes the high score list whenever a spinner selection changes
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	      DisplayHighScores();
	    }

	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	  }


}
