/*
 * Stand-in for the map renderer's marker description (Google Maps Android API).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	public LatLng position;
	public boolean draggable;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
