/*
 * Covers offline handling and the exit menu item. With no active network, forms open
 * connectionTest, and registration also shows its error dialog. The exit item kills the app's own
 * process.
 */
package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class NoNetworkAndExitTest extends AppFixture {

	private static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector.isConnectingToInternet returns false, which
		// is how the screens detect being offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void offlineFormOpensTheConnectionScreen() {
		goOffline();
		LearnActivity form = Robolectric.buildActivity(LearnActivity.class).setup().get();
		// setup runs onCreate, so the redirect happens as the form opens, with no click.
		assertEquals(".connectionTest", nextScreen(form));
	}

	@Test
	public void offlineRegistrationAlsoShowsTheConnectionError() {
		goOffline();
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Both the dialog and the started screen are checked, so registration must do both.
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(".connectionTest", nextScreen(form));
	}

	@Test
	public void exitEndsTheProcess() {
		ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		shadowOf(form).clickMenuItem(R.id.exit);
		// ShadowProcess records the pid passed to killProcess, so the test keeps running while it
		// checks.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
