/*
 * Shows a module's sub-module links as a vertical RecyclerView list and opens AdmissionsLanding
 * for the tapped entry. onCreate reads the ModuleID extra, applies per-module logo and background
 * drawables, picks the row drawables and color resource names, and attaches a touch listener to
 * the list. setList, an override of the framed base class, stores the SubModuleData and builds the
 * adapter from it. The click handler reads that same stored data by position, so rows only act
 * once setList has stored a set.
 */
package com.talredex.Straxis.Featurelink.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talredex.Straxis.Admissions.Activity.AdmissionsLanding;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Featurelink.adapter.FeatureLinkAdapter;
import com.talredex.Straxis.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * This displays a menu of feature links as a simple list
 *
 */
public class FeatureLinkActivity extends AbstractFramedSubModule {

    /**
     * Indexes 0 to 2 hold row background drawables and 3 to 4 color resources; onCreate may swap
     * the row drawables and always replaces the two colors.
     */
    protected int[] resources = {R.drawable.toprow, R.drawable.middlerow, R.drawable.bottomrow,
            R.color.featurelinklist, R.color.black};
    /**
     * Color resource names passed to FeatureLinkAdapter; onCreate overwrites indexes 0 to 4, so
     * index 5 keeps "black".
     */
    protected String[] colorresources = {"black", "black", "black", "black", "black", "black"};
    protected Map<String, Drawable> icons = new HashMap<String, Drawable>();
    protected Map<String, Class> activities = new HashMap<String, Class>();

    private int mID;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    SubModuleData subModuleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.activity_featurelink_main);
        // getInt returns 0 when the key is absent, but getExtras() must be non-null, so the
        // launching intent has to carry extras.
        mID = getIntent().getExtras().getInt("ModuleID");

        ImageView logo = findViewById(R.id.featurelink_landing_logo);
        RelativeLayout rl = findViewById(R.id.featurelink_landing_layout);

        // Resource names are built from the module ID, e.g. ModuleID 12 gives "admislogo_12"; when
        // no such drawable is found the layout's own background stays.
        Drawable metaphorDrawable = Utils.getCustomDrawable(context, "admislogo_" + mID);
        if (metaphorDrawable != null)
            logo.setBackgroundDrawable(metaphorDrawable);

        Drawable metaphorBGDrawable = Utils.getCustomDrawable(context, "admisbackground_" + mID);
        if (metaphorBGDrawable != null)
            rl.setBackgroundDrawable(metaphorBGDrawable);


        // Runs after the custom logo is applied, so whichever background the logo ends up with is
        // the one rescaled.
        if (ApplicationController.isXXHighResolution) {
            logo.setBackgroundDrawable(Utils.resizeToXXhdpi(context, logo.getBackground()));
        }

        // The three row drawables are replaced only when default rows are disabled; turning on
        // both athletics and library rows cancels both, so true/true falls through to the admis*
        // drawables just as false/false does.
        if (getResources().getString(R.string.useDefaultRows_Admissions).equals("false")) {
            boolean useAthleticsRows = getResources().getString(R.string.useAthleticsRows_Admissions).equals("true");
            boolean useLibraryRows = getResources().getString(R.string.useLibraryRows_Admissions).equals("true");

            if (useAthleticsRows && useLibraryRows) {
                useAthleticsRows = false;
                useLibraryRows = false;
            }

            resources[0] = (useAthleticsRows ? R.drawable.athleticstoprow : (useLibraryRows ? R.drawable.librarytoprow : R.drawable.admistoprow));
            resources[1] = (useAthleticsRows ? R.drawable.athleticsmiddlerow : (useLibraryRows ? R.drawable.librarymiddlerow : R.drawable.admismiddlerow));
            resources[2] = (useAthleticsRows ? R.drawable.athleticsbottomrow : (useLibraryRows ? R.drawable.librarybottomrow : R.drawable.admisbottomrow));
        }

        // Applied whatever the row branch chose, so the adapter always receives these title and
        // subtitle colors and the named color keys.
        resources[3] = R.color.featurelinklist_title_color;
        resources[4] = R.color.featurelinklist_subtitle_color;
        colorresources[0] = "featurelinklist_title_color";
        colorresources[1] = "featurelinklist_subtitle_color";
        colorresources[2] = "featurelinklist_row_color";
        colorresources[3] = "featurelinklist_arrow_color";
        colorresources[4] = "featurelinklist_outline_color";

        //set view
        recyclerView = findViewById(R.id.featurelink_recyclerview);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Taps are detected on the RecyclerView itself; position indexes getSubModules() directly,
        // which matches the row order because setList builds the adapter from the same
        // SubModuleData.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SubModuleData.SubModule selected = subModuleData.getSubModules().get(position);
                // Logs a tracker event labelled with the item title under this screen's title,
                // with value 0.
                ApplicationController.sendTrackerEvent("Selected " + selected.getTitle(), FeatureLinkActivity.this.getActivityTitle().toString(), selected.getTitle(), 0);

                Intent intent = new Intent(FeatureLinkActivity.this, AdmissionsLanding.class);
                intent.putExtra("Title", selected.getTitle());
                intent.putExtra("param", selected.getParam());
                intent.putExtra("Url", selected.getFeedURL());
                intent.putExtra("SubModuleID", selected.getSubModuleID());
                intent.putExtra("ModuleID", selected.getReferenceModuleId());

                // A non-empty param overrides the module ID
                if (!TextUtils.isEmpty(selected.getParam())) {
                    // A later putExtra with the same key overwrites the earlier one, so param "42"
                    // sends ModuleID 42 whatever the reference module id is; a non-numeric param
                    // makes parseInt throw NumberFormatException.
                    intent.putExtra("ModuleID", Integer.parseInt(selected.getParam()));
                }
                intent.putExtra("useBrowser", selected.isExternal());
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    @Override
    protected String getDefaultTitle() {
        return getResources().getString(R.string.featurelink);
    }

    @Override
    protected void setList(SubModuleData set) {
        // Converts 10dp and 20dp to pixels for the current screen, e.g. 20px and 40px at density
        // 2.0, used as left/right and top/bottom padding.
        final int finalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        final int finalConstraint = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources().getDisplayMetrics());
        // Only the first non-null SubModuleData is kept; later calls return before touching the
        // adapter or the padding.
        if (subModuleData != null)
            return;

        subModuleData = set;

        //set subModuleData to recycler view
        if (subModuleData != null && subModuleData.getSubModules() != null && subModuleData.getSubModules().size() > 0) {
            // The adapter gets the whole set plus the colorresources filled in onCreate; a missing
            // or empty sub-module list clears the adapter instead.
            FeatureLinkAdapter featureLinkAdapter = new FeatureLinkAdapter(this, set, colorresources, true);
            recyclerView.setAdapter(featureLinkAdapter);
        } else {
            recyclerView.setAdapter(null);
        }
        recyclerView.setPadding(finalPadding, finalConstraint, finalPadding, finalConstraint);
    }

    @Override
    protected String getDefaultParam() {
        return "80";
    }

    private void setActivities() {
        ApplicationController appController = (ApplicationController) this.getApplication();
        // Looks up the class registered for the "featurelinks" key, passing AdmissionsLanding as
        // the fallback argument, and stores the result in activities.
        activities.put("featurelinks", appController.getCustomClasses("featurelinks", AdmissionsLanding.class));
    }
}
