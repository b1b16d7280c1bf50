/*
 * An Android activity that shows the app's modules as a vertical list, with a header showing the
 * weekday and time, info and UI-toggle buttons, and a bottom bar. setView builds the layout, loads
 * the sorted modules into items, and then installs CustomAdapter, which draws rows straight from
 * that list. List clicks index into the same list, so a row position always names the module drawn
 * there. Row badges depend on module update times and the "BulletinsPrefs" store, and onResume
 * redraws the rows so the badges follow it. The time display started by renewTime is stopped from
 * both onStop and onDestroy.
 */
package com.talredex.Straxis.UI.ListMode2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.ui.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ListMode2 extends UIActivity {
	private static final String TAG = "ListMode2";
    private CustomAdapter customAdapter;
    /**
     * Modules in display order; a list position is used directly as an index here by getCount,
     * getView and onListItemClick.
     */
    private ArrayList<Module> items;
    private boolean isAccessibilityEnabled = false;
    private RelativeLayout rootLayout; 
    /**
     * Set from a resource flag in onCreate; when true, setView hides the toggle button.
     */
    public boolean isListtwo = false;
    /**
     * Created in setView and handed to the shared listener on every resume.
     */
    public BottomBar bb;
    
    public ListMode2() {
        super(0);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        isListtwo = getResources().getBoolean(R.bool.isListtwo);
	}
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter builds its rows from items in the same order, so the clicked position
        // selects the module shown in that row.
        onItemClick(items.get(position));
	}
    
    @Override
	public void onDestroy(){
  	  super.onDestroy();
  	  // stopTime is called here and in onStop, so the clock is stopped whichever of the two
  	  // callbacks runs.
  	  stopTime();
    }   
    
    @Override 
	protected void onStop() {
        super.onStop();
        stopTime();
    }
    
    @Override
	protected void onResume(){
		super.onResume();
    	// customListener is static and shared between screens, so each resume points it back at
    	// this activity's bottom bar and context.
    	if(ApplicationController.customListener!=null){
    		ApplicationController.customListener.setBB(bb);
    		ApplicationController.customListener.setContext(this); 
    	}
    	
    	try
        {
    		// Rows are redrawn so that their badges follow "BulletinsPrefs", which may have changed
    		// while this screen was hidden; getView reads the same flags.
    		if(customAdapter != null)
    		   customAdapter.notifyDataSetChanged(); 
        }
        catch(Exception e){
        	e.printStackTrace();
        }
	}
    
    /**
     * One listener serves both header variants: the standard header's ids and the vertical_curve
     * header's ids lead to the same two actions.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() { 
    	public void onClick(View v) {
			if (v.getId() == R.id.list2_menu_infowheel || v.getId() == R.id.vertical_curve_infoButton) {
				switchToInfo();
			}
			else if (v.getId() == R.id.list2_menu_toggleui || v.getId() == R.id.vertical_toggle_Button) {
				toggleUI();
			}
		}
    };
	
	// Maps module ids to their list icons
	@Override
	public void insertMenuIcon() {
        putMenuIconDrawable(2, R.drawable.athletics_list);
        putMenuIconDrawable(30, R.drawable.blog_list);
        putMenuIconDrawable(12, R.drawable.bulletin_list);
        putMenuIconDrawable(3, R.drawable.events_list);
        putMenuIconDrawable(15, R.drawable.directory_list);
        putMenuIconDrawable(4, R.drawable.discuss_list);
        putMenuIconDrawable(13, R.drawable.chat_list);
        putMenuIconDrawable(23, R.drawable.library_list);
        putMenuIconDrawable(16, R.drawable.links_list);
        putMenuIconDrawable(10, R.drawable.multi_list);
        putMenuIconDrawable(7, R.drawable.maps_list);
        putMenuIconDrawable(9, R.drawable.polls_list);
        putMenuIconDrawable(1, R.drawable.news_list);
        putMenuIconDrawable(21, R.drawable.radio_list);
        putMenuIconDrawable(17, R.drawable.reference_list);
        putMenuIconDrawable(18, R.drawable.settings_list);
        putMenuIconDrawable(8, R.drawable.twitter_list);
        putMenuIconDrawable(14, R.drawable.weather_list);
        putMenuIconDrawable(26, R.drawable.emergency_list);
        putMenuIconDrawable(11, R.drawable.courses_list);
        putMenuIconDrawable(5, R.drawable.groups_list);
        putMenuIconDrawable(6, R.drawable.check_list);
        putMenuIconDrawable(22, R.drawable.admissions_list);
        putMenuIconDrawable(20, R.drawable.alumni_list);
        putMenuIconDrawable(19, R.drawable.campustour_list);
        putMenuIconDrawable(24, R.drawable.custommodule_list);
        putMenuIconDrawable(55, R.drawable.handbook_list);
        putMenuIconDrawable(54, R.drawable.d2l_list);
        putMenuIconDrawable(6222, R.drawable.songwheel);
        putMenuIconDrawable(35, R.drawable.faithservice_list);
        putMenuIconDrawable(58, R.drawable.linkedin_list);
        putMenuIconDrawable(57, R.drawable.facebook_list);
        putMenuIconDrawable(59, R.drawable.campusaccess_list);
        // Ids 39 and 36 share one drawable; getView uses this map only when a module's configured
        // icon cannot be loaded.
        putMenuIconDrawable(39, R.drawable.customlogo);
        putMenuIconDrawable(36, R.drawable.customlogo);
	}

	@Override
	public void setView() { 
		rootLayout = new RelativeLayout(this);
		rootLayout.setId(R.id.list2_relative_layout);

		isAccessibilityEnabled =  ApplicationController.isAccessibilityEnabled(); 

		View menu2Layout = LayoutInflater.from(this).inflate(R.layout.menu2, null);  
		Utils.enableFocus(ListMode2.this,menu2Layout);
		
		/*==== Retrieve the resources ====*/
		ImageView logo = menu2Layout.findViewById(R.id.list2_menu_logo);
		ImageView list2bg = menu2Layout.findViewById(R.id.list2_background);
		list2bg.setBackgroundDrawable(Utils.getCustomDrawable(context, R.drawable.listviewbg));
		final ListView lv = menu2Layout.findViewById(R.id.ui_list); 
		
		RelativeLayout.LayoutParams rl_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rl_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// This reserves 40 dp at the bottom for the bar, e.g. 80 px at density 2.0; the margin is
		// fixed and does not follow the bar's wrap_content height.
		rl_layoutParams.bottomMargin = (int) (density * 40.0F);
		rootLayout.addView(menu2Layout,rl_layoutParams);
		bb = new BottomBar(this,true,true);
    	bb.setupBottomBarResources();
    	bb.setBottomBarListener(ApplicationController.customListener);
    	Utils.enableFocusToBB(ListMode2.this,bb);
		
		rl_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl_layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(bb,rl_layoutParams);
		setContentView(rootLayout);
		
		if (ApplicationController.isXXHighResolution) {
			logo.setImageDrawable(Utils.resizeToXXhdpi(context, logo.getDrawable()));
			list2bg.setImageDrawable(Utils.resizeToXXhdpi(context, list2bg.getDrawable()));
		}
		super.setContextMenuView(rootLayout);

		// This must come before the adapter is created below, because getCount reads items.size()
		// and would fail on a null list.
		items = getSortedModules();
	
		if(isAccessibilityEnabled){
			View infoWheel = menu2Layout.findViewById(R.id.list2_menu_infowheel);
			if(infoWheel!=null)
		    infoWheel.setVisibility(View.GONE);
		}
		// D-pad focus links in both directions between the list and the bar's main app icon.
		final ImageView mainAppIcon = bb.findViewById(R.id.bottombar_mainapp_icon);
		mainAppIcon.setNextFocusUpId(R.id.ui_list);
		mainAppIcon.setNextFocusLeftId(R.id.ui_list);
		lv.setNextFocusDownId(R.id.bottombar_mainapp_icon);
		customAdapter = new CustomAdapter(ListMode2.this);
		
    	setListAdapter(customAdapter);
    	
    	/*==== Retrieve UI elements ====*/
		time = findViewById(R.id.list2_menu_timewheel);
		TextView day = findViewById(R.id.list2_menu_daywheel); 
		ImageView info = menu2Layout.findViewById(R.id.list2_menu_infowheel);
		ImageView toggleui = findViewById(R.id.list2_menu_toggleui);
    	
		// With accessibility on, the toggle is removed and the info button is forced visible.
		if(isAccessibilityEnabled){
			toggleui.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
		// The isListtwo flag hides the toggle even when accessibility is off.
		if(isListtwo)
			toggleui.setVisibility(View.GONE);
		info.setOnClickListener(buttonListener);
    	toggleui.setOnClickListener(buttonListener);
    	
    	// If either UI setting is "vertical_curve", the wheel header is swapped for the
    	// vertical_curve header, and its buttons get the same listener.
    	if(ApplicationController.primaryUI.equalsIgnoreCase("vertical_curve") || ApplicationController.secondaryUI.equalsIgnoreCase("vertical_curve") ) 
    	{
    	   	findViewById(R.id.list2_menu_top_wheel).setVisibility(View.GONE);	 
    		findViewById(R.id.list2_menu_image1).setVisibility(View.GONE);	 
    	    findViewById(R.id.vertical_curve_topHeader).setVisibility(View.VISIBLE);	
    	    findViewById(R.id.vertical_toggle_Button).setOnClickListener(buttonListener);
    	    findViewById(R.id.vertical_curve_infoButton).setOnClickListener(buttonListener);
    	    
    	}
    	
		// "EEEE" yields the full weekday name in the default locale, such as "Monday"; it is set
		// once and does not change while the screen stays open.
		final DateFormat df = new SimpleDateFormat("EEEE");
		final Date date = new Date();
		day.setText(df.format(date));
		if (ApplicationController.isXXHighResolution) {
			info.setBackgroundDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context,R.drawable.info2)));
			toggleui.setBackgroundDrawable(Utils.resizeToXXhdpi(context, Utils.getCustomDrawable(context,R.drawable.wheelview)));
		}
		// The title shine is hidden only when themes are enabled and the hideTitleShine flag is
		// also set.
		if(ApplicationController.isThemesEnabled && 
				context.getResources().getBoolean(R.bool.hideTitleShine))
		{
			menu2Layout.findViewById(R.id.list2_menu_barimage).setVisibility(View.INVISIBLE);
		}
    	renewTime();
	}
	
	@Override
	protected String getActivityName() {
		// The result is the app name followed by " - ListMode UI".
		return getResources().getString(R.string.app_name)+" - ListMode UI";
	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}
	
	/**
	 * No strings are ever added to this ArrayAdapter; getCount and getView are overridden to read
	 * items directly.
	 */
	class CustomAdapter extends ArrayAdapter<String>{
	    private Calendar calendar = Calendar.getInstance();

		CustomAdapter(Activity a) {
	    	super(a, R.layout.menurow2);
	    	Calendar calendar = Calendar.getInstance();
	    	calendar.add(Calendar.DATE, -7);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	final Module module = items.get(position);
	    	
	        // Recycled rows are reused as they are, so every view state this row depends on is set
	        // again below.
	        if (convertView == null) {
	    		LayoutInflater li = LayoutInflater.from(context);
	    		convertView = li.inflate(R.layout.menurow2, parent, false);
	    	}
	        final TextView rowLabel = convertView.findViewById(R.id.list2_menu_row_label);
	        final ImageView rowIcon = convertView.findViewById(R.id.list2_menu_row_icon);
	        final ImageView rowArrow = convertView.findViewById(R.id.list2_menu_row_arrow);
	        final ImageView nbar = convertView.findViewById(R.id.list2_menu_row_blackbar);
			final ImageView rowNotification = convertView.findViewById(R.id.iv_grid_notification);
			
	        if(ApplicationController.isXXHighResolution){
	        	rowArrow.setBackgroundDrawable(Utils.resizeToXXhdpi(context,rowArrow.getDrawable()));
	        }
	        // SRC_IN replaces the bar background's colours with the tint while keeping its alpha
	        // shape.
	        nbar.getBackground().setColorFilter(context.getResources().getColor(R.color.list2_menu_row_color), PorterDuff.Mode.SRC_IN);
	        rowArrow.setColorFilter(getResources().getColor(R.color.list_row_arrowcolor));
	        if(context.getResources().getBoolean(R.bool.hideListViewShine))
	        	convertView.findViewById(R.id.list2_menu_row_hilite).setVisibility(View.INVISIBLE);
	 
       		rowLabel.setText(module.getDisplayName().trim());
	        rowLabel.setTextColor(context.getResources().getColor(R.color.list2_text_color));
	        // The module's primary icon is used when the primary UI is "List2" (case-insensitive);
	        // otherwise its secondary icon is used.
	        Drawable drawable = Utils.getCustomDrawable(context, 
	        		(ApplicationController.primaryUI.equalsIgnoreCase("List2"))? 
	        		module.getPrimaryicon() : module.getSecondaryicon());
	        
			// If no custom drawable is found, the icon falls back to the id map filled by
			// insertMenuIcon.
			if(drawable == null){
				drawable = getResources().getDrawable(getMenuIconDrawable(module.getId()));
			}
			final SharedPreferences pref = getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE);
			// The badge is reset first so that a recycled row cannot keep a badge from the module
			// it showed before.
			rowNotification.setVisibility(View.GONE);
	        
	        // Example: lastUpdated 1500 with stored mid_ 1000 gives 500 > 0, so the badge shows.
	        // If the stored value is 1500 or more, the badge is hidden only when
	        // bulletins_all_read is true; otherwise it still shows.
	        if(module.getLastUpdated() > 0 && //for bulletin
	        	 getResources().getBoolean(R.bool.showBulletinBadge))
	        {
				// A missing key reads as 0, so any module with a positive lastUpdated shows a
				// badge until a time is stored for its id.
				long midTime = pref.getLong("mid_"+module.getId(), 0);
				
				if(module.getLastUpdated() - midTime > 0)
				{
					rowNotification.setVisibility(View.VISIBLE);
				}
				else if(pref.getBoolean("bulletins_all_read", false)){
					rowNotification.setVisibility(View.GONE);
				}else{
					rowNotification.setVisibility(View.VISIBLE);
				}
	        }else{
	        	// This branch applies only when the bulletin branch does not. Module 82 gets a
	        	// badge drawn into its icon bitmap only when the inherited isBadgeIndicatorOn is
	        	// set, using the fixed argument 6 and badge_color.
	        	if(module.getId() == 82 && isBadgeIndicatorOn){
	        		drawable = Utils.addBadgeCountInBitmap(context, drawable, 
				     			6,R.color.badge_color);
				 }
	        	// Module 86 always gets the badge drawn, through the overload that takes an extra
	        	// true argument.
	        	if(module.getId() == 86){
	        		drawable = Utils.addBadgeCountInBitmap(context, drawable, 
	        				6,R.color.badge_color,true);
	        	}
	        }
	        // The icon is set as the view's background, not its image source.
	        rowIcon.setBackgroundDrawable(drawable);
			return convertView;
		}
	}
}
