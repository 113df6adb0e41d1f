/*
 * Tests the profile editing screen against a signed-in profile. Saving sends the edited fields to
 * the server, updates the app's copy and opens home. A profile without a vehicle is sent as a "no"
 * answer with blank vehicle fields. An empty required field stops the request with a toast.
 */
package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EditProfileActivityTest extends AppFixture {

	private editprofileActivity openSignedIn() {
		// signIn must finish first so the form is filled from the app's stored profile.
		signIn();
		return Robolectric.buildActivity(editprofileActivity.class).setup().get();
	}

	@Test
	public void savingUpdatesTheServerAndTheAppThenOpensHome() {
		editprofileActivity edit = openSignedIn();
		EditText name = edit.findViewById(R.id.name);
		assertEquals("Asha Rawat", name.getText().toString());
		assertEquals("Swift", ((Spinner) edit.findViewById(R.id.model_no)).getSelectedItem());
		assertEquals("2019", ((EditText) edit.findViewById(R.id.model_year)).getText().toString());
		// Two fields are edited, and afterwards both the server and the app's copy must show the
		// new values.
		name.setText("Asha Bisht");
		((EditText) edit.findViewById(R.id.reg_no)).setText("UK04 XY 9");
		edit.findViewById(R.id.register).performClick();
		idle();
		assertEquals("Asha Bisht", server.profiles.get(DEVICE).get("name"));
		assertEquals("Asha Bisht", app().getName());
		assertEquals("UK04 XY 9", app().getRegistration());
		assertEquals(".HomeActivity", nextScreen(edit));
	}

	@Test
	public void profileWithoutVehicleIsSavedAsNo() {
		signIn();
		// Blanking the model and registration in the app before the screen opens makes the screen
		// check the "no" radio button.
		app().setModel("");
		app().setRegistration("");
		editprofileActivity edit = Robolectric.buildActivity(editprofileActivity.class).setup().get();
		assertEquals(R.id.no, ((RadioGroup) edit.findViewById(R.id.group1)).getCheckedRadioButtonId());
		edit.findViewById(R.id.register).performClick();
		idle();
		Map<String, String> sent = lastRequest("edit_url");
		// For edit_url, a "no" answer is sent as quest NO with empty model and registration
		// values.
		assertEquals(Arrays.asList("NO", "", ""), Arrays.asList(sent.get("quest"), sent.get("model_no"), sent.get("reg_no")));
	}

	@Test
	public void emptyRequiredFieldSendsNothing() {
		editprofileActivity edit = openSignedIn();
		((EditText) edit.findViewById(R.id.contact)).setText("");
		edit.findViewById(R.id.register).performClick();
		idle();
		assertEquals("Please enter all required fields.", ShadowToast.getTextOfLatestToast());
		// Null here means edit_url was never requested since the reset.
		assertNull(server.received.get("edit_url"));
	}
}
