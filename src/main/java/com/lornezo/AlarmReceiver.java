/*
 * Turns a received broadcast into a status-bar notification. The intent's "da" string extra
 * becomes the title, and tapping the notification opens SplashActivity.
 */
package com.lornezo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	
	private NotificationManager mNotificationManager;
	/**
	 * This field is never assigned, so every notification uses id 0 and replaces the previous one.
	 */
	private int SIMPLE_NOTIFICATION_ID;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String reminder;
		reminder=intent.getStringExtra("da");
		Log.i("d :", reminder);
		String ns=Context.NOTIFICATION_SERVICE;
		mNotificationManager = (NotificationManager) context.getSystemService(ns);	
		int icon = R.drawable.rb_cars_godhra;
		CharSequence tickerText="Remind from Sample Dealer";
		long when=System.currentTimeMillis();	
		// The notification is built with the older constructor and setLatestEventInfo. It carries
		// the current time as its timestamp.
		Notification notifyDetails=new Notification(icon,tickerText,when);
		Context context1=context.getApplicationContext();
		CharSequence contentTitle=reminder;
		CharSequence contentText = "Reminder";
		Intent notificationIntent = new Intent(context1, SplashActivity.class);
		// Request code 0 and flags 0 are used, so every notification points to the same
		// SplashActivity launch.
		PendingIntent myIntent = PendingIntent.getActivity(context,0,notificationIntent,0);
		notifyDetails.setLatestEventInfo(context,contentTitle,contentText,myIntent);
		// Auto-cancel removes the notification when it is tapped. The lights flag asks for the
		// notification light.
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
		notifyDetails.flags |= Notification.FLAG_SHOW_LIGHTS;
		mNotificationManager.notify(SIMPLE_NOTIFICATION_ID,notifyDetails);
		
		Log.i("dev_debug", "Sucessfully Changed Time");


	}

}
