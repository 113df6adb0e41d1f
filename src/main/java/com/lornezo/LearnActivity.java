/*
 * Shows a lead form for name, contact, city and comment, prefilled from the application object,
 * and submits it when the save button is pressed. LearnAction posts the fields, the registration
 * id, an e-mail value and a dealer id to a URL from resources on a background thread. It also
 * builds an SMS body in the shared field details. Back on the UI thread, a reply whose "success"
 * is 1 sends that SMS and returns to HomeActivity, while a null json means a required field was
 * empty. A startup connectivity check opens connectionTest when no network is found.
 */
package com.lornezo;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LearnActivity extends Activity {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of each LearnAction run.
	 */
	ProgressDialog pDialog;
	EditText nameField, contactField, cityField, commentField;
	Button saveButton;
	TextView tele,note;
	/**
	 * Application object cast to getData. It supplies the prefilled fields, the phone numbers, the
	 * registration id and the e-mail value used below.
	 */
	getData app;
	/**
	 * SMS body built in doInBackground and sent from onPostExecute only after a successful reply.
	 */
	String details;
	/**
	 * Written by doInBackground and read by onPostExecute. It stays null when name, contact or
	 * city is empty, and onPostExecute reports that as a validation message.
	 */
	JSONObject json;
	JSONParser jParser = new JSONParser();
	private ConnectionDetector mCD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, as the framework requires for window features, so the
		// layout is shown without a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_drive);

		nameField = (EditText) findViewById(R.id.ld_name);
		contactField = (EditText) findViewById(R.id.ld_contact);
		cityField = (EditText) findViewById(R.id.ld_city);
		commentField = (EditText) findViewById(R.id.ld_comment);
		tele = (TextView) findViewById(R.id.buttonCall);
		saveButton = (Button) findViewById(R.id.ld_save);
		app=(getData) getApplicationContext();
		note=(TextView) findViewById(R.id.note);
		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		tele.setText(app.getContact_mds());
		tele.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL dials at once instead of opening the dialer, so the app needs the
				// call-phone permission for this to start.
				callIntent.setData(Uri.parse("tel:" + app.getCont()));
				startActivity(callIntent);
			}
		});
		nameField.setText(app.getName());
		contactField.setText(app.getContact());
		cityField.setText(app.getCity());
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new LearnAction().execute();
			}
		});
		// Without a connection, connectionTest is started on top of this screen, but the form
		// above is already built and wired.
		mCD = new ConnectionDetector(this);
		// get Internet status
		Boolean isInternetPresent = mCD.isConnectingToInternet();
		// check for Internet status
		if (!isInternetPresent) {
			Intent i = new Intent(this, connectionTest.class);
			startActivity(i);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.exit:
			// Ends the whole process at once instead of finishing the activity, so a running
			// LearnAction ends with it.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		default:
			return false;
		}
	}
	class LearnAction extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LearnActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}
		/**
		 * Reads the EditTexts from the worker thread. The request is made only when name, contact
		 * and city are all non-empty; the comment is optional.
		 */
		protected String doInBackground(String... para) {
			String url = getResources().getString(R.string.learn_drive);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", nameField.getText().toString()));
			params.add(new BasicNameValuePair("contact", contactField.getText().toString()));
			params.add(new BasicNameValuePair("city", cityField.getText().toString()));
			params.add(new BasicNameValuePair("msg", commentField.getText().toString()));
			params.add(new BasicNameValuePair("regid", app.getRegid()));
			params.add(new BasicNameValuePair("send_email", app.getEmail_mds()));
			if((nameField.getText().length()>0)&&(contactField.getText().length()>0)&&(cityField.getText().length()>0)){
				params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));	
				 json = jParser.makeHttpRequest(url, params);
				Log.i("RESPONSE :", json.toString());
				String fr;
				String re;
				int l; String remarks;
				int size;
				 remarks=commentField.getText().toString();
			     // An empty comment goes into the SMS as N/F, so the Message line is never blank.
			     if(remarks.equals("")){
			    	 remarks="N/F";
			     }
			    // The SMS starts with the fixed tag PW07, followed by one labelled line per field.
			    details = "PW07" + "\n" + "Name: "+ nameField.getText().toString() +"\nContact: "+ contactField.getText().toString() +"\nCity: "+ cityField.getText().toString() +"\nMessage: "+ remarks;		
				// shorten the message part so the SMS fits into 160 characters
				if(details.length()>=SmsMessage.MAX_USER_DATA_SEPTETS){
					fr="PW07" + "\n" + "Name: "+ nameField.getText().toString() +"\nContact: "+ contactField.getText().toString() +"\nCity: "+ cityField.getText().toString();
					l=fr.length();
					// Take a 160-septet limit and a 100-character header: size is 160 - 100 - 10 =
					// 50. The body becomes the header, a newline, the first 50 characters of
					// "Message: ..." and "|||", which is 100 + 1 + 53 = 154 characters.
					size=SmsMessage.MAX_USER_DATA_SEPTETS - l-10;
					re="Message: "+ remarks;
					StringBuilder sb = new StringBuilder();
					int i;
					for (i = 0; i < size; i++) {  
					    sb.append(re.charAt(i)); 
					}
					// The ||| suffix is added only on this path, so it marks a shortened message.
					sb.append("|||");
					details=fr+"\n"+sb.toString();
				}
				
				// The task result is unused; onPostExecute reads json and details instead.
				return null;
			}else { 
			// A null here tells onPostExecute that required fields were missing. It also clears
			// the reply left by an earlier run.
			json=null;
			return null;
			}
		}

		/**
		 * Sends one plain text SMS. The sent PendingIntent broadcasts the SMS_SENT action, and
		 * delivery is not tracked.
		 */
		private void sendSMS(String contact,String details) {
			String SENT = "SMS_SENT";
			PendingIntent sentPI = PendingIntent.getBroadcast(LearnActivity.this, 0, new Intent(SENT), 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(contact, null, details, sentPI, null);
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// If a key is missing or "success" is not numeric, the catch ends the handler quietly,
			// with no SMS and no navigation.
			try {			
				if(json!=null){					
					Toast.makeText(LearnActivity.this,json.getString("message"), Toast.LENGTH_LONG).show();
					// "success" arrives as a string and is parsed to an int. Only the value 1
					// sends the SMS and leaves the form.
					int x = Integer.parseInt(json.getString("success"));
					if (x == 1) {
						sendSMS(app.getContact_mds(),details);
						Intent i = new Intent(LearnActivity.this, HomeActivity.class);
						// CLEAR_TOP reuses a HomeActivity already in the task and removes the
						// activities above it, this form included.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
				    }
				}
				else
				Toast.makeText(LearnActivity.this,"Please enter all required fields.", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			
			}
		}
		
	}

}
