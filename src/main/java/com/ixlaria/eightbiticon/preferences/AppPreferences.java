/*
 * Static accessors for two boolean flags in one private SharedPreferences file, which is looked up
 * from the application context on every call. Setters write with commit, which blocks until the
 * value is stored.
 */
package com.ixlaria.eightbiticon.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlaria.eightbiticon.App;

public class AppPreferences {

	public static SharedPreferences getPrefs() {
		Context context = App.getAppContext();
		return context.getSharedPreferences(
				"com.ixlaria.eightbiticon.preferenses", Context.MODE_PRIVATE);
	}

	public static void setFirstLaunch(boolean value) {
		getPrefs().edit().putBoolean("first_launch", value).commit();
	}

	public static void setNewPackageDownloaded(boolean value) {
		getPrefs().edit().putBoolean("new_package_downloaded", value).commit();
	}

	public static boolean isFirstLaunch() {
		// Reads true until setFirstLaunch has stored a value, while the package flag reads false
		// by default.
		return getPrefs().getBoolean("first_launch", true);
	}

	public static boolean isNewPackageDownloaded() {
		return getPrefs().getBoolean("new_package_downloaded", false);
	}

}
