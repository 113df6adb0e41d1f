/*
 * Collects a registration form and posts it with the device's ID, its GCM registration ID and a
 * dealer ID to a URL taken from string resources. onCreate wires the views, keeps the yes/no
 * vehicle choice in the shared answer, model, registration and modelYear fields, and starts GCM
 * setup when online. On the register button, RegisterAction validates the form and sends the
 * request off the UI thread, storing the reply's contact details in the application object. Its
 * onPostExecute reads the shared response and appData fields to pick a message and whether to open
 * HomeActivity. The receiver registered in initGCM is unregistered in onDestroy.
 */
package com.lornezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	TextView termsLink;
	
	EditText nameField,contactField,emailField,cityField;
	/**
	 * answer is "YES" or "NO" from the radio group and starts as "YES"; termsAnswer is set only in
	 * doInBackground and read again in onPostExecute.
	 */
	String answer="",termsAnswer;
	AlertDialogManager alert = new AlertDialogManager();
	JSONParser jParser = new JSONParser();
	ProgressDialog pDialog;
	/**
	 * Written by doInBackground and read by onPostExecute; null means the form failed validation
	 * and no request was sent.
	 */
	JSONObject response;
	private ConnectionDetector networkDetector;
	/**
	 * Assigned only after all thirteen contact keys of a reply were read, and onPostExecute treats
	 * a non-null value as that success.
	 */
	getData appData;
	String model="",registration="",modelYear="";
	Spinner modelSpinner;
	EditText registrationField,modelYearField;
	Button registerButton;
	CheckBox termsCheckBox;
	
	ConnectionDetector internetDetector;
    /**
     * Stays empty until GCMRegistrar reports a stored ID, and is sent as-is, so an empty value is
     * posted when offline or before registration completes.
     */
    public static String gcm_regid = "";
    
	LinearLayout detailsLayout;
	RadioButton selectedRadio;
	RadioGroup radioGroup;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_screen);
		
		termsLink = (TextView)findViewById(R.id.t);
		nameField = (EditText)findViewById(R.id.name);
		contactField = (EditText)findViewById(R.id.contact);
		emailField = (EditText)findViewById(R.id.email);
		cityField = (EditText)findViewById(R.id.city);
		modelSpinner = (Spinner)findViewById(R.id.model_no);
		registrationField = (EditText)findViewById(R.id.reg_no);
		modelYearField = (EditText)findViewById(R.id.model_year);
		radioGroup = (RadioGroup)findViewById(R.id.group1);
		registerButton = (Button)findViewById(R.id.register);
		termsCheckBox = (CheckBox)findViewById(R.id.terms);
		detailsLayout = (LinearLayout)findViewById(R.id.l1);
		
		registerButton.setOnClickListener(this);
		
		// The radio checked at creation is captured once; the listener below compares its id along
		// with the newly checked one.
		final int selectedID = radioGroup.getCheckedRadioButtonId();
		
		selectedRadio = (RadioButton)findViewById(selectedID);
		
		// Defaults to "YES" so a submit without touching the radio group sends the vehicle
		// details.
		answer = "YES";
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Because the start radio's id is tested too, when the radio checked at creation
				// is "no" this branch runs on every change.
				if (checkedId == R.id.no || selectedRadio.getId() == R.id.no) {
					
					detailsLayout.setVisibility(View.GONE);
					
					// These cleared values do not reach the server: doInBackground replaces them
					// with "N/F" when answer is "NO".
					model = "";
					registration = "";
					modelYear = "";
					answer = "NO";
					
				} else if(checkedId == R.id.yes || selectedRadio.getId() == R.id.yes) {
					
					detailsLayout.setVisibility(View.VISIBLE);
					
					// Only a snapshot at toggle time; doInBackground reads the three widgets
					// again, so values at submit time win.
					model = (String) modelSpinner.getSelectedItem();
					registration = registrationField.getText().toString();
					modelYear = modelYearField.getText().toString();
					answer = "YES";
				} else {
					Log.i("Else", "ELSE");
				}
			}
		});
		
		// ORing the flag adds underlining while keeping the view's existing paint flags.
		termsLink.setPaintFlags(termsLink.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
		
		termsLink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dia = new AlertDialog.Builder(RegisterActivity.this);
				
				dia.setMessage("Using this application and submitting each forms may charge you for regular SMS charges and your regular GPRS charges. \n Your personal information may be used by dealers followed by company's privacy policy.");
				
				dia.setTitle("Terms & Conditions");
				
				dia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
					
				});
				AlertDialog alertDialog = dia.create();
				alertDialog.show();
			}
		});
		
		initGCM();
		
		// A second connectivity check; when offline the user gets both initGCM's dialog and the
		// connectionTest screen.
		networkDetector = new ConnectionDetector(RegisterActivity.this);
		
		if (!networkDetector.isConnectingToInternet()) {
			startActivity(new Intent(RegisterActivity.this, connectionTest.class));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean value = false;
		
		if (item.getItemId() == R.id.exit) {
			value  = true;
			
			// Ends the whole process at once; the returned true is never used by a running
			// activity.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return value;
	}
	
    /**
     * GCM setup is skipped entirely when offline, and gcm_regid then stays empty.
     */
    private void initGCM() {
    	// The GCM checks, receiver registration and ID lookup all happen only in the online
    	// branch.
    	internetDetector = new ConnectionDetector(getApplicationContext());
    	
    	if (!internetDetector.isConnectingToInternet()) {
    		alert.showAlertDialog(RegisterActivity.this, "Internet Connection Error", "Please connect to working Internet connection", false);
    	} else {
    		GCMRegistrar.checkDevice(RegisterActivity.this);
	        GCMRegistrar.checkManifest(RegisterActivity.this);
	        
	        // Registered only here, so when offline onDestroy's unregisterReceiver throws
	        // IllegalArgumentException, which its catch logs.
	        registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
	        
	        gcm_regid = GCMRegistrar.getRegistrationId(RegisterActivity.this);
	        
	        if (gcm_regid.equals("")) {
	        	// Registration is asynchronous and this method does not read its result back into
	        	// gcm_regid.
	        	GCMRegistrar.register(RegisterActivity.this, "YOUR_GCM_SENDER_ID");
				
			} else {
				// With a stored ID but no server flag nothing is shown.
				if (GCMRegistrar.isRegisteredOnServer(RegisterActivity.this)) {
					Toast.makeText(getApplicationContext(), "Already registered with GCM", Toast.LENGTH_LONG).show();
				} 
			}
    	}
    	
    }
    
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
    	
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // Reads the message from a DISPLAY_MESSAGE_ACTION broadcast; the wake lock is held
            // only while the toast is posted.
            String newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());

            // Showing received message
            Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
            
            // Releasing wake lock
            WakeLocker.release();
        }
    };
    
	@Override
	public void onClick(View v) {
		
		// Only the register button is routed here; each click starts a new RegisterAction.
		if (v == registerButton) {
			new RegisterAction().execute();
		} 
	}
    
    @Override
    protected void onDestroy() {
        // Both steps share one try, so a failing unregisterReceiver also skips
        // GCMRegistrar.onDestroy.
        try {
            // Unregister Broadcast Receiver
            unregisterReceiver(mHandleMessageReceiver);
            
            //Unregister GCM registration
            GCMRegistrar.onDestroy(this);
            
        } catch (Exception e) {
            Log.e("UnRegister Receiver Error", "> " + e.getMessage());
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back sends the task to the background and kills the process, so the super call below is
    	// reached only for other keys.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		moveTaskToBack(true);
    		android.os.Process.killProcess(android.os.Process.myPid());
    	}
    	
		return super.onKeyDown(keyCode, event); 
    }
    
	class RegisterAction extends AsyncTask<String, String, String> {
		 @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Not cancelable, so the form is blocked until onPostExecute dismisses it.
	            pDialog = new ProgressDialog(RegisterActivity.this);
	            pDialog.setMessage("Processing...");
	            pDialog.setCancelable(false);
	            pDialog.setIndeterminate(false);
	            pDialog.show();
	        }
		 
		@Override
		protected String doInBackground(String... args) {
			String url = getResources().getString(R.string.register);
		
			// With "NO" the three vehicle fields are sent as "N/F" rather than left empty.
			if (answer.equals("YES")) {
				model = (String) modelSpinner.getSelectedItem();
				registration = registrationField.getText().toString();
				modelYear = modelYearField.getText().toString();
				
			} else {
				model = "N/F";
				registration = "N/F";
				modelYear = "N/F";
				
			}
			// ANDROID_ID identifies the device to the server alongside the form data.
			String devID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			
			if (termsCheckBox.isChecked()) {
				termsAnswer = "Yes"; 
			} else {
				termsAnswer = "No";
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("name", nameField.getText().toString()));
			params.add(new BasicNameValuePair("contact", contactField.getText().toString()));
			params.add(new BasicNameValuePair("email", emailField.getText().toString()));
			params.add(new BasicNameValuePair("city", cityField.getText().toString()));
			params.add(new BasicNameValuePair("quest", answer));
			params.add(new BasicNameValuePair("model_no", model));
			params.add(new BasicNameValuePair("reg_no", registration));
			params.add(new BasicNameValuePair("model_year", modelYear));
			params.add(new BasicNameValuePair("device", devID));
			params.add(new BasicNameValuePair("terms", termsAnswer));
			params.add(new BasicNameValuePair("gcm_regid", gcm_regid));
			Log.e("gcm_regid", gcm_regid);
			params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
			
			// Requires name, contact, email, city and a non-empty spinner item plus a ticked terms
			// box; registration and year are not checked even when answer is "YES". Example: all
			// fields filled but terms unticked gives termsAnswer "No", response null, and the
			// terms toast in onPostExecute.
			if (nameField.getText().length() > 0 && contactField.getText().length() > 0 && emailField.getText().length() > 0 && cityField.getText().length() > 0 && ((String) modelSpinner.getSelectedItem()).length() > 0 && !termsAnswer.equals("No")) {
				// makeHttpRequest returns the reply as a JSONObject, which is logged whole.
				response = jParser.makeHttpRequest(url, params);
				Log.i("TAG :", response.toString());
				
				try {
					// getString throws JSONException on any missing key, which jumps to the catch
					// before anything is stored.
					String maincontact = response.getString("maincontact");
					String contact_service = response.getString("contservice");
					String email_service = response.getString("emservice");
					String contact_sales = response.getString("contsales");
					String email_sales = response.getString("emsales");
					String contact_truevalue = response.getString("contval");
					String email_truevalue = response.getString("emval");
					String contact_insurance = response.getString("continsurance");
					String email_insurance = response.getString("eminsurance");
					String contact_breakdown = response.getString("contbreak");
					String email_breakdown= response.getString("embreak");
					String contact_mds = response.getString("contmds");
					String email_mds = response.getString("emmds");
					
					// The application object must be a getData; the form values and reply contacts
					// are kept there for later screens.
					appData = (getData) getApplicationContext();
					
					appData.setName(nameField.getText().toString());
					appData.setContact(contactField.getText().toString());
					appData.setEmail(emailField.getText().toString());
					appData.setCity(cityField.getText().toString());
					appData.setModel(model);
					appData.setRegistration(registration);
					appData.setModelYear(modelYear);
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
					
				} catch (Exception ex) {
					// Without all thirteen contacts nothing is stored and appData stays unset.
					Log.e("RegisterActivity", "Reply without the dealer's contacts: " + ex);
				}

			} else {
				// Null tells onPostExecute to show a validation message instead of reading a
				// reply.
				response = null;
			}
			
			return null;
		}
		
		 @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            // Dismissed first so the dialog closes whatever the outcome.
	            pDialog.dismiss();
	            
	            if (response != null)
					try {
						// The regid is stored only when the contacts were stored in this or an
						// earlier run.
						if (appData != null)
							appData.setRegid(response.getString("regid"));
						// A reply without "message" throws JSONException here, skipping navigation
						// and leaving the user on the form.
						Toast.makeText(RegisterActivity.this, response.getString("message") +"\n It will take some time to reflect it in our database." , Toast.LENGTH_LONG).show();
						
						// Only success equal to 1 with the contacts stored opens HomeActivity; else the
						// user stays on the form after the message.
						int x=Integer.parseInt(response.getString("success"));
						if(x== 1 && appData != null){ 
							Intent i = new Intent(RegisterActivity.this, HomeActivity.class);
							
							i.putExtra("name", nameField.getText().toString());
							// CLEAR_TOP removes any activities above an existing HomeActivity
							// instead of stacking a new one on top.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							
							startActivity(i);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	            else if(response == null && termsAnswer.equals("No"))
	            	Toast.makeText(RegisterActivity.this, "Please enter all required fields. And Accept Terms and Conditions." , Toast.LENGTH_LONG).show();
	            else
	            	Toast.makeText(RegisterActivity.this, "Please enter all required fields." , Toast.LENGTH_LONG).show();
		}		
	}
}
