/*
 * Shared logger reached through the lazily created Log() singleton, with a static threshold that
 * every caller shares.
 */
package com.sollafen.dungeonascendance;

import android.util.Log;

public class Logger {

	private static Logger ref;
	
	private static LogLevel severity = LogLevel.NoLogging;
	
    protected Logger() { 
    }

    public static Logger Log() {
        if (ref == null) {
        	ref = new Logger();
        }
        return ref;
    }
    
    public void SetLogThreshold(LogLevel s)
    {
    	severity = s;
    }
    
    public void LogEntry(String context, String logmsg, LogLevel level)
    {
    	// Example: threshold High (ordinal 3) passes Bug, UltraHigh and High but drops Medium and
    	// Low; the default NoLogging (0) drops every other level.
    	if (level.ordinal() <= severity.ordinal())
    		// only log data of the specified severity or lower
    	Log.v("DungeonClearerActivity", context + "-" + level.toString() + ": " + logmsg);
    }
	
}
