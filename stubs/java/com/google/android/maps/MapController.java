// Stand-in for Google Maps v1 (com.google.android.maps, the SDK add-on no registry serves):
// the map's controller. Plain: there is no map to move, so it does nothing.
package com.google.android.maps;

public final class MapController {
	public void animateTo(GeoPoint point) {
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}
}
