/*
 * Tests the two offers lists and the detail screen against the test server's offers JSON. Rows
 * show each offer's message and date. Tapping a row passes its description, or a fallback text
 * when there is none, to DetailedNotificationActivity. An empty products array shows a note, and
 * having no network stops every request.
 */
package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OffersTest extends AppFixture {

	private static ListView offers(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Idling lets the background fetch deliver its rows before the list is read.
		idle();
		return activity.findViewById(R.id.lvNotifications);
	}

	private static String rowText(ListView list, int position, int field) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(field)).getText().toString();
	}

	/** Taps a row and returns the text handed to the detail screen. */
	private static String tap(ListView list, int position) {
		// performItemClick fires the list's item listener directly. No row view is needed, so null
		// is passed.
		list.performItemClick(null, position, 0);
		Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(".DetailedNotificationActivity", detail.getComponent().getShortClassName());
		return detail.getStringExtra("message");
	}

	@Test
	public void offersFromHomeListEachOfferAndOpenItsDescription() {
		ListView list = offers(NotificationsActivityHome.class);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Free car wash with every service", rowText(list, 0, R.id.offer_msg));
		assertEquals("10/12/2026", rowText(list, 1, R.id.offer_date));
		assertEquals("Book any paid service this month and get a free exterior car wash.", tap(list, 0));
		// The second offer has no description, so the screen substitutes its fallback text.
		assertEquals("No Description available for this offer.", tap(list, 1));
	}

	@Test
	public void offersOpenedOnTheirOwnListEachOffer() {
		ListView list = offers(NotificationsActivity.class);
		assertEquals("Exchange bonus on new cars", rowText(list, 1, R.id.offer_msg));
	}

	@Test
	public void noOffersSaysSo() {
		// resetServer restores the original offers before the next test.
		server.offers = "{\"products\":[]}";
		ListView list = offers(NotificationsActivityHome.class);
		assertEquals(0, list.getAdapter().getCount());
		TextView note = ((Activity) list.getContext()).findViewById(R.id.tvn);
		assertEquals("Currently there are no offers submitted from the Dealer yet. Thank you", note.getText().toString());
	}

	@Test
	public void noNetworkAsksForOne() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		offers(NotificationsActivityHome.class);
		assertEquals("Internet connection is required !!", ShadowToast.getTextOfLatestToast());
		// An empty received map means no request to any path was sent.
		assertTrue(server.received.isEmpty());
	}

	@Test
	public void detailShowsTheOffersText() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedNotificationActivity.class)
				.putExtra("message", "Free car wash, 10% off #1");
		Activity detail = Robolectric.buildActivity(DetailedNotificationActivity.class, intent).setup().get();
		WebView text = detail.findViewById(R.id.tvDetails);
		// The detail screen escapes the text for loadData: "%" becomes %25 and "#" becomes %23. So
		// "10% off #1" arrives as "10%25 off %231".
		assertEquals("URL-escaped data", "Free car wash, 10%25 off %231", shadowOf(text).getLastLoadData().data);
	}
}
