/*
 * Builds a list-style share dialog whose entries depend on flags from a ShareDataProvider, and
 * hands the chosen entry to Facebook, Twitter, email, SMS or a generic send chooser. The
 * constructor initializes the Twitter SDK and fills sharingServices in a fixed order, ending with
 * a More entry that is always added. getShareDialog binds that list to an ArrayAdapter and
 * dispatches each tap by comparing the tapped entry's name with the stored title strings.
 * showDialog creates the dialog once and caches it, so later calls reuse the first Context. Every
 * handler reads message content from dataProvider.getData() at tap time, not at construction.
 */
package com.talredex.Straxis.GlobalShare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.talredex.Straxis.GlobalShare.Model.SharingService;
import com.talredex.Straxis.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareDialog {
    /**
     * Created lazily by showDialog and kept for later show and dismiss calls.
     */
    private AlertDialog dialog;
    private ArrayList<SharingService> sharingServices;
    /**
     * Localized entry titles that serve both as row labels and as the keys that identify which
     * entry was tapped; if two titles were equal, the first matching branch in the click listener
     * would win.
     */
    private String shareFaceBook;
    private String shareTwitter;
    private String shareEmail;
    private String shareText;
    private String shareMore;

    private ShareDataProvider dataProvider;

    public ShareDialog(Activity activity, ShareDataProvider dataProvider) {
        // Configures the Twitter SDK with credentials from string resources so TweetComposer can
        // be used later; this runs on every construction.
        TwitterAuthConfig twitterAuthConfig = new TwitterAuthConfig(activity.getResources().getString(R.string.twitter_consumer_key),
                activity.getResources().getString(R.string.twitter_consumer_secret));
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(android.util.Log.DEBUG))
                .twitterAuthConfig(twitterAuthConfig)
                .debug(true).build();
        Twitter.initialize(config);

        this.dataProvider = dataProvider;
        sharingServices = new ArrayList<>();

        shareFaceBook = activity.getResources().getString(R.string.facebooksharetitle);
        shareTwitter = activity.getResources().getString(R.string.twittersharetitle);
        shareEmail = activity.getResources().getString(R.string.emailsharetitle);
        shareText = activity.getResources().getString(R.string.smssharetitle);
        shareMore = activity.getResources().getString(R.string.moresharetitle);

        // The order of these checks fixes the row order and therefore the which index the click
        // listener receives.
        if (dataProvider.isFacebookEnabled())
            sharingServices.add(new SharingService(R.drawable.action_facebook, shareFaceBook));
        if (dataProvider.isTwitterEnabled())
            sharingServices.add(new SharingService(R.drawable.action_twitter, shareTwitter));
        if (dataProvider.isEmailEnabled())
            sharingServices.add(new SharingService(R.drawable.action_email, shareEmail));
        if (dataProvider.isSMSEnabled())
            sharingServices.add(new SharingService(R.drawable.action_sms, shareText));

        // Added unconditionally, so the list always holds at least one entry.
        sharingServices.add(new SharingService(R.drawable.action_more, shareMore));
    }

    public AlertDialog getShareDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(dataProvider.getDialogTitle());
        // which is the row position in sharingServices, since the adapter is built over that same
        // list.
        builder.setAdapter(new SharingServiceListAdapter(context, sharingServices), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Facebook is matched ignoring case while the other titles need an exact
                    // match. Any exception a handler throws, such as a ClassCastException from a
                    // non-Activity context or a failed startActivity, is caught and logged so the
                    // tap does not crash.
                    if (sharingServices.get(which).nameService.equalsIgnoreCase(shareFaceBook)) {
                        onFaceBookClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareTwitter)) {
                        // The tweet text comes from getTwitterMessage, and the composer is shown
                        // from the tapping context.
                        new TweetComposer.Builder(context)
                                .text(dataProvider.getData().getTwitterMessage())
                                .show();
                    } else if (sharingServices.get(which).nameService.equals(shareEmail)) {
                        onEmailClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareText)) {
                        onSMSClicked(context);
                    } else if (sharingServices.get(which).nameService.equals(shareMore)) {
                        onMoreClicked(context);
                    }
                } catch (Exception e) {
                    Timber.e(e.getMessage());
                }
            }

        });
        builder.setInverseBackgroundForced(true);
        AlertDialog shareAlertDialog = builder.create();
        // Cancelable, so the back key closes the dialog without a selection.
        shareAlertDialog.setCancelable(true);

        return shareAlertDialog;
    }

    public void showDialog(Context context) {
        // Built only on the first call; the cached dialog keeps the Context passed then, even if
        // later calls pass another one.
        if (dialog == null) {
            dialog = getShareDialog(context);
        }
        if (sharingServices.size() > 0)
            dialog.show();
    }

    public void dismissDialog() {
        // Does nothing before the dialog exists or while it is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onFaceBookClicked(Context context) {
        // The cast requires the Context to be an Activity, which the Facebook dialog needs in
        // order to present itself.
        com.facebook.share.widget.ShareDialog fbShareDialog = new com.facebook.share.widget.ShareDialog((Activity) context);
        // Without a usable URL, or when link sharing cannot be shown, the dialog still opens with
        // empty link content.
        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class) && dataProvider.getData() != null && !TextUtils.isEmpty(dataProvider.getData().getUrlResource())) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(dataProvider.getData().getUrlResource()))
                    .build();
            fbShareDialog.show(linkContent);
        } else
            fbShareDialog.show(new ShareLinkContent.Builder().build());
    }

    private void onEmailClicked(Context context) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
        i.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
        // The message/rfc822 type steers the chooser toward apps that handle email messages.
        i.setType("message/rfc822");
        context.startActivity(Intent.createChooser(i, "Send mail..."));
    }

    private void onSMSClicked(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An sms: URI with no number opens a messaging app with no recipient, and the sms_body
        // extra pre-fills the text.
        intent.setData(Uri.parse("sms:"));
        // Sends two links built from one URL: the Android link as given, and an iOS link with
        // every "/android/" removed, e.g. a path ending "x/android/y" becomes "xy".
        if (dataProvider.getData() != null)
            intent.putExtra("sms_body", "Click below to download the app:\n\n" + "For Android: " + dataProvider.getData().getUrlResource() + "\n\nFor IOS: " + dataProvider.getData().getUrlResource().replace("/android/", ""));
        else
            intent.putExtra("sms_body", dataProvider.getData().getEmailBody());

        context.startActivity(intent);
    }

    private void onMoreClicked(Context context) {
        // Uses the same subject and body as email, but text/plain lets any text-sharing app
        // appear, and the chooser is titled with the dialog title.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, dataProvider.getData().getEmailSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, dataProvider.getData().getEmailBody());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, dataProvider.getDialogTitle()));
    }

    private class SharingServiceListAdapter extends ArrayAdapter<SharingService> {

        SharingServiceListAdapter(Context context, List<SharingService> socialNetworks) {
            super(context, R.layout.globalshare_servicelist_row, socialNetworks);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused when the list passes one in; otherwise the row layout
            // is inflated.
            View sharingServiceRowView = view;
            if (sharingServiceRowView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                sharingServiceRowView = inflater.inflate(R.layout.globalshare_servicelist_row, null);
            }

            RelativeLayout rowLayout = sharingServiceRowView.findViewById(R.id.globalshare_service_rowlayout);
            ImageView sharingIcon = sharingServiceRowView.findViewById(R.id.globalshare_service_imgIconService);
            TextView sharingService = sharingServiceRowView.findViewById(R.id.globalshare_service_textViewService);

            // icon holds a drawable resource id and nameService the label, both taken from the
            // SharingService at this position.
            sharingIcon.setImageDrawable(parent.getContext().getResources().getDrawable(getItem(position).icon));
            sharingService.setText(getItem(position).nameService);
            return sharingServiceRowView;
        }

    }
}
