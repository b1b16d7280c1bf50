package com.talredex.Straxis.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the home screens: builds the screen (insertMenuIcon, then setView), lists the
 * configured modules, opens a module, keeps the clock running and switches between the
 * primary and the secondary UI.
 */
public abstract class UIActivity extends Activity {

	protected Context context;
	protected TextView time;
	protected float density;
	/** Whether module 82's icon gets its count overlay. */
	protected boolean isBadgeIndicatorOn = true;
	/** The current-weather images, by sky code: code 65 is index 0. */
	protected int[] weatherImageIds = { R.drawable.weather_clear, R.drawable.weather_partlycloudy,
			R.drawable.weather_cloudy, R.drawable.weather_rain, R.drawable.weather_thunder,
			R.drawable.weather_snow, R.drawable.weather_fog };

	private final Map<Integer, Integer> menuIcons = new HashMap<Integer, Integer>();
	private final Handler clockHandler = new Handler();
	private final Runnable clock = new Runnable() {
		@Override
		public void run() {
			// Locale.US keeps the AM/PM marker in English whatever the device locale; for example,
			// "3:05 PM".
			time.setText(new SimpleDateFormat("h:mm a", Locale.US).format(new Date()));
			// Posts itself again every second, so it stops only when removeCallbacks runs in
			// stopTime or renewTime.
			clockHandler.postDelayed(this, 1000);
		}
	};

	public UIActivity() {
	}

	/** The subclasses pass 0; nothing reads it. */
	public UIActivity(int layout) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use context as this activity from here on.
		context = this;
		density = getResources().getDisplayMetrics().density;
		// insertMenuIcon runs first, so getMenuIconDrawable already has the icons when setView
		// builds the screen.
		insertMenuIcon();
		setView();
	}

	/** Back in view: the clock, stopped in onStop, runs again on a screen that has one. */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (time != null) {
			renewTime();
		}
	}

	public abstract void setView();

	public abstract void insertMenuIcon();

	public abstract boolean isCoverflowSort();

	/** The screen's name. */
	protected String getActivityName() {
		return getClass().getSimpleName();
	}

	public void putMenuIconDrawable(int moduleId, int drawableRes) {
		// Registering the same module id again replaces the earlier icon.
		menuIcons.put(moduleId, drawableRes);
	}

	/** The bundled icon for the module id, else the app's icon. */
	public int getMenuIconDrawable(int moduleId) {
		Integer drawableRes = menuIcons.get(moduleId);
		return drawableRes != null ? drawableRes : R.drawable.icon;
	}

	/** The configured modules in list order (coverflow order when isCoverflowSort), or null when there are none. */
	public ArrayList<Module> getSortedModules() {
		List<Module> modules = ApplicationController.getModules();
		if (modules == null || modules.isEmpty()) {
			return null;
		}
		// Sorting a copy leaves the controller's list in its own order.
		ArrayList<Module> sorted = new ArrayList<Module>(modules);
		Collections.sort(sorted, new Comparator<Module>() {
			@Override
			public int compare(Module a, Module b) {
				// Ascending by position. Equal positions keep their list order, because
				// Collections.sort is stable.
				return isCoverflowSort() ? a.getCoverflowPosition() - b.getCoverflowPosition() : a.getPosition() - b.getPosition();
			}
		});
		return sorted;
	}

	/** Marks the module's update as seen (its badge reads "mid_<id>") and opens the module. */
	public void onItemClick(Module module) {
		SharedPreferences prefs = getSharedPreferences("BulletinsPrefs", MODE_PRIVATE);
		// For example, module 82 stores its lastUpdated under "mid_82" in BulletinsPrefs.
		prefs.edit().putLong("mid_" + module.getId(), module.getLastUpdated()).apply();
		startActivity(ActivityPicker.pickActivity(this, module.getId(), 0, module.getDisplayName(), null, null));
	}

	/** Shows the app's name and version. */
	public void switchToInfo() {
		// Stays empty if the package lookup fails, so the dialog still shows.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(getString(R.string.home_version, version))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Replaces this screen by the other of the primary and the secondary UI. */
	public void toggleUI() {
		// If this screen is not the primary UI's class, it counts as secondary and switches to the
		// primary.
		String ui = getClass() == BottomBarListener.uiClass(ApplicationController.primaryUI)
				? ApplicationController.secondaryUI : ApplicationController.primaryUI;
		startActivity(BottomBarListener.uiIntent(this, ui));
		// Finishing keeps a single home screen on the back stack.
		finish();
	}

	/** Shows the clock in time, updated every second until stopTime. */
	public void renewTime() {
		// Removing first keeps a single clock loop however often this is called.
		clockHandler.removeCallbacks(clock);
		// Runs now, so the time shows at once instead of a second later.
		clock.run();
	}

	public void stopTime() {
		clockHandler.removeCallbacks(clock);
	}

	/** A long press on the view offers the info and the UI switch. */
	public void setContextMenuView(View view) {
		registerForContextMenu(view);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 0 and 1 are the ones onContextItemSelected checks.
		menu.add(0, 0, 0, R.string.home_info);
		menu.add(0, 1, 1, R.string.home_switch_ui);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			switchToInfo();
		} else {
			toggleUI();
		}
		return true;
	}

	/** Shows the adapter in the ui_list list; a tap on a row goes to onListItemClick. */
	public void setListAdapter(ListAdapter adapter) {
		// The layout from setView must contain a ListView with the id ui_list.
		final ListView list = (ListView) findViewById(R.id.ui_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(list, view, position, id);
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the no-modules notice.
		if (id == 0) {
			return new AlertDialog.Builder(this).setMessage(R.string.home_no_modules)
					.setPositiveButton(android.R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}
}
