package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (the served play-services-maps is AndroidX-only and no
 * machine here has Play services): keeps the flags that the code sets.
 */
public class UiSettings {

	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled;
	private boolean tiltGesturesEnabled = true;
	private boolean mapToolbarEnabled = true;

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public boolean isMapToolbarEnabled() {
		return mapToolbarEnabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
