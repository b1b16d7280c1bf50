package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' SupportMapFragment (the served play-services-maps is AndroidX-only
 * and no machine here has Play services): a support Fragment whose view is a plain placeholder;
 * getMapAsync hands the GoogleMap to the callback once that view exists.
 */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;
	private OnMapReadyCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout placeholder = new FrameLayout(inflater.getContext());
		placeholder.setBackgroundColor(0xFFCFE3C8);
		map = new GoogleMap(placeholder);
		return placeholder;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (callback != null) {
			deliver();
		}
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		// This stub keeps only the last callback given before the view exists; Google Maps calls
		// every one.
		this.callback = callback;
		if (getView() != null) {
			deliver();
		}
	}

	private void deliver() {
		final OnMapReadyCallback ready = callback;
		callback = null;
		getView().post(new Runnable() {
			@Override
			public void run() {
				ready.onMapReady(map);
			}
		});
	}
}
