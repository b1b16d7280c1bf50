/*
 * Drives the campus map screen end to end against a served XML feed. It covers the sectioned
 * building list with its side index and search filter, the pins, camera and map mode, the detail
 * and campus-list screens it starts, and the handling of location fixes and of missing data. start
 * serves a feed and launch builds the activity, then polls the main looper until the list has an
 * adapter or a toast appears, since the feed loads asynchronously. FEED and the static helpers
 * map, row and idle are shared with CampusMapDetailTest.
 */
package com.talredex.Straxis.XCampusMap.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.straxis.groupchat.mvp.DataManager;
import com.talredex.Straxis.FeedTest;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Model.Building;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CampusMapTest extends FeedTest {

	/**
	 * Main Campus is the default, centred on 40.0,-75.0 at zoom 17, with five buildings 0.001
	 * degree apart; only Science Hall has an address, a phone and a description. North Campus has
	 * one building and zoom 15. "2nd Street Lab" begins with a digit, so it sorts into the section
	 * after Z.
	 */
	static final String FEED = """
			<buildings defaultView="Satellite" pinsEnabled="true">
			<campus id="1" name="Main Campus" default="true" zoomLevel="17" centerPointVisible="1"
			 centerLatitude="40.0" centerLongitude="-75.0">
			<building id="1" name="Science Hall" latitude="40.0" longitude="-75.0" address1="1 College Ave"
			 address2="Suite 2" city="Town" state="PA" zip="19000" phone="555-0100" description="&lt;b&gt;Labs&lt;/b&gt;"/>
			<building id="2" name="Bio Lab" latitude="40.001" longitude="-75.0"/>
			<building id="3" name="2nd Street Lab" latitude="40.002" longitude="-75.0"/>
			<building id="4" name="Art Center" latitude="40.003" longitude="-75.0"/>
			<building id="5" name="Bell Tower" latitude="40.004" longitude="-75.0"/>
			</campus>
			<campus id="9" name="North Campus" zoomLevel="15" centerPointVisible="1">
			<building id="9" name="North Gym" latitude="41.0" longitude="-75.5"/>
			</campus>
			</buildings>""";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The feed is stored as map/7.xml, the file the server picks for a request whose mid is 7, so
	 * the screen opened for module 7 reads it.
	 */
	private CampusMap start(String feed) throws Exception {
		serve("map/7.xml", feed);
		return launch(7);
	}

	private CampusMap launch(int moduleId) throws Exception {
		// Reset first, or a toast left by an earlier launch would end the wait below at once.
		ShadowToast.reset();
		CampusMap activity = Robolectric.buildActivity(CampusMap.class,
				new Intent(app, CampusMap.class).putExtra("ModuleID", moduleId)).setup().get();
		// Up to 500 rounds of idle, about five seconds of sleep, until the list gets an adapter
		// (data shown) or a toast appears (load failed); the activity is returned either way.
		for (int i = 0; i < 500 && list(activity).getAdapter() == null && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		return activity;
	}

	static void idle() throws InterruptedException {
		// The sleep gives background work time to finish and post its results before the main
		// looper is drained.
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GoogleMap map(FragmentActivity activity) {
		// A one-element array lets the anonymous callback store the map from inside a final local.
		final GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.xcampusmap_main_mapView))
				.getMapAsync(new OnMapReadyCallback() {
					public void onMapReady(GoogleMap googleMap) {
						map[0] = googleMap;
					}
				});
		// The fragment posts the map to its view, so the callback runs only once the main looper
		// is idled; if the fragment has no view yet, null is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	private static RecyclerView list(Activity activity) {
		return activity.findViewById(R.id.rv_map_location_list);
	}

	/** The row at a position, bound as the list binds it. */
	static View row(RecyclerView list, int position) {
		// Creating and binding a holder directly gives the row at any position, including ones
		// scrolled out of view, with the click listeners that binding attaches.
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	static List<String> rows(RecyclerView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// A row's first child is its label: the section letter for a header, the name for a
			// building.
			texts.add(((TextView) ((ViewGroup) row(list, i)).getChildAt(0)).getText().toString());
		}
		return texts;
	}

	private Building started(Activity activity, Class<?> screen) {
		// Takes the next started intent off the queue, so each call checks a different start, and
		// fails on the wrong screen before reading the Building extra.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (Building) next.getSerializableExtra("building");
	}

	@Test
	public void showsTheDefaultCampusAndOpensDetailsAndCampusList() throws Exception {
		CampusMap activity = start(FEED);
		// Names are sorted under letter headers, and the digit-led name comes last under its own
		// "2" header.
		assertEquals(Arrays.asList("A", "Art Center", "B", "Bell Tower", "Bio Lab", "S", "Science Hall", "2",
				"2nd Street Lab"), rows(list(activity)));
		GoogleMap map = map(activity);
		assertEquals(5, map.getMarkers().size());
		assertEquals(40.0, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(17f, map.getCameraPosition().zoom, 0);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

		// Position 4 is Bio Lab, since headers count as positions.
		row(list(activity), 4).performClick();
		assertEquals("Bio Lab", started(activity, CampusMapDetail.class).getName());
		// After launch the default building's info window is already on the map; tapping it opens
		// the detail screen for that building.
		TextView window = activity.findViewById(R.id.xcampusmap_marker_item_title);
		assertEquals("Science Hall", window.getText());
		((View) window.getParent()).performClick();
		assertEquals("Science Hall", started(activity, CampusMapDetail.class).getName());

		// the campus picked on the list replaces the list, index, pins and camera
		activity.findViewById(R.id.common_baseframe_forwardText).performClick();
		Intent campusList = shadowOf(activity).getNextStartedActivity();
		assertEquals(CampusLocationList.class.getName(), campusList.getComponent().getClassName());
		CampusLocationList picker = Robolectric.buildActivity(CampusLocationList.class, campusList).setup().get();
		RecyclerView campuses = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.common_baseframe_content)).getChildAt(0);
		assertEquals(Arrays.asList("Main Campus", "North Campus"), rows(campuses));
		// Row 1 is North Campus; picking it finishes the list, and its result is handed back to
		// the map by hand.
		row(campuses, 1).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(campusList, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(Arrays.asList("N", "North Gym"), rows(list(activity)));
		// The index keeps all 27 entries, A to Z and "#", even with a single building.
		assertEquals(27, ((LinearLayout) activity.findViewById(R.id.side_index)).getChildCount());
		assertEquals(1, map.getMarkers().size());
		assertEquals("North Gym", ((TextView) activity.findViewById(R.id.xcampusmap_marker_item_title)).getText());
		assertEquals(41.0, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(15f, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void sectionsIndexAndFilter() throws Exception {
		CampusMap activity = start(FEED);
		RecyclerView list = list(activity);
		LinearLayout index = activity.findViewById(R.id.side_index);
		assertEquals(27, index.getChildCount());
		LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
		// Position 7 is the "2" header, below the first screenful.
		assertTrue(layout.findLastVisibleItemPosition() < 7);
		assertEquals("#", ((TextView) index.getChildAt(26)).getText());
		// Child 26 is the "#" entry; the scroll it starts needs an idle to land.
		index.getChildAt(26).performClick();
		idle();
		assertTrue(layout.findLastVisibleItemPosition() >= 7);

		EditText search = activity.findViewById(R.id.xcampusmap_search_searchText);
		search.setText("LAB");
		// The filter applies asynchronously, so the loop waits while the count is still the full
		// nine; the match ignores case and leaves out section headers.
		for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 9; i++) {
			idle();
		}
		assertEquals(Arrays.asList("Bio Lab", "2nd Street Lab"), rows(list));
		View clear = activity.findViewById(R.id.directory_main_searchicon);
		// The search icon serves as the clear button and is shown only while there is text.
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 2; i++) {
			idle();
		}
		assertEquals(9, list.getAdapter().getItemCount());
		assertEquals(View.GONE, clear.getVisibility());
	}

	/** Checks that the map asked for location on create, and grants it. */
	private void grantAsked(CampusMap activity) {
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
				Arrays.asList(asked.requestedPermissions));
		// The grant goes to the shadow app as well, and the answer is passed to the activity by
		// hand, because Robolectric does not deliver it.
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
	}

	private static Location fix(double latitude, double longitude) {
		// A network-provider fix carrying only coordinates, for simulateLocation.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	@Test
	public void currentLocationIsSavedAndRecentresTheMap() throws Exception {
		CampusMap activity = start(FEED);
		GoogleMap map = map(activity);
		// Granted at the app level only; the activity's own request stays unanswered until
		// grantAsked below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Without Play services the settings check shows Play services' dialog; cancelled, it fails.
		activity.findViewById(R.id.xcampusmap_header_gps).performClick();
		// Waits up to 300 idles for the dialog to appear.
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
			idle();
		}
		Dialog playServices = ShadowDialog.getLatestDialog();
		playServices.cancel();
		idle();
		// After the cancelled check no listener is registered, so no fix can arrive by this path.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());

		grantAsked(activity);
		// 40.01 is 0.01 degree, about 0.7 mile, north of the campus centre at 40.0, so the map
		// recentres.
		shadowOf(manager).simulateLocation(fix(40.01, -75.0));
		idle();
		// Stored through DataManager as strings, under the same keys the detail screen's GPS
		// button reads.
		assertEquals("40.01", DataManager.getInstance().getString("key_latitude", "0"));
		assertEquals("-75.0", DataManager.getInstance().getString("key_longitude", "0"));
		assertEquals(40.01, map.getCameraPosition().target.latitude, 1e-9);
		// No newer dialog appeared, so there was no off-campus warning.
		assertSame(playServices, ShadowDialog.getLatestDialog());
		// Once the fix has arrived, no listener is left registered.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void mapModeIsChosenRememberedAndPinsFollowTheFeed() throws Exception {
		CampusMap activity = start(FEED);
		GoogleMap map = map(activity);
		String[] modes = {"Map", "Satellite", "Hybrid", "Terrain"};
		int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN};
		// The popup lists Map, Satellite, Hybrid and Terrain in that order; each pick closes it
		// and sets the type, and traffic is on only for Hybrid.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.xcampusmap_header_map_view).performClick();
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			TextView option = (TextView) ((ViewGroup) popup.getContentView()).getChildAt(i);
			assertEquals(modes[i], option.getText());
			option.performClick();
			assertFalse(popup.isShowing());
			assertEquals(types[i], map.getMapType());
			assertEquals(i == 2, map.isTrafficEnabled());
		}
		// Without a defaultView the saved mode is used; without pinsEnabled only the default building gets a pin.
		serve("map/8.xml", FEED.replace("defaultView=\"Satellite\" pinsEnabled=\"true\"", ""));
		// Module 8 gets the feed without both attributes, while the Terrain pick from the loop
		// stays saved in the preferences.
		CampusMap again = launch(8);
		GoogleMap second = map(again);
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, second.getMapType());
		assertEquals(1, second.getMarkers().size());
		assertEquals("Science Hall", second.getMarkers().get(0).getTitle());
		assertEquals("Terrain", app.getSharedPreferences("StraxisPrefs", 0).getString("mapMode", null));
	}

	@Test
	public void offCampusFixIsSavedAndWarnsWithoutMovingTheMap() throws Exception {
		CampusMap activity = start(FEED);
		GoogleMap map = map(activity);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		grantAsked(activity);
		// 40.2 is 0.2 degree, about 13.8 miles, north of 40.0, which is beyond the ten miles, so
		// the camera stays on the campus centre and the off-campus dialog shows.
		shadowOf(manager).simulateLocation(fix(40.2, -75.0));
		idle();
		assertEquals(40.0, map.getCameraPosition().target.latitude, 1e-9);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.offCampusHeader), shadowOf(dialog).getTitle());
	}

	@Test
	public void unableToRetrieveDataWithoutCampusOrFeed() throws Exception {
		// An empty buildings element has no campus, so nothing is listed and the failure toast
		// shows.
		start("<buildings/>");
		assertEquals("Unable to retrieve data!", ShadowToast.getTextOfLatestToast());
		// No feed is served for module 9 in this test.
		CampusMap missing = launch(9);
		assertEquals("Unable to retrieve data!", ShadowToast.getTextOfLatestToast());
		// The progress indicator is hidden after the failure, not left running.
		assertEquals(View.INVISIBLE, missing.findViewById(R.id.common_baseframe_Progress).getVisibility());
		// a search with no data lists nothing
		((EditText) missing.findViewById(R.id.xcampusmap_search_searchText)).setText("Lab");
		// With no data, neither typing nor the search icon creates an adapter.
		missing.findViewById(R.id.directory_main_searchicon).performClick();
		assertEquals(null, list(missing).getAdapter());
	}
}
