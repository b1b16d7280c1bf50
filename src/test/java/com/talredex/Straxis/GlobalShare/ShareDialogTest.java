/*
 * Exercises ShareDialog against a stub ShareDataProvider. The dialog's rows follow which services
 * the provider enables, and picking a row starts that service's composer with the shared title,
 * link, subject and text. show() opens the dialog on a bare activity and checks its title; pick()
 * clicks one row and returns what the activity started.
 */
package com.talredex.Straxis.GlobalShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.GlobalShare.Model.ShareData;
import com.talredex.Straxis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	/**
	 * One bare activity hosts every dialog, so each pick's started intent is read from the same
	 * shadow queue.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** The screen's side: the services it offers and what it shares. */
	private static ShareDataProvider provider(final boolean on) {
		return new ShareDataProvider() {
			public boolean isFacebookEnabled() { return true; }
			// Facebook and e-mail are always on, while Twitter and SMS follow the flag. false
			// gives Facebook, E-mail, More; true gives five rows: Facebook, Twitter, E-mail, SMS,
			// More.
			public boolean isTwitterEnabled() { return on; }
			public boolean isEmailEnabled() { return true; }
			public boolean isSMSEnabled() { return on; }
			public String getDialogTitle() { return "Share the event"; }
			public ShareData getData() {
				return new ShareData("Open day & more", "https://example.org/open-day", "Open day", "Come along");
			}
		};
	}

	private ListView show(ShareDialog share) {
		share.showDialog(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Share the event", shadowOf(dialog).getTitle().toString());
		return dialog.getListView();
	}

	private Intent pick(ShareDialog share, int row) {
		ListView list = show(share);
		// performItemClick needs a row view, so one is built from the adapter for the same
		// position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsEnabledServicesAndEachPickStartsItsComposer() {
		ListView rows = show(new ShareDialog(activity, provider(false)));
		String[] titles = {"Facebook", "E-mail", "More"};
		int[] icons = {R.drawable.action_facebook, R.drawable.action_email, R.drawable.action_more};
		assertEquals(3, rows.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.globalshare_service_textViewService)).getText());
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.globalshare_service_imgIconService)).getDrawable()).getCreatedFromResId());
		}

		// Granted before the first pick, since the Facebook row is expected to reach
		// FacebookActivity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		ShareDialog share = new ShareDialog(activity, provider(true));
		assertEquals("com.facebook.FacebookActivity", pick(share, 0).getComponent().getClassName());
		// Besides the plain start, the request-code entry records the request code and extras,
		// which must carry the shared link.
		ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(64207, facebook.requestCode);
		assertTrue(facebook.intent.getExtras().toString().contains("https://example.org/open-day"));

		Intent tweet = pick(share, 1);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The tweet text is the first ShareData value, percent-encoded: spaces become %20 and &
		// becomes %26, so "Open day & more" turns into Open%20day%20%26%20more.
		assertEquals("https://twitter.com/intent/tweet?text=Open%20day%20%26%20more", tweet.getDataString());

		Intent email = pick(share, 2);
		assertEquals(Intent.ACTION_CHOOSER, email.getAction());
		Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Open day", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come along", mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent sms = pick(share, 3);
		// No recipient after "sms:", and the body offers the shared link as both the Android and
		// the iOS download link.
		assertEquals("sms:", sms.getDataString());
		assertEquals("Click below to download the app:\n\nFor Android: https://example.org/open-day\n\nFor IOS: https://example.org/open-day",
				sms.getStringExtra("sms_body"));

		Intent more = pick(share, 4);
		// The More chooser reuses the dialog title and wraps a plain-text intent with the same
		// subject and text as e-mail.
		assertEquals("Share the event", more.getStringExtra(Intent.EXTRA_TITLE));
		Intent text = more.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", text.getType());
		assertEquals("Open day", text.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come along", text.getStringExtra(Intent.EXTRA_TEXT));
	}
}
