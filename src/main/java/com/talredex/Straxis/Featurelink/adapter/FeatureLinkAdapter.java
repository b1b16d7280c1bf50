/*
 * Binds each sub-module of the given data to a featurelink_row view. It colours the title, row,
 * arrow tint and outer background from theme colour names, looked up on every bind. The row count
 * and titles are read from the data on each call, so the adapter shows the list's current contents
 * once notified.
 */
package com.talredex.Straxis.Featurelink.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.ThemeManager.ThemeManager;

/**
 * A row per sub-module: its title on the row colour, within the outline colour, with an arrow.
 * The colour names are, in order: title, subtitle, row, arrow, outline (the subtitle's and any
 * later one are not used, as a sub-module has no subtitle).
 */
public class FeatureLinkAdapter extends RecyclerView.Adapter<FeatureLinkAdapter.ViewHolder> {

	private final Context context;
	private final SubModuleData data;
	private final String[] colorNames;
	private final boolean showArrow;

	public FeatureLinkAdapter(Context context, SubModuleData data, String[] colorNames, boolean showArrow) {
		this.context = context;
		this.data = data;
		// colorNames must hold at least five entries, since binding reads indices 0, 2, 3 and 4.
		this.colorNames = colorNames;
		this.showArrow = showArrow;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.featurelink_row, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.title.setText(data.getSubModules().get(position).getTitle());
		holder.title.setTextColor(ThemeManager.getCustomColor(colorNames[0]));
		holder.row.setBackgroundColor(ThemeManager.getCustomColor(colorNames[2]));
		// SRC_IN keeps the arrow image's shape and replaces its colours with the theme colour.
		holder.arrow.setColorFilter(ThemeManager.getCustomColor(colorNames[3]), PorterDuff.Mode.SRC_IN);
		// GONE, unlike INVISIBLE, frees the arrow's space in the row.
		holder.arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		holder.itemView.setBackgroundColor(ThemeManager.getCustomColor(colorNames[4]));
	}

	@Override
	public int getItemCount() {
		return data.getSubModules().size();
	}

	/**
	 * Looks up the row's views once per inflated view, so rebinding a recycled row skips the
	 * searches.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		final View row;
		final TextView title;
		final ImageView arrow;

		ViewHolder(View itemView) {
			super(itemView);
			row = itemView.findViewById(R.id.featurelink_row);
			title = (TextView) itemView.findViewById(R.id.featurelink_row_title);
			arrow = (ImageView) itemView.findViewById(R.id.featurelink_row_arrow);
		}
	}
}
