package com.talredex.Straxis.Common.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.ThemeManager.ThemeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A frame whose pane is a list with an "empty" text. The subclass retrieves its feed and sets
 * the list; item clicks go to onListItemClick. Coming back to the screen sets the list again,
 * so its rows show what changed meanwhile, at the scroll position it had.
 */
public abstract class BaseRetrieveListActivity extends BaseFrameActivity {

	/**
	 * Hides the frame's context field with this class's type; both hold the same activity.
	 */
	protected BaseRetrieveListActivity context;
	protected ListView listView;
	protected DownloadOrRetreiveTask downloadTask;
	private int listPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentPane(R.layout.common_retrievelist);
		listView = (ListView) findViewById(R.id.common_retrievelist_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(listView, view, position, id);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No adapter means the feed has not been set yet, so there is nothing to redraw.
		if (listView.getAdapter() != null) {
			setList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Kept so setListPositon can scroll back to it when the list is set again.
		listPosition = listView.getFirstVisiblePosition();
	}

	public void setText(int resId) {
		setActivityTitle(resId);
	}

	public void setText(String title) {
		setActivityTitle(title);
	}

	/** Starts loading the feed. */
	protected abstract void retreiveFeed();

	/** Fills the list from the loaded feed. */
	protected abstract void setList();

	protected abstract void onListItemClick(ListView l, View v, int position, long id);

	/** Scrolls the list back to where it was when the screen was left. */
	protected void setListPositon() {
		listView.setSelection(listPosition);
	}

	/** A feed date ("2026-01-15") as a row shows it ("Jan 15, 2026"); any other text as it is. */
	public static String getDateString(String pubDate) {
		try {
			// Locale.US keeps English month names on any device. Only the leading date is read, so
			// "2026-01-15T08:00" also gives "Jan 15, 2026".
			return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(
					new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(pubDate));
		} catch (ParseException e) {
			return pubDate;
		}
	}

	/** The row itself, in the theme's list row colour. */
	public View getCustomRow(Context context, View row) {
		row.setBackgroundColor(ThemeManager.getCustomColor("retrievelist_row_color"));
		return row;
	}
}
