/*
 * Collects a sales inquiry from a form, posts it to the URL held in the string resources, and on
 * server success texts a summary to the sales contact number. The model comes from a spinner, and
 * a checkbox adds an exchange answer of Yes or No to both the request and the SMS.
 * InquiryAction.doInBackground builds the parameters and the body, storing the reply in json and
 * the body in details. onPostExecute reads those fields, where a null json means one of name,
 * contact, city or model was empty.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Inquiry_new_Activity extends Activity {

	private ConnectionDetector mCD;

	EditText nameField;
	EditText contactField;
	EditText cityField;
	EditText modelField;
	EditText remarkField;
	
	String details;
	
	String name;
    String contact;
    String city;
    String email;
    String model;
    String registration;

	Button saveButton;
	
	/**
	 * Its checked state becomes "Yes" or "No" in both the request and the SMS.
	 */
	CheckBox exchangeCheckBox;
	
	/**
	 * Holds the selected model, which is cast to String wherever it is read.
	 */
	Spinner modelSpinner;
	
	TextView note;
	
	TextView tele;
	
	

	// Progress Dialog
	ProgressDialog pDialog;

	// JSON parser class
	JSONParser jParser = new JSONParser();

	JSONObject json = null;

	getData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inquiry_new_screen);

		appData = (getData) getApplicationContext();

		// Edit Text
		nameField = (EditText) findViewById(R.id.inq_name);
		contactField = (EditText) findViewById(R.id.inq_contact);
		cityField = (EditText) findViewById(R.id.inq_city);
		
		modelSpinner = (Spinner) findViewById(R.id.inq_model);

		saveButton = (Button) findViewById(R.id.inq_save);
		
		exchangeCheckBox=(CheckBox)findViewById(R.id.checkBox1);
		
		note=(TextView)findViewById(R.id.note);
		tele=(TextView)findViewById(R.id.buttonCall);
		
		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		
		// The text shown comes from getContact_sales, while the click handler dials the number
		// from getCont.
		tele.setText(appData.getContact_sales());
		
		//onclicking telephone no,it will call you at that no
		tele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+appData.getCont()));
				startActivity(callIntent);
			}
		});
		
		
		
		// Unlike the breakdown form, city is prefilled here, while model and remarks are not.
		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		cityField.setText(appData.getCity());

		// save button click event
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// starting background task to submit the inquiry
				new InquiryAction().execute();
			}
		});

		// to check whether connected to internet or not
		mCD = new ConnectionDetector(this);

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

			android.os.Process.killProcess(android.os.Process.myPid());

			return true;
		}

		return false;
	}

	/**
	 * Background Async Task to Inquiry details
	 * */
	class InquiryAction extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Inquiry_new_Activity.this);
			pDialog.setMessage("Processing...");
			// Not cancelable, so the user cannot close it while the request runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {

			
			String url = getResources().getString(R.string.inquiry_new);

			
			String exchange="No";
			
			if(exchangeCheckBox.isChecked())
			{
				exchange="Yes";
			}
			
			
			// remarkField is first looked up here, on the first run of the task, rather than in
			// onCreate.
			remarkField = (EditText) findViewById(R.id.inq_remark);
			
			String remarks=remarkField.getText().toString();

			// getting updated data from EditTexts
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", nameField.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont", contactField.getText()
					.toString()));
			para.add(new BasicNameValuePair("city", cityField.getText()
					.toString()));
		
			// The model is sent under the key model, and remarks under remark rather than problem.
			para.add(new BasicNameValuePair("model", (String) modelSpinner.getSelectedItem()));
			para.add(new BasicNameValuePair("remark", remarkField.getText()
					.toString()));
			
			// The exchange answer is sent under the key check.
			para.add(new BasicNameValuePair("check", exchange));
			

			para.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));
			
			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			para.add(new BasicNameValuePair("send_email", appData.getEmail_sales()));

			// All four values must be non-empty; otherwise no request is made and json is set to
			// null.
			if (nameField.getText().length() > 0
					&& contactField.getText().length() > 0
					&& cityField.getText().length() > 0
					&& ((String) modelSpinner.getSelectedItem()).length() > 0
					) {
				json = jParser.makeHttpRequest(url, para);

				Log.i("JSON", json.toString());
				
				
				
				// The N/F placeholder only goes into the SMS; the request was already built with
				// the raw text.
				if (remarks.equals("")) {
					remarks="N/F";
				}
				
				details = "NM02" + "\nName: "
						   + nameField.getText().toString() + "\nContact: "
						   + contactField.getText().toString() + "\nCity: "
						   + cityField.getText().toString() + "\nModel: "
						   + modelSpinner.getSelectedItem()
						   + "\nRemarks: " + remarks;
				
				// The exchange line is appended after the remarks in the full body.
				details=details+"\nExchange?: "+exchange;
				
			
				// a single SMS holds 160 characters, so the remarks are cut to fit
				if( details.length() >= SmsMessage.MAX_USER_DATA_SEPTETS ){
				
				
				// In the cut version the exchange line comes before the remarks, so shortening
				// trims only the remarks.
				String check=("NM02" + "\nName: "
						   + nameField.getText().toString() + "\nContact: "
						   + contactField.getText().toString() + "\nCity: "
						   + cityField.getText().toString() + "\nModel: "
						   + modelSpinner.getSelectedItem()+"\nExchange?: "+exchange);
				
				int checkLength=check.length();
				
				// Example: a 100-character check gives ml = 160 - 100 - 10 = 50, so the final body
				// is 100 + 1 + 50 + 3 = 154 characters.
				int ml=SmsMessage.MAX_USER_DATA_SEPTETS-checkLength-10;
				
				// The label counts against ml, so fewer remark characters fit than ml suggests.
				String rem="Remarks: "+remarks;
				
				StringBuilder newDetails=new StringBuilder();
				for(int i=0;i<ml;i++) {
					
					newDetails.append(rem.charAt(i));
				}
				
				// Marks the end of the shortened remarks.
				newDetails.append("|||");
				
				String ne=newDetails.toString();
				
				details=check+"\n"+ne;
				
				// Logs the length of the shortened body.
				Log.i("L", String.valueOf(details.length()));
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
	        PendingIntent sentPI = PendingIntent.getBroadcast(Inquiry_new_Activity.this, 0,  new Intent(SENT), 0);
	        
	        SmsManager sms = SmsManager.getDefault();
	        // The second argument is the service centre address; null uses the default one.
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

					Toast.makeText(Inquiry_new_Activity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();
					
					// The success field arrives as a string and is parsed. Only 1 sends the SMS
					// and returns home; other values leave the form open with the server's message
					// shown.
					Integer flag=Integer.parseInt(json.getString("success"));
					
					if (flag==1) {
					
						// The SMS goes to the same sales number shown in tele.
						String contact=appData.getContact_sales();
						
						sendSMS(contact, details);
						
						Intent y = new Intent(Inquiry_new_Activity.this,HomeActivity.class);
						y.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(y);
					}

				} 	else {

					Toast.makeText(Inquiry_new_Activity.this,"Please enter all required fields.", Toast.LENGTH_LONG).show();
				}
			}

			catch (Exception e) {
				// errors are ignored
			}

		}
	}
}
