// Stand-in for the Facebook status-update sample screen (com.aman.samples.fbupdate.Main), which no
// registry serves. It opens and finishes at once: no sign-in, no post, no key.
package com.aman.samples.fbupdate;

import android.app.Activity;
import android.os.Bundle;

public class Main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
