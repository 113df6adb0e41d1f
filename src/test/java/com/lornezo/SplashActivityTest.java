package com.lornezo;

import static org.junit.Assert.assertEquals;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppFixture {

	/** Launches the app and prints the screen it reached. */
	private String launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		String screen = nextScreen(splash);
		System.out.println("SplashActivity reached " + screen);
		return screen;
	}

	@Test
	public void newDeviceReachesIntroduction() {
		assertEquals(".introductionActivity", launch());
		assertEquals(DEVICE, lastRequest("getData").get("devid"));
	}

	@Test
	public void registeredDeviceReachesHomeWithProfileAndContacts() throws IOException {
		storeProfile();
		assertEquals(".HomeActivity", launch());
		getData app = app();
		assertEquals(Arrays.asList("Asha Rawat", "9876543210", "Nainital", "Swift", "UK04 AB 1234", "asha@example.com", "REG7", "2019"),
				Arrays.asList(app.getName(), app.getContact(), app.getCity(), app.getModel(), app.getRegistration(),
						app.getEmail(), app.getRegid(), app.getModelYear()));
		Properties dealer = new Properties();
		try (Reader in = new FileReader("stubs/server/dealer.properties")) {
			dealer.load(in);
		}
		List<String> sent = new ArrayList<>();
		for (String key : new String[] { "maincontact", "contservice", "emservice", "contsales", "emsales", "contval",
				"emval", "continsurance", "eminsurance", "contbreak", "embreak", "contmds", "emmds" }) {
			sent.add(dealer.getProperty(key));
		}
		assertEquals(sent, Arrays.asList(app.getCont(), app.getContact_service(), app.getEmail_service(),
				app.getContact_sales(), app.getEmail_sales(), app.getContact_truval(), app.getEmail_truval(),
				app.getContact_insurance(), app.getEmail_insurance(), app.getContact_breakdown(),
				app.getEmail_breakdown(), app.getContact_mds(), app.getEmail_mds()));
	}
}
