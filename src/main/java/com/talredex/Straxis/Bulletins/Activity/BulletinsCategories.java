/*
 * Shows a plain list of the category names passed in and returns the tapped one to the caller as
 * an OK result before closing.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;

/**
 * Lists the "categories" extra; the one picked goes back as "filterBy".
 */
public class BulletinsCategories extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.categories);
		final ArrayList<String> categories = getIntent().getStringArrayListExtra("categories");
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes the same list the adapter shows, so position 2 returns
				// the third name. Leaving by the back button sets no result, so the caller sees
				// RESULT_CANCELED.
				setResult(RESULT_OK, new Intent().putExtra("filterBy", categories.get(position)));
				finish();
			}
		});
		setContentPane(list);
	}
}
