/*
 * Opens a fixed product page in an external viewer, then finishes, so nothing of this activity
 * stays on screen.
 */
package com.lorvidor.http;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixroto.melon.R;

public class Product extends BaseActivity {
	
	private static final String TAG = "Product";
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.products);
		
		openBrowser();
	}
	
	private void openBrowser(){
		
		Uri uri = Uri.parse("http://music-store.example/product/service.do");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
		// Finishing right after the launch means Back from the page skips this activity.
		finish();
		
	}

}
