/*
 * Looks up theme colours by resource name at run time, among the app package's colour resources,
 * through the application context.
 */
package com.talredex.Straxis.ThemeManager;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.talredex.Straxis.ApplicationController.ApplicationController;

/**
 * The theme's colours, by the name of their colour resource.
 */
public class ThemeManager {

	public static int getCustomColor(String key) {
		Context context = ApplicationController.getInstance();
		return ContextCompat.getColor(context, context.getResources().getIdentifier(key, "color", context.getPackageName()));
	}

	public static int getCustomGradient(String key) {
		Context context = ApplicationController.getInstance();
		// Example: key "header" first tries a colour named header_gradient; if none exists,
		// getIdentifier returns 0 and the plain header colour is used.
		int id = context.getResources().getIdentifier(key + "_gradient", "color", context.getPackageName());
		return id != 0 ? ContextCompat.getColor(context, id) : getCustomColor(key);
	}
}
