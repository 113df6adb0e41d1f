/*
 * Collects a breakdown request from a form partly prefilled from the application-wide getData
 * object, posts it to the URL held in the string resources, and, once the server reports success,
 * texts a short summary to the breakdown contact number. The save button starts EmAction. Its
 * doInBackground builds both the POST parameters and the SMS body, leaving the parsed reply in
 * json and the body in details. onPostExecute then reads those two fields back on the UI thread,
 * and a null json there means name or contact was left empty.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class EmergencyActivity extends Activity {

	/**
	 * Created in onCreate and used only for the single connectivity check made there.
	 */
	private ConnectionDetector mCD;

	EditText nameField;
	EditText contactField;
	EditText cityField;
	EditText modelField;
	EditText remarkField;
	
	/**
	 * SMS body written by doInBackground and read by onPostExecute; it is only rebuilt when the
	 * required fields are filled.
	 */
	String details;

	Button saveButton;

	// Progress Dialog
	ProgressDialog pDialog;

	// JSON parser class
	JSONParser jParser = new JSONParser();

	/**
	 * Reply from the last submission, or null when a required field was empty; onPostExecute picks
	 * its branch on this.
	 */
	JSONObject json = null;

	/**
	 * Application object obtained by casting getApplicationContext; it supplies prefilled user
	 * data, contact numbers, the email flag and regid.
	 */
	getData appData;
	
	TextView note;
	
	TextView tele;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.emergency_screen);

		// Edit Text
		nameField = (EditText) findViewById(R.id.em_name);
		contactField = (EditText) findViewById(R.id.em_contact);
		cityField = (EditText) findViewById(R.id.em_city);
		modelField = (EditText) findViewById(R.id.em_model);
		remarkField = (EditText) findViewById(R.id.em_remark);
		
		note=(TextView)findViewById(R.id.note);
		// The text shown here comes from getContact_breakdown, while the click handler below dials
		// the number from getCont.
		tele=(TextView)findViewById(R.id.buttonCall);
		
		saveButton = (Button) findViewById(R.id.em_save);
		
		appData = (getData) getApplicationContext();
		
		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		
		tele.setText(appData.getContact_breakdown());
		
		//onclicking telephone no,it will call you at that no
				tele.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// ACTION_CALL places the call directly instead of opening the dialer, so
						// the app needs the call-phone permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+appData.getCont()));
						startActivity(callIntent);
					}
				});
		
		// City and remarks are not prefilled, so the user types them on each visit.
		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		modelField.setText(appData.getModel());
		

		// save button click event
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// starting background task to submit the request
				new EmAction().execute();
			}
		});

		// to check whether connected to internet or not
		mCD = new ConnectionDetector(this);

		// The form stays in the back stack; connectionTest is started on top of it.
		if (mCD.isConnectingToInternet()==false) {

			// if no internet open connection test activity
			startActivity(new Intent(this, connectionTest.class));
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
		int id = item.getItemId();

		if (id == R.id.exit) {

			// Ends the whole process at once rather than finishing only this activity.
			android.os.Process.killProcess(android.os.Process.myPid());

			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// CLEAR_TOP drops any activities above an existing HomeActivity, so Back goes home
			// instead of to the previous screen.
			startActivity(new Intent(this,HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Background Async Task to emergency Inquiry details
	 * */
	class EmAction extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh dialog is made on each run, and onPostExecute dismisses this same instance.
			pDialog = new ProgressDialog(EmergencyActivity.this);
			pDialog.setMessage("Processing...");
			
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			// getting updated data from EditTexts
			String url = getResources().getString(R.string.emergency);

			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", nameField.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont", contactField.getText()
					.toString()));
			para.add(new BasicNameValuePair("city", cityField.getText()
					.toString()));
			para.add(new BasicNameValuePair("model", modelField.getText()
					.toString()));

			para.add(new BasicNameValuePair("problem", remarkField.getText()
					.toString()));

			para.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));

			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			para.add(new BasicNameValuePair("send_email", appData.getEmail_breakdown()));
			
			// Only name and contact are required; if either is empty no request is sent and json
			// becomes null.
			if (nameField.getText().length() > 0
					&& contactField.getText().length() > 0) {
				json = jParser.makeHttpRequest(url, para);

				Log.i("JSON", json.toString());
				
				// An NM04 prefix followed by labelled lines forms the SMS body.
				details = "NM04" + "\nName: "
						  + nameField.getText().toString() + "\nContact: "
						  + contactField.getText().toString() + "\nCity: "
						  + cityField.getText().toString() + "\nModel: "
						  + modelField.getText().toString() + "\nRemarks: "
						  + remarkField.getText().toString();
				
				// a single SMS holds 160 characters, so the problem text is cut to fit
				if( details.length() >=SmsMessage.MAX_USER_DATA_SEPTETS ){
					
					
					// The same body without the problem text; its length decides how much of that
					// text still fits.
					String check=("NM04" + "\nName: "
							  + nameField.getText().toString() + "\nContact: "
							  + contactField.getText().toString() + "\nCity: "
							  + cityField.getText().toString() + "\nModel: "
							  + modelField.getText().toString());
					
					int checkLength=check.length();
					
					// Space left for the problem text after a 10-character margin for the newline
					// and the three-bar marker. Example: a 90-character check gives ml = 160 - 90
					// - 10 = 60, so the final body is 90 + 1 + 60 + 3 = 154 characters.
					int ml=SmsMessage.MAX_USER_DATA_SEPTETS-checkLength-10;
					
					// In the cut version the label changes from Remarks to Problem, and the label
					// itself counts against ml.
					String rem="Problem: "+remarkField.getText().toString();
					
					StringBuilder newDetails=new StringBuilder();
					for(int i=0;i<ml;i++) {
						
						newDetails.append(rem.charAt(i));
					}
					
					// Marks the end of the shortened problem text.
					newDetails.append("|||");
					
					String ne=newDetails.toString();
					
					details=check+"\n"+ne;
				}

			} else {
				json = null;
			}

			// Results travel back through the json and details fields, not through the return
			// value.
			return null;
		}
		
		private void sendSMS(String phoneNumber, String message)
	    {        
	        String SENT = "SMS_SENT";

	        // Broadcast with the SMS_SENT action, fired when the message has been sent.
	        PendingIntent sentPI = PendingIntent.getBroadcast(EmergencyActivity.this, 0,  new Intent(SENT), 0);
	        
	        SmsManager sms = SmsManager.getDefault();
	        // The second argument is the service centre address; null uses the default one. A
	        // single-part send is why the body was cut to fit.
	        sms.sendTextMessage(phoneNumber, null,message, sentPI, null);        
	    }

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			pDialog.dismiss();

			try {
				
				if (json != null) {

					Toast.makeText(EmergencyActivity.this,
					json.getString("message"), Toast.LENGTH_LONG).show();
					
					// The success field arrives as a string and is parsed. Only 1 sends the SMS
					// and returns home; any other value leaves the form open with the server's
					// message shown.
					Integer flag=Integer.parseInt(json.getString("success"));
					
					if (flag==1) {
						
						
				    	// The SMS goes to the same breakdown number shown in tele.
				    	String contact=appData.getContact_breakdown();
						
						sendSMS(contact, details);
						
						Intent y = new Intent(EmergencyActivity.this,
								HomeActivity.class);
						y.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(y);
					}

				} else {

					Toast.makeText(EmergencyActivity.this, "Please enter all required fields.", Toast.LENGTH_LONG).show();
				}
			}

			catch (Exception e) {
				// errors are ignored
			}

		}
	}
}
