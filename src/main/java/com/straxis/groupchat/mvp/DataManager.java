/*
 * Reads and writes strings in a private SharedPreferences file through one shared instance. Each
 * call fetches that file from the application object, so ApplicationController's onCreate must
 * have run first.
 */
package com.straxis.groupchat.mvp;

import android.content.Context;
import android.content.SharedPreferences;

import com.talredex.Straxis.ApplicationController.ApplicationController;

/**
 * The app's string store, kept in SharedPreferences.
 */
public class DataManager {

	private static final DataManager instance = new DataManager();

	public static DataManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return ApplicationController.getInstance().getSharedPreferences("DataManager", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public void setString(String key, String value) {
		// apply() makes the value visible to getString at once and writes the file to disk later.
		prefs().edit().putString(key, value).apply();
	}
}
