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
 * non-zero errorCode, so the listener falls back to its own link.
 */
public class UrlShorteningTask extends AsyncTask<String, Void, BitlyReply> {

	private static final String TAG = "UrlShorteningTask";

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
		dialog.setMessage(Melon.getInstance().getString(R.string.please_wait));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected BitlyReply doInBackground(String... params) {
		try {
			return new BitlyAndroid().shorten(params[0]);
		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
			BitlyReply failed = new BitlyReply();
			failed.errorCode = -1;
			return failed;
		}
	}

	@Override
	protected void onPostExecute(BitlyReply reply) {
		dialog.dismiss();
		listener.onTaskCompleted(reply, taskId);
	}
}
