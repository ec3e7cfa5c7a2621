/*
 * Downloads the URL given as the first execute argument into a file under PATH and reports the
 * file's absolute path to the TaskListener with this task's id. The file name is the URL-encoded
 * URL, so fetching the same URL again overwrites the same file. A missing argument or any
 * IOException makes the reported result null.
 */
package com.lorvidor.lib;

import android.os.AsyncTask;
import android.os.Environment;

import com.lorvidor.util.LogWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class RetrieveSongTask extends AsyncTask<String, Integer, String> {

	private static String TAG = "RetrieveSongTask";

	public static int CONNECT_TIMEOUT = 30000;

	private TaskListener taskOwner;

	private int taskId;

	/**
	 * Evaluated once per instance; the directory is not created here, so if it is missing, opening
	 * the output file throws IOException and the result is null.
	 */
	String PATH = Environment.getExternalStorageDirectory() + "/download/melon/";

	public RetrieveSongTask(TaskListener taskOwner, int taskId) {
		this.taskOwner = taskOwner;
		this.taskId = taskId;
	}

	@Override
	protected String doInBackground(String... params) {

		String songUrl = null;

		if (params == null || params.length <= 0)
			return songUrl;

		InputStream in = null;
		FileOutputStream out = null;
		File song = null;
		try {
			String strURL = params[0];
			LogWrapper.i(TAG, "URL:" + strURL);
			URL url = new URL(strURL);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.connect();
			in = con.getInputStream();

			File dir = new File(PATH);
			// Encoding the whole URL escapes characters such as '/' and ':', e.g. "a/b" becomes
			// "a%2Fb", so each URL maps to a single flat file name inside dir.
			song = new File(dir, URLEncoder.encode(strURL, "UTF-8"));
			out = new FileOutputStream(song);

			int aChar;
			// Copies one byte per iteration until read returns -1 at the end of the stream.
			while ((aChar = in.read()) != -1)
				out.write(aChar);
			LogWrapper.i(TAG, "file saved to:"+song.getAbsolutePath());
			// Set only after the full copy, so a failure midway leaves the result null even though
			// a partial file may remain.
			songUrl = song.getAbsolutePath();

		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException requesting url:" + params[0]
					+ "message:" + e.getMessage());
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "Exception closing stream : "
							+ e.getMessage());
				}
			}

			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output be closed.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "Exception closing stream : "
							+ e.getMessage());
				}
			}
		}

		return songUrl;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread once doInBackground returns.
		this.taskOwner.onTaskCompleted(result, taskId);
	}

}
