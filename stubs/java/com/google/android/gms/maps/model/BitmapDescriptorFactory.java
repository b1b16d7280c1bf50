package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Maps' BitmapDescriptorFactory (the served play-services-maps is
 * AndroidX-only and no machine here has Play services).
 */
public final class BitmapDescriptorFactory {

	/**
	 * The bitmap is ignored in this stub; Google Maps draws it as the marker's image.
	 */
	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor();
	}
}
