/*
 * Holds at most one full wake lock in a static field shared by the whole process. acquire turns
 * the screen on and keeps it on until release.
 */
package com.lornezo;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device while a pushed message is shown.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		// Releasing first means repeated acquire calls never stack locks; only the newest one is
		// held.
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "lornezo:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Nulling the field after release makes a second release do nothing.
		wakeLock = null;
	}
}
