/*
 * Holds one partial wake lock in a static field, shared by all callers and created lazily from the
 * application context.
 */
package com.dortefen.wbpush;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a registration is under way: from the end of the location step
 * (start) until the device id is known (done), or until unregistering (release). The lock lets go
 * by itself if the device id never comes.
 */
class PushHelper {
	private static final long REGISTER_TIMEOUT_MS = 60 * 1000L;
	private static PowerManager.WakeLock wakeLock;

	static synchronized void start(Push push, Context context) {
		if (context == null) {
			return;
		}
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getApplicationContext()
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wbpush:register");
			// Not reference counted: one done call releases the lock however many start calls came
			// before it.
			wakeLock.setReferenceCounted(false);
		}
		PushUtils.logDebug(Push.TAG, "register in progress, status:" + push.pushStatus);
		// With a timeout, the system releases the lock after 60 seconds if done is never called.
		wakeLock.acquire(REGISTER_TIMEOUT_MS);
	}

	static synchronized void done() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	static synchronized void release() {
		done();
		// Dropping the reference makes the next start create a new lock.
		wakeLock = null;
	}
}
