/*
 * Answers location queries synchronously from the platform LocationManager, trying GPS first and
 * the network provider second. It never registers for updates, so every getter re-reads the last
 * known fix. Latitude and longitude therefore come from two separate lookups. canGetLocation and
 * showSettingsAlert let a caller check the providers and offer the system location settings when
 * none is on.
 */
package com.example.maproute;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's current location from the enabled location providers.
 */
public class GPSTracker {

	/**
	 * The array order sets priority: GPS is used whenever it is enabled and has a fix.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final Context mContext;
	private final LocationManager locationManager;

	public GPSTracker(Context context) {
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** True when a location provider is switched on. */
	public boolean canGetLocation() {
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				return true;
			}
		}
		return false;
	}

	public double getLatitude() {
		Location location = getLocation();
		// Without any fix this returns 0, the same value as a real coordinate of zero.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = getLocation();
		return location == null ? 0 : location.getLongitude();
	}

	/** The last known location of the first enabled provider that has one. */
	private Location getLocation() {
		for (String provider : PROVIDERS) {
			if (locationManager.isProviderEnabled(provider)) {
				// An enabled provider with no cached fix is skipped, so the network fix is still
				// used when GPS is on but has none.
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		}
		return null;
	}

	/** Offers to open the location settings screen. */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("GPS is not enabled. Do you want to go to the settings menu?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
