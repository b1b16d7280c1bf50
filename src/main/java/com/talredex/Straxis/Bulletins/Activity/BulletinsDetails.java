/*
 * Fills a detail layout from the NewsItem parcel in the "details" extra.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;

/**
 * Shows the "details" bulletin: its title, date and description.
 */
public class BulletinsDetails extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.bulletinsheading);
		// The layout must be in the pane before the findViewById calls below can find its text
		// views.
		setContentPane(R.layout.bulletins_details);
		// The date goes through getDateString, which turns "2026-01-15" into "Jan 15, 2026". The
		// description is rendered from HTML.
		NewsItem item = getIntent().getParcelableExtra("details");
		((TextView) findViewById(R.id.bulletins_details_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.bulletins_details_date)).setText(BaseRetrieveListActivity.getDateString(item.getPubDate()));
		((TextView) findViewById(R.id.bulletins_details_description)).setText(Html.fromHtml(item.getDescription()));
	}
}
