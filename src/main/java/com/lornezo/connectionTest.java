/*
 * Displays the alterdialog layout as its whole screen and has no other logic.
 */
package com.lornezo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown over a screen when there is no network connection.
 */
public class connectionTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterdialog);
	}
}
