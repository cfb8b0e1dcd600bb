/*
 * Backs up and restores the game's database file through the Android backup framework, logging
 * each backup and restore before delegating to the helper.
 */
package com.sollafen.dungeonascendance;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class DungeonAscendanceBackupAgent extends BackupAgentHelper
{
    private static final String TAG = "DungeonAscendanceBackupAgent";

    public void onCreate()
    {
        // make a file backup helper for the database
        FileBackupHelper dbs = new FileBackupHelper( this, "dungeonClearerDatabase" );
        addHelper( "dbs", dbs );
    }

    // Point the files directory at the databases directory so the file helper finds the database
    @Override
    public File getFilesDir()
    {
        // Only the parent directory of the database path is used, so the database file itself need
        // not exist for this to return.
        File oldFilesDir = getDatabasePath( "dungeonClearerDatabase" );
        File filesDirectory = oldFilesDir.getParentFile();
        return filesDirectory;
    }

    @Override
    public void onBackup( ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState ) throws IOException
    {
        // Log for debug
        Logger.Log().LogEntry( TAG, "onBackup: backup called by BackupManager", LogLevel.Low );

        super.onBackup( oldState, data, newState );
    }

    @Override
    public void onRestore( BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState ) throws IOException
    {
        // Log for debug
        Logger.Log().LogEntry( TAG, "onRestore: restore called by BackupManager", LogLevel.Low );

        super.onRestore( data, appVersionCode, newState );
    }
}
