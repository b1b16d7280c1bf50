/*
 * Tests ActivityListLayout, the recycler-view list UI. It shows the configured modules, opens a
 * tapped row and shows the info dialog. It also redraws after setView when the shared module list
 * changes, and warns when no modules are configured.
 */
package com.talredex.Straxis.UI.ListUI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityListLayoutTest {

	/**
	 * DOWN and UP at the same point 50 ms apart, timed from uptime, so the recycler reads a tap.
	 */
	private void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void listsModulesAndOpensThem() {
		ActivityListLayout activity = Robolectric.buildActivity(ActivityListLayout.class).setup().get();
		// Lets the recycler lay out its children before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = activity.findViewById(R.id.layout_list_ui_recycler_view);
		assertEquals(8, list.getAdapter().getItemCount());
		View row = list.getChildAt(3);
		assertEquals("Weather", ((TextView) row.findViewById(R.id.list_row_text)).getText());

		// getX and getY are the row's offsets inside the recycler, so the point lands 10 px inside
		// row 3.
		tap(list, row.getX() + 10, row.getY() + 10);
		assertEquals("http://localhost:8765/weather", shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));

		activity.findViewById(R.id.list_ui_info_view).performClick();
		assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a second setView shows the changed module list
		ApplicationController.getModules().remove(0);
		activity.setView();
		shadowOf(Looper.getMainLooper()).idle();
		// Removing the first module moves Weather from position 3 to 2.
		assertEquals("Weather", ((TextView) list.getChildAt(2).findViewById(R.id.list_row_text)).getText());
	}

	@Test
	public void noModules() {
		// Empties the module list the activity reads, so it shows the no-modules alert instead of
		// rows.
		ApplicationController.getModules().clear();
		Robolectric.buildActivity(ActivityListLayout.class).setup();
		assertEquals("No modules are configured.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
