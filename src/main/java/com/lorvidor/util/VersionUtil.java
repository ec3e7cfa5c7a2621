package com.lorvidor.util;

import android.os.Build;

public class VersionUtil {

	private VersionUtil() {
	}

	/** True on Android 2.2 (API 8) and later. */
	public static boolean isFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
