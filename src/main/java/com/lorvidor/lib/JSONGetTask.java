/*
 * Fetches JSON over HTTP in the background and reports the result to a TaskListener. The URL
 * passed to execute receives the entries of httpParams as a query string, a fixed authentication
 * endpoint is connected to first, and the full response body is parsed as a JSON object. An
 * optional progress dialog is shown before the work and dismissed before the owner's
 * onTaskCompleted receives the result with this task's id. That result is a JSONObject on success,
 * the JSONException itself when parsing fails, and null when no URL is given or any other error
 * occurs.
 */
package com.lorvidor.lib;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.lorvidor.util.LogWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONGetTask extends AsyncTask<String, Integer, Object> {

	private static String TAG = "JSONGetTask";

	public static final int STATUS_OK = 200;
	public static final int STATUS_USERNAME_TAKEN = 201;
	public static final int STATUS_ERR_LOGIN = 202;
	public static final int STATUS_ERR_SAVING_FILE = 203;
	public static final int STATUS_NOT_AUTHORIZED = 401;
	public static final int STATUS_ERR_INT_SERVER = 500;

	public static final int STATUS_TOO_FAR = 405;
	public static final int STATUS_REPEATING = 406;

	public static final int STATUS_TOO_MUCH = 407;

	/**
	 * Public and mutable, so a change affects every later task; it applies to both connections and
	 * only to establishing them.
	 */
	public static int CONNECT_TIMEOUT = 30000;

	/**
	 * Must be non-null, since doInBackground enumerates it without a check.
	 */
	private Hashtable<String, String> httpParams;

	private TaskListener taskOwner;

	private int taskId;

	private ProgressDialog progressDialog;

	public JSONGetTask(TaskListener taskOwner, int taskId,
			Hashtable<String, String> httpParams) {
		this.taskOwner = taskOwner;
		this.taskId = taskId;
		this.httpParams = httpParams;
	}
	
	public JSONGetTask(TaskListener taskOwner, int taskId,
			Hashtable<String, String> httpParams, ProgressDialog progressDialog) {
		this.taskOwner = taskOwner;
		this.taskId = taskId;
		this.httpParams = httpParams;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		
		if (this.progressDialog != null)
			this.progressDialog.show();

	}

	@Override
	protected Object doInBackground(String... params) {

		JSONObject jsonResponse = null;

		// Without a URL argument the owner receives null.
		if (params == null || params.length <= 0)
			return jsonResponse;

		BufferedReader in = null;
		try {
			String strURL = params[0];
			int counter = 0;

			// Hashtable enumeration order is unspecified, so parameter order can vary; only values
			// are encoded, e.g. base B with {q:"a b", n:"1"} gives B?q=a+b&n=1 or B?n=1&q=a+b.
			for (Enumeration<String> e = this.httpParams.keys(); e
					.hasMoreElements();) {
				String name = e.nextElement();
				String value = this.httpParams.get(name);
				strURL = strURL + (counter == 0 ? "?" : "&") + name + "="
						+ URLEncoder.encode(value, "UTF-8");
				counter++;
			}

			LogWrapper.i(TAG, "URL:" + strURL);

			// contact the authentication endpoint before the actual request
			URL myURL = new URL("http://mapi3.music-portal.example:8000/mapi/authentication/client");
			URLConnection myURLConnection = myURL.openConnection();
			myURLConnection.setConnectTimeout(CONNECT_TIMEOUT);
			myURLConnection.connect();

			URL url = new URL(strURL);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.connect();
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String line;
			// readLine strips line terminators, so the lines are joined with nothing between them,
			// which JSON parsing tolerates.
			String jsonString = "";
			while ((line = in.readLine()) != null) {
				jsonString += line;
			}
			LogWrapper.i(TAG, "Response:" + jsonString);
			// If the body is an array, nextValue returns a JSONArray, the cast throws
			// ClassCastException, and the generic catch below returns null.
			jsonResponse = (JSONObject) new JSONTokener(jsonString)
					.nextValue();
		} catch (JSONException e) {
			LogWrapper.e(TAG, "JSONException requesting url:" + params[0]
					+ "message:" + e.getMessage());
			// Returning the exception lets the owner tell a parse failure apart from a null
			// connection failure.
			return e;
		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException requesting url:" + params[0] + "message:"
					+ e.getMessage());
			return null;
		} catch (Exception e) {
			LogWrapper.e(TAG, "Exception requesting url:" + params[0] + "message:"
					+ e.getMessage());
			return null;
		} finally {

			// The finally block closes the reader on every path, including the early returns in
			// the catches.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogWrapper.e(TAG, "Exception closing stream : "
							+ e.getMessage());
				}
			}
		}

		return jsonResponse;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The dialog is dismissed before the owner is notified; both run on the UI thread.
		if( this.progressDialog != null )
			this.progressDialog.dismiss();
		this.taskOwner.onTaskCompleted(result, taskId);
	}

}
