/*
 * Signs the user out as soon as it is created: it resets the login preferences, empties the global
 * user bean, opens MainSwitch with logClose set to 1 and finishes itself without showing anything.
 */
package com.lorvidor.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixroto.melon.Melon;

public class Logout extends BaseActivity {
	private static final String TAG = "Logout";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle bundle = new Bundle();
		SharedPreferences prefs = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		prefs.edit().putInt("userId", 0).putInt("logStatus", 0)
				.commit();
		bundle.putInt("logClose", 1);
		Intent myIntent = new Intent(this, MainSwitch.class);
		myIntent.putExtras(bundle);
		// Empty userBean object
		Melon.userBean.clear();
		startActivityForResult(myIntent, 0);
		finish();
	}

}
