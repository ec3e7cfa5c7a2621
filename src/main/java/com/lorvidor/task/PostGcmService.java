/*
 * Keeps the device's GCM registration current from a wakeful intent service: on Froyo or later
 * with Play Services present, it registers anew when no registration id is stored, otherwise it
 * sends the stored id to the backend.
 */
package com.lorvidor.task;

import android.content.Intent;
import android.text.TextUtils;

import com.lorvidor.util.LogWrapper;
import com.lorvidor.util.VersionUtil;
import com.ixroto.melon.gcm.PlayServiceUtils;

public class PostGcmService extends WakefulIntentService
{
	private static final String TAG = "PostGcmService";

	public PostGcmService()
	{
		super("PostGcmService");
	}

	@Override
	protected void doWakefulWork(Intent intent)
	{
		LogWrapper.i(TAG, "doWakefulWork");
		if( VersionUtil.isFroyo() ) {
			if( PlayServiceUtils.checkPlayServices() ) {
				String regId = PlayServiceUtils.getRegistrationId();

				if( TextUtils.isEmpty( regId ) ) {
					LogWrapper.i(TAG, "GCM RegistrationId not Found");
					PlayServiceUtils.registerInBackground();
				} else {
					PlayServiceUtils.registerToBackend( regId );
				}
	        } else {
	            LogWrapper.i(TAG, "This device is not supported.");
	        }
		}
		else {
	    	LogWrapper.i(TAG, "Device Running API Level Below 8, can't use GCM");
		}
	}
}
