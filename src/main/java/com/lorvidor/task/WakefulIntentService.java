package com.lorvidor.task;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lorvidor.util.LogWrapper;

/**
 * An IntentService whose work runs with the CPU kept awake. sendWakefulWork takes one count of a
 * shared partial wake lock before starting the service; the count is given back when
 * doWakefulWork for that start has finished (or when the start fails). Needs the WAKE_LOCK
 * permission.
 */
public abstract class WakefulIntentService extends IntentService {

	private static final String TAG = "WakefulIntentService";
	private static final String LOCK_NAME = "com.lorvidor.task.WakefulIntentService";
	// Marks a start that holds a count of the lock, so only those release one.
	private static final String EXTRA_WAKEFUL = "com.lorvidor.task.WakefulIntentService.WAKEFUL";

	private static PowerManager.WakeLock wakeLock = null;

	protected WakefulIntentService(String name) {
		super(name);
	}

	/**
	 * Runs on the service's worker thread, one start at a time.
	 */
	protected abstract void doWakefulWork(Intent intent);

	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			// one count for each start that is still to be worked on
			wakeLock.setReferenceCounted(true);
		}
		return wakeLock;
	}

	private static synchronized void releaseLock(Context context) {
		PowerManager.WakeLock lock = getLock(context);
		if (lock.isHeld()) {
			lock.release();
		}
	}

	public static void sendWakefulWork(Context context, Class<?> serviceClass) {
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_WAKEFUL, true);
		synchronized (WakefulIntentService.class) {
			getLock(context).acquire();
		}
		ComponentName started = null;
		try {
			started = context.startService(intent);
		} catch (RuntimeException e) {
			LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
		}
		if (started == null) {
			LogWrapper.w(TAG, "Service not started : " + serviceClass.getName());
			releaseLock(context);
		}
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			if (intent != null && intent.getBooleanExtra(EXTRA_WAKEFUL, false)) {
				releaseLock(getApplicationContext());
			}
		}
	}
}
