package com.talredex.Straxis.UI;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talredex.ui.R;

/**
 * The home screens' bottom bar (layout bottombar): the main-app icon and the chant icon.
 */
public class BottomBar extends LinearLayout {

	private final boolean showMainApp;
	private final boolean showChant;
	private MediaPlayer player;

	public BottomBar(Context context, boolean showMainApp, boolean showChant) {
		super(context);
		this.showMainApp = showMainApp;
		this.showChant = showChant;
		// attachToRoot is true, so the icons become this bar's children and findViewById on the
		// bar finds them.
		LayoutInflater.from(context).inflate(R.layout.bottombar, this, true);
	}

	/** Shows the icons asked for, on the bar's colour. */
	public void setupBottomBarResources() {
		// Call after construction; the visibilities come from the flags given to the constructor.
		setBackgroundColor(getResources().getColor(R.color.bottombar_color));
		findViewById(R.id.bottombar_mainapp_icon).setVisibility(showMainApp ? View.VISIBLE : View.GONE);
		findViewById(R.id.bottombar_chant_icon).setVisibility(showChant ? View.VISIBLE : View.GONE);
	}

	public void setBottomBarListener(BottomBarListener listener) {
		// One listener serves both icons and tells them apart by view id.
		findViewById(R.id.bottombar_mainapp_icon).setOnClickListener(listener);
		findViewById(R.id.bottombar_chant_icon).setOnClickListener(listener);
	}

	/** Plays res/raw/chant from its start. */
	public void playChant() {
		if (player != null) {
			// Releasing the old player first makes repeated taps restart the chant instead of
			// playing several at once.
			player.release();
		}
		player = MediaPlayer.create(getContext(), R.raw.chant);
		player.start();
	}
}
