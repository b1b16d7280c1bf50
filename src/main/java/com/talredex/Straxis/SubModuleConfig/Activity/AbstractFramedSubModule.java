package com.talredex.Straxis.SubModuleConfig.Activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.FeedParser;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A module screen that lists the module's sub-modules: titled by the "Title" extra (else
 * getDefaultTitle()), it loads the list from the sub-module feed for the "param" extra (else
 * the "ModuleID" extra, else getDefaultParam()) once the subclass has made its views, and hands
 * it to setList (null when it could not be had).
 */
public abstract class AbstractFramedSubModule extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("Title");
		// Only a missing title falls back to the default; an empty one is shown as it is.
		setActivityTitle(title != null ? title : getDefaultTitle());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after the subclass's onCreate, so setList always finds the views made.
		super.onPostCreate(savedInstanceState);
		String mid = getIntent().getStringExtra("param");
		if (TextUtils.isEmpty(mid)) {
			// An empty "param" falls through as well. The int extra becomes text: for example,
			// ModuleID 12 gives mid "12".
			mid = getIntent().hasExtra("ModuleID") ? String.valueOf(getIntent().getIntExtra("ModuleID", 0)) : getDefaultParam();
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mid", mid));
		params.add(new BasicNameValuePair("format", "json"));
		// The mid goes into both cache keys, so each module's list is cached separately, for
		// example under "submodules_12".
		new DownloadOrRetreiveTask(this, "submodules_" + mid, null, "submodules_" + mid,
				Utils.buildFeedUrl(this, R.string.subModuleFeed, params), null, SubModuleData.class,
				new FeedParser(), true, new OnGsonRetreivedListener() {
					@Override
					public void onGsonReceived(Object response, int statusCode) {
						// The cast depends on SubModuleData.class being passed above; response may
						// be null.
						setList((SubModuleData) response);
					}

					@Override
					public void onFeedRetrevied(int statusCode) {
					}
				}).execute();
	}

	protected abstract String getDefaultTitle();

	protected abstract void setList(SubModuleData data);

	protected abstract String getDefaultParam();
}
