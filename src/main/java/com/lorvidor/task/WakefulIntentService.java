package com.lorvidor.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work runs with the CPU kept awake. sendWakefulWork takes one count of a
 * shared partial wake lock before starting the service; the count is given back when
 * doWakefulWork has finished. Needs the WAKE_LOCK permission.
 */
public abstract class WakefulIntentService extends IntentService {

	private static final String LOCK_NAME = "com.lorvidor.task.WakefulIntentService";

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
		}
		return wakeLock;
	}

	public static void sendWakefulWork(Context context, Class<?> serviceClass) {
		getLock(context).acquire();
		context.startService(new Intent(context, serviceClass));
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} finally {
			PowerManager.WakeLock lock = getLock(this);
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}
}
