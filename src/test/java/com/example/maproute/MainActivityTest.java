/*
 * Robolectric tests for the route map screen. Each test seeds the shadow LocationManager with a
 * GPS fix and builds MainActivity. It then inspects the map's recorded camera, polylines, markers
 * and type, together with the step list adapter. Route tests click a branch button and idle the
 * main looper so the request and its callback finish. They then compare what the test server
 * received with what the screen shows.
 */
package com.example.maproute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maproute.util.CommonUtilities;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.lornezo.AppFixture;
import com.lornezo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class MainActivityTest extends AppFixture {

	/**
	 * The test and MainActivity reach the same application LocationManager, so shadow settings
	 * made here are what GPSTracker reads.
	 */
	private static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Opens the map with the device at 23.0225, 72.5714. */
	private static MainActivity openAtHome() {
		// GPS is enabled with a cached fix, so GPSTracker finds a location on its first provider.
		// setup runs create, start and resume before returning.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.0225);
		here.setLongitude(72.5714);
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Inflates a fresh row through the adapter instead of reading visible children, which a
	 * ListView only has after layout.
	 */
	private static String row(ListView steps, int position, int field) {
		return ((TextView) steps.getAdapter().getView(position, null, steps).findViewById(field)).getText().toString();
	}

	/**
	 * Checks one route end to end. The request goes from the home fix to the branch, and the
	 * polyline and first marker end at the branch. The list has two steps, and the second step's
	 * text, distance and duration are shown. The total line has the expected shape.
	 */
	private static void assertRoute(MainActivity map, double lat, double lng, String turn) {
		// The origin text is "23.0225,72.5714" because the request concatenates the doubles with
		// Java's default formatting.
		assertEquals("23.0225,72.5714", lastRequest("maps/api/directions/xml").get("origin"));
		assertEquals(lat + "," + lng, lastRequest("maps/api/directions/xml").get("destination"));
		List<LatLng> line = map.mGoogleMap.polylines.get(0).points;
		// The 1e-9 tolerance allows for the coordinates' round trip through text and parsing.
		assertEquals(lat, line.get(line.size() - 1).latitude, 1e-9);
		assertEquals(lng, line.get(line.size() - 1).longitude, 1e-9);
		assertEquals(lat, map.mGoogleMap.markers.get(0).position.latitude, 1e-9);
		ListView steps = map.findViewById(R.id.datalistView);
		assertEquals(2, steps.getAdapter().getCount());
		assertEquals("Turn " + turn + " to the destination", row(steps, 1, R.id.title));
		// The patterns accept values such as "1.2 km", "800 m" and "5 mins", so these checks
		// depend on format rather than exact server values.
		assertTrue(row(steps, 1, R.id.distance).matches("\\d+(\\.\\d)? k?m"));
		assertTrue(row(steps, 1, R.id.duration).matches("\\d+ mins"));
		String total = ((TextView) map.findViewById(R.id.totaldist)).getText().toString();
		assertTrue(total, total.matches("Total dur :\\d+ mins Toltal dis \\d+\\.\\d km"));
	}

	@Test
	public void mapStartsAtTheCurrentLocation() {
		MainActivity map = openAtHome();
		assertEquals(23.0225, map.mGoogleMap.camera.target.latitude, 1e-9);
		assertEquals(72.5714, map.mGoogleMap.camera.target.longitude, 1e-9);
		// A delta of 0 requires the zoom to be exactly 11.
		assertEquals(11, map.mGoogleMap.camera.zoom, 0);
	}

	@Test
	public void eachButtonRoutesToItsOwnBranch() {
		MainActivity map = openAtHome();
		map.findViewById(R.id.chndkhedabutton).performClick();
		// The fixture runs the request task in place, and idling delivers its result to the main
		// thread before the checks.
		idle();
		assertRoute(map, 23.1184, 72.5868, "right");
		map.findViewById(R.id.kankriabutton).performClick();
		idle();
		// The second route is again read from polyline 0 and marker 0, so the map must be cleared
		// before it is redrawn.
		assertRoute(map, 23.006, 72.6011, "left");
	}

	@Test
	public void stepIconFollowsTheInstruction() {
		MainActivity map = openAtHome();
		// Each instruction pairs by index with its expected icon: left, right, roundabout, U-turn,
		// and the launcher icon for "Head north".
		String[] directions = { "Turn <b>left</b> onto CG Road", "Turn <b>right</b>", "At the roundabout, take the <b>2nd</b> exit",
				"Make a <b>U-turn</b>", "Head <b>north</b>" };
		int[] icons = { R.drawable.left, R.drawable.right, R.drawable.roundabout, R.drawable.u_turn, R.drawable.ic_launcher };
		// The adapter reads CommonUtilities.list_audio, so the test replaces that shared list
		// directly instead of fetching a route.
		CommonUtilities.list_audio = new ArrayList<>();
		for (String direction : directions) {
			HashMap<String, String> step = new HashMap<>();
			step.put("direction", direction);
			CommonUtilities.list_audio.add(step);
		}
		// MyAdapter is an inner class, so it is created through the activity instance.
		MainActivity.MyAdapter adapter = map.new MyAdapter(map);
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = adapter.getView(i, null, null).findViewById(R.id.list_image);
			// getCreatedFromResId names the resource the background drawable was loaded from. The
			// instruction text serves as the failure message.
			assertEquals(directions[i], icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void mapTypeMenuSetsTheMapType() {
		MainActivity map = openAtHome();
		int[] items = { R.id.satellite_map, R.id.terrain_map, R.id.hybrid_map, R.id.normal_map };
		int[] types = { GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL };
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem passes each id to the activity's options handler in turn. The types
			// array lines up with items by index.
			shadowOf(map).clickMenuItem(items[i]);
			assertEquals(types[i], map.mGoogleMap.mapType);
		}
	}

	@Test
	public void locationOffOffersTheSettings() {
		// With both providers disabled, canGetLocation is false and MainActivity shows the
		// settings dialog, which is identified by its title.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("GPS settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
