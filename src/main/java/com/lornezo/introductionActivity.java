/*
 * Shows a short justified welcome text in a WebView and opens RegisterActivity when its button is
 * tapped. Pressing back sends the task to the background and ends the process.
 */
package com.lornezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class introductionActivity extends Activity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_screen);
		String htmlText = " %s ";
		String myData = "<p align=\"justify\">" +"Hillcrest Autos Application" +
				" is designed for Maruti Suzuki car " +
				"owners in Nanital, Uttarakhand," +
				" especially those who have purchased " +
				"their cars from Hillcrest Autos, " +
				"Uttarakhand, as well as want to take " +
				"other services from Hillcrest Autos." +
				"<br/><br/>" + "Please click next and fill up" +
						" the registration form to get started. " +"</p>";

		WebView webView = (WebView) findViewById(R.id.webView1);

		// The pattern only pads myData with a space on each side; loadData renders the result as
		// UTF-8 HTML.
		webView.loadData(String.format(htmlText, myData), "text/html",
				"utf-8");
		Button b=(Button)findViewById(R.id.intro);
		b.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(introductionActivity.this,RegisterActivity.class);
				startActivity(i);
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Backgrounding and then killing the process makes back leave the app from here
			// instead of returning to any earlier screen.
			moveTaskToBack(true);
			int pid = Process.myPid();
			Process.killProcess(pid);
		}
		return super.onKeyDown(keyCode, event);
	}
}
