// Stand-in for Google Maps v1 (com.google.android.maps, the SDK add-on no registry serves):
// the base activity of a map screen. Plain; it lets the code run and draws nothing.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
