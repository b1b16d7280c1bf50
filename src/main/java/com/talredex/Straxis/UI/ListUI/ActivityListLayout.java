/*
 * Shows the app's modules as a vertical scrolling list with a header logo, an info button and a
 * bottom bar, all laid out in code inside a RelativeLayout. setView loads the sorted modules into
 * the shared items field and builds the view tree only while recyclerView is still null. It also
 * installs a fresh ListUIAdapter on each call, and that adapter reads items directly. onResume
 * points the global custom listener at this screen and redraws rows when a bulletins flag in
 * preferences is set. insertMenuIcon maps module ids to bundled icons, which rows fall back to
 * when a module's own icon can't be loaded.
 */
package com.talredex.Straxis.UI.ListUI;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Config.Model.Module;
import com.talredex.Straxis.Notifications.Activity.RecyclerTouchListener;
import com.talredex.Straxis.UI.BottomBar;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.ui.R;

import java.util.ArrayList;

public class ActivityListLayout extends UIActivity {
	/**
	 * A new adapter is created on every setView call, so onResume only notifies it when setView
	 * has already run.
	 */
	private ListUIAdapter listUIAdapter;

	private BottomBar bottomBar;

	/**
	 * Shared by the adapter and the row click handler, so both always see the same list;
	 * getSortedModules may leave it null.
	 */
	private ArrayList<Module> items;
	private RecyclerView recyclerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// customListener is a static shared across screens, so each resume rebinds it to this
		// screen's bottom bar and context.
		if (ApplicationController.customListener != null) {
			ApplicationController.customListener.setBB(bottomBar);
			ApplicationController.customListener.setContext(this);
		}
		try {
			// The redraw happens only when the flag is true; any failure here is logged so that
			// resuming still completes.
			SharedPreferences preferences = getSharedPreferences(
					"BulletinsPrefs", MODE_PRIVATE);
			boolean areAllRead = preferences.getBoolean("bulletins_all_read",
					false);
			if (areAllRead && listUIAdapter != null)
				listUIAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setView() {
		items = getSortedModules();
		// A null list still shows dialog 0, but setup continues and the adapter then reports zero
		// rows.
		if (items == null)
			showDialog(0);
		listUIAdapter = new ListUIAdapter();
		// The view tree is built only once; later calls skip to swapping in the new adapter below.
		if (recyclerView == null) {
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setId(R.id.list_relative_layout);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			relativeLayout.setLayoutParams(rl);

			Drawable bitmapDrawable = Utils.getCustomDrawable(context,
					R.drawable.list_ui_background);
			relativeLayout.setBackgroundDrawable(bitmapDrawable);

			// The rule is added to the same params object that is then used to add mainView,
			// pinning it to the top.
			rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			LayoutInflater inflater = LayoutInflater.from(this);
			View mainView = inflater.inflate(
					R.layout.activity_list_ui_layout, null);

			relativeLayout.addView(mainView, rl);

			// Fresh params are needed here so the top rule does not carry over to the bottom bar.
			rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			bottomBar = new BottomBar(this, true, true);
			bottomBar.setupBottomBarResources();
			bottomBar.setBottomBarListener(ApplicationController.customListener);
			relativeLayout.addView(bottomBar, rl);


			// The findViewById calls that follow search this content view, so it must be set
			// first.
			setContentView(relativeLayout);

			ImageView imgHeader = findViewById(R.id.iv_list_ui_header_logo);
			Drawable bitmap = Utils.getCustomDrawable(context,
					R.drawable.list_ui_header_logo);
			imgHeader.setImageDrawable(bitmap);
			recyclerView = findViewById(R.id.layout_list_ui_recycler_view);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(
					new DividerItemDecoration(this, layoutManager.getOrientation()));

			ImageView imgInfo = findViewById(R.id.list_ui_info_view);
			imgInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switchToInfo();
				}
			});
			// A tap position indexes straight into items, so it matches the adapter's rows only
			// while both use the same list; long presses do nothing.
			recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),
					recyclerView, new RecyclerTouchListener.ClickListener() {
				@Override
				public void onClick(View view, int position) {
					onItemClick(items.get(position));
				}

				@Override
				public void onLongClick(View view, int position) {

				}
			}));
			recyclerView.setAdapter(listUIAdapter);

		}
		// When the view already exists, the new adapter is swapped in for the one attached before.
		if (recyclerView.getAdapter() != listUIAdapter)
			recyclerView.setAdapter(listUIAdapter);

	}



	@Override
	public void onItemClick(Module mi) {
		super.onItemClick(mi);
	}

	@Override
	public void insertMenuIcon() {
		putMenuIconDrawable(1, R.drawable.campusnews_tile);
		putMenuIconDrawable(2, R.drawable.athletics_tile);
		putMenuIconDrawable(3, R.drawable.events_tile);
		putMenuIconDrawable(4, R.drawable.admissions_tile);
		putMenuIconDrawable(5, R.drawable.admissions_tile);
		putMenuIconDrawable(6, R.drawable.checklist_tile);
		putMenuIconDrawable(7, R.drawable.maps_tile);
		putMenuIconDrawable(8, R.drawable.list_ui_twitter);
		putMenuIconDrawable(9, R.drawable.polls_tile);
		putMenuIconDrawable(10, R.drawable.multimedia_tile);
		putMenuIconDrawable(11, R.drawable.courses_tile);
		putMenuIconDrawable(12, R.drawable.bulletins_tile);
		putMenuIconDrawable(13, R.drawable.chat_tile);
		putMenuIconDrawable(14, R.drawable.weather_tile);
		putMenuIconDrawable(15, R.drawable.directory_tile);
		putMenuIconDrawable(16, R.drawable.links_tile);
		putMenuIconDrawable(17, R.drawable.references_tile);
		putMenuIconDrawable(18, R.drawable.admissions_tile);
		putMenuIconDrawable(19, R.drawable.campustour_tile);
		putMenuIconDrawable(20, R.drawable.alumni_tile);
		putMenuIconDrawable(21, R.drawable.radio_tile);
		putMenuIconDrawable(22, R.drawable.admissions_tile);
		putMenuIconDrawable(23, R.drawable.library_tile);
		putMenuIconDrawable(24, R.drawable.customlogo);
		putMenuIconDrawable(26, R.drawable.emergency_tile);
		putMenuIconDrawable(30, R.drawable.blog_tile);
		putMenuIconDrawable(55, R.drawable.handbook_tile);
		putMenuIconDrawable(35, R.drawable.faithservice_tile);
		putMenuIconDrawable(57, R.drawable.facebook_tile);
		putMenuIconDrawable(58, R.drawable.linkedin_tile);
		putMenuIconDrawable(59, R.drawable.campusaccess_tile);

		putMenuIconDrawable(39, R.drawable.customlogo);
		putMenuIconDrawable(36, R.drawable.customlogo);
		putMenuIconDrawable(54, R.drawable.d2l_tile);
	}

	@Override
	public boolean isCoverflowSort() {
		return false;
	}

	class ListUIAdapter extends RecyclerView.Adapter<ListUIAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			// A null list yields zero rows instead of throwing.
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {
			Module item = items.get(position);
			// The module's own primary icon is tried first; the id-keyed icon from insertMenuIcon
			// is used only when it comes back null.
			Drawable icon = Utils.getCustomDrawable(context,
					item.getPrimaryicon());
			// fall back to the bundled icon for this module id
			if (icon == null)
				icon = getResources().getDrawable(
						getMenuIconDrawable(item.getId()));
			// Module 82 gets a badge only while isBadgeIndicatorOn is set, but module 86 is always
			// badged, with an extra true argument.
			if (item.getId() == 82 && isBadgeIndicatorOn)
				icon = Utils.addBadgeCountInBitmap(context, icon, 10,
						R.color.badge_color);

			if (item.getId() == 86)
				icon = Utils.addBadgeCountInBitmap(context, icon, 10,
						R.color.badge_color, true);

			viewHolder.ivModuleIcon.setImageDrawable(icon);

			String label = item.getDisplayName();
			
			// A null or empty display name becomes "" so setText never receives null.
			if( TextUtils.isEmpty(label))
					label="";
			
			viewHolder.tvModuleName.setText(label);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the last row gets a bottom margin, so it can scroll clear of the bottom bar
			// that overlaps the list. For example, with 5 items at density 2, position 4 gets 100
			// px and positions 0 to 3 get 0.
			lp.bottomMargin = position == items.size()-1
					? (int) (50 * ApplicationController.density) : 0;

			// Params are reset on every bind because rows are recycled; otherwise a reused
			// last-row view would keep its extra margin.
			viewHolder.itemView.setLayoutParams(lp);

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_ui_row, null));
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			ImageView ivModuleIcon;
			TextView tvModuleName;

			/**
			 * Looks up the icon and label views once per row so that binding doesn't repeat the
			 * search.
			 */
			public ViewHolder(View itemView) {
				super(itemView);
				ivModuleIcon = itemView
						.findViewById(R.id.list_row_icon);
				tvModuleName = itemView
						.findViewById(R.id.list_row_text);
			}
		}
	}

}
