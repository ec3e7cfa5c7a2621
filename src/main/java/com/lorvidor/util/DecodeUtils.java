package com.lorvidor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images scaled down to a wanted size, to keep large pictures within memory.
 */
public class DecodeUtils {

	private static final String TAG = "DecodeUtils";

	private DecodeUtils() {
	}

	/**
	 * Decodes the image at uri (content, file or android.resource Uri), sampled down by a power
	 * of two until it fits in maxW x maxH. Returns null when the image cannot be read or decoded.
	 */
	public static Bitmap decode(Context context, Uri uri, int maxW, int maxH) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = open(context, uri);
			try {
				BitmapFactory.decodeStream(in, null, bounds);
			} finally {
				close(in);
			}
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				LogWrapper.w(TAG, "Not an image : " + uri);
				return null;
			}

			int sampleSize = 1;
			while (bounds.outWidth / sampleSize > maxW || bounds.outHeight / sampleSize > maxH) {
				sampleSize *= 2;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = open(context, uri);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				close(in);
			}
		} catch (Exception e) {
			LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);
		} catch (OutOfMemoryError oom) {
			LogWrapper.e(TAG, "OutOfMemoryError Occurred : " + oom.getMessage(), oom);
		}
		return null;
	}

	private static InputStream open(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + uri);
		}
		return in;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			LogWrapper.w(TAG, "IOException on close : " + e.getMessage());
		}
	}
}
