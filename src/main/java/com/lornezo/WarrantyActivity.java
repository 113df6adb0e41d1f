/*
 * Collects a warranty request form, prefills it from the application-wide getData object, and
 * submits it when save is pressed. WarrantyAction checks the five text inputs in the background
 * and posts them to the server through JSONParser, along with the preferred date and the checkbox
 * state. It also builds a short SMS body. onPostExecute reads the reply and, on success, texts
 * that body to the service contact and returns to HomeActivity. The year, month and day fields and
 * prefDateBuilder are shared by onCreate, the date picker callback and the task, so the last date
 * picked is the one sent.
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

public class WarrantyActivity extends Activity {
	EditText nameEdit, contactEdit, cityEdit, regNoEdit;
	Spinner modelSpinner;
	TextView	tele;
	/**
	 * json and details are written by doInBackground and read by onPostExecute; json stays null
	 * when the form check fails, which onPostExecute treats as missing fields.
	 */
	JSONObject json;
	JSONParser jParser = new JSONParser();
	ProgressDialog pDialog;
	String name, contact, city, model, registration, email, details;
	TextView prefDateView;
	CheckBox pickDropCheck;
	Button saveButton, changeButton;
	StringBuilder prefDateBuilder;
	/**
	 * Month is kept zero-based, as Calendar and DatePickerDialog use it; these values seed the
	 * picker.
	 */
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;
	private ConnectionDetector mCD;
	TextView note;
	getData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maruti_waranty);
        appData = ((getData) getApplicationContext());
		nameEdit = (EditText) findViewById(R.id.ser_name);
		contactEdit = (EditText) findViewById(R.id.ser_contact);
		cityEdit = (EditText) findViewById(R.id.ser_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		regNoEdit = (EditText) findViewById(R.id.ser_regs);
		prefDateView = (TextView) findViewById(R.id.pdate);
		tele = (TextView)findViewById(R.id.buttonCall);
		saveButton = (Button) findViewById(R.id.ser_save);
		changeButton = (Button) findViewById(R.id.btnchange);
		pickDropCheck = (CheckBox) findViewById(R.id.chB1);
		note = (TextView)findViewById(R.id.note);
	
		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		// The view shows the sales contact, but a tap dials the number from getCont using
		// ACTION_CALL.
		tele.setText(appData.getContact_sales());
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

		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter(); // cast to an ArrayAdapter
		int spinnerPosition = myAdap.getPosition(appData.getModel());
		modelSpinner.setSelection(spinnerPosition);
		regNoEdit.setText(appData.getRegistration());
		// Get Current Date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Builds day/month/year with a trailing space, adding 1 because Calendar.MONTH counts from
		// 0: day 5 with Calendar.MONTH 3 gives "5/4/", then the year and a space.
		prefDateBuilder = new StringBuilder().append(day).append("/").append(month + 1).append("/").append(year).append(" ");
		prefDateView.setText("Preffered Date : "+prefDateBuilder);
		changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new WarrantyAction().execute();
			}
		});
		// When offline, connectionTest is opened on top of this screen, which stays on the stack.
		mCD = new ConnectionDetector(this);
		if(mCD.isConnectingToInternet() == false){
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
		// Only the exit item is handled, by killing the whole process; any other item returns
		// false so default handling runs.
		boolean done = false;
		if(item.getItemId() == R.id.exit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			done = true;
		}
		return done;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The Activity keeps the dialog it builds for an id, so this runs on the first showDialog
		// call; later opens reuse that dialog with its last pick.
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year, month,day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// set selected date into textview
			prefDateBuilder = new StringBuilder().append(day).append("/").append(month + 1).append("/").append(year).append(" ");
			prefDateView.setText("Preffered Date :"+prefDateBuilder);
		}
	};
	class WarrantyAction extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(WarrantyActivity.this);
			pDialog.setMessage("Processing...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = getResources().getString(R.string.WarrantyAct);
			String checked = (pickDropCheck.isChecked())?"Yes":"No";
			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
			para.add(new BasicNameValuePair("cont", contactEdit.getText().toString()));
			para.add(new BasicNameValuePair("city", cityEdit.getText().toString()));
			para.add(new BasicNameValuePair("model", (String) modelSpinner.getSelectedItem()));
			para.add(new BasicNameValuePair("regno", regNoEdit.getText().toString()));
			para.add(new BasicNameValuePair("pdate", prefDateBuilder.toString()));
			para.add(new BasicNameValuePair("check", checked));
			para.add(new BasicNameValuePair("regid", appData.getRegid()));
			para.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
			para.add(new BasicNameValuePair("send_email", appData.getEmail_service()));
			// All five text inputs must be non-empty, the model as the selected item cast to
			// String; otherwise nothing is sent and json is set to null.
			if( (nameEdit.getText().length() > 0) && (contactEdit.getText().length() > 0) &&(cityEdit.getText().length() > 0) &&((String) modelSpinner.getSelectedItem()).length() > 0 && regNoEdit.getText().length() > 0){
				json = jParser.makeHttpRequest(url,para);
				Log.i("JSON",json.toString());
				
				details = "NM06\nName :" + nameEdit.getText().toString() + "\nContact: " + contactEdit.getText().toString() + "\nCity: " + cityEdit.getText().toString() + 
						"\nModel: " + modelSpinner.getSelectedItem() + "\nReg No.: " + regNoEdit.getText().toString() + "\nPref Date: " + prefDateBuilder.toString();
				// Shorten the SMS text to fit into a single message
				if(details.length() >= SmsMessage.MAX_USER_DATA_SEPTETS){
					String fr = "NM06\nName: " + nameEdit.getText().toString() + "\nContact: " + contactEdit.getText().toString() + "\nCity: " + cityEdit.getText().toString() + 
							"\nModel: " + modelSpinner.getSelectedItem() + "\nReg No.: " + regNoEdit.getText().toString();
					int l = fr.length();
					// Room left for the date part is the limit minus the fixed text minus 7, which
					// covers the newline and "|||" with three spare. Example: fr of 140 characters
					// with the 160-septet limit gives size 13, re of 21 characters is cut to 13,
					// and details ends up 140 + 1 + 13 + 3 = 157 characters.
					int size = SmsMessage.MAX_USER_DATA_SEPTETS - l - 7;
					String re = "\nPref Date: " + prefDateBuilder.toString();
					StringBuilder sb1 = new StringBuilder();
					// Capping at re's length keeps charAt in range; a size of zero or less keeps
					// no date characters.
					size = (size > re.length())?re.length():size;
					for (int i = 0; i < size; i++){
						sb1.append(re.charAt(i));
					}
					sb1.append("|||");
					details =fr+"\n" + sb1.toString();
				}
			}else{
				json = null;
			}
			return null;
		}
		private void sendSMS(String contact, String details){
			String SENT = "SMS_SENT";
			// The sent PendingIntent broadcasts SMS_SENT once the message goes out; no delivery
			// report is requested, and sendTextMessage sends a single part.
			PendingIntent sentPI = PendingIntent.getBroadcast(WarrantyActivity.this, 0,new Intent(SENT), 0);
			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(contact, null, details, sentPI, null);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			try{
				if(json != null){
					// The server's message is shown before success is checked, so it appears
					// either way.
					Toast.makeText(WarrantyActivity.this, json.getString("message"), Toast.LENGTH_LONG).show();
					int x = Integer.parseInt(json.getString("success"));
					if (x == 1){
						sendSMS(appData.getContact_service(), details);
						Intent i = new Intent(WarrantyActivity.this,HomeActivity.class);
						// CLEAR_TOP closes the activities above an existing HomeActivity, this one
						// included.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				}else {
					Toast.makeText(WarrantyActivity.this, "Please enter all required fields.", Toast.LENGTH_LONG).show();
				}
			}catch(Exception exp){
			}
		}
	}
}
