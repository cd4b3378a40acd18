/*
 * Shows a full-screen map centred on a point given as "lat" and "long" string extras, with one
 * marker captioned by the "caption" extra. onCreate parses the coordinates, keeps them in degrees
 * and converts them to microdegree integers for the GeoPoint. The find-address menu item
 * reverse-geocodes the stored degrees and opens the first result as a geo search.
 */
package com.cyvotia.app284982.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.overlay.ItemOverlay;
import com.cyvotia.app284982.util.Addresses;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * This activity shows google map for a selected location on feed
 * 
 * 
 */
public class MapViewActivity extends MapActivity
{

	private double longitude;
	private double latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.feed_map_view);

		// Show the built-in zoom controls
		MapView mapView = (MapView) findViewById(R.id.feed_map_view);
		mapView.setBuiltInZoomControls(true);

		String long_str = getIntent().getExtras().getString("long");
		String lat_str = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");

		// A missing extra gives null and parseDouble throws NullPointerException; text that is not
		// a number throws NumberFormatException.
		longitude = Double.parseDouble(long_str);
		latitude = Double.parseDouble(lat_str);

		// GeoPoint takes microdegrees, so a latitude of 51.5074 becomes 51507400, and intValue
		// truncates any fraction toward zero.
		Double lng = (longitude * 1E6);
		Double lat = (latitude * 1E6);

		GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
		ItemOverlay itemizedoverlay = new ItemOverlay(drawable);
		OverlayItem overlayitem = new OverlayItem(point, caption, caption);

		mapView.getController().animateTo(point);
		// The span is in microdegrees, so 10000 asks for about 0.01 degree each way.
		mapView.getController().zoomToSpan(10000, 10000);

		itemizedoverlay.addItem(overlayitem);

		mapOverlays.add(itemizedoverlay);
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.mnu_find_address: {
				Geocoder gc = new Geocoder(this, Locale.getDefault());

				try {
					// At most one address is requested; an empty result does nothing but still
					// counts as handled.
					List<Address> get_location = gc.getFromLocation(latitude, longitude, 1);
					if (get_location.size() > 0) {
						String address = Addresses.formatAddress(get_location.get(0));
						// A geo URI with 0,0 and a q parameter asks the handling app to search for
						// the encoded address.
						Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
						startActivity(new Intent(android.content.Intent.ACTION_VIEW, uri));
					}
				} catch (IOException e) {
					ErrorReporter.logException(e);
				}

				handled = true;
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 9000 closes the map, and other results are ignored.
		if (requestCode == 9000)
			finish();
	}

}
