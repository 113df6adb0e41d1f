/*
 * Collects an insurance request with a preferred date and a pick-and-drop choice, posts it to the
 * server and, on success, texts a summary to the insurance contact number. onCreate prefills the
 * form from the application object, selects the stored model and sets the preferred date to today.
 * The change button opens a managed date dialog whose listener rewrites year, month, day and
 * prefDateBuilder. InsuranceAction then runs in the same way as the other inquiry forms.
 * doInBackground validates the fields, posts them and fills json and details, and onPostExecute
 * toasts the reply, sends the SMS and returns to HomeActivity when success is 1.
 */
package com.lornezo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InsuranceActivity extends Activity {

	EditText nameEdit,contactEdit,cityEdit,regnoEdit;
	String name,contact,city,model,details,registration,email;
	Spinner modelSpinner;
	Button saveButton,changeButton;
	CheckBox pickDropCheck;

	TextView dateLabel,note;
	TextView tele;

	ProgressDialog pDialog;
	JSONParser jParser = new JSONParser();
	/**
	 * Server reply from doInBackground, or null when a required field is empty; onPostExecute
	 * branches on it.
	 */
	JSONObject json;

	getData appData;
	private ConnectionDetector mCD;
	/**
	 * Month is 0-based, as in Calendar and DatePicker. It gets +1 only when text is built, so a
	 * stored 2 is shown as 3.
	 */
	private int year,month,day;
	/**
	 * Holds "day/month/year " with a trailing space. That exact string is shown on screen, posted
	 * as pdate and put into the SMS, so every date change must rebuild it.
	 */
	StringBuilder prefDateBuilder; 

	static final int DATE_DIALOG_ID = 999;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maruti_insurance);

		appData = (getData) getApplicationContext();

		nameEdit = (EditText)findViewById(R.id.ser_name);
		contactEdit = (EditText)findViewById(R.id.ser_contact);
		cityEdit = (EditText)findViewById(R.id.ser_city);
		modelSpinner = (Spinner)findViewById(R.id.ser_model);
		regnoEdit = (EditText)findViewById(R.id.ser_regs);
		dateLabel = (TextView)findViewById(R.id.pdate);
		saveButton = (Button)findViewById(R.id.ser_save);
		changeButton = (Button)findViewById(R.id.btnchange);
		pickDropCheck = (CheckBox)findViewById(R.id.chB1);
		tele = (TextView) findViewById(R.id.buttonCall);
		note = (TextView)findViewById(R.id.note);

		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		tele.setText(appData.getContact_insurance());

		tele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:"+appData.getCont()));
				startActivity(callIntent);
			}
		});

		nameEdit.setText(appData.getName());
		contactEdit.setText(appData.getContact());
		cityEdit.setText(appData.getCity());
		// Moves the spinner to the entry equal to the model stored in appData; getPosition matches
		// it with equals against the adapter's items.
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter();
		int spinnerPosition = myAdap.getPosition(appData.getModel());

		//set the default according to value
		modelSpinner.setSelection(spinnerPosition);

		regnoEdit.setText(appData.getRegistration());

		// Today is the default preferred date until the user picks another.
		Calendar c = Calendar.getInstance();

		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		prefDateBuilder = new StringBuilder().append(day).append("/").append(month + 1).append("/").append(year).append(" ");
		dateLabel.setText("Preffered Date : "+prefDateBuilder);

		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Managed dialog: onCreateDialog builds it the first time this id is shown, and
				// later calls show that same dialog again.
				showDialog(DATE_DIALOG_ID);

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				new InsuranceAction().execute();
			}
		});

		
		mCD  = new ConnectionDetector(this);

		// The check runs after the form is built, so the connection screen opens over a ready
		// form.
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
		// Only the exit item is handled. It kills the process and returns true, and every other
		// item returns false.
		boolean flag = false;

		if(item.getItemId() == R.id.exit)
		{
			android.os.Process.killProcess(android.os.Process.myPid());
			flag=true;
		}

		return flag;

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DATE_DIALOG_ID:
			// date picker starts at the currently chosen date
			return new DatePickerDialog(this, datePickerListener, year, month,day);
		}
		// Any id other than DATE_DIALOG_ID produces no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// The activity's year, month and day fields change here, so onCreateDialog and later
			// submissions see the picked date.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			prefDateBuilder = new StringBuilder().append(day).append("/").append(month + 1).append("/").append(year).append(" ");

			dateLabel.setText("Preffered Date :"+prefDateBuilder);

		}
	};
	
	class InsuranceAction extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Not cancelable, so the form stays blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(InsuranceActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			String url = getResources().getString(R.string.InsuranceAct);

			String yes_no=null;
			if(pickDropCheck.isChecked())
			{
				yes_no="Yes";
			}
			else
			{
				yes_no="No";
			}

			List<NameValuePair> para1 = new ArrayList<NameValuePair>();
			para1.add(new BasicNameValuePair("name",nameEdit.getText().toString()));
			para1.add(new BasicNameValuePair("cont",contactEdit.getText().toString()));
			para1.add(new BasicNameValuePair("city",cityEdit.getText().toString()));
			para1.add(new BasicNameValuePair("model",(String) modelSpinner.getSelectedItem()));
			para1.add(new BasicNameValuePair("regno",regnoEdit.getText().toString()));
			para1.add(new BasicNameValuePair("pdate",prefDateBuilder.toString()));
			para1.add(new BasicNameValuePair("check",yes_no));
			para1.add(new BasicNameValuePair("regid",appData.getRegid()));
			para1.add(new BasicNameValuePair("dealerid",getResources().getString(R.string.dealerid)));
			para1.add(new BasicNameValuePair("send_email",appData.getEmail_insurance()));

			// Same rule as the other forms, but the registration number is required too; if any
			// field is empty, json is set to null and no request is made.
			if(nameEdit.getText().length()>0 && contactEdit.getText().length()>0 && cityEdit.getText().length()>0  && ((String) modelSpinner.getSelectedItem()).length()>0 && regnoEdit.getText().length()>0)
			{
				json = jParser.makeHttpRequest(url, para1);
				
				Log.i("JSON", json.toString());				
				 // Kept in a field for onPostExecute, which sends it as the SMS body.
				 details = "NM05"+"\nName: "+nameEdit.getText().toString()+"\nContact: "+contactEdit.getText().toString()+"\nCity: "+cityEdit.getText().toString()+
				"\nModel: "+modelSpinner.getSelectedItem()+"\nReg No.: "+regnoEdit.getText().toString()+"\nPref Date: "+prefDateBuilder.toString()+"\nNeed pick & drop?: "+yes_no;
				
				// shorten the tail so the SMS fits into 160 characters
				if(details.length()>=SmsMessage.MAX_USER_DATA_SEPTETS)
				{
					String pt = "NM05"+"\nName: "+nameEdit.getText().toString()+"\nContact: "+contactEdit.getText().toString()+"\nCity: "+cityEdit.getText().toString()+
							"\nModel: "+modelSpinner.getSelectedItem()+"\nReg No.: "+regnoEdit.getText().toString();

					// The date and pick-and-drop lines are cut together, and 7 characters are held
					// back for the newline, the marker and slack. For example, a 110-character
					// prefix gives limit 43, so the final text is at most 110 + 1 + 43 + 3 = 157
					// characters.
					int lp = pt.length();
					int limit = SmsMessage.MAX_USER_DATA_SEPTETS-lp-7;

					String st = "Preffered Date: "+prefDateBuilder.toString()+"\nNeed pick up & drop off ?: "+yes_no;
					StringBuilder sb = new StringBuilder();

					// Clamps the limit so the loop never reads past the end of st when the tail is
					// already short enough.
					if(limit > st.length())
					{
						limit = st.length();
					}

					for(int i=0;i<limit;i++)
					{
						sb.append(st.charAt(i));
					}           

					// Marks that the tail was shortened.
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
		 * Sends a single text message and requests an "SMS_SENT" broadcast when it is sent; no
		 * delivery report is requested.
		 */
		private void sendSMS(String phoneNumber, String message) 
		{ 
	    String SENT = "SMS_SENT";
	    PendingIntent sentPI = PendingIntent.getBroadcast(InsuranceActivity.this, 0,new Intent(SENT), 0);  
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
				// A null json means the form was incomplete, so the missing-fields toast is shown
				// instead of a server message.
				if(json != null)
				{
					Toast.makeText(InsuranceActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
					String su = json.getString("success");
					// A missing key or a non-numeric value throws into the catch below, which
					// skips both the SMS and the navigation.
					int success = Integer.parseInt(su);
					
					if(success==1)
					{
						// The SMS is sent only after the server confirms success, and then
						// HomeActivity opens with the activities above it cleared.
						sendSMS(appData.getContact_insurance(), details); 
						 Intent i = new Intent(InsuranceActivity.this, HomeActivity.class);
				            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            startActivity(i);
					}
				}
				else
				{
					Toast.makeText(InsuranceActivity.this, "Please enter all required fields.",Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) 
			{

			}

		}

	}

}
