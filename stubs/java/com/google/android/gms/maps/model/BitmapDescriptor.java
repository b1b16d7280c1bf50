package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor (the served play-services-maps is AndroidX-only
 * and no machine here has Play services): a marker's image, which the stand-in does not draw.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
