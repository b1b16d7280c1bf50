package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (the served play-services-maps is AndroidX-only and no
 * machine here has Play services): a point in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * This stub keeps both values as given; Google Maps clamps latitude to -90..90 and wraps
	 * longitude into -180..180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
