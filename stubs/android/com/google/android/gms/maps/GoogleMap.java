/*
 * Stand-in for the map renderer's map object (Google Maps Android API), which is not served here.
 * It draws nothing; it keeps what it is handed (camera, map type, polylines, markers) so that the
 * route screen runs and its results can be read.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	public int mapType = MAP_TYPE_NORMAL;
	public CameraUpdate camera;
	public boolean trafficEnabled;
	public boolean myLocationEnabled;
	private final UiSettings uiSettings = new UiSettings();

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void clear() {
		polylines.clear();
		markers.clear();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapType(int type) {
		mapType = type;
	}
}
