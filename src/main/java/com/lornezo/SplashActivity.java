/*
 * Picks the first screen from a server lookup keyed by this device's ANDROID_ID and the dealer id.
 * onCreate reads the URL and device id and starts getinfo, whose background step sends the request
 * and keeps the reply in json. onPostExecute reads success from it. When success is 1, the profile
 * and department contacts in the reply are copied into the getData application object and
 * HomeActivity starts. Any other result, including a reply that cannot be read, opens
 * introductionActivity.
 */
package com.lornezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	JSONParser jparser = new JSONParser();

	JSONObject json;
	getData appData;

	ProgressDialog pDialog;

	String url;
	String deviceid;

	/**
	 * Each of these starts as null and keeps that value if its key is not read from the reply.
	 */
	String regid = null;
	String name = null;
	String contact = null;
	String email = null;
	String model = null;
	String registration = null;
	String modelyear = null;
	String city = null;
	String success = null;
	String contact_service = null;
	String email_service = null;
	String contact_sales = null;
	String email_sales = null;
	String contact_truevalue = null;
	String email_truevalue = null;
	String contact_insurance = null;
	String email_insurance = null;
	String contact_breakdown = null;
	String email_breakdown = null;
	String contact_mds = null;
	String email_mds = null;
	String maincontact = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		url = getResources().getString(R.string.getData);
		// ANDROID_ID is the per-device key the server uses to look up a stored profile.
		deviceid = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		new getinfo().execute();
	}

	class getinfo extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {

			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			parms.add(new BasicNameValuePair("devid", deviceid));
			parms.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));

			// The reply is kept in the json field so that onPostExecute, which runs on the UI
			// thread, can read it.
			json = jparser.makeHttpRequest(url, parms);

			Log.i("DATA :", json.toString());

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// x stays 0 when json is null, lacks "success", or holds a non-integer there, and that
			// leads to introductionActivity.
			int x = 0;

			try {

				success = json.getString("success");

				x = Integer.parseInt(success);
			} catch (Exception e) {
			}

			if (x == 1) {

				Intent i = new Intent(SplashActivity.this, HomeActivity.class);

				// getString throws on the first missing key, which skips the remaining reads;
				// every later field stays null, and that null is then stored in appData.
				try {
					name = json.getString("name");
					contact = json.getString("contact");
					city = json.getString("city");
					model = json.getString("model");
					registration = json.getString("registration");
					email = json.getString("email");
					regid = json.getString("regid");
					modelyear = json.getString("modelyear");
					maincontact = json.getString("maincontact");
					contact_service = json.getString("contservice");
					email_service = json.getString("emservice");

					contact_sales = json.getString("contsales");
					email_sales = json.getString("emsales");

					contact_truevalue = json.getString("contval");
					email_truevalue = json.getString("emval");

					contact_insurance = json.getString("continsurance");
					email_insurance = json.getString("eminsurance");

					contact_breakdown = json.getString("contbreak");
					email_breakdown = json.getString("embreak");

					contact_mds = json.getString("contmds");
					email_mds = json.getString("emmds");
				} catch (Exception e) {

				}

				// The values are stored before startActivity; ServiceActivity later reads name,
				// contact, city, model, registration, regid, cont and the service contact and
				// email from this object.
				appData = (getData) getApplicationContext();
				appData.setName(name);
				appData.setCity(city);
				appData.setContact(contact);
				appData.setModel(model);
				appData.setRegistration(registration);
				appData.setModelYear(modelyear);
				appData.setEmail(email);
				appData.setRegid(regid);

				appData.setCont(maincontact);

				appData.setContact_service(contact_service);
				appData.setEmail_service(email_service);

				appData.setContact_sales(contact_sales);

				appData.setEmail_sales(email_sales);

				appData.setContact_truval(contact_truevalue);
				appData.setEmail_truval(email_truevalue);

				appData.setContact_insurance(contact_insurance);
				appData.setEmail_insurance(email_insurance);

				appData.setContact_breakdown(contact_breakdown);
				appData.setEmail_breakdown(email_breakdown);

				appData.setContact_mds(contact_mds);
				appData.setEmail_mds(email_mds);
				startActivity(i);

			} else {

				Intent i = new Intent(SplashActivity.this,
						introductionActivity.class);

				startActivity(i);

			}

			super.onPostExecute(s);
		}
	}
}
