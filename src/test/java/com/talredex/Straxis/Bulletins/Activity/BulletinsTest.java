package com.talredex.Straxis.Bulletins.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.School;
import com.talredex.Straxis.District.Activity.SchoolCategoryListActivity;
import com.talredex.Straxis.District.Activity.SchoolDataReader;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedTest;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BulletinsTest extends FeedTest {

	/**
	 * Item "a" has a description and markup in its short description. Item "b" has a lower-case
	 * category and an attachment URL. Item "c" has a link and an attachment with no url, so it
	 * falls back to the link.
	 */
	private static final String FEED = "{\"item\":{\"categories\":[\"Events\",\"News\"],\"newsItems\":["
			+ "{\"iServGUID\":\"a\",\"title\":\"Open day\",\"shortdescription\":\"Come <b>see</b>\","
			+ "\"description\":\"<p>All day</p>\",\"pubDate\":\"2026-01-15\",\"category\":\"Events\"},"
			+ "{\"iServGUID\":\"b\",\"title\":\"Exam rooms\",\"description\":\"\",\"pubDate\":\"2026-01-16\","
			+ "\"category\":\"news\",\"attachment\":[{\"url\":\"http://localhost:8765/rooms.pdf\"}]},"
			+ "{\"iServGUID\":\"c\",\"title\":\"Bus times\",\"description\":\"\",\"pubDate\":\"2026-01-17\","
			+ "\"category\":\"News\",\"link\":\"http://localhost:8765/bus\",\"attachment\":[{}]}]}}";

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Bulletins> controller;

	/**
	 * These flags are static and outlive the test. They are reset so that district mode does not
	 * leak into the next test.
	 */
	@After
	public void resetFlags() {
		ApplicationController.isDistrictApp = false;
		ApplicationController.isSchoolsSaved = false;
	}

	/** The intent ActivityPicker makes for a bulletins module. */
	private Intent picked(int mid, boolean initialCategory) {
		// The (String) cast picks one putExtra overload for null. isDistrict is read at call time,
		// so set the flags before calling this.
		return new Intent(app, Bulletins.class).putExtra("ModuleID", mid).putExtra("Title", "News board")
				.putExtra("isDistrict", ApplicationController.isDistrictApp)
				.putExtra("isInitialCategory", initialCategory).putExtra("feedId", (String) null);
	}

	private Bulletins open(Intent intent) throws Exception {
		// setup() runs the activity up to resumed. The feed downloads in the background.
		controller = Robolectric.buildActivity(Bulletins.class, intent).setup();
		Bulletins b = controller.get();
		// Waits for either outcome: a list adapter, or the empty text shown.
		waitFor(() -> list(b).getAdapter() != null || empty(b).getVisibility() == View.VISIBLE);
		return b;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of 10 ms. Each round lets background work run, then runs what it posted
		// to the main looper. On timeout it simply returns, and the asserts that follow fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.common_retrievelist_list);
	}

	/** The list that a screen without a list layout puts in the frame's pane. */
	private static ListView pane(Activity a) {
		return (ListView) ((ViewGroup) a.findViewById(R.id.common_baseframe_content)).getChildAt(0);
	}

	private static TextView empty(Activity a) {
		return (TextView) a.findViewById(R.id.empty);
	}

	private static TextView forward(Activity a) {
		return (TextView) a.findViewById(R.id.common_baseframe_forwardText);
	}

	private static View row(Activity a, int position) {
		// Builds a fresh row from the adapter, so it reflects the adapter's state at the moment of
		// the call.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static ImageView dot(View row) {
		return (ImageView) row.findViewById(R.id.bulletins_row_dot);
	}

	/** The colour drawn at the centre of the row's dot. */
	private static int dotCentre(View row) {
		// Adapter rows are never laid out. A fixed 320 px width gives the dot a real size before
		// drawing, and the class's NATIVE graphics mode makes the pixels real.
		row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(dot(row).getWidth(), dot(row).getHeight(), Bitmap.Config.ARGB_8888);
		dot(row).draw(new Canvas(bitmap));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int position) {
		// The position doubles as the row id.
		list(a).performItemClick(row(a, position), position, position);
	}

	private SharedPreferences prefs() {
		// Mode 0 is private. Read flags are stored here under each item's iServGUID.
		return app.getSharedPreferences("BulletinsPrefs", 0);
	}

	@Test
	public void listsTheFeedOrSaysThereIsNone() throws Exception {
		// 14 is never served, so that module's download fails.
		serve("bulletins/12.json", FEED);
		serve("bulletins/13.json", "{\"item\":{\"categories\":[],\"newsItems\":[]}}");
		Bulletins b = open(picked(12, false));
		assertEquals("News board", b.getActivityTitle().toString());
		assertEquals(3, list(b).getCount());
		View row = row(b, 0);
		assertEquals("Open day", text(row, R.id.bulletins_row_title));
		// The row shows the short description with its markup stripped.
		assertEquals("Come see", text(row, R.id.bulletins_row_desc));
		// The feed's pubDate is shown reformatted as month, day and year.
		assertEquals("Jan 15, 2026", text(row, R.id.bulletins_row_date));
		// An unread item's row has a dot.
		assertNotNull(dot(row).getDrawable());
		// each visit downloads again: an item added to the feed meanwhile shows
		serve("bulletins/12.json", FEED.replace("\"newsItems\":[", "\"newsItems\":[{\"iServGUID\":\"d\",\"title\":\"New term\","
				+ "\"description\":\"\",\"pubDate\":\"2026-01-18\",\"category\":\"News\"},"));
		assertEquals("New term", text(row(open(picked(12, false)), 0), R.id.bulletins_row_title));
		// 13: a feed without items; 14: no feed at all
		for (int mid : new int[] {13, 14}) {
			Bulletins none = open(picked(mid, false));
			assertEquals(View.VISIBLE, empty(none).getVisibility());
			assertEquals("No bulletins to show.", empty(none).getText().toString());
		}
	}

	@Test
	public void pickedCategoryFiltersTheList() throws Exception {
		serve("bulletins/12.json", FEED);
		Bulletins b = open(picked(12, false));
		// A screen without a filter offers the category picker.
		assertEquals(View.VISIBLE, forward(b).getVisibility());
		assertEquals("Categories", forward(b).getText().toString());
		forward(b).performClick();
		Intent toCategories = shadowOf(b).getNextStartedActivity();
		assertEquals(Arrays.asList("Events", "News"), toCategories.getStringArrayListExtra("categories"));
		BulletinsCategories categories = Robolectric.buildActivity(BulletinsCategories.class, toCategories).setup().get();
		// Row 1 is "News". Picking it finishes the picker with the choice as its result.
		pane(categories).performItemClick(null, 1, 1);
		assertTrue(categories.isFinishing());
		Intent result = shadowOf(categories).getResultIntent();
		// Robolectric does not carry results between separately built activities, so the result is
		// handed back by hand.
		shadowOf(b).receiveResult(toCategories, Activity.RESULT_OK, result);
		waitFor(() -> list(b).getAdapter() != null);
		// Item "b" has category "news" yet is listed, so category matching ignores case.
		assertEquals(2, list(b).getCount());
		assertEquals("Exam rooms", text(row(b, 0), R.id.bulletins_row_title));
		assertEquals("Bus times", text(row(b, 1), R.id.bulletins_row_title));
	}

	@Test
	public void tapMarksReadAndOpensTheBulletin() throws Exception {
		serve("bulletins/12.json", FEED);
		Bulletins b = open(picked(12, false));
		View row = row(b, 0);
		list(b).performItemClick(row, 0, 0);
		// The tap clears this row's dot at once and stores the read flag under "a".
		assertNull(dot(row).getDrawable());
		assertTrue(prefs().getBoolean("a", false));
		// a read row's dot is a ring, an unread one's is filled
		assertNotEquals(dotCentre(row(b, 1)), dotCentre(row(b, 0)));
		// Built from the intent the tap started.
		BulletinsDetails details = Robolectric.buildActivity(BulletinsDetails.class,
				shadowOf(b).getNextStartedActivity()).setup().get();
		assertEquals("Open day", text(details.getWindow().getDecorView(), R.id.bulletins_details_title));
		assertEquals("Jan 15, 2026", text(details.getWindow().getDecorView(), R.id.bulletins_details_date));
		// trim(): the description is HTML rendered as text and may carry surrounding line breaks.
		assertEquals("All day", text(details.getWindow().getDecorView(), R.id.bulletins_details_description).trim());
		// no description: the first attachment's URL, else the item's link
		click(b, 1);
		Intent web = shadowOf(b).getNextStartedActivity();
		assertEquals(URLWebViewAPI.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8765/rooms.pdf", web.getStringExtra("Url"));
		// Item "c"'s attachment has no url, so its link is used.
		click(b, 2);
		assertEquals("http://localhost:8765/bus", shadowOf(b).getNextStartedActivity().getStringExtra("Url"));
	}

	@Test
	public void leavingWritesWhetherAllAreRead() throws Exception {
		serve("bulletins/12.json", FEED);
		// Module 14 has no feed, so leaving writes no all-read flag.
		open(picked(14, false)).onBackPressed();
		assertFalse(prefs().contains("bulletins_all_read"));
		open(picked(12, false)).onBackPressed();
		// The default is true, so false proves the flag was written.
		assertFalse(prefs().getBoolean("bulletins_all_read", true));
		prefs().edit().putBoolean("a", true).putBoolean("b", true).putBoolean("c", true).apply();
		// The frame's back button counts as leaving, just like the system back.
		open(picked(12, false)).findViewById(R.id.common_baseframe_backButton).performClick();
		assertTrue(prefs().getBoolean("bulletins_all_read", false));
	}

	@Test
	public void districtAsksForSchoolsThenSendsThem() throws Exception {
		serve("bulletins/12.json", FEED);
		// The private static config is reached by reflection, and its schools list is replaced
		// with two schools.
		Field field = ApplicationController.class.getDeclaredField("config");
		field.setAccessible(true);
		Object config = field.get(null);
		Field schools = config.getClass().getDeclaredField("schools");
		schools.setAccessible(true);
		schools.set(config, Arrays.asList(new Gson().fromJson(
				"[{\"id\":\"3\",\"name\":\"North High\"},{\"id\":\"5\",\"name\":\"South High\"}]", School[].class)));
		// Set before picked(), which reads isDistrictApp into the intent.
		ApplicationController.isDistrictApp = true;
		ApplicationController.isSchoolsSaved = true;

		Bulletins b = open(picked(12, false));
		// In district mode with no school chosen, the list is hidden, a prompt is shown and no
		// school parameter exists.
		assertEquals("Select a category to see Bulletins", empty(b).getText().toString());
		assertEquals(View.GONE, list(b).getVisibility());
		assertNull(SchoolDataReader.getSchoolFeedParms(b, "12"));
		assertEquals("Schools", forward(b).getText().toString());
		forward(b).performClick();
		Intent toSchools = shadowOf(b).getNextStartedActivity();
		assertEquals(12, toSchools.getIntExtra("ModuleID", 0));
		ListView choices = pane(Robolectric.buildActivity(SchoolCategoryListActivity.class, toSchools).setup().get());
		// Row 1 is school id 5. The choice is saved at once, before any result returns.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		BasicNameValuePair param = SchoolDataReader.getSchoolFeedParms(b, "12");
		assertEquals("schoolids=5", param.getName() + "=" + param.getValue());

		// Even a cancelled result makes the screen load the list with the saved school.
		shadowOf(b).receiveResult(toSchools, Activity.RESULT_CANCELED, null);
		waitFor(() -> list(b).getAdapter() != null);
		assertEquals(View.VISIBLE, list(b).getVisibility());
		assertEquals(3, list(b).getCount());
		// Reopening the picker shows the saved choice checked.
		choices = pane(Robolectric.buildActivity(SchoolCategoryListActivity.class, toSchools).setup().get());
		assertFalse(choices.isItemChecked(0));
		assertTrue(choices.isItemChecked(1));
	}

	@Test
	public void initialCategoryPickOpensFilteredBulletins() throws Exception {
		serve("bulletins/12.json", FEED);
		// open() is not used here: this activity finishes at once and hands off to the category
		// picker, so no list ever appears.
		Bulletins first = Robolectric.buildActivity(Bulletins.class, picked(12, true)).setup().get();
		assertTrue(first.isFinishing());
		Intent toCustom = shadowOf(first).getNextStartedActivity();
		assertEquals(12, toCustom.getIntExtra("ModuleID", 0));
		CustomBulletinsCategory custom = Robolectric.buildActivity(CustomBulletinsCategory.class, toCustom).setup().get();
		waitFor(() -> list(custom).getAdapter() != null);
		assertEquals(2, list(custom).getCount());
		// Row 0 is "Events".
		list(custom).performItemClick(null, 0, 0);
		Intent filtered = shadowOf(custom).getNextStartedActivity();
		assertEquals(Bulletins.class.getName(), filtered.getComponent().getClassName());
		assertEquals("Events", filtered.getStringExtra("filterBy"));
		Bulletins b = open(filtered);
		assertEquals(1, list(b).getCount());
		assertEquals("Open day", text(row(b, 0), R.id.bulletins_row_title));
	}

	@Test
	public void comingBackRelistsWithReadDotsWithinTheFilter() throws Exception {
		serve("bulletins/12.json", FEED);
		// Upper-case "NEWS" matches both "News" and "news".
		Bulletins b = open(picked(12, false).putExtra("filterBy", "NEWS"));
		assertEquals(2, list(b).getCount());
		click(b, 0);
		// Coming back relists within the same filter and keeps the read marks.
		controller.pause().resume();
		assertEquals(2, list(b).getCount());
		assertNull(dot(row(b, 0)).getDrawable());
		assertNotNull(dot(row(b, 1)).getDrawable());
		// With a filter given, no category picker is offered.
		assertNotEquals(View.VISIBLE, forward(b).getVisibility());
	}
}
