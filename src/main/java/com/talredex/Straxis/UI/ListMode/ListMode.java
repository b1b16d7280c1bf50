/*
 * Shows the app's modules as a themed list above a bottom bar, with a day and time header and a
 * current-weather widget. setView builds the layout, loads the sorted modules into CustomAdapter
 * and starts the weather lookup. That lookup reuses parsed data when present, otherwise downloads
 * it, and in both cases ends in onWeatherDataRetreived, which shows or hides the widget. Each row
 * picks its icon and decides on a bulletin badge from timestamps in the "BulletinsPrefs"
 * preferences. onResume rebinds the shared listener and redraws the rows, onStop and onDestroy
 * stop the clock, and onDestroy also cancels any pending download.
 */
package com.talredex.Straxis.UI.ListMode;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.ThemeManager.ThemeManager;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ListMode extends UIActivity {

	private static final String TAG = "ListMode";
	
	private RelativeLayout rootLayout;
	public BottomBar bb;
	private TextView temperatureTextView;
	private ImageView imgWeather;
	private ProgressBar progressBar;
	/**
	 * Holds the parsed weather stations. Data left here from an earlier lookup is reused without a
	 * new download.
	 */
	private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
	/**
	 * Kept so onDestroy can cancel a download started by retreiveFeed.
	 */
	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Null until setView runs. The adapter reads this list directly and reports zero rows while it
	 * is null.
	 */
	private ArrayList<Module> moduleItems;
	/**
	 * Set in setView. When true, the weather widget stays hidden even after a successful lookup,
	 * and the back button is made invisible.
	 */
	private boolean isAcessibilityEnabled = false; 
	private CustomAdapter customAdapter;
	
	public ListMode() {
		super(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CustomAdapter inflates its rows through this context field, so it must be set before the
		// adapter is built.
		context = this;
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Gives the shared listener this screen's bottom bar and activity, so its callbacks act on
		// the screen now showing.
		if (ApplicationController.customListener != null) {
			ApplicationController.customListener.setBB(bb);
			ApplicationController.customListener.setContext(this);
		}

		try
		{
			// The bulletin flags ("bulletins_all_read", "mid_<id>") can change while this screen is
			// hidden, so the rows are redrawn to update their badges.
			if (customAdapter != null)
			{				
				customAdapter.notifyDataSetChanged();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	//For showing Weather Info 
	private void retreiveFeed()
	{
		String modulefeedUrl = Utils.buildFeedUrl(this, R.string.weatherCurrentFeed);
		
		// Data already parsed counts as a success with code 200, and no download is started.
		if(currentWeatherParser.getParsedData() != null && currentWeatherParser.getParsedData().size() != 0)
		{
			onWeatherDataRetreived(200);
		}
		else
		{
			downloadTask = new DownloadOrRetreiveTask(this, "WeatherCurrent", null, modulefeedUrl, currentWeatherParser, true, new OnFeedRetreivedListener() {
				
				@Override
				public void onFeedRetrevied(int result) {
					
					onWeatherDataRetreived(result);
					
				}
			});
			downloadTask.execute();
		}
	}
	
	private void onWeatherDataRetreived(int result){

		// The widget is shown only on code 200 with accessibility off and a non-empty station
		// list. Every other case hides the progress bar, the icon and the temperature.
		if(result == 200 && !isAcessibilityEnabled){
			if(currentWeatherParser.getParsedData() != null && !currentWeatherParser.getParsedData().isEmpty()){
				setWeatherData();
				progressBar.setVisibility(View.INVISIBLE);
			}
			else{
				progressBar.setVisibility(View.INVISIBLE);
				
				imgWeather.setVisibility(View.INVISIBLE);
				temperatureTextView.setVisibility(View.INVISIBLE);
			}
		}
		else{

			progressBar.setVisibility(View.INVISIBLE);

			imgWeather.setVisibility(View.INVISIBLE);
			temperatureTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The module with id 6222 plays the chant from the bottom bar instead of opening a module.
		if(moduleItems.get(position).getId() == 6222){
			bb.playChant();
		}
		else{
			onItemClick(moduleItems.get(position));
		}
		
	}
	
	
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        stopTime();
	        if (downloadTask != null)
	        	downloadTask.cancel(true);
	    }
	 @Override
	 protected void onStop() {
		 super.onStop();
		 	stopTime();
		 }

	private void setWeatherData()
	{
		if (!currentWeatherParser.getParsedData().isEmpty()) 
		{
			Station newStation = currentWeatherParser.getParsedData().get(0);
			// The sky image value is parsed as a double and truncated, so "72.0" becomes 72, and
			// 72 - 65 gives index 7. Values must lie between 65 and 65 plus the last index of
			// weatherImageIds.
			int index = (int) Double.parseDouble(newStation.getSkyImage()) - 65;		

			imgWeather.setBackgroundResource(weatherImageIds[index]);
			temperatureTextView.setText(newStation.getTemperature() + "\u00b0");
		}		
		imgWeather.setVisibility(View.VISIBLE);
		temperatureTextView.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void insertMenuIcon(){
		
		// Maps module ids to fallback icons. getView uses these when no custom drawable is found
		// for the module's icon name. Ids 39 and 36 share the same logo.
		putMenuIconDrawable(1, R.drawable.news_small);
		putMenuIconDrawable(2, R.drawable.athletics_small);
		putMenuIconDrawable(3, R.drawable.events_small);
		putMenuIconDrawable(4, R.drawable.discuss_small);
		putMenuIconDrawable(5, R.drawable.groups_small);
		putMenuIconDrawable(6, R.drawable.check_small);
		putMenuIconDrawable(7, R.drawable.maps_small);
		putMenuIconDrawable(8, R.drawable.twitter_small);
		putMenuIconDrawable(9, R.drawable.polls_small);
		putMenuIconDrawable(10, R.drawable.multi_small);
		putMenuIconDrawable(11, R.drawable.courses_small);
		putMenuIconDrawable(12, R.drawable.bulletin_small);
		putMenuIconDrawable(13, R.drawable.chat_small);
		putMenuIconDrawable(14, R.drawable.weather_small);
		putMenuIconDrawable(15, R.drawable.directory_small);
		putMenuIconDrawable(16, R.drawable.links_small);
		putMenuIconDrawable(17, R.drawable.reference_small);
		putMenuIconDrawable(18, R.drawable.settings_small);
		putMenuIconDrawable(19, R.drawable.campustour_small);
		putMenuIconDrawable(20, R.drawable.alumni_small);
		putMenuIconDrawable(21, R.drawable.radio_small);
		putMenuIconDrawable(22, R.drawable.admissions_small);
		putMenuIconDrawable(23, R.drawable.library_small);
		putMenuIconDrawable(24, R.drawable.custommodule_small);
		putMenuIconDrawable(26, R.drawable.emergency_small);
		putMenuIconDrawable(30, R.drawable.blog_small);
		putMenuIconDrawable(55, R.drawable.handbook_small);
		putMenuIconDrawable(54, R.drawable.d2l_small);
		putMenuIconDrawable(35, R.drawable.faithservice_small);
		putMenuIconDrawable(47, R.drawable.debate_small);
		putMenuIconDrawable(57, R.drawable.facebook_small);
		putMenuIconDrawable(58, R.drawable.linkedin_small);
		putMenuIconDrawable(59, R.drawable.campusaccess_small);
		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(36, R.drawable.customlogo);		
	}
	

	@Override
	public void setView() {
		
		isAcessibilityEnabled = ApplicationController.isAccessibilityEnabled();
		
		rootLayout = new RelativeLayout(this);
		rootLayout.setId(R.id.list_relative_layout);
		rootLayout.setBackgroundColor(Color.BLACK);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The inflated menu fills the root layout. The bottom bar is added after it and aligned to
		// the bottom, so it is drawn over the list's lower edge.
		View menuLayoutView = inflater.inflate(R.layout.menu, null);
		Utils.enableFocus(this, menuLayoutView);
		
		ListView list = menuLayoutView.findViewById(R.id.ui_list);
		RelativeLayout.LayoutParams listLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		listLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(menuLayoutView, listLP);

		bb = new BottomBar(this, true,true);
		bb.setupBottomBarResources();
		bb.setBottomBarListener(ApplicationController.customListener);
		
		Utils.enableFocusToBB(this, bb);

		RelativeLayout.LayoutParams bottomBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomBarLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(bb, bottomBarLP);
		
		setContentView(rootLayout);
		
		ImageView chantIcon =  bb.findViewById(R.id.bottombar_chant_icon);
		
		// Links the list and the chant icon in the focus order, so up, left and down keys move
		// between them.
		chantIcon.setNextFocusUpId(R.id.ui_list);
		chantIcon.setNextFocusLeftId(R.id.ui_list);
		list.setNextFocusDownId(R.id.bottombar_chant_icon);
		
		super.setContextMenuView(rootLayout);

		moduleItems =  getSortedModules();

		customAdapter = new CustomAdapter();
		setListAdapter( customAdapter);

		//time widget
		time = findViewById(R.id.list_menu_time);

		TextView day = findViewById(R.id.list_menu_day);
		//Back Button
		ImageView backbtn = findViewById(R.id.list_menu_menuscreenback);
		backbtn.setOnClickListener(buttonListener);
		

		if(isAcessibilityEnabled)
			backbtn.setVisibility(View.INVISIBLE);

		// "EEEE" with Locale.US gives the full English weekday name, such as "Monday", whatever
		// the device locale.
		SimpleDateFormat simpleDate = new SimpleDateFormat("EEEE", Locale.US);
		day.setText(simpleDate.format(new Date()));
		renewTime();

		// weather widget
		temperatureTextView = findViewById(R.id.list_menu_temperature);
		imgWeather = menuLayoutView.findViewById(R.id.list_menu_sun_icon);
		imgWeather.setOnClickListener(buttonListener);
		progressBar = findViewById(R.id.list_menu_Progress);

		renewTime();
		// The progress bar stays visible until onWeatherDataRetreived hides it, unless
		// accessibility hides it right away.
		progressBar.setVisibility(View.VISIBLE);
		if(isAcessibilityEnabled){
			temperatureTextView.setVisibility(View.INVISIBLE);
			imgWeather.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		else{
			temperatureTextView.setVisibility(View.VISIBLE);
			imgWeather.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		retreiveFeed();
		
	}

	
	/**
	 * Opens the weather module from the weather icon, or toggles the UI from the back button.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.list_menu_sun_icon)
			{
				// 14 is the id that insertMenuIcon maps to the weather icon.
				startActivity(ActivityPicker.pickActivity(ListMode.this, 14, 9999, null, null, null));
			}
			else if (v.getId() == R.id.list_menu_menuscreenback)
			{
				toggleUI();
			}
		}
	};
	
	/**
	 * No list is handed to ArrayAdapter. getCount and getView read moduleItems directly, so
	 * notifyDataSetChanged redraws the rows from the list as it stands.
	 */
	class CustomAdapter extends ArrayAdapter<Module>{
	
		private Calendar calendar = Calendar.getInstance();
		private CustomAdapter() {
			
			super(context, R.layout.menurow);			
			Calendar.getInstance().add(Calendar.DATE, -7);
		}
		
		@Override
		public int getCount() {
			
			return moduleItems == null ? 0 : moduleItems.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Module module = moduleItems.get(position);
			
			// A recycled row keeps its previous module's state, so every view is set again below.
			// The badge, for example, is first set to GONE.
			View row = convertView;
			Drawable cacheDrawable =  null;
			ImageView badgeImageView;
			if (row == null) {
				row = LayoutInflater.from(context).inflate(R.layout.menurow, parent, false);
			}
			TextView label = row.findViewById(R.id.list_menu_row_label);
			ImageView icon = row.findViewById(R.id.list_menu_row_icon);
			ImageView arrow = row.findViewById(R.id.list_menu_row_arrow);
			RelativeLayout rLayout = row.findViewById(R.id.list_menu_row_listlayout);
			RelativeLayout rIconLayout = row.findViewById(R.id.list_menu_row_iconlayout);

			badgeImageView = row.findViewById(R.id.iv_grid_notification);
			
			int color1 = 0xffffffff, color2 = 0xfff5f5f5;

			//Gradient
			color1 =  ThemeManager.getCustomColor("coverflow_list_row_color");
			color2 =  ThemeManager.getCustomGradient("coverflow_list_row_color");

			// Keep the larger color value first
			if (color1 < color2){
				// Colors compare as signed ints. 0xffffffff is -1 and 0xfff5f5f5 is -658955, so
				// white is the larger value and stays first.
				int swapColor = color1;
				color1 = color2;
				color2 = swapColor;
			}

			int[] colorInt = {color1, color2};
			Drawable drawable = Utils.getGradientRoundRect(Utils.RowType.RIGHTROW, color1, 25, colorInt, 1);

			rLayout.setBackgroundDrawable(drawable);
			arrow.setVisibility(View.VISIBLE);
			arrow.setColorFilter(context.getResources().getColor(R.color.list1_text_color));
			// mutate gives this row its own drawable state, so the tint does not spread to other
			// views that share the same background.
			rIconLayout.getBackground().mutate().setColorFilter(ThemeManager.getCustomColor("straxis_blue"), PorterDuff.Mode.SRC_ATOP);

			label.setText(module.getDisplayName());
			
			
			String iconName;
			// The "List1" UI uses the module's primary icon, and any other UI uses its secondary
			// icon.
			if(ApplicationController.primaryUI.equalsIgnoreCase("List1"))
				iconName = module.getPrimaryicon();
			else
				iconName = module.getSecondaryicon();
			
			cacheDrawable = Utils.getCustomDrawable(context, iconName );
			
			// Falls back to the icon that insertMenuIcon registered for this module id.
			if(cacheDrawable==null )
				cacheDrawable = getResources().getDrawable(getMenuIconDrawable(module.getId()));
			
			//Check for the unread bulletins
			
			SharedPreferences sp = getSharedPreferences("BulletinsPrefs", 0);
			
			badgeImageView.setVisibility(View.GONE);
				
			// Bulletin badges apply only to modules with a positive last-updated time, and only
			// when the showBulletinBadge resource is true.
			if ((module.getLastUpdated() > 0) && getResources().getBoolean(R.bool.showBulletinBadge))
			{
				long storedTimeOfBulletin = sp.getLong("mid_" + module.getId(), 0);

				// A module updated at 5000 with a stored time of 4000 gives 1000 and shows the
				// badge. The stored time defaults to 0, so a module with no saved time always
				// shows one.
				if ((module.getLastUpdated() - storedTimeOfBulletin) > 0)
				{
					badgeImageView.setVisibility(View.VISIBLE);
				}
				else 
				{
					
					// When the module is not newer than its stored time, the badge still shows
					// unless "bulletins_all_read" is true.
					boolean bAllBulletinRead =  sp.getBoolean("bulletins_all_read", false);
					
					if(bAllBulletinRead)
						badgeImageView.setVisibility(View.GONE);
					else
						badgeImageView.setVisibility(View.VISIBLE);
				}
			} 
			else
			{

				// Modules without bulletin timestamps can carry a count drawn into their icon
				// instead. Module 82 gets one only when isBadgeIndicatorOn is set, and module 86
				// always gets one, with an extra true argument.
				if (module.getId() == 82 && isBadgeIndicatorOn) 
				{
					cacheDrawable = Utils.addBadgeCountInBitmap(context, cacheDrawable, 15, R.color.badge_color);
				}
			
				if (module.getId() == 86) {
					cacheDrawable = Utils.addBadgeCountInBitmap(context, cacheDrawable, 15, R.color.badge_color, true);
				}
			}

			icon.setBackground(cacheDrawable);

			return row;
		}
	}
	
	@Override
	protected String getActivityName() {
		// Appends " - ListMode UI" to the app name.
		return getResources().getString(R.string.app_name) + " - ListMode UI";
	}
	
	@Override
	public boolean isCoverflowSort() {
		return false;
	}
	

}
