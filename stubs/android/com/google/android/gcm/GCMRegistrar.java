/*
 * Stand-in for the push service client (GCM), which is not served here and has no push service to
 * talk to. It keeps the registration id and the on-server flag in shared preferences; register()
 * reaches no service, so no id is ever issued.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar() {
	}

	/** The real client checks that the device has the push service; there is none to check. */
	public static void checkDevice(Context context) {
	}

	/** The real client checks the manifest's push permissions and receiver. */
	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when the device has none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	/** Asks the push service for an id; no push service runs here, so none arrives. */
	public static void register(Context context, String... senderIds) {
		Log.i("GCMRegistrar", "No push service here; registration for sender " + senderIds[0] + " not sent");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
