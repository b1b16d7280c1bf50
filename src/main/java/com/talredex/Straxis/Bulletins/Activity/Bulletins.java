/*
 * Shows a module's bulletins as a list: onCreate reads the launch extras and calls retreiveFeed,
 * which builds a feed URL and starts a download whose result comes back through onGsonReceived. A
 * successful, non-empty result is filtered by the chosen category in a background task and
 * attached to the list through CustomAdapter. Read state lives in the "BulletinsPrefs" preferences
 * as one boolean per item GUID, written on click and read each time a row is drawn.
 * UpdateAllReadForBadgeCount folds those flags into a single bulletins_all_read flag. The forward
 * button opens a school or category picker whose result sets the filter and reloads the feed.
 */
package com.talredex.Straxis.Bulletins.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Bulletins.Parser.BulletinFeedParser;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.District.Activity.SchoolCategoryListActivity;
import com.talredex.Straxis.District.Activity.SchoolDataReader;
import com.talredex.Straxis.FeedDownloader.BasicNameValuePair;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebViewAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on the shared list activity, using its progressBar, listView, forwardButton,
 * forwardTextView and context. It implements the listener that the download task is given, so feed
 * results arrive in onGsonReceived.
 */
public class Bulletins extends BaseRetrieveListActivity implements OnGsonRetreivedListener {
    /**
     * Last parsed feed. Each retreiveFeed clears it and onGsonReceived sets it again, so code that
     * reads its categories only works once a load has finished.
     */
    private BulletinsData data;

    /**
     * Items currently bound to the list, in adapter order, so a click position indexes it
     * directly. It stays null until the first list is built, which UpdateAllReadForBadgeCount
     * checks for.
     */
    private ArrayList<NewsItem> newsItems;

    private BulletinFeedParser parser;

    /**
     * Category to show. An empty string means no filter; otherwise each item's category is
     * compared with it, ignoring case.
     */
    private String strFilterBy = "";
    //This string will store receive intent from BulletinCategory Page

    private boolean isDistrict;
    /**
     * Always "12"; it is passed to SchoolDataReader to look up the school feed parameters.
     */
    private String districtModuleId;
    /**
     * Used only to forward to CustomBulletinsCategory. It is read with getInt, so it is 0 when the
     * ModuleID extra is absent.
     */
    private int mid;
    private String feedId;
    /**
     * Reads the same ModuleID extra but defaults to 12. It is sent as the mid feed parameter and
     * is part of the download names.
     */
    private int callingFromModule;
    /**
     * True only when a non-empty feedId extra was given; it adds a feedid parameter to the
     * request.
     */
    private boolean filterByFeed;
    private boolean isInitialCategoryOn;
    /**
     * Message view shown instead of the list when there is nothing to list or no school is chosen.
     */
    private TextView backgroundTextView;

    /**
     * Holds one read flag per item GUID, plus the bulletins_all_read summary flag.
     */
    protected SharedPreferences mPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
        mid = getIntent().getExtras().getInt("ModuleID");
        isInitialCategoryOn = getIntent().getBooleanExtra("isInitialCategory", false);
        // With isInitialCategory set, this screen only redirects: it opens CustomBulletinsCategory
        // for the same module and finishes. The return skips all view and feed setup below, which
        // would otherwise start a download for a screen that is closing.
        if (isInitialCategoryOn) {
            Intent custom = new Intent(context, CustomBulletinsCategory.class);
            custom.putExtra("ModuleID", mid);
            startActivity(custom);
            finish();
            return;
        }
        backgroundTextView = findViewById(R.id.empty);
        String title = getIntent().getStringExtra("Title");
        isDistrict = getIntent().getExtras().getBoolean("isDistrict", false);
        if (title == null) {
            setText(R.string.bulletinsheading);
        } else {
            setText(title);
        }
        callingFromModule = getIntent().getIntExtra("ModuleID", 12);
        districtModuleId = String.valueOf(12);
        feedId = getIntent().getStringExtra("feedId");
        filterByFeed = !TextUtils.isEmpty(feedId);
        // Only a district app with saved schools gets a Schools button at start. In other apps the
        // button appears only once a loaded, unfiltered feed has more than one category.
        if (ApplicationController.isDistrictApp && ApplicationController.isSchoolsSaved) {
            forwardButton.setVisibility(View.VISIBLE);
            forwardTextView.setText(getResources().getString(R.string.schools));
            forwardTextView.setVisibility(View.VISIBLE);
        }
        // A filter supplied by the launching screen already applies to the first load.
        if (getIntent().hasExtra("filterBy")) {
            strFilterBy = getIntent().getStringExtra("filterBy");
        }

        retreiveFeed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The all-read flag is refreshed when leaving, through both the system back key and the
        // base class's back button, so items read on this screen count toward it.
        UpdateAllReadForBadgeCount();
    }


    @Override
    protected void onBackButtonPressed(final View view) {
        super.onBackButtonPressed(view);
        UpdateAllReadForBadgeCount();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void retreiveFeed() {
        // Each call clears the previous data and adapter before requesting, so the old list is not
        // shown while the new one loads.
        progressBar.setVisibility(View.VISIBLE);
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (filterByFeed) {
            params.add(new BasicNameValuePair("feedid", feedId));
        }
        backgroundTextView.setVisibility(View.GONE);
        data = null;
        listView.setAdapter(null);
        parser = new BulletinFeedParser(this);
        // District bulletins need school parameters. Without them there is nothing to request, so
        // the list and spinner are hidden and the user is asked to choose.
        if (ApplicationController.isDistrictApp && isDistrict) {

            BasicNameValuePair schoolParams = SchoolDataReader.getSchoolFeedParms(context, districtModuleId);
            if (schoolParams == null) {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                backgroundTextView.setVisibility(View.VISIBLE);
                backgroundTextView.setText("Select a category to see Bulletins");
                return;
            }
            params.add(schoolParams);
            params.add(new BasicNameValuePair("mid", "" + callingFromModule));
            params.add(new BasicNameValuePair("format", "json"));
            String url = Utils.buildFeedUrl(this, R.string.bulletinsFeed, params);
            // The activity passes itself as the last argument, the listener, so the result returns
            // through onGsonReceived. This path uses the fixed name "bulletins" and true where the
            // other path passes filterByFeed.
            downloadTask = new DownloadOrRetreiveTask(this, "bulletins_"
                    + callingFromModule, null, "bulletins", url, data,
                    BulletinsData.class, parser, true, this);
            downloadTask.execute();
        } else {
            if (data == null || data.getItem().getNewsItems().isEmpty()) {

                params.add(new BasicNameValuePair("mid", "" + callingFromModule));
                params.add(new BasicNameValuePair("format", "json"));
                String url = Utils.buildFeedUrl(this, R.string.bulletinsFeed, params);
                // The name here includes the module id; for example, module 7 gives "bulletins7",
                // so the name differs for each module.
                downloadTask = new DownloadOrRetreiveTask(this, "bulletins_"
                        + callingFromModule, null, "bulletins" + callingFromModule, url,
                        data, BulletinsData.class, parser, filterByFeed,
                        this);
                downloadTask.execute();
            } else {
                // if not empty, then just set the gson to the list
                onGsonReceived(data, 200);
            }
        }

    }

    @Override
    protected void onListItemClick(final ListView l, final View v, final int position, final long id) {

        // mark the item as read
        mPrefs.edit().putBoolean(newsItems.get(position).getiServGUID(), true).apply();
        // Greying the dot at once makes the row look read without rebuilding the list.
        ImageView dotIcon = v.findViewById(R.id.bulletins_row_dot);
        dotIcon.setImageDrawable(null);
        dotIcon.getBackground().setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);

        try {
            Intent intent = new Intent();
            // An item whose description is empty opens in a web view instead of the detail screen.
            if (newsItems.get(position).isDescriptionEmpty()) {
                // Only the first attachment is checked; without one the item's link is opened.
                if (newsItems.get(position).getAttachment() != null && !newsItems.get(position).getAttachment().isEmpty()
                        && newsItems.get(position).getAttachment().get(0).getUrl() != null) {
                    intent.setClass(Bulletins.this, URLWebViewAPI.class);
                    intent.putExtra("Url", newsItems.get(position).getAttachment().get(0).getUrl());
                } else {
                    intent.setClass(Bulletins.this, URLWebViewAPI.class);
                    intent.putExtra("Url", newsItems.get(position).getLink());
                }
            } else {
                // Otherwise the whole item is passed to BulletinsDetails as the "details" extra.
                intent.setClass(Bulletins.this, BulletinsDetails.class);
                intent.putExtra("details", newsItems.get(position));
            }
            startActivity(intent);
            ApplicationController.sendTrackerEvent("Selected News Item", getActivityTitle().toString(),
                    newsItems.get(position).getTitle(), 0);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Rechecks every item after each click, so reading the last unread item sets
        // bulletins_all_read to true.
        UpdateAllReadForBadgeCount();
    }

    @Override
    protected void onForwardButtonPressed(final View v) {

        Intent categoriesIntent;
        // District apps choose a school under module 12. Other apps choose among the categories of
        // the loaded feed, so that branch needs data to be set.
        if (ApplicationController.isDistrictApp) {
            categoriesIntent = new Intent(this, SchoolCategoryListActivity.class);
            categoriesIntent.putExtra("ModuleID", 12);
        } else {
            categoriesIntent = new Intent(this, BulletinsCategories.class);
            categoriesIntent.putStringArrayListExtra("categories", (ArrayList<String>) data.getItem().getCategories());
        }

        // Uses request code 0, but onActivityResult ignores the code and reloads for any result.
        startActivityForResult(categoriesIntent, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, keeps the current filter and still
        // reloads the feed.
        if (data != null) {
            if (data.hasExtra("filterBy")) {
                strFilterBy = data.getStringExtra("filterBy");
            }
        }
        retreiveFeed();
    }

    /**
     * Fills the list from the loaded data, applying the category filter if set.
     */
    @Override
    protected void setList() {
        // for filter by click on categories page
        if (strFilterBy.length() > 0) {
            // Keeps only items whose category matches strFilterBy ignoring case; for example, the
            // filter "sports" keeps an item in "Sports". Each description is converted from HTML
            // to plain text as it is copied.
            newsItems = new ArrayList<NewsItem>();
            for (NewsItem item : data.getItem().getNewsItems()) {
                if (item.getCategory().equalsIgnoreCase(
                        strFilterBy)) {
                    item.setDescription(Html.fromHtml(
                            item.getDescription()).toString());
                    newsItems.add(item);
                }
            }
            // attach news items to list adapter
            listView.setAdapter(new CustomAdapter(this, newsItems,
                    R.layout.bulletins_bulletins_row));
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
        } else {
            // else if not filter, then just use the data on the data class
            newsItems = new ArrayList<NewsItem>();
            // With no filter every item is kept, with the same HTML-to-text step on its
            // description.
            for (NewsItem item : data.getItem().getNewsItems()) {
                item.setDescription(Html.fromHtml(
                        item.getDescription()).toString());
                newsItems.add(item);
            }
            // attach news items to list adapter
            listView.setAdapter(new CustomAdapter(this, newsItems, R.layout.bulletins_bulletins_row));

            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            // populate the button text and display it if category options >
            // 1
            if (data.getItem().getCategories().size() > 1) {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText(getResources().getString(R.string.categories));
                forwardTextView.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setVisibility(View.GONE);
        setListPositon();
    }

    @Override
    public void onGsonReceived(Object response, int statusCode) {
        // A status other than 200, or a null or empty feed, ends loading with the no-bulletins
        // message and leaves the list empty.
        if (statusCode == 200) {
            data = (BulletinsData) response;
            if (data == null || data.getItem().getNewsItems().isEmpty()) {
                progressBar.setVisibility(View.GONE);
                backgroundTextView.setVisibility(View.VISIBLE);
                backgroundTextView.setText(getString(R.string.noBulletinData));
            } else {
                // The list is built off the UI thread and attached, with the categories button, in
                // onPostExecute.
                AsynLoadDataFromHTML asynLoadData = new AsynLoadDataFromHTML();
                asynLoadData.execute();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            backgroundTextView.setVisibility(View.VISIBLE);
            backgroundTextView.setText(getString(R.string.noBulletinData));
        }
    }

    /**
     * Left empty; all results are handled in onGsonReceived.
     */
    @Override
    public void onFeedRetrevied(int statusCode) {
    }

    /*
     * Builds the news item list in the background, then shows it
     */
    class AsynLoadDataFromHTML extends AsyncTask<Void, Void, Void> {
        // Built here and handed to newsItems in onPostExecute, so the UI thread never reads a list
        // that is still being filled.
        private ArrayList<NewsItem> items;

        @Override
        protected Void doInBackground(Void... params) {
            // Filters with the same case-insensitive category rule as setList. Descriptions are
            // written back as they are.
            if (strFilterBy.length() > 0) {
                items = new ArrayList<NewsItem>();
                for (NewsItem item : data.getItem().getNewsItems()) {
                    if (item.getCategory().equalsIgnoreCase(
                            strFilterBy)) {
                        item.setDescription(item.getDescription());
                        items.add(item);
                    }
                }
            } else {
                items = new ArrayList<NewsItem>();
                for (NewsItem item : data.getItem().getNewsItems()) {
                    item.setDescription(item.getDescription());
                    items.add(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so this is the only point where the background result reaches
            // newsItems and the views.
            newsItems = items;
            // attach news items to list adapter
            listView.setAdapter(new CustomAdapter(Bulletins.this, newsItems, R.layout.bulletins_bulletins_row));
            listView.setVisibility(View.VISIBLE);
            listView.requestFocus();
            // the categories button shows as setList shows it: no filter and more than one category
            if (strFilterBy.length() == 0 && data.getItem().getCategories().size() > 1) {
                forwardButton.setVisibility(View.VISIBLE);
                forwardTextView.setText(getResources().getString(R.string.categories));
                forwardTextView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            setListPositon();
            super.onPostExecute(result);
        }
    }

    /**
     * Binds NewsItem rows from the given layout. Inflated views are reused through the ViewHolder
     * stored in each row's tag.
     */
    private class CustomAdapter extends ArrayAdapter<NewsItem> {

        private int resourceID;

        CustomAdapter(Context context, List<NewsItem> items, int resourceId) {
            super(context, resourceId, items);
            resourceID = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each newly inflated row starts with its dot background tinted grey.
                convertView = inflater.inflate(resourceID, null);
                holder = new ViewHolder(convertView);
                Drawable dotDrawable = holder.dot.getBackground();
                dotDrawable.setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setSelected(true);
            holder.label.setText(getItem(position).getTitle());

            String shortDescription = getItem(position).getShortdescription();
            // A null or empty short description clears the text a recycled row may still hold.
            if (shortDescription != null && !shortDescription.isEmpty()) {
                holder.description.setText(Html.fromHtml(shortDescription));
            } else {
                holder.description.setText("");
            }

            String date = getDateString(getItem(position).getPubDate());
            holder.date.setText(date);

            // A read item shows only the grey background, while an unread item gets the bluecircle
            // image tinted with the same colour. The image is set or cleared on every bind because
            // a recycled row still carries the previous item's dot.
            if (mPrefs.getBoolean(getItem(position).getiServGUID(), false)) {
                holder.dot.setImageDrawable(null);
                Drawable dotDrawable = holder.dot.getBackground();
                dotDrawable.setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
            } else {
                holder.dot.setImageResource(R.drawable.bluecircle);
                Drawable dotDrawable = holder.dot.getDrawable();
                dotDrawable.setColorFilter(context.getResources().getColor(R.color.checklist_empty_radio_color), PorterDuff.Mode.SRC_IN);
            }
            Log.d("ServGUID ", getItem(position).getiServGUID());
            return context.getCustomRow(context, convertView);
        }
    }

    /**
     * Caches the four row views so that binding a recycled row needs no findViewById.
     */
    private class ViewHolder {
        TextView label;
        TextView description;
        TextView date;
        ImageView dot;

        public ViewHolder(View root) {
            label = root.findViewById(R.id.bulletins_row_title);
            description = root.findViewById(R.id.bulletins_row_desc);
            date = root.findViewById(R.id.bulletins_row_date);
            dot = root.findViewById(R.id.bulletins_row_dot);
        }
    }

    /**
     * Writes false at the first item that has no read flag, and writes true only when every item
     * is read. For example, with three items where the second is unread, it stops at the second
     * item and writes false. An empty list writes true, and a null list, before any load, writes
     * nothing.
     */
    private void UpdateAllReadForBadgeCount() {
        if (newsItems != null) {
            for (NewsItem item : newsItems) {
                if (mPrefs.getBoolean(item.getiServGUID(), false))
                    continue;
                else {
                    mPrefs.edit().putBoolean("bulletins_all_read", false).apply();
                    return;
                }
            }
            mPrefs.edit().putBoolean("bulletins_all_read", true).apply();
        }
    }
}
