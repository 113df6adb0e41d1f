/*
 * Collects a vehicle service booking, sends it to the server, and on a success reply texts a
 * summary to the service contact. onCreate fills the form from the getData application object and
 * sets today as the preferred date. The date picker rewrites the year, month, day and
 * prefDateBuilder fields. Pressing save runs ServiceAction: its background step checks the fields,
 * sends them and builds the SMS text in details. Its onPostExecute then reads the shared json
 * field to decide whether to send the SMS and return to HomeActivity.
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

public class ServiceActivity extends Activity {
	getData appData;

	ProgressDialog pDialog;

	private int year;
	private int month;
	private int day;
	JSONParser jParser = new JSONParser();

	StringBuilder prefDateBuilder;

	TextView dateLabel;
	TextView note;
	TextView tele;

	Button changeButton;
	Button saveButton;

	EditText nameEdit;
	EditText contactEdit;
	EditText cityEdit;
	EditText regnoEdit;

	/**
	 * Of these, only details is used: doInBackground writes it only when every required field is
	 * filled, and onPostExecute reads it as the SMS body.
	 */
	String name, contact, city, model, registration, details, email;

	Spinner modelSpinner;

	CheckBox pickDropCheck;

	/**
	 * Holds the server reply and is shared between the background step and onPostExecute; null
	 * means the required-field check failed and no request was made.
	 */
	JSONObject json;
	static final int DATE_DIALOG_ID = 999;
	private ConnectionDetector mCD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_screen);

		// The application object has to be a getData for this cast to work; SplashActivity fills
		// it before this screen is reached.
		appData = (getData) getApplicationContext();

		nameEdit = (EditText) findViewById(R.id.ser_name);
		contactEdit = (EditText) findViewById(R.id.ser_contact);
		cityEdit = (EditText) findViewById(R.id.ser_city);
		modelSpinner = (Spinner) findViewById(R.id.ser_model);
		regnoEdit = (EditText) findViewById(R.id.ser_regs);

		dateLabel = (TextView) findViewById(R.id.pdate);

		saveButton = (Button) findViewById(R.id.ser_save);

		changeButton = (Button) findViewById(R.id.btnchange);

		pickDropCheck = (CheckBox) findViewById(R.id.chB1);
		tele = (TextView) findViewById(R.id.buttonCall);

		note = (TextView) findViewById(R.id.note);

		note.setText("Note: Submitting this information ,will charge you for one regular sms.If you want to avoid this,you can call our representative at ");
		tele.setText(appData.getContact_service());

		// The label shows the service contact, but the call dials the number from getCont.
		tele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + appData.getCont()));

				startActivity(callIntent);
			}

		});

		nameEdit.setText(appData.getName());

		contactEdit.setText(appData.getContact());

		cityEdit.setText(appData.getCity());

		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter();
		// getPosition returns -1 when the stored model is not one of the spinner entries.
		int spinnerPosition = myAdap.getPosition(appData.getModel());

		modelSpinner.setSelection(spinnerPosition);

		regnoEdit.setText(appData.getRegistration());

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, so one is added: day 5, month index 2 and year Y give "5/3/Y
		// ", and the trailing space also goes into the request and the SMS.
		prefDateBuilder = new StringBuilder().append(day).append("/")
				.append(month + 1).append("/").append(year).append(" ");

		dateLabel.setText("Preffered Date : " + prefDateBuilder);

		changeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);

			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new ServiceAction().execute();

			}
		});
		// This check runs after the form is set up; with no connection, connectionTest opens on
		// top of this screen, which stays in the back stack.
		mCD = new ConnectionDetector(ServiceActivity.this);
		if (!mCD.isConnectingToInternet()) {

			Intent i = new Intent(ServiceActivity.this, connectionTest.class);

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
		// Only the exit item is handled, and it ends the whole process; any other item returns
		// false.
		boolean processed = false;
		if (item.getItemId() == R.id.exit) {
			processed = true;
			android.os.Process.killProcess(android.os.Process.myPid());

		}
		return processed;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time for an id and reuses that dialog afterwards,
		// so the picker starts from the date fields as they were then.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);

		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			// Rebuilds prefDateBuilder, which doInBackground sends as "pdate" and uses in the SMS
			// text.
			prefDateBuilder = new StringBuilder().append(day).append("/")
					.append(month + 1).append("/").append(year).append(" ");

			dateLabel.setText("Preffered Date :" + prefDateBuilder);

		}
	};

	/**
	 * Runs the submission off the UI thread, then handles the reply and the navigation on the UI
	 * thread.
	 */
	class ServiceAction extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(ServiceActivity.this);
			pDialog.setMessage("Processing...");
			// The dialog cannot be cancelled, so the form stays blocked until onPostExecute
			// dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			String yes_no;
			String url = getResources().getString(R.string.serviceAct);

			// The checkbox becomes "Yes" or "No", sent as check and repeated in the SMS.
			if (pickDropCheck.isChecked()) {
				yes_no = "Yes";
			} else {
				yes_no = "No";

			}

			List<NameValuePair> para = new ArrayList<NameValuePair>();
			para.add(new BasicNameValuePair("name", nameEdit.getText()
					.toString()));
			para.add(new BasicNameValuePair("cont", contactEdit.getText()
					.toString()));
			para.add(new BasicNameValuePair("city", cityEdit.getText()
					.toString()));
			para.add(new BasicNameValuePair("model", (String) modelSpinner
					.getSelectedItem()));
			para.add(new BasicNameValuePair("regno", regnoEdit.getText()
					.toString()));
			para.add(new BasicNameValuePair("pdate", prefDateBuilder.toString()));
			para.add(new BasicNameValuePair("check", yes_no));
			para.add(new BasicNameValuePair("regid", appData.getRegid()));

			para.add(new BasicNameValuePair("dealerid", getResources()
					.getString(R.string.dealerid)));
			para.add(new BasicNameValuePair("send_email", appData
					.getEmail_service()));

			// All five fields must be non-empty; otherwise json is set to null, no request is
			// made, and onPostExecute reports missing fields.
			if (nameEdit.getText().length() > 0
					&& contactEdit.getText().length() > 0
					&& cityEdit.getText().length() > 0
					&& ((String) modelSpinner.getSelectedItem()).length() > 0
					&& regnoEdit.getText().length() > 0) {

				json = jParser.makeHttpRequest(url, para);

				Log.i("JSON", json.toString());

				details = "NM01" + "\n" + "Name: "
						+ nameEdit.getText().toString() + "\n" + "Contact: "
						+ contactEdit.getText().toString() + "\n" + "City: "
						+ cityEdit.getText().toString() + "\n" + "Model: "
						+ modelSpinner.getSelectedItem() + "\n"
						+ "Reg No.: " + regnoEdit.getText().toString() + "\n"
						+ "Pref Date: " + prefDateBuilder.toString() + "\n"
						+ "Need pick & drop ?: " + yes_no; 
				
				// Too long for a single SMS: keep the fixed part and trim the date/pick-up part
				if(details.length()>=SmsMessage.MAX_USER_DATA_SEPTETS)
				{
				String fr="NM01" + "\n" + "Name: " + nameEdit.getText().toString() + "\n" + "Contact: "
						+ contactEdit.getText().toString() + "\n" + "City: "
						+ cityEdit.getText().toString() + "\n" + "Model: "
						+ modelSpinner.getSelectedItem() + "\n"
						+ "Reg No.: " + regnoEdit.getText().toString() ;
				// The seven spare characters cover the newline before the tail and the "|||"
				// marker, with three left over. With MAX_USER_DATA_SEPTETS at 160 and fr at 120
				// characters, len is 33, and details becomes 120 + 1 + 33 + 3 = 157 characters. If
				// fr is within seven of the limit, len is zero or negative, the loop copies
				// nothing, and details is fr, a newline and "|||".
				int l=fr.length();
				

				int len=SmsMessage.MAX_USER_DATA_SEPTETS-l-7;
				
				String re="Preffered Date: " + prefDateBuilder.toString() + "\n" + "Need pick up & drop off ?: " + yes_no;
				
				StringBuilder sb=new StringBuilder();
				
				// Clamps len so the loop never reads past the end of re.
				if(len>re.length())
				{
					len=re.length();
				}
				
				for(int j=0;j<len;j++){
					
					sb.append(re.charAt(j));
				}
				
				
				// The marker is added whenever this branch runs, even when the whole tail fit.
				sb.append("|||");
				
				details=fr+"\n"+sb.toString();
				
				Log.i("L",String.valueOf(details.length()));
				Log.i("D",details);
				
				
				}

				
			}

			else {
				json = null;
			}

			return null;
		}

		/**
		 * Sends one text message with a sent-status broadcast for the "SMS_SENT" action and no
		 * delivery report.
		 */
		private void sendSMS(String phoneNumber, String message) {
			String SENT = "SMS_SENT";

			PendingIntent sentPI = PendingIntent.getBroadcast(
					ServiceActivity.this, 0, new Intent(SENT), 0);

			SmsManager sms = SmsManager.getDefault();

		

			sms.sendTextMessage(phoneNumber, null, message, sentPI,
					null);
		}

		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			pDialog.dismiss();

			try {
				// A non-null json means the request was made; its "message" is shown whatever the
				// outcome.
				if (json != null) {
					Toast.makeText(ServiceActivity.this,
							json.getString("message"), Toast.LENGTH_LONG)
							.show();

					int x = 0;
					// A missing or non-numeric "success" throws here and falls to the empty catch,
					// so nothing else happens.
					x = Integer.parseInt(json.getString("success"));

					if (x == 1) {

						// Only a success of 1 sends the SMS and opens HomeActivity; CLEAR_TOP
						// removes any activities above an existing HomeActivity in the task.
						sendSMS(appData.getContact_service(), details);
						Intent i = new Intent(ServiceActivity.this,
								HomeActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);

					}

				}

				else {

					Toast.makeText(ServiceActivity.this,
							"Please enter all required fields.",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}
		}
	}

}
