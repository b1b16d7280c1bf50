/*
 * Robolectric tests for FeatureLinkActivity, which lists a module's sub-module links from a JSON
 * feed served by FeedTest's local server. open() starts the activity for module 22 and waits for
 * the list to gain top padding. tap() clicks a row and follows the hop through AdmissionsLanding
 * to the screen that is finally started. The tests cover row titles and colours, web view links, a
 * param that loads another module's feed, external links that open a browser, and empty or failed
 * feeds.
 */
package com.talredex.Straxis.Featurelink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Admissions.Activity.AdmissionsLanding;
import com.talredex.Straxis.FeedTest;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatureLinkActivityTest extends FeedTest {

	/**
	 * Three kinds of row: a plain web link, a row whose param "14" makes a tap open module 14
	 * (whose URL then comes from the app's config rather than the row's feedURL), and an external
	 * link.
	 */
	private static final String LINKS = "{\"subModules\":["
			+ "{\"title\":\"Apply\",\"feedURL\":\"https://example.org/apply\",\"subModuleID\":5,\"referenceModuleId\":22},"
			+ "{\"title\":\"Weather\",\"param\":\"14\",\"feedURL\":\"https://example.org/w\",\"subModuleID\":6,\"referenceModuleId\":22},"
			+ "{\"title\":\"Visit\",\"feedURL\":\"https://example.org/visit\",\"subModuleID\":7,\"external\":true}]}";

	private FeatureLinkActivity activity;
	private RecyclerView list;

	/** Opens module 22 as the home menu does (with a param when the caller gives one), waits for its list. */
	private void open(String param) throws Exception {
		// Intent built by the same ActivityPicker call the home menu uses, for module 22 with no
		// sub-module.
		activity = Robolectric.buildActivity(FeatureLinkActivity.class,
				ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 22, 0, null, param, null)).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.featurelink_recyclerview);
		// Up to 500 rounds of 10 ms, about five seconds, idling the main looper so results posted
		// by the background download run.
		for (int i = 0; i < 500 && list.getPaddingTop() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The padding appears whether the feed loads, is empty or fails, and the last test relies
		// on this.
		assertTrue(list.getPaddingTop() > 0);
	}

	/** Taps a row and runs AdmissionsLanding on what the tap starts; returns what that starts. */
	private Intent tap(int row) {
		View child = list.getChildAt(row);
		float x = child.getLeft() + 5, y = child.getTop() + 5;
		// DOWN at 0 ms and UP at 10 ms at the same point, 5 px inside the row's corner, so it
		// counts as a tap and not a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Each row tap first starts AdmissionsLanding. It must finish at once, and the intent it
		// forwards is what the helper returns.
		Intent landing = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdmissionsLanding.class.getName(), landing.getComponent().getClassName());
		AdmissionsLanding admissions = Robolectric.buildActivity(AdmissionsLanding.class, landing).setup().get();
		assertTrue(admissions.isFinishing());
		return shadowOf(admissions).getNextStartedActivity();
	}

	@Test
	public void listsTheModulesLinksAndOpensOneInTheWebView() throws Exception {
		serve("submodules/22.json", LINKS);
		open(null);
		// The title comes from module 22's configuration, not from the feed.
		assertEquals("Admissions", activity.getActivityTitle().toString());
		assertEquals(3, list.getChildCount());
		TextView title = (TextView) list.getChildAt(0).findViewById(R.id.featurelink_row_title);
		assertEquals("Apply", title.getText().toString());
		int colour = activity.getResources().getColor(R.color.featurelinklist_title_color);
		assertEquals(colour, title.getCurrentTextColor());
		colour = activity.getResources().getColor(R.color.featurelinklist_row_color);
		assertEquals(colour, ((ColorDrawable) list.getChildAt(0).findViewById(R.id.featurelink_row).getBackground()).getColor());

		Intent web = tap(0);
		assertEquals(URLWebViewAPI.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.org/apply", web.getStringExtra("Url"));
		assertEquals("Apply", web.getStringExtra("Title"));
	}

	@Test
	public void paramsOverrideTheModuleAndExternalLinksGoToTheBrowser() throws Exception {
		serve("submodules/22.json", "{\"subModules\":[]}");
		serve("submodules/31.json", LINKS);
		// Module 22's own feed is empty, so seeing three rows shows the param "31" redirected
		// loading to submodules/31.json.
		open("31");
		assertEquals(3, list.getChildCount());

		Intent module = tap(1);
		assertEquals(14, module.getIntExtra("ModuleID", 0));
		assertEquals(URLWebViewAPI.class.getName(), module.getComponent().getClassName());
		assertEquals("http://localhost:8765/weather", module.getStringExtra("Url"));

		Intent browser = tap(2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.org/visit", browser.getDataString());
		// No component means an implicit ACTION_VIEW, which the system resolves to a browser.
		assertNull(browser.getComponent());
	}

	@Test
	public void anEmptyOrFailedListShowsNoRows() throws Exception {
		// No serve call yet, so no server is running and the download fails. The list still gets
		// its padding but no adapter; the empty list that follows gives the same result.
		open(null);
		assertNull(list.getAdapter());
		serve("submodules/22.json", "{\"subModules\":[]}");
		open(null);
		assertNull(list.getAdapter());
	}
}
