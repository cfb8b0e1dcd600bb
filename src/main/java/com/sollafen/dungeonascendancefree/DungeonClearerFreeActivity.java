/*
 * Launches the shared game activity, marked as the free build, and closes itself once that
 * activity returns, so this entry screen does not remain behind it.
 */
package com.sollafen.dungeonascendancefree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.sollafen.dungeonascendance.DungeonClearerActivity;
import com.sollafen.dungeonascendance.LogLevel;
import com.sollafen.dungeonascendance.Logger;

//Entry point for the Dungeon Ascendance free Version.
public class DungeonClearerFreeActivity extends Activity {
	private static final String TAG = "DungeonClearerFreeActivity";

	public static final int ACTIVITY_DUNGEON_CLEARER = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
		setContentView(R.layout.main);
		
		Logger.Log().LogEntry(TAG, "onCreate", LogLevel.High);
       
		Intent i = new Intent(this, DungeonClearerActivity.class);
		// The "paidVersion" extra set to false marks this launch as the free build.
		i.putExtra("paidVersion", false);
		startActivityForResult(i, ACTIVITY_DUNGEON_CLEARER);  
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
        	case ACTIVITY_DUNGEON_CLEARER: 
        		// Any return from the game activity ends this one, whatever resultCode it carries.
        		finish();
        		break;
        }
	}
    
	@Override
	protected void onPause() {
		super.onPause();

	  Logger.Log().LogEntry(TAG, "onPause", LogLevel.High);
	}
}
