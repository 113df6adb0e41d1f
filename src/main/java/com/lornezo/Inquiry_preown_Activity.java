/*
 * Collects a pre-owned vehicle inquiry, sends it to the server and, on success, texts a summary to
 * the dealer's contact number. onCreate prefills the form from the application object and wires
 * the call label and the save button. Save runs InquiryPreAction: doInBackground checks the
 * required fields, posts them through JSONParser and builds the SMS text, and onPostExecute reads
 * the reply. The two steps share the json and details fields, so details must be built before
 * onPostExecute sends it. A success value of 1 also sends the user back to HomeActivity.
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

public class Inquiry_preown_Activity  extends Activity {

	EditText nameField,contactField,cityField,remarkField;
	String name,contact,city,model,details,registration,email;
	Spinner modelSpinner;
	Button saveButton;
	CheckBox exchangeCheckBox;

	TextView tele,note;

	ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	/**
	 * Set by doInBackground to the server reply, or to null when a required field is empty;
	 * onPostExecute uses null to mean the form was incomplete.
	 */
	JSONObject json;

	getData appData;
	private ConnectionDetector mCD;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preown_screen);

		// The cast only holds when the application class is getData; it supplies the prefill
		// values, contact numbers, email and registration id used below.
		appData = (getData) getApplicationContext();

		nameField = (EditText)findViewById(R.id.pre_name);
		contactField = (EditText)findViewById(R.id.pre_contact);
		cityField = (EditText)findViewById(R.id.pre_city);
		modelSpinner = (Spinner)findViewById(R.id.pre_model);
		remarkField = (EditText)findViewById(R.id.pre_remark);
		saveButton = (Button)findViewById(R.id.pre_save);
		exchangeCheckBox = (CheckBox)findViewById(R.id.cB1);
		note = (TextView)findViewById(R.id.note);

		tele = (TextView) findViewById(R.id.buttonCall);

		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		tele.setText(appData.getContact_truval());

		// The label shows getContact_truval, but the call dials getCont.
		tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+appData.getCont()));
				startActivity(callIntent);
			}
		});

		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		cityField.setText(appData.getCity());

			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new InquiryPreAction().execute();

				}
			});


		
		mCD  = new ConnectionDetector(this);

		// The form is fully built before this check, so the connection screen opens on top of a
		// working form.
		if(!mCD.isConnectingToInternet())
		{
			Intent inte = new Intent(this,connectionTest.class);
			startActivity(inte);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Returns true only for the exit item, which kills the whole process instead of finishing
		// activities.
		boolean flag = false;

		if(item.getItemId() == R.id.exit)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			flag=true;
		}

		return flag;

	}


	class InquiryPreAction extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(Inquiry_preown_Activity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String url = getResources().getString(R.string.inquiry_preown);
			String exchange=null;
			if(exchangeCheckBox.isChecked())
			{
				exchange="Yes";
			}
			else
			{
				exchange="No";
			}
			List<NameValuePair> para1 = new ArrayList<NameValuePair>();
		    para1.add(new BasicNameValuePair("name",nameField.getText().toString()));
			para1.add(new BasicNameValuePair("cont",contactField.getText().toString()));
			para1.add(new BasicNameValuePair("city",cityField.getText().toString()));
			para1.add(new BasicNameValuePair("model",(String) modelSpinner.getSelectedItem()));
			para1.add(new BasicNameValuePair("remark",remarkField.getText().toString()));
			para1.add(new BasicNameValuePair("check",exchange));
			para1.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));
			para1.add(new BasicNameValuePair("regid",appData.getRegid()));
			para1.add(new BasicNameValuePair("send_email",appData.getEmail_truval()));

			// The "N/F" placeholder only goes into the SMS text; the posted remark parameter keeps
			// the raw, possibly empty, value.
			String rem = remarkField.getText().toString();
			if(rem.equals(""))
			{
				rem = "N/F";
			}

			// The network request runs only when name, contact, city and the selected model are
			// all non-empty.
			if(nameField.getText().length()>0 && contactField.getText().length()>0 && cityField.getText().length()>0  && ((String) modelSpinner.getSelectedItem()).length()>0)
			{
				json = jParser.makeHttpRequest(url, para1);

				Log.i("JSON", json.toString());

				 // Stored in a field because onPostExecute sends it after the task returns.
				 details = "NM03"+"\nName: "+nameField.getText().toString()+"\nContact: "+contactField.getText().toString()+"\nCity: "+cityField.getText().toString()+
				"\nModel: "+modelSpinner.getSelectedItem()+"\nRemarks: "+rem+"\nExchange?: "+exchange;

				// shorten the remarks so the SMS fits into 160 characters
				if(details.length()>=SmsMessage.MAX_USER_DATA_SEPTETS)
				{
					String pt = "NM03"+"\nName: "+nameField.getText().toString()+"\nContact: "+contactField.getText().toString()+"\nCity: "+cityField.getText().toString()+
							"\nModel: "+modelSpinner.getSelectedItem()+"\nExchange?: "+exchange;

					// The prefix is every line except the remarks, and 10 characters are held back
					// for the newline, the marker and slack. For example, a 100-character prefix
					// gives limit 50. That keeps the first 50 characters of "Remarks: …", and the
					// final text is 100 + 1 + 50 + 3 = 154 characters.
					int lp = pt.length();
					int limit = SmsMessage.MAX_USER_DATA_SEPTETS-lp-10;

					String st = "Remarks: "+rem;
					StringBuilder sb = new StringBuilder();
					
				
					for(int i=0;i<limit;i++)
					{
						sb.append(st.charAt(i));
					}           

					// Marks that the remark was cut short.
					sb.append("|||");

					details = pt+"\n"+sb.toString();
				}
			}
			else
			{
				json = null;
			}			
			
			return null;
		}
		
		
		/**
		 * Sends one text message and attaches a broadcast of "SMS_SENT" as the sent callback; no
		 * delivery report is requested.
		 */
		private void sendSMS(String phoneNumber, String message) 
		{ 
	    String SENT = "SMS_SENT";
	    PendingIntent sentPI = PendingIntent.getBroadcast(Inquiry_preown_Activity.this, 0,new Intent(SENT), 0);  
	    SmsManager sms = SmsManager.getDefault();
	    sms.sendTextMessage(phoneNumber, null, message, sentPI, null);         
	    }
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			pDialog.dismiss();

			try 
			{
				// A null json means validation failed in doInBackground, not that the server
				// rejected the request.
				if(json != null)
				{
					Toast.makeText(Inquiry_preown_Activity.this, json.getString("message"), Toast.LENGTH_LONG).show();
					String su = json.getString("success");
					// If "message" or "success" is missing or not numeric, the catch below ends
					// the handler, so no SMS is sent and no navigation happens.
					int success = Integer.parseInt(su);
					
					if(success==1)
					{
						 // The SMS goes out only after the server reports success, and then
						 // HomeActivity comes to the front with the activities above it cleared.
						 sendSMS(appData.getContact_truval(), details); 						            
						
						  Intent i = new Intent(Inquiry_preown_Activity.this, HomeActivity.class);
				            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            startActivity(i);
				     
					}
				}
				else
				{
					Toast.makeText(Inquiry_preown_Activity.this, "Please enter all required fields.",Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) 
			{

			}

		}

	}




}
