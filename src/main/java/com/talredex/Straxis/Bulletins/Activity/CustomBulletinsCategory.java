/*
 * Downloads the module's JSON bulletins feed, falling back to its cached copy, and shows the
 * feed's category names as rows. A tap starts Bulletins with the module id and the tapped name as
 * "filterBy". The base class runs setList again on resume, which relies on data having been set by
 * the first successful load.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;

/**
 * The first screen of a bulletins module that starts on its categories: loads the module's
 * feed and lists its categories; the one picked opens Bulletins filtered to it.
 */
public class CustomBulletinsCategory extends BaseRetrieveListActivity implements OnGsonRetreivedListener {

	private BulletinsData data;
	private int mid;
	private TextView backgroundTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id feeds both the request's mid parameter and the cache name, so each module keeps
		// its own copy.
		mid = getIntent().getIntExtra("ModuleID", 12);
		backgroundTextView = (TextView) findViewById(R.id.empty);
		setText(R.string.categories);
		retreiveFeed();
	}

	@Override
	protected void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("mid", "" + mid));
		params.add(new BasicNameValuePair("format", "json"));
		String url = Utils.buildFeedUrl(this, R.string.bulletinsFeed, params);
		// With mid 12 the cached body is kept in the file "bulletins12" in the cache directory.
		downloadTask = new DownloadOrRetreiveTask(this, "bulletins_" + mid, null, "bulletins" + mid, url,
				null, BulletinsData.class, new BulletinFeedParser(this), true, this);
		downloadTask.execute();
	}

	@Override
	protected void setList() {
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				data.getItem().getCategories()));
		progressBar.setVisibility(View.GONE);
		// Restores the scroll position saved in onPause, so coming back from a category keeps the
		// place.
		setListPositon();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, Bulletins.class);
		intent.putExtra("ModuleID", mid);
		intent.putExtra("filterBy", data.getItem().getCategories().get(position));
		startActivity(intent);
	}

	@Override
	public void onGsonReceived(Object response, int statusCode) {
		// 200 also arrives when the download failed but a cached copy parsed, so the list can
		// still show offline.
		if (statusCode == 200) {
			data = (BulletinsData) response;
			setList();
		} else {
			progressBar.setVisibility(View.GONE);
			backgroundTextView.setVisibility(View.VISIBLE);
			backgroundTextView.setText(R.string.noBulletinData);
		}
	}

	/**
	 * Left empty because a task built with a Gson class reports only through onGsonReceived.
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
	}
}
