/*
 * Base for screens that report starts and stops to EasyTracker and show an update popup when an
 * ACTION_RESP broadcast arrives. The receiver is registered in onStart and unregistered in onStop.
 * isActivityActive is true only between onResume and onPause, which keeps the popup from appearing
 * while the screen is not in front.
 */
package com.lorvidor.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.ixroto.melon.Melon;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	public static final String ACTION_RESP = "com.lorvidor.task.action.MESSAGE_PROCESSED";
	protected boolean isActivityActive;
	
	/**
	 * This overload ignores layoutResID and only calls the framework onCreate.
	 */
	public void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        IntentFilter updIntentFilter = new IntentFilter(ACTION_RESP);
		registerReceiver(checkUpdateResponseReceiver, updIntentFilter);
    }
	
	@Override 
	protected void onResume() {
		super.onResume();
		isActivityActive = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isActivityActive = false;
	}
	 
    @Override
    protected void onStop() {
    	EasyTracker.getInstance(this).activityStop(this);
        // Matches the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(checkUpdateResponseReceiver);
        super.onStop();
    }
    
    private BroadcastReceiver checkUpdateResponseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.i(TAG, "Update Broadcast Received");
        	// A popup appears only when RESULT is a non-null string and the screen is resumed. A
        	// broadcast that arrives while paused is dropped, not queued.
        	if (intent.hasExtra("RESULT")) {
        		String result = intent.getStringExtra("RESULT");
        		if (result != null && isActivityActive) {
        			Log.i(TAG, "Show Update Popup");
        			UpdatePopup updatePopup = new UpdatePopup(BaseActivity.this, result);
        			updatePopup.show();
        			Melon.hasPromptedUpdate = true;
        		}
        	}
        }
    };
}
