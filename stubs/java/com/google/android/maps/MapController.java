// Stand-in for Google Maps v1 (com.google.android.maps, the SDK add-on no registry serves):
// the map's controller. It keeps the centre and span it is given and moves nothing on screen.
package com.google.android.maps;

public final class MapController {
	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}
}
