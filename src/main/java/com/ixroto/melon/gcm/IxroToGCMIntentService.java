/*
 * Handles GCM messages passed on by IxroToGCMBroadcastReceiver, one intent at a time on
 * IntentService's worker thread. Only data messages with extras are used, and a message also needs
 * non-empty id, title and desc. Each valid message is inserted as a row of the promo content
 * provider, with empty optional fields stored as NULL, and then a notification opening that row is
 * shown unless the notification flag in the main preferences is false. The finally block releases
 * the wake lock taken by the broadcast receiver on every path.
 */
package com.ixroto.melon.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorvidor.db.tables.TablePromo;
import com.lorvidor.http.PromoDetailActivity;
import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.Utils;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

public class IxroToGCMIntentService extends IntentService {
	public static final String TAG = IxroToGCMIntentService.class.getSimpleName();
	
	
	/**
	 * Extra names in the GCM payload; the same text is reused as the promo column names below,
	 * except id, which goes into "_id".
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_DESCRIPTION = "desc";
	public static final String KEY_DESCRIPTION_URL = "desc_url";
	public static final String KEY_IMAGE_URL = "img_url";
	
	public IxroToGCMIntentService() {
	    super(IxroToGCMIntentService.class.getSimpleName());
	}
	
	@Override
    protected void onHandleIntent(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Every exit, including the early return and exceptions, passes through finally, so the
        // wake lock is always released.
        try {
            Bundle extras = intent.getExtras();
            
            // Get GCM Message Type from the Intent
            String messageType = gcm.getMessageType(intent);
            
            // Discard if messages not not valid
            if(extras == null || extras.isEmpty() || !GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Empty payloads and non-data types, such as deleted or send-error messages, are
                // dropped.
                return;
            }
            
            LogWrapper.i(TAG, "Received message");
            
            String id = extras.getString(KEY_ID);
            String title = extras.getString(KEY_TITLE);
            String subject = extras.getString(KEY_SUBJECT);
            String desc = extras.getString(KEY_DESCRIPTION);
            String desc_url = extras.getString(KEY_DESCRIPTION_URL);
            String img_url = extras.getString(KEY_IMAGE_URL);
            
            LogWrapper.i(TAG, "Message ID : " + id);
            LogWrapper.i(TAG, "Message Title : " + title);
            LogWrapper.i(TAG, "Message Subject : " + subject);
            LogWrapper.i(TAG, "Message Description : " + desc);
            LogWrapper.i(TAG, "Message Description URL : " + desc_url);
            LogWrapper.i(TAG, "Message Image URL : " + img_url);
            
            // Missing subject, desc_url or img_url is allowed; missing id, title or desc discards
            // the message.
            if(TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            	LogWrapper.e(TAG, "Discard, not a valid message");
            }
            
            else {
            	ContentResolver cr = getContentResolver();
            	ContentValues values = new ContentValues();
            	
        		// The message id becomes the row id, so the notification's content URI built from
        		// the same id points at this row.
        		values.put("_id", id);
        		values.put("title", title);
        		
        		// An empty subject is stored as SQL NULL rather than an empty string; desc_url and
        		// img_url are treated the same way.
        		if(TextUtils.isEmpty(subject)) {
        			values.putNull("subject");
        		}
        		else {
        			values.put("subject", subject);
        		}
        		values.put("desc", desc);
        		
        		if(TextUtils.isEmpty(desc_url)) {
        			values.putNull("desc_url");
        		}
        		else {
        			values.put("desc_url",desc_url);
        		}
        		
        		if(TextUtils.isEmpty(img_url)) {
    				values.putNull("img_url");
    			}
    			else {
    				values.put("img_url", img_url);
    			}
        		
        		// Only SQLException from the insert is caught; the message display and
        		// notification run only if the insert returned.
        		try {
        			// Insert Values	
    				cr.insert(TablePromo.CONTENT_URI, values);
    				
    				Utils.displayMessage(this, title);
    				
    				SharedPreferences pref = getSharedPreferences(Melon.PREFS_NAME, 0);
    	        	// Notifications are on by default and only suppressed when the flag has been
    	        	// stored as false.
    	        	boolean notificationFlag = pref.getBoolean(Melon.KEY_NOTIFICATION_FLAG, true);
    				if(notificationFlag) {generateNotification(this, String.valueOf(id), title, subject);}
    				
    			} catch (SQLException exception) {
    				LogWrapper.e(TAG, "SQLException occurred when inserting promo : ", exception);
    			}
            }        
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            IxroToGCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
	
	/**
	 * Builds a notification that opens PromoDetailActivity for the given promo row.
	 */
	private void generateNotification(Context context, String id, String title, String subject) {
    	int icon = R.drawable.ic_ixroto_gcm;
    	long when = System.currentTimeMillis();

    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    	// A null or blank subject falls back to the melon_notification string for the text line.
    	String s = ((subject == null) || (subject.trim().length() == 0)) ? getString(R.string.melon_notification) : subject;
    	
    	Intent notificationIntent = new Intent(context, PromoDetailActivity.class);    	
    	// The id is parsed as a decimal number and appended to the promo URI, e.g. "42" gives
    	// CONTENT_URI/42.
    	notificationIntent.setData(ContentUris.withAppendedId(TablePromo.CONTENT_URI, Long.parseLong(id, 10)));
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	// PendingIntents compare intent data, so promos with different ids get separate
    	// PendingIntents even with request code 0.
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
    	
    	NotificationCompat.Builder notification;
		
		notification = new NotificationCompat.Builder(context);	
		notification.setContentIntent(pendingIntent)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(s)
				.setWhen(when)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
	
		// The promo id is the notification tag with a fixed id, so each promo gets its own
		// notification and a repeated id replaces the earlier one.
		notificationManager.notify(id, R.id.push_notification_id, notification.build());
    }
}
