/*
 * Identifies the free build to the shared application base by returning a fixed version name and a
 * version type of 0.
 */
package com.sollafen.dungeonascendancefree;

import com.sollafen.dungeonascendance.DungeonClearerApplication;

public class DungeonClearerFreeApplication extends DungeonClearerApplication
{
	private String TAG = "DungeonClearerFreeApplication";

	@Override
	public String GetVersionName() {
		return "DungeonClearerFree";
	}

	@Override
	public int GetVersionType() {
		return 0;
	}
	
}
