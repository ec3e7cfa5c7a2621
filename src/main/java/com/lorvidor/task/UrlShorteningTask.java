package com.lorvidor.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorvidor.lib.TaskListener;
import com.lorvidor.util.BitlyAndroid;
import com.lorvidor.util.BitlyAndroid.BitlyReply;
import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.Melon;
import com.ixroto.melon.R;

import java.io.IOException;

/**
 * Shortens one long URL (params[0]) through bit.ly while a progress dialog shows, then hands the
 * BitlyReply to the listener under taskId. A failed request is handed over as a reply with a
 * non-zero errorCode, so the listener can fall back to its own link.
 */
public class UrlShorteningTask extends AsyncTask<String, Void, BitlyReply> {

	private static final String TAG = "UrlShorteningTask";
	private static final int ERROR_NO_REPLY = -1;
	private static final String STATUS_NO_REPLY = "NO_REPLY";

	private final TaskListener listener;
	private final int taskId;
	private final ProgressDialog dialog;

	public UrlShorteningTask(TaskListener listener, int taskId, ProgressDialog dialog) {
		this.listener = listener;
		this.taskId = taskId;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.setMessage(Melon.getInstance().getString(R.string.please_wait));
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	protected BitlyReply doInBackground(String... params) {
		BitlyReply reply = null;
		if (params != null && params.length > 0 && params[0] != null) {
			try {
				reply = new BitlyAndroid().shorten(params[0]);
				LogWrapper.d(TAG, "Shortening result : " + reply.errorCode + " " + reply.statusCode);
			} catch (IOException e) {
				LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
			}
		}
		// a success without a short link would leave the listener nothing to share
		if (reply != null && reply.errorCode == 0 && (reply.result == null || reply.result.shortUrl == null)) {
			LogWrapper.w(TAG, "Shortening reply has no short URL");
			reply = null;
		}
		if (reply == null) {
			reply = new BitlyReply();
			reply.errorCode = ERROR_NO_REPLY;
			reply.statusCode = STATUS_NO_REPLY;
		}
		return reply;
	}

	@Override
	protected void onPostExecute(BitlyReply reply) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (listener != null) {
			listener.onTaskCompleted(reply, taskId);
		}
	}
}
