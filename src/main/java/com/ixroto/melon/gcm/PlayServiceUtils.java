/*
 * Manages this app's Google Cloud Messaging registration. It checks that Google Play services is
 * usable, gets or drops a registration ID on a background thread with retry and backoff, then
 * posts that ID to, or withdraws it from, the app's own server through the shared Volley queue.
 * All lasting state lives in one private SharedPreferences file: the registration ID and the app
 * versionCode it was obtained under, plus an on-server flag, the user ID sent, an expiration time
 * and a configurable lifespan. A stored ID counts only while its versionCode matches the installed
 * one, and the on-server flag counts only until its expiration time passes. Each server call is
 * made from onPostExecute, and only after the GCM step has succeeded.
 */
package com.ixroto.melon.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorvidor.network.RequestErrorHelper;
import com.lorvidor.network.RequestManager;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Static-only holder. Every method except checkPlayServices(Context) works through appCtx, so
 * callers need no Activity.
 */
public class PlayServiceUtils {
	
	 private static final String TAG 			= "PlayServiceUtils";
     /**
      * Request code passed to the Play services error dialog; the calling Activity gets the
      * dialog's outcome in onActivityResult under this code.
      */
     public static final int PLAY_SERVICES_RESOLUTION_REQUEST 					= 3374;
	 
	 /**
	  * Both background tasks try GCM at most this many times, sleeping between tries; the sleep
	  * starts near BACKOFF_MILLI_SECONDS and doubles after each failure.
	  */
	 private static final int MAX_ATTEMPTS 										= 5;
	 private static final int BACKOFF_MILLI_SECONDS 							= 2000;
	 
	 private static final String PREFERENCES 									= "com.ixroto.melon.gcm";
	 /**
	  * Keys inside PREFERENCES. storeRegistrationId writes the registration ID and app versionCode
	  * together; setRegisteredOnServer and setRegisterOnServerLifespan write the on-server keys.
	  */
	 private static final String KEY_GCM_IXROTO_PROPERTY_REG_ID 				= "registration_id";
	 private static final String KEY_GCM_IXROTO_APP_VERSION 					= "MGAppVersion";
	 /**
	  * Public, unlike the other keys. It holds the user ID saved by setRegisteredOnServer, or "0"
	  * when no real user ID was given.
	  */
	 public static final String KEY_GCM_IXROTO_USER_ID 						= "MGUid";
	 private static final String KEY_GCM_IXROTO_PROPERTY_ON_SERVER 			= "onServer";
	 private static final String KEY_GCM_IXROTO_PROPERTY_ON_SERVER_EXPIRATION_TIME="onServerExpirationTime";
	 private static final String KEY_GCM_IXROTO_PROPERTY_ON_SERVER_LIFESPAN 	= "onServerLifeSpan";
	 /**
	  * Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000. This still fits in int
	  * arithmetic before it is widened to long.
	  */
	 public static final long DEFAULT_ON_SERVER_LIFESPAN_MS 					= 1000*60*60*24*7;
	 
	 /**
	  * Captured once at class load from the Melon singleton, so Melon must already have an
	  * application context before any member of this class is first touched.
	  */
	 private static final Context appCtx 										= Melon.getInstance().getApplicationContext();
	 private static final Random random = new Random();
	 
	 /**
	  * Throws so that even reflective construction fails; the class is used only through its
	  * static members.
	  */
	 private PlayServiceUtils() {
		 
		 throw new UnsupportedOperationException(PlayServiceUtils.class.getSimpleName() + " Class can't be instantiated");
		 
	 }
	
	 /**
	  * Needs an Activity because a recoverable failure is shown as an error dialog owned by that
	  * Activity. Any other Context is rejected with IllegalArgumentException before Play services
	  * is queried.
	  */
	 public static boolean checkPlayServices(Context context) {
		 
		 if(!(context instanceof Activity)){
			 
			 throw new IllegalArgumentException("Please Use Activity Context");
		 }
		 
		 int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		 
		 if (resultCode != ConnectionResult.SUCCESS) {
			 
			 // Recoverable codes get a dialog the user can act on. Every non-success code still
			 // returns false, so callers must check again after the dialog is resolved.
			 if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				 
				 GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				 
			 } else {
				 
				 LogWrapper.i(TAG, "This device is not supported.");
			 }
			 return false;
		 }
		 
		 LogWrapper.i(TAG, "This device is supported.");
		 
		 return true;
	 }
	 
	/**
	 * Variant for callers without an Activity: it uses appCtx, shows no dialog and only reports
	 * whether the status is SUCCESS.
	 */
	public static boolean checkPlayServices() {
			 
			 int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(appCtx);
			 
			 if (resultCode == ConnectionResult.SUCCESS) {
				 
				 LogWrapper.i(TAG, "This device is supported.");
				 return true;
			 }
			 
			 LogWrapper.i(TAG, "This device is not supported.");
			
			 return false;
		 }
	 
	 
	 /**
	  * Stores the registration ID and the app versionCode in the app's
	  * {@code SharedPreferences}.
	  *
	  * @param regId registration ID
	  * @return the previously stored registration ID
	  */
	 private static String storeRegistrationId(String regId) {
	     final SharedPreferences prefs = getGcmPreferences();
	     String oldRegistrationId = prefs.getString(KEY_GCM_IXROTO_PROPERTY_REG_ID, "");
	     // Saving the versionCode next to the ID lets getRegistrationId discard the ID after an
	     // app update.
	     int appVersion = getAppVersion();
	     LogWrapper.i(TAG, String.format("Saving regId on app version %d", appVersion));
	     SharedPreferences.Editor editor = prefs.edit();
	     editor.putString(KEY_GCM_IXROTO_PROPERTY_REG_ID, regId);
	     editor.putInt(KEY_GCM_IXROTO_APP_VERSION, appVersion);
	     // commit writes synchronously, so the new ID and version are persisted before this method
	     // returns.
	     editor.commit();
	     // The previous ID is returned so unRegisterInBackground can tell the backend which ID it
	     // withdrew, even after clearing it locally.
	     return oldRegistrationId;
	 }
	 
	 /**
	  * Gets the current registration ID for application on GCM service.
	  * <p>
	  * If result is empty, the registration has failed.
	  *
	  * @return registration ID, or empty string if there is no existing
	  *         registration ID.
	  */
	 public static String getRegistrationId() {
	     final SharedPreferences prefs = getGcmPreferences();
	     String registrationId = prefs.getString(KEY_GCM_IXROTO_PROPERTY_REG_ID, "");
	     if (TextUtils.isEmpty(registrationId)) {
	         LogWrapper.i(TAG, "Registration not found.");
	         return "";
	     }
	     
	     // Check if app was updated; if so, clear the registration id
	     int registeredVersion = prefs.getInt(KEY_GCM_IXROTO_APP_VERSION, Integer.MIN_VALUE);
	     // The default Integer.MIN_VALUE never matches a real versionCode, so an ID with no stored
	     // version is treated as stale.
	     int currentVersion = getAppVersion();
	     if (registeredVersion != currentVersion) {
	         LogWrapper.i(TAG, String.format("App version changed from %d to %d; resetting registration id", registeredVersion, currentVersion));
	         // Clearing also expires the on-server flag. After an update, both isRegistered and
	         // isRegisteredOnServer report false until registration runs again.
	         clearRegistrationId();
	         return "";
	     }
	     return registrationId;
	 }
	 
	 public static boolean isRegistered(){
		 
		 // Goes through getRegistrationId, so a call can also clear a stale ID as a side effect
		 // when the app version has changed.
		 return getRegistrationId().length() > 0 ;
		 
	 }
	 
	 /**
	  * Clears the registration id in app's {@code SharedPreferences}.
	  */
	 private static String clearRegistrationId() {
	     
		 LogWrapper.i(TAG, "Clear Registration id");
		 // A null flag takes the branch that keeps the stored boolean and only writes expiration
		 // time 0. Because the current time is greater than 0, isRegisteredOnServer then returns
		 // false.
		 setRegisteredOnServer(null , null, 0);
	     // Writes an empty string rather than removing the key, which keeps getRegistrationId on
	     // its "Registration not found" path. The old ID is handed back to the caller.
	     return storeRegistrationId("");
	 }
	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences, then registers the device with the backend.
	 */
	public static void registerInBackground() {
		 
		 // doInBackground makes the blocking GCM call off the main thread, and its Boolean result
		 // reaches onPostExecute on the main thread.
		 new AsyncTask<Void, Void, Boolean>() {
	         @Override
	         protected Boolean doInBackground(Void... params) {
	             // Random jitter of 0 to 999 ms. Example: with a draw of 500, failed attempts 1 to
	             // 4 are followed by sleeps of 2500, 5000, 10000 and 20000 ms (37.5 seconds in
	             // all). A failed attempt 5 ends the loop with no sleep.
	             long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
	             GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appCtx);
	             int attempt = 1;
	             while (attempt <= MAX_ATTEMPTS) {
	                 LogWrapper.d(TAG, "Attempt #" + attempt + " to register to GCM");
	                 try {
	                     // register blocks until GCM answers or throws. Only IOException is caught
	                     // and retried; other exceptions are not caught here.
	                     String regid = gcm.register("YOUR_GCM_SENDER_ID");
	                     LogWrapper.i(TAG, "Device registered, registration ID=" + regid);
	                     // Stored here on the worker thread, together with the current
	                     // versionCode, before returning true.
	                     storeRegistrationId(regid);
	                     return true;
	                 } catch (IOException ex) {
	                     LogWrapper.e(TAG, "Failed to register to GCM on attempt " + attempt, ex);
	                     // There is no sleep after the last failure; the loop exits and the task
	                     // returns false.
	                     if (attempt == MAX_ATTEMPTS)
	                     	break;
	                     try {
	                         LogWrapper.d(TAG, "Sleeping for " + backoff + " ms before retry");
	                         Thread.sleep(backoff);
	                     } catch (InterruptedException e1) {
	                         LogWrapper.d(TAG, "Thread interrupted: abort remaining retries!");
	                         // Restores the interrupt status that sleep cleared, then gives up on
	                         // the remaining attempts.
	                         Thread.currentThread().interrupt();
	                         return false;
	                     }
	                     // increase backoff exponentially
	                     backoff *= 2;
	                     attempt++;
	                 }
	              }
	             return false;
	         }
	      
	         @Override
	         protected void onPostExecute(Boolean success) {
	             if(success){
	            	 // Re-reading through getRegistrationId applies the version check again, and
	            	 // an empty result skips the backend call.
	            	 String regId = getRegistrationId();
		            	if(!TextUtils.isEmpty(regId)){
		            		registerToBackend(regId);  
	            	}
	             }
	         }
	     }.execute(null,null,null);
	 }
	 
	 /**
	  * UnRegisters the application with GCM servers asynchronously.
	  * <p>
	  * On success, clears the stored registration ID and unregisters the
	  * device from the backend.
	  */
	public static void unRegisterInBackground() {
		 
		 // Mirrors registerInBackground with the same attempt count and backoff, but calls
		 // unregister. The local ID and server state change only in onPostExecute, and only after
		 // a successful unregister.
		 new AsyncTask<Void, Void, Boolean>() {
	         @Override
	         protected Boolean doInBackground(Void... params) {
	             long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
	             GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appCtx);
	             int attempt = 1;
	             while (attempt <= MAX_ATTEMPTS) {
	                 LogWrapper.d(TAG, "Attempt #" + attempt + " to unregister to GCM");
	                 try {
	                
	                     gcm.unregister();
	                     return true;
	                 } catch (IOException ex) {
	                     LogWrapper.e(TAG, "Failed to unregister to GCM on attempt " + attempt, ex);
	                     if (attempt == MAX_ATTEMPTS)
	                     	break;
	                     try {
	                         LogWrapper.d(TAG, "Sleeping for " + backoff + " ms before retry");
	                         Thread.sleep(backoff);
	                     } catch (InterruptedException e1) {
	                         LogWrapper.d(TAG, "Thread interrupted: abort remaining retries!");
	                         Thread.currentThread().interrupt();
	                         return false;
	                     }
	                     // increase backoff exponentially
	                     backoff *= 2;
	                     attempt++;
	                 }
	              }
	             return false;
	         }
	      
	         @Override
	         protected void onPostExecute(Boolean success) {
	             if(success){
	            	 LogWrapper.i(TAG, "Success unregister from GCM, clear the shared preference");
	                 // The ID is cleared locally first, and its previous value is sent to the
	                 // backend for removal. If nothing was stored, that value is "" and the
	                 // request is still sent.
	                 String regId = storeRegistrationId("");
	                 UnReregisterFromBackend(regId);
	             }
	         }
	     }.execute(null,null,null);
	 }
	 
	 /**
	  * Reads this package's versionCode. NameNotFoundException is turned into an unchecked
	  * RuntimeException, since the app is querying its own package.
	  */
	 private static int getAppVersion() {
	     try {
	         PackageInfo packageInfo = appCtx.getPackageManager().getPackageInfo(
	        		 				   appCtx.getPackageName(), 0);
	         
	         return packageInfo.versionCode;
	     } catch (PackageManager.NameNotFoundException e) {
	         // should never happen
	         throw new RuntimeException("Could not get package name: " + e);
	     }
	 }
	 
	/**
	 * Register this account/device pair within the server.
	 *
	 */
	public static void registerToBackend(String regId) {
		
		LogWrapper.i(TAG, "registering device (regId = " + regId + ")");
		
		// The user ID comes from a separate "login" preferences file, where it is stored as an
		// int. When absent it defaults to 0, which is sent as "0".
		SharedPreferences preferences = appCtx.getSharedPreferences("login", Context.MODE_PRIVATE);
		final String userId = String.valueOf(preferences.getInt("userId", 0));
		
		LogWrapper.i(TAG, "UserId : " + userId);
		
		final String serverUrl = Utils.getRegPushUrl();

    	// Volley calls getParams and getHeaders when it builds the request, and delivers
    	// onResponse or onErrorResponse on the main thread.
    	StringRequest postRequest = new StringRequest(Request.Method.POST, serverUrl,
    			
      		 new Response.Listener<String>() {
            
           		@Override
                public void onResponse(String response) {
           			
           			LogWrapper.i(TAG  , "From Melon Server: successfully added device!");
	                 
           			Utils.displayMessage(Melon.getInstance().getApplicationContext(), Melon.getInstance().getString(R.string.server_registered));
           			// Only a successful response marks the device as registered on the server,
           			// with an expiration of now plus the current lifespan. An error leaves the
           			// stored flag as it was.
           			setRegisteredOnServer(true, userId); 
           			
                }
      					
            },
            new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
	                 
            	// Failure is only logged and shown to the user; any further attempts come from the
            	// retry policy set below.
            	String errorMsg = RequestErrorHelper.getMessage(error, appCtx);
            	LogWrapper.e(TAG, "Failed to Register to Melon Server: " + errorMsg);
            	Utils.displayMessage(appCtx, "Failed to Register to Melon Server: " + errorMsg);
            	
            }
        }) 
        {
        	
        	@Override
            protected Map<String,String> getParams()
            						throws AuthFailureError {  
            	
            	// Form fields of the POST body: regId, the package name as appCode, the app label,
            	// fixed client fields and the user ID.
            	Map<String,String> params = new HashMap<String,String>();  
                params.put("regId"	, regId); 
                
                String appCode = Melon.getInstance().getPackageName();
                String appName = Utils.getAppName();
                
                LogWrapper.i(TAG, "Application Package Name : " + appCode);
                LogWrapper.i(TAG, "Application Name : " + appName);
                
                params.put("appCode"	, Melon.getInstance().getPackageName());
                params.put("appName"	, appName);
                
                params.put("_DIR"					, "c"); 
                params.put("_CNAME"				, "YOUR_CLIENT_NAME"); 
                params.put("_CPASS"				, "YOUR_CLIENT_PASSWORD"); 
                
                // A blank value, or "0" in any case, is sent as "0"; any other user ID is sent as
                // read.
                if(userId != null && !userId.equalsIgnoreCase("0") && userId.trim().length() > 0)
                	 params.put("userId"	, userId);
                else
                	 params.put("userId"	, "0");
                
                return params;
            }
        	
        	@Override
            public Map<String, String> getHeaders() throws AuthFailureError { 
        		Map<String, String>  params = new HashMap<String, String>();  
	            // Matches the form-encoded body Volley builds from getParams.
	            params.put("Content-Type","application/x-www-form-urlencoded");  

	            return params;  
	        }
        	
        };
        
        // Volley retries up to 5 more times on timeout or retryable errors, doubling the socket
        // timeout with each retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 5,
                2.0F));
        
        // Queued on the shared RequestManager queue. This method returns at once, and the outcome
        // arrives only through the listeners above.
        RequestManager.getInstance().addToRequestQueue(postRequest);
        
	}
	
	/**
	 * Unregister this account/device pair within the server.
	 */
	public static void UnReregisterFromBackend( final String regId) {
		
		LogWrapper.i(TAG, "unregistering device (regId = " + regId + ")");
		
		// Same request shape as registerToBackend, but sends no app name, package or user fields.
		final String serverUrl = Utils.getUnregPushUrl();
	
		StringRequest postRequest = new StringRequest(Request.Method.POST, serverUrl,
				
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
					
						String message = appCtx.getString(R.string.server_unregistered);
						Utils.displayMessage(appCtx, message);
						LogWrapper.i(TAG, "Success unregistering device from Melon Server");
						// Success sets the on-server flag to false with expiration 0. The stored
						// user ID becomes "0" because the null user ID takes the fallback branch.
						setRegisteredOnServer(false, null, 0);
					}
      					
      		  }, 
      		  new Response.ErrorListener() {
      			  
                  @Override
                  public void onErrorResponse(VolleyError error) {
                	  
                	  String errorMsg = RequestErrorHelper.getMessage(error, appCtx);
                      LogWrapper.e(TAG, "Failed to Register to Melon Server: " + errorMsg);
                      Utils.displayMessage(appCtx, "Failed to Register to Melon Server: " + errorMsg);
                  
                  }
            }) 
            {
            	@Override
                protected Map<String,String> getParams()
                						throws AuthFailureError {  
                	
                	 Map<String,String> params = new HashMap<String,String>();  
                     // When called from unRegisterInBackground, this is the ID that was just
                     // cleared locally, as returned by storeRegistrationId.
                     params.put("regId", regId); 
                     
                     params.put("_DIR"					, "c"); 
                     params.put("_CNAME"				, "YOUR_CLIENT_NAME"); 
                     params.put("_CPASS"				, "YOUR_CLIENT_PASSWORD"); 
                     	               
                     return params;
                }
            	@Override
                public Map<String, String> getHeaders() throws AuthFailureError { 
            		Map<String, String>  params = new HashMap<String, String>();  
    	            params.put("Content-Type","application/x-www-form-urlencoded");  

    	            return params;  
    	        }
            	
            };
            
            // Same retry policy as registration: up to 5 retries with the timeout doubled each
            // time.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 5,
                    2.0F));
            
            RequestManager.getInstance().addToRequestQueue(postRequest);
		
	}
	
	/**
     * Sets whether the device was successfully registered in the server side.
     * <p>
     * Use {@link #setRegisterOnServerLifespan(long)}
     * to set when this flag should expire.
     *
     * @param flag   
     * @param currentUserId   
     */
    public static void setRegisteredOnServer(boolean flag , String currentUserId) {
    
    	// set the flag's expiration date
        long lifespan = getRegisterOnServerLifespan();
        // Example: with the default lifespan and a current time T, the flag expires at T +
        // 604,800,000 ms, one week later.
        long expirationTime = System.currentTimeMillis() + lifespan;
        // Boxed so that the three-argument overload takes its non-null branch and stores both the
        // flag and the user ID.
        setRegisteredOnServer((Boolean)flag, currentUserId, expirationTime);
        
    }
    
    /**
     * Sets whether the device was successfully registered in the server side.
     *
     * @param flag  
     */
    public static void setRegisteredOnServer(Boolean flag  ,String currentUserId, long expirationTime) {
    
    	final SharedPreferences prefs = getGcmPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        // A null flag only moves the expiration time; the stored boolean and user ID are kept.
        if (flag != null) {
            editor.putBoolean(KEY_GCM_IXROTO_PROPERTY_ON_SERVER, flag);
            String msg = String.format("Setting registeredOnServer flag as %b until %s",
                    flag, new Timestamp(expirationTime));
            
            LogWrapper.i(TAG , msg);
            
            if(currentUserId != null && !currentUserId.equalsIgnoreCase("0") && currentUserId.trim().length() > 0)
            	editor.putString(KEY_GCM_IXROTO_USER_ID, currentUserId);
            else
            	editor.putString(KEY_GCM_IXROTO_USER_ID, "0");
                    
        }else{ 
            String msg = String.format("Setting registeredOnServer expiration to %s",
                new Timestamp(expirationTime));
            
            LogWrapper.i(TAG, msg);
        }
        
       
        // Written in both branches, so every call replaces the expiration time.
        editor.putLong(KEY_GCM_IXROTO_PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
        editor.commit();
    }
    
    /**
     * Checks whether the device was successfully registered in the server side.
     * <p>
     * To avoid the scenario where the device sends the registration to the
     * server but the server loses it, this flag has an expiration date, which
     * is {@value #DEFAULT_ON_SERVER_LIFESPAN_MS} ms by default.
     * This is set by {@link #setRegisteredOnServer(boolean, String)}
     *
     */
    public static boolean isRegisteredOnServer() {
    
    	final SharedPreferences prefs = getGcmPreferences();
        // An absent key means registration was never recorded, so it reads as false.
        boolean isRegistered = prefs.getBoolean(KEY_GCM_IXROTO_PROPERTY_ON_SERVER, false);
        LogWrapper.i(TAG, String.format("Is registered on server: %b", isRegistered));
        if (isRegistered) {
            // checks if the information is not stale
            long expirationTime = prefs.getLong(KEY_GCM_IXROTO_PROPERTY_ON_SERVER_EXPIRATION_TIME,
                    -1);
            // The -1 default makes a true flag with no stored expiration count as expired. The 0
            // written by clearRegistrationId also counts as expired.
            if (System.currentTimeMillis() > expirationTime) {
                String expirationTimeStamp = new Timestamp(expirationTime).toString();
                LogWrapper.i(TAG, String.format("flag expired on: %s", expirationTimeStamp));
                isRegistered = false;
            }
        }
        return isRegistered;
    }
    
    public static long getRegisterOnServerLifespan() {
        
    	final SharedPreferences prefs = getGcmPreferences();
        // Falls back to one week until setRegisterOnServerLifespan stores another value. It is
        // read again on each setRegisteredOnServer(boolean, String) call.
        long lifespan = prefs.getLong(KEY_GCM_IXROTO_PROPERTY_ON_SERVER_LIFESPAN, DEFAULT_ON_SERVER_LIFESPAN_MS);
        return lifespan;
    }
    
    /**
     * Affects only flags set after this call; expiration times already stored are not recomputed.
     */
    public static void setRegisterOnServerLifespan(long lifespan) {
        
    	final SharedPreferences prefs = getGcmPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_GCM_IXROTO_PROPERTY_ON_SERVER_LIFESPAN, lifespan);
        editor.commit();
    }
    
    public static SharedPreferences getGcmPreferences() {
    
        // Every accessor reopens the same private preferences file by name. Android hands back one
        // shared instance per name, so all callers see the same state.
        return appCtx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    
}
