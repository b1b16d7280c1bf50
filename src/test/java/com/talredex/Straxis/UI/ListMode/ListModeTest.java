package com.talredex.Straxis.UI.ListMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.FeedTest;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;
import com.talredex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListModeTest extends FeedTest {

	private ListMode start(boolean weather) throws Exception {
		ListMode activity = Robolectric.buildActivity(ListMode.class, new Intent()).setup().get();
		View progress = activity.findViewById(R.id.list_menu_Progress);
		for (int i = 0; i < 500 && weather && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private View row(ListMode activity, int position) {
		ListView list = activity.findViewById(R.id.ui_list);
		return list.getAdapter().getView(position, null, list);
	}

	private int iconRes(View row) {
		return shadowOf(row.findViewById(R.id.list_menu_row_icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listsModulesWithWeatherAndOpensThem() throws Exception {
		serve("weather.xml", "<weather><station temperature=\"72\" skyImage=\"67\"/></weather>");
		ListMode activity = start(true);
		assertEquals("72°", ((TextView) activity.findViewById(R.id.list_menu_temperature)).getText().toString());
		assertEquals(R.drawable.weather_cloudy, shadowOf(activity.findViewById(R.id.list_menu_sun_icon).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_menu_sun_icon).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_menu_Progress).getVisibility());
		assertEquals(true, ((TextView) activity.findViewById(R.id.list_menu_time)).getText().length() > 0);

		// list order, and the bundled icon unless the config names one
		String[] order = { "Bulletins", "Campus Map", "Admissions", "Weather", "Campus News", "Fight Song", "Notifications", "Messages" };
		ListView list = activity.findViewById(R.id.ui_list);
		assertEquals(order.length, list.getAdapter().getCount());
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], ((TextView) row(activity, i).findViewById(R.id.list_menu_row_label)).getText());
		}
		assertEquals(R.drawable.maps_small, iconRes(row(activity, 1)));
		assertEquals(R.drawable.songwheel, iconRes(row(activity, 5)));

		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(URLWebViewAPI.class.getName(), next.getComponent().getClassName());
		assertEquals("http://localhost:8765/weather", next.getStringExtra("Url"));
		activity.findViewById(R.id.list_menu_sun_icon).performClick();
		assertEquals(14, shadowOf(activity).getNextStartedActivity().getIntExtra("ModuleID", 0));
		ShadowMediaPlayer[] chant = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> chant[0] = shadow);
		shadowOf(list).performItemClick(5);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(R.raw.chant, chant[0].getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, chant[0].getState());
	}

	@Test
	public void badges() throws Exception {
		ListMode activity = start(false);
		SharedPreferences prefs = activity.getSharedPreferences("BulletinsPrefs", 0);
		// module 12 has an update not yet seen
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_grid_notification).getVisibility());
		shadowOf((ListView) activity.findViewById(R.id.ui_list)).performItemClick(0);
		assertEquals(1767225600000L, prefs.getLong("mid_12", 0));
		assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.iv_grid_notification).getVisibility());
		prefs.edit().putBoolean("bulletins_all_read", true).commit();
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.iv_grid_notification).getVisibility());
		// 82 and 86 get the overlay drawn into their icon; the others keep the plain icon
		for (int position : new int[] { 6, 7 }) {
			BitmapDrawable icon = (BitmapDrawable) row(activity, position).findViewById(R.id.list_menu_row_icon).getBackground();
			int w = icon.getBitmap().getWidth();
			assertEquals(activity.getColor(R.color.badge_color), icon.getBitmap().getPixel(w - w / 4, 1));
		}
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.iv_grid_notification).getVisibility());
	}

	@Test
	public void weatherHiddenOnFailureAndWithAccessibility() throws Exception {
		ListMode activity = start(true);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_menu_sun_icon).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_menu_temperature).getVisibility());

		shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
		serve("weather.xml", "<weather><station temperature=\"72\" skyImage=\"65\"/></weather>");
		activity = start(false);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_menu_sun_icon).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.list_menu_menuscreenback).getVisibility());
	}
}
