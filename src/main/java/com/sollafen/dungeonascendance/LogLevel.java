/*
 * Log severities in order; Logger compares ordinals, so reordering changes which entries print.
 */
package com.sollafen.dungeonascendance;

public enum LogLevel {

	NoLogging,
	Bug,
	UltraHigh,
	High,
	Medium,
	Low
	
}
