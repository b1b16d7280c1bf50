/*
 * Opens the building detail screen for buildings parsed from CampusMapTest's feed and checks what
 * it shows and does. It covers the address and description texts, the single pin and its info
 * window, the camera and map mode taken from the intent's zoom and the saved preferences, the dial
 * and geo intents started by the phone and address rows, and the GPS button's near and far paths.
 * The map is fetched through CampusMapTest.map after setup, so it is already ready. A last case
 * only creates the activity and picks a mode before the map exists.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.straxis.groupchat.mvp.DataManager;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Parser.MapFeedParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CampusMapDetailTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads a view's text as a string; the cast requires the id to name a TextView in the
	 * activity's layout.
	 */
	private String text(CampusMapDetail activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsDialsLocatesAndPinsTheBuilding() throws Exception {
		// Written before launch so the screen starts in Hybrid, which is also the one mode that
		// turns traffic on.
		app.getSharedPreferences("StraxisPrefs", 0).edit().putString("mapMode", "Hybrid").commit();
		MapFeedParser parser = new MapFeedParser();
		parser.parse(CampusMapTest.FEED);
		// Building 0 of the default campus is Science Hall, the only one with every address part,
		// a phone and an escaped HTML description; the zoom extra 16 is the zoom the camera ends
		// on.
		CampusMapDetail activity = Robolectric.buildActivity(CampusMapDetail.class, new Intent(app, CampusMapDetail.class)
				.putExtra("building", parser.getMapFeed().getBuildings().getCampus().get(0).getBuildings().get(0))
				.putExtra("zoom", 16f)).setup().get();
		assertEquals("Details", activity.getActivityTitle().toString());
		assertEquals("Science Hall", text(activity, R.id.xcampusmap_details_displayname));
		assertEquals("1 College Ave", text(activity, R.id.xcampusmap_details_displayaddress));
		assertEquals("Suite 2", text(activity, R.id.xcampusmap_details_displayaddress1));
		assertEquals("Town PA 19000", text(activity, R.id.xcampusmap_details_displayaddress2));
		// The feed holds the description as escaped bold tags around Labs, and only the word
		// reaches the text.
		assertEquals("Labs", text(activity, R.id.xcampusmap_details_displaydescription));
		assertEquals("S", text(activity, R.id.tvNameInitial));
		assertEquals(View.GONE, activity.findViewById(R.id.xcampusmap_details_image).getVisibility());

		GoogleMap map = CampusMapTest.map(activity);
		assertEquals("Science Hall", map.getMarkers().get(0).getTitle());
		assertEquals("Science Hall", text(activity, R.id.xcampusmap_marker_item_title));
		assertEquals(40.0005, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(16f, map.getCameraPosition().zoom, 0);
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		assertTrue(map.isTrafficEnabled());

		activity.findViewById(R.id.xcampusmap_details_phonelayout).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0100", dial.getDataString());
		activity.findViewById(R.id.xcampusmap_details_addresslayout).performClick();
		// The geo URI carries the building's coordinates twice, with the comma encoded as %2C and
		// the name in parentheses with %20 for the space, and a zoom of 15 rather than the 16
		// passed in.
		assertEquals("geo:40.0,-75.0?q=40.0%2C-75.0(Science%20Hall)&z=15",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// The GPS button: within ten miles of the building the map moves to the saved position,
		// beyond (here 0,0, as nothing is saved) the off-campus notice shows.
		DataManager.getInstance().setString("key_latitude", "40.1");
		// 40.1 is 0.1 degree of latitude, about 6.9 miles north of the building at 40.0.
		DataManager.getInstance().setString("key_longitude", "-75.0");
		activity.findViewById(R.id.xcampusmap_header_gps).performClick();
		assertEquals(40.1, map.getCameraPosition().target.latitude, 1e-9);
		DataManager.getInstance().setString("key_latitude", "0");
		DataManager.getInstance().setString("key_longitude", "0");
		activity.findViewById(R.id.xcampusmap_header_gps).performClick();
		// The camera stays where the first click left it; the far position only brings up the
		// notice.
		assertEquals(40.1, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(app.getString(R.string.offCampusHeader), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// a building without address parts shows none
		CampusMapDetail bare = Robolectric.buildActivity(CampusMapDetail.class, new Intent(app, CampusMapDetail.class)
				.putExtra("building", parser.getMapFeed().getBuildings().getCampus().get(0).getBuildings().get(1))).setup().get();
		// Building 1, Bio Lab, has only coordinates, so after trimming nothing of the address may
		// remain.
		assertEquals("", text(bare, R.id.xcampusmap_details_displayaddress).trim());

		// a map mode picked before the map is ready is applied once it is
		ActivityController<CampusMapDetail> early = Robolectric.buildActivity(CampusMapDetail.class, new Intent(app, CampusMapDetail.class)
				.putExtra("building", parser.getMapFeed().getBuildings().getCampus().get(0).getBuildings().get(0))).create();
		// create() alone stops before start, so the map has not been handed over when the mode is
		// picked; child 1 of the popup is Satellite, in the order CampusMapTest checks.
		early.get().findViewById(R.id.xcampusmap_header_map_view).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		// Running the rest of the lifecycle lets the map arrive, and its type must then be the
		// Satellite picked earlier, not the Hybrid written to the preferences at the top.
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, CampusMapTest.map(early.start().resume().visible().get()).getMapType());
	}
}
