/*
 * Base class for the app's Robolectric tests. It starts one DealerServer for the whole JVM and
 * resets the server's recorded state and the device id before each test. It also makes AsyncTasks
 * run synchronously on the calling thread. Helpers idle the main looper, read the next started
 * activity and the last request the server got, and sign a user in by storing a profile and
 * running the splash screen.
 */
package com.lornezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lornezo.server.DealerServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app under Robolectric against the server replacement, with background tasks run in
 * place so that a test can idle the main looper and see their results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

	/**
	 * DEVICE is written into Settings.Secure ANDROID_ID before each test and is also the key of
	 * the stored profile, so the app's device lookups find that profile.
	 */
	protected static final String DEVICE = "device-1";
	protected static DealerServer server;
	static String offers;

	@BeforeClass
	public static void startServer() throws IOException {
		// The null check keeps a single server across all test classes, since @BeforeClass runs
		// once per subclass.
		if (server == null) {
			server = DealerServer.start();
			// The initial offers text is saved so that a test changing server.offers is undone by
			// resetServer.
			offers = server.offers;
		}
	}

	@Before
	public void resetServer() {
		// With tasks run in place, only their main-thread callbacks stay queued, and idle then
		// drains them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server.profiles.clear();
		server.reminders.clear();
		server.received.clear();
		server.offers = offers;
		// The device id is set again before every test because a test may blank it, as the
		// registration tests do.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, DEVICE);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Gives the application as getData, where tests read the profile values the app stored.
	 */
	static getData app() {
		return (getData) RuntimeEnvironment.getApplication();
	}

	/** The screen that activity opened last, or null. */
	static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// getShortClassName gives ".Name" for classes in the app's package and the full name
		// otherwise, e.g. com.example.maproute.MainActivity. Each call takes one started intent,
		// so successive calls see successive starts.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	/** The parameters of the last request the server had at path. */
	protected static Map<String, String> lastRequest(String path) {
		List<Map<String, String>> requests = server.received.get(path);
		// Null when no request reached the path since the last reset. Otherwise it is the newest
		// of the recorded parameter maps.
		return requests == null ? null : requests.get(requests.size() - 1);
	}

	/** Stores a profile for DEVICE on the server. */
	static void storeProfile() {
		Map<String, String> profile = new HashMap<>();
		profile.put("regid", "REG7");
		profile.put("name", "Asha Rawat");
		profile.put("contact", "9876543210");
		profile.put("city", "Nainital");
		profile.put("email", "asha@example.com");
		profile.put("model", "Swift");
		profile.put("registration", "UK04 AB 1234");
		profile.put("modelyear", "2019");
		server.profiles.put(DEVICE, profile);
	}

	/** Stores a profile for DEVICE on the server and launches the app, which loads it. */
	static void signIn() {
		// The profile must exist before SplashActivity runs, and idling lets its load finish so
		// that app() holds the values.
		storeProfile();
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
	}
}
