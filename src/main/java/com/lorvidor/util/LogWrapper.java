package com.lorvidor.util;

import android.util.Log;

import com.ixroto.melon.Melon;

/**
 * Thin wrapper over android.util.Log. Debug and info messages are written only when
 * Melon.DEBUG is on; warnings and errors are always written.
 */
public class LogWrapper {

	private LogWrapper() {
	}

	public static void d(String tag, String msg) {
		if (Melon.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Melon.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
