// Stand-in for Google Maps v1 (com.google.android.maps, the SDK add-on no registry serves):
// the map view. It keeps its overlays and controller and draws no tiles; zoom controls are not
// drawn either.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}
}
