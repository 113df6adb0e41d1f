/*
 * Lets a user view and replace a reminder text kept on a server. When the screen opens, getDetails
 * posts the email from the getData application object and the dealerid string to the reminder_get
 * URL. It then puts the returned "message" into the edit box and offers to clear it once it
 * reaches 900 characters. The save button runs SaveReminderAction, which posts email, the edited
 * text and dealerid to the reminder URL, shows the server's "message" and closes the screen. Both
 * tasks share pDialog and jParser, and each keeps its response in a field (json or json1) that its
 * own onPostExecute reads.
 */
package com.lornezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidTimeActivity extends Activity {
	Button buttonstartSetDialog;
	TextView textAlarmPrompt;
	EditText reminderEdit;
	JSONParser jParser = new JSONParser();
	getData appData;
	ProgressDialog pDialog;
	JSONObject json,json1;
	private ConnectionDetector mCD;
	String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Log.i("TAG :","message comes from Android Timer");		
		// The application object must be a getData, or this cast throws.
		appData=(getData)getApplicationContext();
		
		// The fetch starts before the views and the connectivity check are set up, so the request
		// can begin before the user is sent to connectionTest.
		new getDetails().execute();
		
		textAlarmPrompt = (TextView)findViewById(R.id.alarmprompt);
		buttonstartSetDialog = (Button) findViewById(R.id.startSetDialog);
		buttonstartSetDialog.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				new SaveReminderAction().execute();	
			}
		});
		
		reminderEdit = 	(EditText)findViewById(R.id.editText1);
		mCD = new ConnectionDetector(AndroidTimeActivity.this);
		// With no connection the connectionTest screen is opened on top, while this activity stays
		// alive underneath.
		if (!mCD.isConnectingToInternet()) 
		{
			startActivity(new Intent(AndroidTimeActivity.this,connectionTest.class));
			
		}
	}
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
        getMenuInflater().inflate(R.menu.splash_menu,menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
          // Only the exit item is reported as handled. It ends the whole process rather than just
          // this activity.
          boolean flag=false;
         int id=item.getItemId();
        if (id == R.id.exit)
        {
            flag=true;
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return flag;
    }
	
	class SaveReminderAction extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute()
		{
			pDialog = new ProgressDialog(AndroidTimeActivity.this);
    		pDialog.setMessage("Processing");
    		pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) 
		{
				
				String url = getResources().getString(R.string.reminder);
				List<NameValuePair> par = new ArrayList<NameValuePair>();
				par.add(new BasicNameValuePair("email", appData.getEmail()));
				par.add(new BasicNameValuePair("msg", reminderEdit.getText().toString()));
				par.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
				// The response is kept in json1 so onPostExecute can read the server's "message"
				// after the background work ends.
				json1=jParser.makeHttpRequest(url,par);
				Log.i("RESP :", json1.toString());
			
				return null;
		}
		
		protected void onPostExecute(String result) 
		{
		pDialog.dismiss();			
		// The activity is finished before the toast. The toast still shows, because the activity
		// object remains usable as a context.
		finish();
		Log.i("RESP :", json1.toString());
		// When the response has no "message", the exception is swallowed and no toast appears.
		try {
			Toast.makeText(AndroidTimeActivity.this, json1.getString("message"), Toast.LENGTH_SHORT).show();
			finish();
		} catch (Exception e) {
			
			
		}
		super.onPostExecute(result);
	}
	}	
	
	
	
	
	class getDetails extends AsyncTask<String,String,String>
	{
		@Override
		protected void onPreExecute()
		{
			pDialog = new ProgressDialog(AndroidTimeActivity.this);
    		pDialog.setMessage("Processing");
    		pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... para) 
		{
				
				// The URL goes into the activity-level url field, unlike the save task, which uses
				// a local one.
				url = getResources().getString(R.string.reminder_get);
				List<NameValuePair> params = new ArrayList<NameValuePair>();				
				params.add(new BasicNameValuePair("email", appData.getEmail()));
				params.add(new BasicNameValuePair("dealerid", getResources().getString(R.string.dealerid)));
				json=jParser.makeHttpRequest(url,params);			
				Log.i("TAG :", json.toString());
			
			
				return null;
		}
		
		protected void onPostExecute(String result) 
		{
			pDialog.dismiss();
			
			// If the response lacks "message", the outer catch prints the error and the edit box
			// keeps its previous text.
			try {				
				reminderEdit.setText(json.getString("message"));
				try {
					// The threshold is inclusive: a 900-character message opens the dialog, while
					// an 899-character one is just shown.
					if (json.getString("message").length()>=900) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AndroidTimeActivity.this);
						// set title
						alertDialogBuilder.setTitle("Alert");
						// set dialog message
							alertDialogBuilder
								.setMessage("Your reminder reaches to maximum limit. Do you want to clear data ?")
								.setCancelable(false)
								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// "Yes" only empties the local edit box. The server copy
										// stays unchanged until the user saves.
										reminderEdit.setText("");
										
									}
								})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									try {
										// "No" writes the same server text back, then closes the
										// dialog.
										reminderEdit.setText(json.getString("message"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
										dialog.cancel();
									}	
								});
	 
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
	 
							// show it
							alertDialog.show();
						
						
					}
					else
					{
						reminderEdit.setText(json.getString("message"));
					}
					
				} catch (Exception e) {
					
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
						
			
			
		super.onPostExecute(result);
	}
	}
	
	
}
