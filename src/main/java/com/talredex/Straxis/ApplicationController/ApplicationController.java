/*
 * Sets process-wide static state once at start: screen class and density, flags and UI names from
 * resources, and the parsed module and school config. The static helpers read that state, so none
 * of them may be called before onCreate has run. getInstance also serves classes that need an
 * application context, such as DataManager for its preferences.
 */
package com.talredex.Straxis.ApplicationController;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Config.Model.School;
import com.talredex.Straxis.R;
import com.talredex.Straxis.UI.BottomBarListener;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app: reads the settings and the module list (res/raw/config.json) once, and keeps the
 * instance for the static helpers.
 */
public class ApplicationController extends Application {

	private static final String TAG = "ApplicationController";

	private static ApplicationController instance;
	private static Config config;

	public static float density;
	public static boolean is7Tablet;
	public static boolean is10Tablet;
	public static boolean isXXHighResolution;
	public static boolean isThemesEnabled;
	public static boolean isDistrictApp;
	public static boolean isSchoolsSaved;
	public static String primaryUI;
	public static String secondaryUI;
	public static BottomBarListener customListener;

	/**
	 * Maps a key to a replacement class; getCustomClasses returns the given default for any key
	 * not in it.
	 */
	private final Map<String, Class> customClasses = new HashMap<String, Class>();

	/** The shape of res/raw/config.json. */
	private static class Config {
		/**
		 * Gson keeps this empty list when the JSON has no "modules" key, so getModules then
		 * returns an empty list. schools has no default, so it stays null when its key is absent.
		 */
		List<Module> modules = new ArrayList<Module>();
		List<School> schools;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Resources res = getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		Configuration configuration = res.getConfiguration();
		density = metrics.density;
		// The smallest screen width decides the tablet class: 800dp sets only is10Tablet, 650dp
		// sets only is7Tablet, and 400dp sets neither.
		is10Tablet = configuration.smallestScreenWidthDp >= 720;
		is7Tablet = !is10Tablet && configuration.smallestScreenWidthDp >= 600;
		isXXHighResolution = metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH;
		isThemesEnabled = res.getBoolean(R.bool.isThemesEnabled);
		isDistrictApp = res.getBoolean(R.bool.isDistrictApp);
		primaryUI = res.getString(R.string.primaryUI);
		secondaryUI = res.getString(R.string.secondaryUI);
		config = new Gson().fromJson(new InputStreamReader(res.openRawResource(R.raw.config)), Config.class);
		// The null check is needed because schools stays null when the config leaves them out.
		isSchoolsSaved = config.schools != null && !config.schools.isEmpty();
		customListener = new BottomBarListener();
		FacebookSdk.sdkInitialize(getApplicationContext());
	}

	public static ApplicationController getInstance() {
		return instance;
	}

	public static List<Module> getModules() {
		return config.modules;
	}

	public static List<School> getSchools() {
		return config.schools;
	}

	public static boolean isAccessibilityEnabled() {
		// instance is the running application; without an accessibility manager the answer is
		// false.
		AccessibilityManager manager = (AccessibilityManager) instance.getSystemService(ACCESSIBILITY_SERVICE);
		return manager != null && manager.isEnabled();
	}

	/** Analytics are not part of this build: the event goes to the log. */
	public static void sendTrackerEvent(String category, String action, String label, long value) {
		Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
	}

	public Class getCustomClasses(String key, Class defaultClass) {
		Class custom = customClasses.get(key);
		return custom != null ? custom : defaultClass;
	}
}
