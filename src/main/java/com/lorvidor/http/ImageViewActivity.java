/*
 * Shows one image full screen without a title bar, taken from the data URI of the launching
 * intent, and adds pinch-zoom to it; if decoding gives no bitmap it shows a toast and finishes.
 */
package com.lorvidor.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvidor.util.DecodeUtils;
import com.ixroto.melon.R;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewActivity extends Activity {

	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove the Activity Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Window features must be requested before the content view is set, so this call stays
		// after requestWindowFeature.
		setContentView(R.layout.imageview_activity);

		mImageView = (ImageView) findViewById(R.id.image);

		Uri imgUri = getIntent().getData();
		Log.d("image", imgUri.toString());
		// Both limits go to DecodeUtils.decode as 1200 and 1200; a null result counts as a load
		// failure below.
		Bitmap bitmap = DecodeUtils.decode(this, imgUri, 1200, 1200);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, "Failed to load the image", Toast.LENGTH_LONG).show();
			finish();
		}

		// Attach pinch-zoom support to the image view
		mAttacher = new PhotoViewAttacher(mImageView);
	}

	@Override
	protected void onDestroy() {
		// Releases the attacher created at the end of onCreate.
		super.onDestroy();
		// Need to call clean-up
		mAttacher.cleanup();
	}
}
