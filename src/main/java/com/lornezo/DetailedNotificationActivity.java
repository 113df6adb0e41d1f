/*
 * Shows the "message" extra of the launching intent as an HTML page in a WebView.
 */
package com.lornezo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ArrayAdapter;

import com.models.Notification;

public class DetailedNotificationActivity extends Activity{
	
	private ArrayAdapter<String> mAdapter;
	private Context mContext;
	private Notification mNotificationObject;
	
	private WebView tvDetails;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_notification);
		
		initialization();
		
		// The launching intent must carry a "message" extra. Its text is rendered as HTML, so any
		// markup in it is interpreted rather than shown literally.
		String mMessage = getIntent().getStringExtra("message");

		// loadData reads the text as URL-escaped: '%' and '#' are escaped so that they show as typed.
		tvDetails.loadData(mMessage.replace("%", "%25").replace("#", "%23"), "text/html", "utf-8");
		
	}

	/**
	 * tvDetails must be found here before onCreate loads content into it.
	 */
	private void initialization() {
		mContext=this;
		tvDetails = (WebView) findViewById(R.id.tvDetails);
		
	}

}
