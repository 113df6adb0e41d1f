/*
 * Collects a customer's feedback for the sales or the service department and posts it to a server
 * URL. On a success reply it texts a short copy to that department's number and returns to the
 * home screen. onCreate fills the form from the shared getData object and makes the save button
 * start a new FeedbackAction. The task's doInBackground leaves json, dept and details in activity
 * fields for onPostExecute to read on the UI thread. There, a null json means a required field was
 * empty.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class feedbackActivity extends Activity{

	
	RadioGroup departmentGroup;
	TextView tele;
	RadioButton selectedRadio;
	EditText nameField,contactField,cityField,commentField;
	TextView note;
	String dept;
	Button saveButton;
	ProgressDialog pDialog;
	private ConnectionDetector mCD;
	getData appData;
	 JSONParser jParser = new JSONParser();
	 /**
	  * Reset to null when validation fails, so onPostExecute can tell a missing field from a
	  * server reply.
	  */
	 JSONObject json = null;
	 String details;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		departmentGroup=(RadioGroup)findViewById(R.id.feed_group1);
		nameField=(EditText)findViewById(R.id.feed_name);
		contactField=(EditText)findViewById(R.id.feed_contact);
		cityField=(EditText)findViewById(R.id.feed_city);
		commentField=(EditText)findViewById(R.id.feed_comment);
		saveButton=(Button)findViewById(R.id.feed_save);
		tele=(TextView)findViewById(R.id.buttonCall);
		note=(TextView)findViewById(R.id.note);
		
		// The cast works because getData is this app's Application subclass; the customer and
		// department values below come from it.
		appData=(getData) getApplicationContext();
		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		tele.setText(appData.getContact_sales()+"(Sales),"+appData.getContact_service()+"(Service)");
		
		tele.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Dials the value stored as cont; ACTION_CALL places the call at once instead of
				// opening the dialer, and needs the call-phone permission.
				callIntent.setData(Uri.parse("tel:" + appData.getCont()));
				startActivity(callIntent);
				
			}
		});
		
		nameField.setText(appData.getName());
		contactField.setText(appData.getContact());
		cityField.setText(appData.getCity());
		
	
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A new task per click, because an AsyncTask instance can be executed only once.
				new FeedbackAction().execute();
			}
		});

		// making object of connection detector class
		mCD = new ConnectionDetector(feedbackActivity.this);

		// This form is not finished, so backing out of the connectionTest screen returns here.
		if (!mCD.isConnectingToInternet()) {
			startActivity(new Intent(feedbackActivity.this,connectionTest.class));
		} 
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.splash_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True only for the exit item, which ends the whole process; any other item is reported as
		// unhandled.
		boolean flag = false;
		switch (item.getItemId()) {
		case R.id.exit:
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			flag=true;
		}
		return flag;
	}
	

	class FeedbackAction extends  AsyncTask<String, String, String>{

		
		 /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(feedbackActivity.this);
            pDialog.setMessage("Processing...");
            // The user cannot dismiss it while the request runs; onPostExecute dismisses it first.
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

		@Override
		protected String doInBackground(String... args) {
			String url=getResources().getString(R.string.feedback);
			
			// The checked radio's label becomes the department; any label other than exactly Sales
			// gets the service email here and the service number later.
			int selectedID = departmentGroup.getCheckedRadioButtonId();
			selectedRadio=(RadioButton)findViewById(selectedID);
			dept=selectedRadio.getText().toString();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("department",dept));
			params.add(new BasicNameValuePair("name",nameField.getText().toString()));
			params.add(new BasicNameValuePair("contact",contactField.getText().toString()));
			params.add(new BasicNameValuePair("city",cityField.getText().toString()));
			params.add(new BasicNameValuePair("msg",commentField.getText().toString()));
			params.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));
			params.add(new BasicNameValuePair("regid",appData.getRegid()));
			
			if(dept.equals("Sales"))
			params.add(new BasicNameValuePair("send_email",appData.getEmail_sales()));
			else
			params.add(new BasicNameValuePair("send_email",appData.getEmail_service()));
			
		// Only when all four fields are non-empty is the request made and the SMS text built.
		if((nameField.getText().length()>0)&&(contactField.getText().length()>0)&&(cityField.getText().length()>0)&&(commentField.getText().length()>0))	{
			// getting JSON Object
			json = jParser.makeHttpRequest(url, params);
			Log.i("RESPONSE :",json.toString());
			
		
		
			details="NM09"+"\nDept: "+dept+"\nName: "+nameField.getText().toString()+"\nContact: "+contactField.getText().toString()+"\nCity: "+cityField.getText().toString()+"\nMessage: "+commentField.getText().toString();
			
			// too long for one SMS: shorten the message part and mark the cut
			if(details.length()>=SmsMessage.MAX_USER_DATA_SEPTETS) {
				
				int fr;
				
				String fa="NM09\n"+"Dept: "+dept+"\nName: "+nameField.getText().toString()+"\nContact: "+contactField.getText().toString()+"\nCity: "+cityField.getText().toString();
				String re=null;
			
				
				fr=fa.length();
			
				// l is how many characters of re to keep: the limit minus the header minus a
				// margin of 10 for the newline and the ||| marker. With the platform limit of 160
				// and a 90-character header, l is 60, and the result is 90 + 1 + 60 + 3 = 154
				// characters.
				int l=SmsMessage.MAX_USER_DATA_SEPTETS-fr-10;
				
				re="Message: "+commentField.getText().toString();
				StringBuilder buffer=new StringBuilder() ;
				
				// re starts with the Message: label, so the label counts toward l.
				for(int i=0;i<l;i++)
				{
					buffer.append(re.charAt(i));
				}
				
				buffer.append("|||");
				details=fa+"\n"+buffer.toString();

				return null;
				
			}

			
		}
		
		else 
		{
			json=null;
		}
			
			// The return value is unused; onPostExecute reads only the activity fields.
			return null;
		}
		
		private void sendSMS(String contact, String details) {
			  //---sends an SMS message to another device---
				String SENT = "SMS_SENT";
			  PendingIntent sentPI = PendingIntent.getBroadcast(feedbackActivity.this, 0,
			      new Intent(SENT), 0);

			  SmsManager sms = SmsManager.getDefault();
			  // The second argument is the service-centre address, null for the default; no delivery
			  // intent is given, only the sent broadcast.
			  sms.sendTextMessage(contact, null, details, sentPI, null);        
			 }
	
		@Override
		protected void onPostExecute(final String result) {
			
			pDialog.dismiss();
				try {
						if(json!=null)
						{
					// The reply must carry message and success keys; a missing key or a
					// non-numeric success throws, and the empty catch then skips the SMS and
					// navigation.
					Toast.makeText(feedbackActivity.this,json.getString("message"), Toast.LENGTH_LONG).show();
					int x=Integer.parseInt(json.getString("success"));
					
					// Only success 1 sends the SMS and leaves the form; any other value just shows
					// the server's message.
					if(x==1)
					{
						if(dept.equals("Sales"))
						  sendSMS(appData.getContact_sales(), details);
						else
						  sendSMS(appData.getContact_service(), details);
						  
						Intent i=new Intent(feedbackActivity.this,HomeActivity.class);
						// If HomeActivity is already in the task, every activity above it, this
						// form included, is finished.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						
					}
						}
						else 
						{
							Toast.makeText(feedbackActivity.this,"Please enter all required fields.", Toast.LENGTH_LONG).show();
						}
					
				} catch (Exception e) {
				}
		
			
	}
}
	
}
