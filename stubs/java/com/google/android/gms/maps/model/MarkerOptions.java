package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (the served play-services-maps is AndroidX-only and
 * no machine here has Play services): a marker's title and snippet; its position and image
 * are taken and not kept, since nothing reads them back.
 */
public final class MarkerOptions {

	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
