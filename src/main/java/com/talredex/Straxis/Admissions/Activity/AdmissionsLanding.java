package com.talredex.Straxis.Admissions.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

/**
 * Opens a feature link and closes: with "useBrowser" the browser gets the "Url"; a link whose
 * "param" names a module opens that module ("ModuleID"); else the "Url" shows in the web view,
 * titled by "Title".
 */
public class AdmissionsLanding extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getIntent();
		String title = launch.getStringExtra("Title");
		String url = launch.getStringExtra("Url");
		// Checked in order: useBrowser wins over param, and param wins over the plain web view.
		if (launch.getBooleanExtra("useBrowser", false)) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else if (!TextUtils.isEmpty(launch.getStringExtra("param"))) {
			// Url is not passed on, so a web view module opens its own URL; a missing ModuleID
			// reads as 0.
			startActivity(ActivityPicker.pickActivity(this, launch.getIntExtra("ModuleID", 0),
					launch.getIntExtra("SubModuleID", 0), title, null, null));
		} else {
			Intent intent = new Intent(this, URLWebViewAPI.class);
			intent.putExtra("Url", url);
			intent.putExtra("Title", title);
			startActivity(intent);
		}
		finish();
	}
}
