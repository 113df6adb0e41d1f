package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReminderTest extends AppFixture {

	private static AndroidTimeActivity openNote() {
		AndroidTimeActivity note = Robolectric.buildActivity(AndroidTimeActivity.class).setup().get();
		idle();
		return note;
	}

	private static String noteText(AndroidTimeActivity note) {
		return ((EditText) note.findViewById(R.id.editText1)).getText().toString();
	}

	@Test
	public void noteIsLoadedSavedAndShownOnTheNextVisit() {
		signIn();
		server.reminders.put("asha@example.com", "Insurance renewal in March");
		AndroidTimeActivity note = openNote();
		assertEquals("Insurance renewal in March", noteText(note));
		((EditText) note.findViewById(R.id.editText1)).setText("Service on 2 January");
		note.findViewById(R.id.startSetDialog).performClick();
		idle();
		assertEquals("Your reminder is saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(note.isFinishing());
		assertEquals("Service on 2 January", noteText(openNote()));
	}

	@Test
	public void fullNoteOffersToClearIt() {
		signIn();
		server.reminders.put("asha@example.com", "x".repeat(900));
		AndroidTimeActivity note = openNote();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your reminder reaches to maximum limit. Do you want to clear data ?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", noteText(note));
	}

	@Test
	public void alarmPostsANotificationThatOpensTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("da", "Pick up the car at 5"));
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Pick up the car at 5", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(".SplashActivity", opens.getComponent().getShortClassName());
	}
}
