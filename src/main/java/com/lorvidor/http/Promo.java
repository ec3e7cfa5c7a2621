/*
 * Opens a fixed promotions page in an external viewer and finishes at once, so this activity never
 * shows content.
 */
package com.lorvidor.http;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Promo extends BaseActivity {
	
	private static final String TAG = "Promo";	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		openBrowser();
	}
	
	private void openBrowser(){
		
		Uri uri = Uri.parse("http://m.music-store.example/promo_list.htm");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		finish();
		
	}

}
