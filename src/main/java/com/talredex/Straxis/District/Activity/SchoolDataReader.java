package com.talredex.Straxis.District.Activity;

import android.content.Context;
import android.text.TextUtils;

import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;

/**
 * Reads the schools chosen for a module (SchoolCategoryListActivity saves them).
 */
public class SchoolDataReader {

	static final String PREFS = "SchoolPrefs";
	/**
	 * The module id is appended, giving "schools_12" for module 12. The list screen appends an int
	 * and this reader a string, so both must read alike.
	 */
	static final String KEY = "schools_";

	/** The chosen schools' ids as the feed parameter "schoolids" ("3,5"), or null when none is chosen. */
	public static BasicNameValuePair getSchoolFeedParms(Context context, String moduleId) {
		String ids = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY + moduleId, "");
		return TextUtils.isEmpty(ids) ? null : new BasicNameValuePair("schoolids", ids);
	}
}
