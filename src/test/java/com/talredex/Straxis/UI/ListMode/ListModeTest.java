/*
 * Robolectric tests for the ListMode home screen, fed by FeedTest's local server. They cover the
 * weather header (temperature, sky icon, clock), the module rows with their labels, icons and
 * badges, and what a row or the sun icon opens. They also cover the weather views being hidden on
 * a failed download or with accessibility on, and the clock running again after the activity comes
 * back. start() builds the activity and waits while the progress view is shown. row() builds a
 * fresh row view from the adapter, so each check reflects the current preferences.
 */
package com.talredex.Straxis.UI.ListMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.FeedTest;
import com.talredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListModeTest extends FeedTest {

	private ListMode activity;
	private ListView list;

	private void start() throws Exception {
		activity = Robolectric.buildActivity(ListMode.class).setup().get();
		list = activity.findViewById(R.id.ui_list);
		// Waits until the progress view is no longer shown, at most about five seconds.
		for (int i = 0; i < 500 && activity.findViewById(R.id.list_menu_Progress).isShown(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A null convertView makes the adapter build a new row, so badge checks read the preferences
	 * as they are at that moment.
	 */
	private View row(int position, int id) {
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void listsModulesWithWeatherAndOpensThem() throws Exception {
		serve("weather.xml", "<weather><station temperature=\"72\" skyImage=\"67\"/></weather>");
		start();
		// The served temperature of 72 is shown with a degree sign appended.
		assertEquals("72°", ((TextView) activity.findViewById(R.id.list_menu_temperature)).getText().toString());
		// sky code 67 is the third weather image
		assertEquals(R.drawable.weather_cloudy, shadowOf(activity.findViewById(R.id.list_menu_sun_icon).getBackground()).getCreatedFromResId());
		// Only checks that the clock has written something.
		assertEquals(true, ((TextView) activity.findViewById(R.id.list_menu_time)).length() > 0);

		// list order; the bundled icon unless the config names one
		String[] order = { "Bulletins", "Campus Map", "Admissions", "Weather", "Campus News", "Fight Song", "Notifications", "Messages" };
		assertEquals(order.length, list.getAdapter().getCount());
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], ((TextView) row(i, R.id.list_menu_row_label)).getText());
		}
		// Both rows use bundled drawables: maps_small for Campus Map and songwheel for Fight Song.
		assertEquals(R.drawable.maps_small, shadowOf(row(1, R.id.list_menu_row_icon).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.songwheel, shadowOf(row(5, R.id.list_menu_row_icon).getBackground()).getCreatedFromResId());

		shadowOf(list).performItemClick(3);
		// Row 3 is Weather, and it opens a web view at the configured weather URL on the local
		// server.
		assertEquals("http://localhost:8765/weather", shadowOf(activity).getNextStartedActivity().getStringExtra("Url"));
		activity.findViewById(R.id.list_menu_sun_icon).performClick();
		Intent weather = shadowOf(activity).getNextStartedActivity();
		assertEquals(14, weather.getIntExtra("ModuleID", 0));
		// The sun icon opens the weather screen as module 14 with sub-module 9999.
		assertEquals(9999, weather.getIntExtra("SubModuleID", 0));

		ShadowMediaPlayer[] chant = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> chant[0] = shadow);
		shadowOf(list).performItemClick(5);
		// The Fight Song row starts no activity and plays the chant instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(ShadowMediaPlayer.State.STARTED, chant[0].getState());
	}

	@Test
	public void badges() throws Exception {
		start();
		SharedPreferences prefs = activity.getSharedPreferences("BulletinsPrefs", 0);
		// module 12's update is unseen; once opened, the all-read flag decides
		assertEquals(View.VISIBLE, row(0, R.id.iv_grid_notification).getVisibility());
		shadowOf(list).performItemClick(0);
		// Opening Bulletins records a timestamp for module 12 under mid_12, but the badge stays
		// visible until bulletins_all_read is set.
		assertEquals(1767225600000L, prefs.getLong("mid_12", 0));
		assertEquals(View.VISIBLE, row(0, R.id.iv_grid_notification).getVisibility());
		prefs.edit().putBoolean("bulletins_all_read", true).commit();
		assertEquals(View.GONE, row(0, R.id.iv_grid_notification).getVisibility());
		assertEquals(View.GONE, row(1, R.id.iv_grid_notification).getVisibility());
		// 82 and 86 get the badge drawn into their icon
		for (int position : new int[] { 6, 7 }) {
			Bitmap icon = ((BitmapDrawable) row(position, R.id.list_menu_row_icon).getBackground()).getBitmap();
			// Rows 6 and 7 are Notifications and Messages. A badge-coloured pixel three quarters
			// across the top row of the icon bitmap shows the badge was painted in.
			assertEquals(activity.getColor(R.color.badge_color), icon.getPixel(icon.getWidth() * 3 / 4, 1));
		}
	}

	@Test
	public void weatherHiddenOnFailureAndWithAccessibility() throws Exception {
		start();
		// Nothing was served, so the weather download fails and both weather views stay invisible.
		assertEquals(View.INVISIBLE, visibility(R.id.list_menu_sun_icon));
		assertEquals(View.INVISIBLE, visibility(R.id.list_menu_temperature));

		shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		serve("weather.xml", "<weather><station temperature=\"72\" skyImage=\"65\"/></weather>");
		// A second activity in the same test. The weather feed now loads, yet with accessibility
		// on the sun icon and the menuscreenback toggle stay hidden.
		start();
		assertEquals(View.INVISIBLE, visibility(R.id.list_menu_sun_icon));
		assertEquals(View.INVISIBLE, visibility(R.id.list_menu_menuscreenback));
	}

	@Test
	public void clockRunsAgainAfterComingBack() throws Exception {
		ActivityController<ListMode> controller = Robolectric.buildActivity(ListMode.class).setup();
		TextView time = controller.get().findViewById(R.id.list_menu_time);
		// A full pause, stop, restart and resume cycle.
		controller.pause().stop().restart().resume();
		time.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After the text is cleared, one second of looper time must refill it, which shows the
		// clock updates were scheduled again on resume.
		assertTrue(time.length() > 0);
	}
}
