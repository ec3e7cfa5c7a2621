package com.lorvidor.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.lorvidor.network.MelonRequestManager;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens, the network classes and the push code.
 */
public class Utils {

	private static final String TAG = "Utils";

	private static final String REG_PUSH_URL = "http://mapi.example:8000/mapi/push/register";
	private static final String UNREG_PUSH_URL = "http://mapi.example:8000/mapi/push/unregister";

	/** SIM operator codes (MCC + MNC) of the Indonesian operators. */
	private static final String[] TELKOMSEL_CODES = { "51010" };
	private static final String[] INDOSAT_CODES = { "51001", "51021" };

	/** A date that starts with year, month and day ("2014-03-01", "20140301", "2014/03/01 10:00:00"). */
	private static final Pattern DATE_YMD = Pattern.compile("^\\s*(\\d{4})[-/.]?(\\d{2})[-/.]?(\\d{2})");

	private Utils() {
	}

	/**
	 * The authentication query string for the MAPI backend, starting with "?", e.g.
	 * "?_CNAME=..&_CPASS=..&_DIR=c". Built by MelonRequestManager.getAuthMapi, so the string
	 * callers and the Volley requests send the same parameters.
	 */
	public static String getAuthMapi(Melon.ClientType clientType) {
		return MelonRequestManager.getAuthMapi(new Uri.Builder(), clientType).build().toString();
	}

	/** Makes each hidden view visible with a fade. Views already visible are left as they are. */
	public static void fadeIn(View... views) {
		for (View view : views) {
			if (view != null && view.getVisibility() != View.VISIBLE) {
				view.setVisibility(View.VISIBLE);
				view.startAnimation(alphaAnimation(view, 0f, 1f));
			}
		}
	}

	/** Hides each visible view (INVISIBLE, so the layout keeps its place) with a fade. */
	public static void fadeOut(View... views) {
		for (View view : views) {
			if (view != null && view.getVisibility() == View.VISIBLE) {
				view.startAnimation(alphaAnimation(view, 1f, 0f));
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	private static Animation alphaAnimation(View view, float from, float to) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(view.getResources().getInteger(android.R.integer.config_mediumAnimTime));
		return animation;
	}

	/** Hides one view (GONE) and shows the other at full opacity. */
	public static void switchView(View hide, View show) {
		hide.setVisibility(View.GONE);
		ViewHelper.setAlpha(show, 1f);
		show.setVisibility(View.VISIBLE);
	}

	/** Removes the items with the given ids from the menu; ids not in the menu are ignored. */
	public static void removeMenuItem(Menu menu, int... ids) {
		for (int id : ids) {
			menu.removeItem(id);
		}
	}

	/** Cancels the push notification posted for a promo (tag = promo id). */
	public static void clearPushNotification(Context context, String promoId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(promoId, R.id.push_notification_id);
	}

	/**
	 * Shows the message to the user as a toast, posted to the main thread. Safe to call from any
	 * thread.
	 */
	public static void displayMessage(final Context context, final String message) {
		LogWrapper.i(TAG, "Display message : " + message);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Formats a time given in Unix seconds as "dd MMM yyyy HH:mm" in the device's time zone, e.g.
	 * "1388534400" gives "01 Jan 2014 07:00" in Jakarta. A value that is not a number is returned unchanged; null gives "".
	 */
	public static String formatDate(String secondsStr) {
		if (TextUtils.isEmpty(secondsStr)) {
			return "";
		}
		try {
			long millis = Long.parseLong(secondsStr.trim()) * 1000L;
			return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(millis));
		} catch (NumberFormatException e) {
			LogWrapper.w(TAG, "Not a time in seconds : " + secondsStr);
			return secondsStr;
		}
	}

	/** The two-digit day of a date such as "2014-03-01", or "" if unknown. */
	public static String getDayFromDateString(String date) {
		String[] ymd = splitDate(date);
		return ymd == null ? "" : ymd[2];
	}

	/** The two-digit month number of a date such as "2014-03-01", or "" if unknown. */
	public static String getMonthFromDateString(String date) {
		String[] ymd = splitDate(date);
		return ymd == null ? "" : ymd[1];
	}

	/** The four-digit year of a date such as "2014-03-01", or "" if unknown. */
	public static String getYearFromDateString(String date) {
		String[] ymd = splitDate(date);
		return ymd == null ? "" : ymd[0];
	}

	/** Returns { year, month, day } or null when the string does not start with a date. */
	private static String[] splitDate(String date) {
		if (date == null) {
			return null;
		}
		Matcher m = DATE_YMD.matcher(date);
		if (m.find()) {
			return new String[] { m.group(1), m.group(2), m.group(3) };
		}
		LogWrapper.w(TAG, "Unknown date format : " + date);
		return null;
	}

	/** True when the SIM belongs to Telkomsel. */
	public static boolean isTelkomsel() {
		return isSimOperator(TELKOMSEL_CODES, "telkomsel");
	}

	/** True when the SIM belongs to Indosat (including IM3). */
	public static boolean isIndosat() {
		return isSimOperator(INDOSAT_CODES, "indosat");
	}

	/**
	 * Compares the SIM operator code (MCC + MNC) with codes; when the SIM reports no code,
	 * looks for name in the SIM operator name instead.
	 */
	private static boolean isSimOperator(String[] codes, String name) {
		TelephonyManager telephonyManager = (TelephonyManager) Melon.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return false;
		}
		String simOperator = telephonyManager.getSimOperator();
		LogWrapper.d(TAG, "SIM Operator : " + simOperator);
		if (!TextUtils.isEmpty(simOperator)) {
			for (String code : codes) {
				if (code.equals(simOperator.trim())) {
					return true;
				}
			}
			return false;
		}
		String simOperatorName = telephonyManager.getSimOperatorName();
		LogWrapper.d(TAG, "SIM Operator Name : " + simOperatorName);
		return simOperatorName != null && simOperatorName.toLowerCase(Locale.US).contains(name);
	}

	/** True when at least one activity can handle the intent. */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getAppName() {
		return Melon.getInstance().getString(R.string.app_name);
	}

	/** Backend URL that receives the push registration (form POST). */
	public static String getRegPushUrl() {
		return REG_PUSH_URL;
	}

	/** Backend URL that receives the push unregistration (form POST). */
	public static String getUnregPushUrl() {
		return UNREG_PUSH_URL;
	}
}
