/*
 * Checks that each home button starts its paired screen, matching HomeActivity's arrays entry by
 * entry through the started intent's short class name.
 */
package com.lornezo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppFixture {

	@Test
	public void eachButtonOpensItsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] buttons = { R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9,
				R.id.bt10, R.id.bt11, R.id.bt12, R.id.bt15, R.id.bt16 };
		String[] screens = { ".ServiceActivity", ".Inquiry_new_Activity", ".Inquiry_preown_Activity",
				".InsuranceActivity", ".WarrantyActivity", ".EmergencyActivity", ".LearnActivity", ".feedbackActivity",
				".editprofileActivity", ".NotificationsActivityHome", ".AndroidTimeActivity",
				"com.example.maproute.MainActivity", ".clicktocall", ".aboutusActivity" };
		// Each click is read at once with nextScreen, which takes that single intent, so every
		// button is checked against its own target.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], nextScreen(home));
		}
	}
}
