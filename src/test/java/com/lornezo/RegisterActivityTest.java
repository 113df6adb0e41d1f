/*
 * Tests the introduction and registration flow against the test server. A filled form with the
 * terms ticked registers, stores the profile, fills the app's fields, toasts a welcome and opens
 * home. Missing fields or unticked terms block the request. A blank device id gets the server's
 * message back, and the form stays open. Answering "no" sends not-found vehicle values. The terms
 * link and pushed messages each show their own UI.
 */
package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppFixture {

	private RegisterActivity filledForm() {
		RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// values and fields are parallel: each text goes into the field at the same index.
		String[] values = { "Ravi Joshi", "9411000000", "ravi@example.com", "Almora", "UK01 C 77", "2021" };
		int[] fields = { R.id.name, R.id.contact, R.id.email, R.id.city, R.id.reg_no, R.id.model_year };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		((CheckBox) form.findViewById(R.id.terms)).setChecked(true);
		return form;
	}

	private static void submit(RegisterActivity form) {
		form.findViewById(R.id.register).performClick();
		// Idling lets the registration request and its reply handler finish.
		idle();
	}

	@Test
	public void introductionShowsItsPageAndNextOpensRegistration() {
		introductionActivity intro = Robolectric.buildActivity(introductionActivity.class).setup().get();
		WebView page = intro.findViewById(R.id.webView1);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("fill up the registration form"));
		intro.findViewById(R.id.intro).performClick();
		assertEquals(".RegisterActivity", nextScreen(intro));
	}

	@Test
	public void registeringStoresTheProfileAndOpensHome() {
		RegisterActivity form = filledForm();
		submit(form);
		Map<String, String> stored = server.profiles.get(DEVICE);
		// filledForm never sets the model, yet "Alto" is stored.
		assertEquals(Arrays.asList("Ravi Joshi", "Almora", "Alto", "UK01 C 77", "2021"), Arrays.asList(stored.get("name"),
				stored.get("city"), stored.get("model"), stored.get("registration"), stored.get("modelyear")));
		getData app = app();
		// The server assigns regid, so the app's value is compared with the stored one rather than
		// a fixed string.
		assertEquals(stored.get("regid"), app.getRegid());
		assertEquals(Arrays.asList("Ravi Joshi", "9411000000", "ravi@example.com", "Almora", "Alto", "UK01 C 77", "2021"),
				Arrays.asList(app.getName(), app.getContact(), app.getEmail(), app.getCity(), app.getModel(),
						app.getRegistration(), app.getModelYear()));
		// The breakdown contact is never typed into the form, so it has to arrive with the
		// registration.
		assertEquals("+915946220006", app.getContact_breakdown());
		assertEquals("Welcome, Ravi Joshi. You are registered.\n It will take some time to reflect it in our database.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(".HomeActivity", nextScreen(form));
	}

	@Test
	public void emptyFieldOrUntickedTermsSendsNothing() {
		RegisterActivity form = filledForm();
		((EditText) form.findViewById(R.id.email)).setText("");
		submit(form);
		assertEquals("Please enter all required fields.", ShadowToast.getTextOfLatestToast());

		// A fresh form is used so the blank email from the first case cannot mask the terms check.
		form = filledForm();
		((CheckBox) form.findViewById(R.id.terms)).setChecked(false);
		submit(form);
		assertEquals("Please enter all required fields. And Accept Terms and Conditions.", ShadowToast.getTextOfLatestToast());
		// Neither blocked submit reached the register path.
		assertNull(server.received.get("register"));
	}

	@Test
	public void replyWithoutContactsShowsItsMessageAndStays() {
		// With a blank device id, the app toasts the server's own message with its usual suffix
		// and stays on the form.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "");
		RegisterActivity form = filledForm();
		submit(form);
		assertEquals("Registration needs a name and a device.\n It will take some time to reflect it in our database.",
				ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen(form));
	}

	@Test
	public void answeringNoHidesTheDetailsAndSendsNotFound() {
		RegisterActivity form = filledForm();
		// Clicking "no" hides the vehicle details group l1 at once, before any submit.
		form.findViewById(R.id.no).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.l1).getVisibility());
		submit(form);
		Map<String, String> sent = lastRequest("register");
		// Hidden vehicle fields are sent as N/F here, while the edit screen sends them empty.
		assertEquals(Arrays.asList("NO", "N/F", "N/F", "N/F"),
				Arrays.asList(sent.get("quest"), sent.get("model_no"), sent.get("reg_no"), sent.get("model_year")));
	}

	@Test
	public void termsLinkOpensTheTerms() {
		filledForm().findViewById(R.id.t).performClick();
		assertEquals("Terms & Conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pushedMessageIsToasted() {
		RegisterActivity form = filledForm();
		CommonUtilities.displayMessage(form, "Your car is ready");
		// The looper is idled before the toast is read, so any queued delivery of the message has
		// run.
		idle();
		assertEquals("New Message: Your car is ready", ShadowToast.getTextOfLatestToast());
	}
}
