/*
 * Tests ListMode2 and switching between the app's list UIs, which is driven by
 * ApplicationController's static primaryUI and secondaryUI names. Those values are static and
 * shared across tests, so resetUI restores List1 and List2 after each test. started() asserts that
 * an activity is finishing and returns the class it started.
 */
package com.talredex.Straxis.UI.ListMode2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.UI.ListMode.ListMode;
import com.talredex.Straxis.UI.ListUI.ActivityListLayout;
import com.talredex.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListMode2Test {

	@After
	public void resetUI() {
		ApplicationController.primaryUI = "List1";
		ApplicationController.secondaryUI = "List2";
	}

	private static String started(Activity activity) {
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listsModulesWithInfoAndToggle() {
		ListMode2 activity = Robolectric.buildActivity(ListMode2.class).setup().get();
		ListView list = activity.findViewById(R.id.ui_list);
		// Row 2 holds the same Admissions label that ListMode shows at that position.
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Admissions", ((TextView) row.findViewById(R.id.list2_menu_row_label)).getText());
		// With the default secondary UI, the vertical curve header is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.vertical_curve_topHeader).getVisibility());

		activity.findViewById(R.id.list2_menu_infowheel).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Straxis", shadowOf(info).getTitle().toString());
		// The info wheel shows the app name as title and the version as message.
		assertEquals("Version 1.0", shadowOf(info).getMessage().toString());

		activity.findViewById(R.id.list2_menu_toggleui).performClick();
		assertEquals(ListMode.class.getName(), started(activity));
	}

	@Test
	public void toggleUIAndVerticalCurveHeader() {
		ListMode list1 = Robolectric.buildActivity(ListMode.class).setup().get();
		// On ListMode the menuscreenback view is the toggle that goes to ListMode2.
		list1.findViewById(R.id.list_menu_menuscreenback).performClick();
		assertEquals(ListMode2.class.getName(), started(list1));

		// The vertical_curve secondary UI reuses ListMode2 but swaps the top wheel for the curve
		// header and has its own toggle button.
		ApplicationController.secondaryUI = "vertical_curve";
		ListMode2 curve = Robolectric.buildActivity(ListMode2.class).setup().get();
		assertEquals(View.GONE, curve.findViewById(R.id.list2_menu_top_wheel).getVisibility());
		assertEquals(View.VISIBLE, curve.findViewById(R.id.vertical_curve_topHeader).getVisibility());
		curve.findViewById(R.id.vertical_toggle_Button).performClick();
		assertEquals(ListMode.class.getName(), started(curve));

		// With primary set to ListUI, ActivityListLayout and ListMode2 toggle to each other.
		ApplicationController.primaryUI = "ListUI";
		ActivityListLayout listUI = Robolectric.buildActivity(ActivityListLayout.class).setup().get();
		listUI.toggleUI();
		assertEquals(ListMode2.class.getName(), started(listUI));
		ListMode2 list2 = Robolectric.buildActivity(ListMode2.class).setup().get();
		list2.toggleUI();
		assertEquals(ActivityListLayout.class.getName(), started(list2));
	}
}
