package com.talredex.Straxis.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.UI.ListMode.ListMode;
import com.talredex.Straxis.UI.ListMode2.ListMode2;
import com.talredex.Straxis.UI.ListUI.ActivityListLayout;
import com.talredex.ui.R;

/**
 * The bottom bar's clicks, shared by the home screens (each sets its bar and itself on
 * resume): the chant icon plays the chant, the main-app icon returns to the primary UI.
 */
public class BottomBarListener implements View.OnClickListener {

	private BottomBar bb;
	private Context context;

	public void setBB(BottomBar bb) {
		this.bb = bb;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bottombar_chant_icon) {
			// setBB must have been called before the first click.
			bb.playChant();
		} else if (v.getId() == R.id.bottombar_mainapp_icon
				&& context.getClass() != uiClass(ApplicationController.primaryUI)) {
			context.startActivity(uiIntent(context, ApplicationController.primaryUI));
			((Activity) context).finish();
		}
	}

	/** The home screen's class for a primaryUI/secondaryUI value. */
	static Class<?> uiClass(String ui) {
		// Matching ignores case; any other value, including an empty one, gives ListMode.
		if (ui.equalsIgnoreCase("List2") || ui.equalsIgnoreCase("vertical_curve")) {
			return ListMode2.class;
		}
		if (ui.equalsIgnoreCase("ListUI")) {
			return ActivityListLayout.class;
		}
		return ListMode.class;
	}

	/** The intent that starts the home screen a primaryUI/secondaryUI value names. */
	static Intent uiIntent(Context context, String ui) {
		return new Intent(context, uiClass(ui));
	}
}
