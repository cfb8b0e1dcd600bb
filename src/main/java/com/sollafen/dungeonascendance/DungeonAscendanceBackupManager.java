package com.sollafen.dungeonascendance;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells Android's backup manager that the player database changed, so that
 * DungeonAscendanceBackupAgent runs.
 */
public class DungeonAscendanceBackupManager {
	private static final String TAG = "DungeonAscendanceBackupManager";

	private BackupManager backupManager;

	public DungeonAscendanceBackupManager(Context context) {
		backupManager = new BackupManager(context);
	}

	public void dataChanged() {
		Logger.Log().LogEntry(TAG, "dataChanged: requesting backup", LogLevel.Low);
		backupManager.dataChanged();
	}
}
