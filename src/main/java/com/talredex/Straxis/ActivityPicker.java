/*
 * Builds the intent that opens a module. It finds the module's config entry, picks the target
 * screen from the module id, and fills in the title and URL from that entry when the caller passed
 * none.
 */
package com.talredex.Straxis;

import android.content.Context;
import android.content.Intent;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Bulletins.Activity.Bulletins;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Featurelink.activity.FeatureLinkActivity;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;

/**
 * The screen that opens a module: 7 the campus map, 12 bulletins, 22 feature links, any other
 * module its URL in the web view.
 */
public class ActivityPicker {

	public static Intent pickActivity(Context context, int moduleId, int subModuleId, String title, String param, String url) {
		Module module = null;
		// There is no break, so when several modules share the id the last one in the list is
		// used. When none matches, module stays null and the fallbacks below are skipped.
		for (Module m : ApplicationController.getModules()) {
			if (m.getId() == moduleId) {
				module = m;
			}
		}
		Intent intent = new Intent();
		switch (moduleId) {
		case 7:
			intent.setClass(context, CampusMap.class);
			break;
		case 12:
			intent.setClass(context, Bulletins.class);
			intent.putExtra("isDistrict", ApplicationController.isDistrictApp);
			if (module != null) {
				intent.putExtra("isInitialCategory", module.isInitialCategory());
				intent.putExtra("feedId", module.getFeedId());
			}
			break;
		case 22:
			intent.setClass(context, FeatureLinkActivity.class);
			break;
		default:
			intent.setClass(context, URLWebViewAPI.class);
			// A URL from the caller wins; only a null one is replaced by the module's own.
			if (url == null && module != null) {
				url = module.getUrl();
			}
			break;
		}
		if (title == null && module != null) {
			title = module.getDisplayName();
		}
		// These extras are set for every target, even when title or url is still null.
		intent.putExtra("ModuleID", moduleId);
		intent.putExtra("SubModuleID", subModuleId);
		intent.putExtra("Title", title);
		intent.putExtra("Url", url);
		if (param != null) {
			intent.putExtra("param", param);
		}
		return intent;
	}
}
