/*
 * Shows the home layout and routes each of its fourteen buttons to a screen by position in two
 * parallel arrays.
 */
package com.lornezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.example.maproute.MainActivity;

/**
 * The home menu: each button opens one of the app's screens.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

	/**
	 * BUTTONS[i] opens SCREENS[i], so both arrays must keep the same length and order. For
	 * example, index 11, bt12, opens the map's MainActivity. Ids bt13 and bt14 are not listed.
	 */
	static final int[] BUTTONS = { R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6,
			R.id.bt7, R.id.bt8, R.id.bt9, R.id.bt10, R.id.bt11, R.id.bt12, R.id.bt15, R.id.bt16 };

	static final Class<?>[] SCREENS = { ServiceActivity.class, Inquiry_new_Activity.class,
			Inquiry_preown_Activity.class, InsuranceActivity.class, WarrantyActivity.class,
			EmergencyActivity.class, LearnActivity.class, feedbackActivity.class,
			editprofileActivity.class, NotificationsActivityHome.class, AndroidTimeActivity.class,
			MainActivity.class, clicktocall.class, aboutusActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A linear scan maps the clicked id back to its index. Each id appears once, so exactly
		// one screen starts.
		for (int i = 0; i < BUTTONS.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				startActivity(new Intent(this, SCREENS[i]));
			}
		}
	}
}
