/*
 * Lets the user edit the stored profile and send it to the server. onCreate fills the form from
 * the getData application object and selects Yes or No depending on whether a model or
 * registration is stored. The radio group then shows or hides the vehicle fields and sets answer.
 * The register button runs editAction, which posts the form in the background and, on success,
 * copies the server's returned values into getData before going to HomeActivity.
 */
package com.lornezo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class editprofileActivity extends Activity {
	EditText nameEdit, contactEdit, emailEdit, modelYearEdit;
	JSONObject json;
	JSONParser jParser = new JSONParser();
	ProgressDialog pDialog;
	Spinner modelSpinner;
	RadioGroup answerGroup;
	LinearLayout detailsLayout;
	EditText regNoEdit;
	CheckBox termsCheckBox;
	TextView titleView;
	RadioButton selectedRadio;
	Button registerButton;
	String model, registration, modelYear;
	/**
	 * Sent as quest; YES makes the task read the vehicle fields straight from the views.
	 */
	String answer = "";
	getData appData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_screen);
		titleView = (TextView) findViewById(R.id.t);
		nameEdit = (EditText) findViewById(R.id.name);
		contactEdit = (EditText) findViewById(R.id.contact);
		emailEdit = (EditText) findViewById(R.id.email);
		modelSpinner = (Spinner) findViewById(R.id.model_no);
		regNoEdit = (EditText) findViewById(R.id.reg_no);
		answerGroup = (RadioGroup) findViewById(R.id.group1);
		registerButton = (Button) findViewById(R.id.register);
		termsCheckBox = (CheckBox) findViewById(R.id.terms);
		detailsLayout = (LinearLayout) findViewById(R.id.l1);
		modelYearEdit = (EditText) findViewById(R.id.model_year);
		appData = ((getData) getApplicationContext());
		// Get the selected answer's radio button id
		int selectedID = answerGroup.getCheckedRadioButtonId();
		// Defaults to YES; the no-vehicle branch below switches it to NO.
		answer= "YES";
		// Assign the stored profile values to the views.
		nameEdit.setText(appData.getName());
		contactEdit.setText(appData.getContact());
		emailEdit.setText(appData.getEmail());
		ArrayAdapter myAdap = (ArrayAdapter) modelSpinner.getAdapter(); // cast to an ArrayAdapter
		// getPosition gives -1 when the stored model is not one of the spinner's items.
		int spinnerPosition = myAdap.getPosition(appData.getModel());
		modelSpinner.setSelection(spinnerPosition);
		regNoEdit.setText(appData.getRegistration());
		modelYearEdit.setText(appData.getModelYear());
		// Select Radio Button
		if(appData.getModel().equalsIgnoreCase("") && (appData.getRegistration().equalsIgnoreCase("")))
			selectedID = R.id.no;
		else 
			selectedID = R.id.yes;
		// Change the corresponding RadioButton's state.
		selectedRadio = (RadioButton) findViewById(selectedID);
		// This runs before the listener is attached, so the listener fires only on user changes;
		// answer is set from selectedID below.
		selectedRadio.setChecked(true);
		
		// Hide the details layout when the answer is "no", show it otherwise
		if (selectedID == R.id.no) {
			// No is chosen only when both model and registration are stored as empty strings.
			detailsLayout.setVisibility(View.GONE);
			answer = "NO";
		} else 
			detailsLayout.setVisibility(View.VISIBLE);
		
		// on checked change listener for the answer radio group
		answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.no) {
					// Hide the details layout.
					detailsLayout.setVisibility(View.GONE);
					// Choosing No empties the vehicle values so they are sent as empty strings.
					model = "";
					registration = "";
					modelYear= "";
					answer = "NO";

				}else if (checkedId == R.id.yes) {
					// Show the details layout.
					detailsLayout.setVisibility(View.VISIBLE);
					// These copies are read again in doInBackground, so edits made after choosing
					// Yes are still sent.
					model = (String) modelSpinner.getSelectedItem();
					registration = regNoEdit.getText().toString();
					modelYear = modelYearEdit.getText().toString();
					answer = "YES";
				}else {
					Log.i("Else","ELSE");
				}

			}
		});
		registerButton.setOnClickListener(new onRegisterButtonClickListener());
	}
	class editAction extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(editprofileActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... p) {
			String url = getResources().getString(R.string.edit_url);

			// The platform's ANDROID_ID for this device is sent as the device parameter.
			String devID = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID); 
			Log.i("TEXT :", answer);
			if (answer.equals("YES")){
				model = (String) modelSpinner.getSelectedItem();
				registration = regNoEdit.getText().toString();
				modelYear = modelYearEdit.getText().toString();
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
			params.add(new BasicNameValuePair("contact", contactEdit.getText().toString()));
			params.add(new BasicNameValuePair("email", emailEdit.getText().toString()));
			params.add(new BasicNameValuePair("quest", answer));
			params.add(new BasicNameValuePair("model_no", model));
			params.add(new BasicNameValuePair("model_year", modelYear));
			params.add(new BasicNameValuePair("reg_no", registration));
			params.add(new BasicNameValuePair("device",devID));
			params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
			// Name, contact and email must be non-empty; otherwise nothing is sent and json stays
			// null, which onPostExecute reports as missing fields.
			if((nameEdit.getText().length() > 0) && (contactEdit.getText().length() > 0) && (emailEdit.getText().length() > 0)){
				json = jParser.makeHttpRequest(url,params);
				Log.i("TAG :", json.toString());
			}else{
				json =null;
			}

			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if(json != null){
				try {
					// The server's message, with a delay note appended, is shown before success is
					// checked.
					Toast.makeText(editprofileActivity.this, json.getString("message")+"\n It will take some seconds to reflect it in our database." , Toast.LENGTH_LONG).show();
					int x = Integer.parseInt(json.getString("success"));
					if(x == 1){
						// The stored profile takes the values the server returned, not the form's;
						// a missing key throws JSONException after earlier setters have already
						// run.
						appData.setName(json.getString("name"));
						appData.setContact(json.getString("contact"));
						appData.setModel(json.getString("model"));
						appData.setRegistration(json.getString("registration"));
						appData.setEmail(json.getString("email"));
						appData.setModelYear(json.getString("modelyear"));
						
						Intent i = new Intent(editprofileActivity.this,HomeActivity.class);
						// CLEAR_TOP closes the screens above an existing HomeActivity, this one
						// included.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(editprofileActivity.this, "Please enter all required fields.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	class onRegisterButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
				// A new task is made per click because an AsyncTask instance can be executed only
				// once.
				new editAction().execute();
		}
	}
}
