/*
 * Builds a multiple-choice list of the configured schools and ticks the ids saved for the module.
 * After each tap it rewrites the saved comma-separated id list from every checked row.
 */
package com.talredex.Straxis.District.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Config.Model.School;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the district's schools with a check mark on those chosen for the "ModuleID" module;
 * each tap saves the choice (SchoolDataReader reads it).
 */
public class SchoolCategoryListActivity extends BaseFrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.schools);
		// With ModuleID 12 the preference key is "schools_12"; 12 is also the default when the
		// extra is absent.
		final String key = SchoolDataReader.KEY + getIntent().getIntExtra("ModuleID", 12);
		final List<School> schools = ApplicationController.getSchools();
		List<String> saved = Arrays.asList(getSharedPreferences(SchoolDataReader.PREFS, MODE_PRIVATE)
				.getString(key, "").split(","));
		List<String> names = new ArrayList<String>();
		for (School school : schools) {
			names.add(school.getName());
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < schools.size(); i++) {
			// Rows and schools share one order, so row i stands for schools.get(i). With saved
			// "3,5", the rows whose school id is "3" or "5" start checked.
			list.setItemChecked(i, saved.contains(schools.get(i).getId()));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has already toggled the tapped row when this runs, so all checked rows
				// are read afresh. Unchecking every row saves an empty list, for which
				// SchoolDataReader returns null.
				List<String> ids = new ArrayList<String>();
				for (int i = 0; i < schools.size(); i++) {
					if (list.isItemChecked(i)) {
						ids.add(schools.get(i).getId());
					}
				}
				getSharedPreferences(SchoolDataReader.PREFS, MODE_PRIVATE).edit()
						.putString(key, TextUtils.join(",", ids)).apply();
			}
		});
		setContentPane(list);
	}
}
