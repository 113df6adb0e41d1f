/*
 * Checks the web-page screens by reading the data last loaded into their WebView: the about page,
 * and the call page opened after signIn.
 */
package com.lornezo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoPagesTest extends AppFixture {

	private static String page(Class<? extends Activity> screen) {
		WebView view = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.webView1);
		// getLastLoadData gives the string passed to loadData, not a rendered page.
		return shadowOf(view).getLastLoadData().data;
	}

	@Test
	public void aboutUsShowsItsPage() {
		assertTrue(page(aboutusActivity.class).contains("<strong>Our Services:</strong>"));
	}

	@Test
	public void clickToCallShowsTheDealersNumbers() {
		signIn();
		String page = page(clicktocall.class);
		assertFalse("a '#' ends the URL-escaped data before the numbers", page.contains("#"));
		for (String number : new String[] { "+915946220002", "+915946220003", "+915946220004", "+915946220005",
				"+915946220006", "+915946220007" }) {
			// Each of the six numbers must appear wrapped in span tags with one space on either
			// side.
			assertTrue(number, page.contains("<span> " + number + " </span>"));
		}
	}
}
