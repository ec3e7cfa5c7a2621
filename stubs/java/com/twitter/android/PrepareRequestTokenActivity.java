// Stand-in for the Twitter OAuth sample sign-in screen (com.twitter.android.PrepareRequestTokenActivity),
// which no registry serves. It opens and finishes at once: no sign-in, no tweet, no key.
package com.twitter.android;

import android.app.Activity;
import android.os.Bundle;

public class PrepareRequestTokenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
