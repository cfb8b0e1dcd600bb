/*
 * On creation, checkLocale reads the saved language and changes the app's resource configuration
 * and the JVM default locale only when that language differs from the current resource locale.
 * Subclasses supply the version name and type. checkLocale is public, so it can be run again after
 * the preference changes.
 */
package com.sollafen.dungeonascendance;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Base application of the editions, which give their name and type. Applies the language kept in
 * the "prefLocale" preference ("" for the system's).
 */
public abstract class DungeonClearerApplication extends Application {
	private static final String TAG = "DungeonClearerApplication";

	public abstract String GetVersionName();

	public abstract int GetVersionType();

	@Override
	public void onCreate() {
		super.onCreate();
		checkLocale();
	}

	public void checkLocale() {
		String language = PreferenceManager.getDefaultSharedPreferences(this).getString("prefLocale", "");
		// An empty preference falls back to the device's system locale, so clearing the setting
		// removes any override; any other value is used as a language code, e.g. "de" becomes new
		// Locale("de").
		Locale locale = language.equals("") ? Resources.getSystem().getConfiguration().locale : new Locale(language);
		Resources resources = getResources();
		// Returning early when the locale already matches skips an unneeded configuration update.
		if (locale.equals(resources.getConfiguration().locale)) return;
		Logger.Log().LogEntry(TAG, "checkLocale: switching to " + locale, LogLevel.Medium);
		// Copies the current configuration so that only the locale changes. The JVM default is set
		// too, so Locale-based formatting matches the resources.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		Locale.setDefault(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
