/*
 * Sets up process-wide services when the app starts and keeps state shared by the rest of the
 * program. onCreate stores the instance for getInstance, initialises RequestManager and Google
 * Analytics, starts a thread that resends voucher records queued in the voucher preferences file,
 * starts InfoSubmitterThread when info is unsubmitted or the version code changed, registers the
 * two SMS result receivers and configures the ImageLoader. submitCouponStatistic sends one voucher
 * record and, when the server reply is neither OK nor NOK, queues it in that same file so the next
 * onCreate retries it. getTracker relies on onCreate having created mGoogleAnalytics.
 */
package com.ixroto.melon;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;
import com.lorvidor.bean.ClientBean;
import com.lorvidor.bean.UserBean;
import com.lorvidor.http.Splash;
import com.lorvidor.network.RequestManager;
import com.lorvidor.streaming.StreamingNotify;
import com.lorvidor.task.InfoSubmitterThread;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Stopwatch;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Melon extends Application {
	
	/**
	 * Preferences file holding the info-submitted flag, the version code it was submitted for and
	 * the notification on/off flag.
	 */
	public static final String PREFS_NAME = "MelonPrefsFile";
	public static final String KEY_INFO_SUBMITTED = "InfoSubmitted";
	public static final String KEY_VERSION_CODE = "VersionCode";
	public static final String KEY_NOTIFICATION_FLAG = "NotificationFlag";
	public static final String KEY_MAX_NOTIFICATION_LIST = "NotificationMaxList";
	/**
	 * Preferences file of voucher records still waiting for upload; each key is coupon code plus
	 * serial and each value is ten fields joined by "|", in the argument order of
	 * httpApiMelonVoucher.
	 */
	public static final String PREFS_NAME_VOUCHER = "MelonPrefsVoucher";
	
	public static final int DEFAULT_NOTIFICATION_LIST = 25;
	
	/**
	 * Intent actions the two receivers registered in onCreate filter on; an SMS status broadcast
	 * only produces a toast when its action matches one of these exactly.
	 */
	public static final String SENT = "SMS_SENT";
	public static final String DELIVERED = "SMS_DELIVERED";
	
	public static final boolean DEBUG = false;

	private static final String TAG = "Melon.Application";
	
	/**
	 * Assigned at the start of onCreate, so it is null until the process has created the
	 * Application.
	 */
	private static Melon melon = null;
	/**
	 * One stopwatch shared by every caller of startStopwatch and stopStopwatch, so overlapping
	 * timings restart each other.
	 */
	private static Stopwatch stopWatch = new Stopwatch();
	
	private static ClientBean clientMapi = null;
	private static StreamingNotify streamNotify = null;
	
	public enum ClientType {
		C,
		CU
	};
	
	public static UserBean userBean = new UserBean();
	
	public static boolean hasPromptedUpdate = false;
	
    private BroadcastReceiver sendBroadcastReceiver;
    private BroadcastReceiver deliveryBroadcastReciever;
    
    private GoogleAnalytics mGoogleAnalytics;
	private Tracker mTracker = null;
	
	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Melon getInstance() {
		return melon;
	}
	
	@Override
	public final void onCreate() {
		super.onCreate();
		LogWrapper.i(TAG, "onCreate");
		// Set before any thread or receiver is started below, so code they reach can already use
		// getInstance.
		melon = this;

		// Request Manager
		RequestManager.init(this);
		
		// GA
		mGoogleAnalytics = GoogleAnalytics.getInstance(this);
		// With dry run off, hits are really sent to Analytics rather than only processed locally.
		mGoogleAnalytics.setDryRun(false);
		 
		// Logger
		Logger logger = mGoogleAnalytics.getLogger();
	    // Only warnings and errors from the Analytics library get logged.
	    logger.setLogLevel(Logger.LogLevel.WARNING);
	    mGoogleAnalytics.setLogger(logger);
		
		// Submit Pending 
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {				
				// Load Preferences
				SharedPreferences pref = getSharedPreferences(PREFS_NAME_VOUCHER, 0);
				// Runs on a background thread so the network calls for queued vouchers do not
				// block startup.
				Map<String, ?> allData = pref.getAll();
				
				// Based on Preferenced, then iterate
				Set<String> keys = allData.keySet();
				for (String key: keys) {
					// The value is split on a literal pipe; the backslashes are needed because
					// split takes a regular expression.
					String value = (String) allData.get(key);
					String [] string = value.split("\\|");
										
					// Only records that split into exactly ten fields are resent; an entry such as
					// "a|b|c" gives three parts and is left in the file untouched.
					if (string.length == 10) {					
						// Submit to Server
						String ret = 
								Splash.conn.httpApiMelonVoucher(string[0], string[1], string[2], string[3], string[4], string[5], string[6], string[7], string[8], string[9]);
						
						LogWrapper.d(TAG, "Melon Voucher API Resp : " + ret);
						
						// OK and NOK both mean the server has answered, so the entry is dropped;
						// any other reply keeps it for the next start.
						if (ret.equalsIgnoreCase("OK") || ret.equalsIgnoreCase("NOK")) {
							// Remove Sharedpreferenced Value
							SharedPreferences.Editor prefsEditor = pref.edit();
							prefsEditor.remove(key);
							prefsEditor.commit();
							
							LogWrapper.d(TAG, "Remove SharedPreferences Value : " + allData.get(key).toString() + " Key : " + key.toString());
						}
					}
				}
			}
		});
		
		thread.start();
		
		// Check Last Submitted Info
		LogWrapper.d(TAG, "Load " + PREFS_NAME + " Shared Preference");
		
		// Read Shared Preferences
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
        // Defaults of false and 0 mean a first run, with no stored values, always takes the submit
        // branch below.
        boolean hasSubmittedInfo = settings.getBoolean(KEY_INFO_SUBMITTED, false);
        int versionCodePrefs = settings.getInt(KEY_VERSION_CODE, 0);
        
        LogWrapper.d(TAG, "Has Submitted Info : " + hasSubmittedInfo + " ,Version Code Prefs : " + versionCodePrefs );
        
        // Get Manifest Version Code
        int versionCodeManifest = 0;
		
		// If the package lookup fails, versionCodeManifest stays 0, so a stored code of 0 with the
		// flag set counts as unchanged.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCodeManifest = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nnfe) {
			LogWrapper.e(TAG, "Name Not Found Exception Occurred : " + nnfe.getMessage());	
		}
		
		LogWrapper.d(TAG, "Version Code Manifest : " + versionCodeManifest);
		
		// Submits again when the flag is false or the codes differ, e.g. stored 12 against
		// manifest 13.
		if (hasSubmittedInfo && (versionCodePrefs == versionCodeManifest)) {
			LogWrapper.d(TAG, "Has Submitted Data and Application Version Not Changed");
		}
		else {
			LogWrapper.d(TAG, "Hasn't Submitted Data or Application Version Changed");
			InfoSubmitterThread submitterThread = new InfoSubmitterThread();
			submitterThread.start();
		}
		
        // Turns the send result code into a toast; result codes not listed show nothing.
        sendBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                LogWrapper.d(this.getClass().getSimpleName(), "Send Broadcast Receiver Result Code : "
                        + getResultCode());

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    	Toast.makeText(getApplicationContext(), R.string.sms_req_sent, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    	Toast.makeText(getApplicationContext(), R.string.sms_send_failed_generic_failure, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    	Toast.makeText(getApplicationContext(), R.string.sms_send_failed_radio_off, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    	Toast.makeText(getApplicationContext(), R.string.sms_send_failed_null_pdu, Toast.LENGTH_SHORT).show();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                    	Toast.makeText(getApplicationContext(), R.string.sms_send_failed_no_service, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

        // SMS delivery broadcast receiver
        deliveryBroadcastReciever = new BroadcastReceiver() {

            // Delivery receiver: RESULT_OK shows delivered, RESULT_CANCELED shows not delivered,
            // any other code shows nothing.
            @Override
            public void onReceive(Context context, Intent intent) {

                LogWrapper.d(this.getClass().getSimpleName(),"Delivery  Broadcast ReceiverResult Code : "
                        + getResultCode());

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    	Toast.makeText(getApplicationContext(), R.string.sms_delivered, Toast.LENGTH_SHORT ).show();
                        break;
                    case Activity.RESULT_CANCELED:
                    	Toast.makeText(getApplicationContext(), R.string.sms_not_delivered, Toast.LENGTH_SHORT ).show();
                        break;
                }
            }
        };
        // Registered on the Application itself, so the receivers are not tied to any activity's
        // lifetime.
        registerReceiver(deliveryBroadcastReciever, new IntentFilter(DELIVERED));
        registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));

		initImageLoader(getApplicationContext());
	}
	
	/**
	 * Public and static so other code can set up the loader too; FIFO runs image tasks in request
	 * order, only one size per image is kept in memory, and disc cache file names come from hash
	 * codes.
	 */
	public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }
	
	@Override
	public final void onTerminate() {
		super.onTerminate();
		LogWrapper.i(TAG, "onTerminate");
	}
	
	@Override
	public final void onLowMemory() {
		super.onLowMemory();
		LogWrapper.i(TAG, "onLowMemory");		
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig); 
		LogWrapper.i(TAG, "onConfigurationChanged");
	}
	
	/**
	 * The lock covers only reading the user agent and starting the thread; the network call and
	 * queueing run on the new thread outside it.
	 */
	public synchronized void submitCouponStatistic(final String txtKodeKupon, final String txtSn, final String voucherType) {
		WebView m_webView = new WebView(this);
		final String user_agent_str;

		// The user agent comes from a fresh WebView's settings; a null or blank value is stored as
		// "n/a".
		String user_agent = m_webView.getSettings().getUserAgentString();
		if(user_agent == null || user_agent.trim().length() == 0)  user_agent = "n/a";
		user_agent_str = user_agent;
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Get IMEI
				String imei;
				String brand;
				String device;
				String manufacturer;
				String model;
				String product;
				
				// getDeviceId needs the READ_PHONE_STATE permission; a null or blank result
				// becomes "n/a".
				TelephonyManager m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				imei = m_telephonyManager.getDeviceId();
				// Each device field is replaced with "n/a" when blank, so none of these parts of a
				// queued record is empty.
				if(imei == null || imei.trim().length() == 0)  imei = "n/a";

				brand = android.os.Build.BRAND;
				if(brand == null || brand.trim().length() == 0)  brand = "n/a";
				
				device = android.os.Build.DEVICE;
				if(device == null || device.trim().length() == 0)  device = "n/a";

				manufacturer = android.os.Build.MANUFACTURER;
				if(manufacturer == null || manufacturer.trim().length() == 0)  manufacturer = "n/a";

				model = android.os.Build.MODEL;
				if(model == null || model.trim().length() == 0)  model = "n/a";
				
				product = android.os.Build.PRODUCT;
				if(product == null || product.trim().length() == 0)  product = "n/a";
				
				// Submit to Server
				String ret = Splash.conn.httpApiMelonVoucher(imei, txtKodeKupon, txtSn, voucherType, brand, device, manufacturer, model, product, user_agent_str);
				LogWrapper.d(TAG, "Melon Voucher API Resp : " + ret);
				
				// OK and NOK end the attempt; every other reply, including an error text, queues
				// the record for the retry loop in onCreate.
				if (ret.equalsIgnoreCase("OK") || ret.equalsIgnoreCase("NOK")) {
					// Do Nothing, Already Success Upload
				}
				else {
					// Keep for a later retry, fields joined by "|"
					SharedPreferences pref = getSharedPreferences(PREFS_NAME_VOUCHER, 0);
					SharedPreferences.Editor editor = pref.edit();
					// Key is coupon code plus serial, e.g. "AB12" and "999" give "AB12999", so a
					// second failure for the same pair overwrites the first queued entry.
					editor.putString((txtKodeKupon+txtSn), 
										 imei + "|" +
										 txtKodeKupon + "|" + 
										 txtSn + "|" +  
										 voucherType + "|" + 
										 brand + "|" + 
										 device + "|" + 
										 manufacturer + "|" + 
										 model + "|" + 
										 product + "|" + 
										 user_agent_str);
					// commit writes synchronously and returns whether the write succeeded, which
					// is only logged.
					boolean success = editor.commit();
					LogWrapper.d(TAG, "Success save preferenced : " + success);
				}
			}
		});
		
		thread.start();		
	}
	
	public static ClientBean getClientMapi() {
		return clientMapi;
	}

	public static void setClientMapi(ClientBean clientMapi) {
		Melon.clientMapi = clientMapi;
	}
	
	/**
	 * Fetches the StreamingNotify instance on first use and caches it; the check is not
	 * synchronized.
	 */
	public static StreamingNotify getStreamNotify() {
		if (streamNotify == null) {
			streamNotify = StreamingNotify.getInstance();
		}
		return streamNotify;
	}
	
	/**
	 * Stops a running watch before reset and start, so each call measures from now.
	 */
	public static void startStopwatch() {
		 if (stopWatch.isRunning()) {
			 stopWatch.stop();
		 }
		 stopWatch.reset();
		 stopWatch.start();
		 LogWrapper.i(TAG, "Starting Stopwatch Date : " + new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Stops the watch only when running, then logs it and returns the elapsed time in
	 * milliseconds.
	 */
	public static long stopStopwatch() {
		 if (stopWatch.isRunning()) {
			 stopWatch.stop();
		 }
		 
		 LogWrapper.i(TAG, "End Stopwatch Date : " + new Date(System.currentTimeMillis()));
		 LogWrapper.i(TAG, "That took: " + stopWatch);
		 long millisTaken = stopWatch.elapsed(TimeUnit.MILLISECONDS);
		 return millisTaken;
	}
	
	/**
	* Gets the default Tracker for this Application
	*/
	public synchronized Tracker getTracker() {
  		// Created on first call from the ga_trackingId string; synchronized so concurrent first
  		// callers share one tracker.
  		if (mTracker == null) {
  			mTracker = mGoogleAnalytics.getTracker(this.getString(R.string.ga_trackingId));
  		}
  		return mTracker;
  	}
}
