/*
 * Runs one HTTP GET or POST on AsyncTask's worker thread, building a query string or form body
 * from a Hashtable of parameters, and hands the status code, the body text and a caller-chosen
 * task id to a listener on the UI thread. An optional ProgressDialog is shown in onPreExecute, and
 * cancelling it cancels the task through onCancel; onPostExecute and onCancelled both dismiss it.
 * statusCode is written in doInBackground and read in onPostExecute, so each instance serves one
 * execute call whose first argument is the URL.
 */
package com.lorvidor.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.lorvidor.lib.CustomHttpClient;
import com.lorvidor.util.LogWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * This class is to provide an easy to use AsyncTask to make HTTP communication. 
 * By providing the MelonHttpAsyncTaskListener as the TaskComplete callback and manage the request 
 * parameters and methods in Hashtable, you will have a high-level asynchronous HTTP request.
 */
public class MelonHttpAsyncTask extends AsyncTask<String, Integer, String> implements DialogInterface.OnCancelListener {
	
	private static String TAG = "MelonHttpAsyncTask";
	/**
	 * Codes reported to the listener in place of an HTTP status when no response arrives;
	 * OTHER_ERROR is also the starting value of statusCode, so it stands if nothing overwrites it.
	 */
	public final static int OTHER_ERROR = 2;
	public final static int TIMEOUT_ERROR = 4;
	
	public static enum HttpMethod { GET, POST };
	
	/**
	 * Whenever your HTTP Async task is completed, you should provide a callback to 
	 * MelonHttpAsyncTaskListener. This callback will be executed in the 
	 * onPostExecute method of this task. 
	 * 
	 * @see MelonHttpAsyncTask.onPostExecute
	 *  
	 */
	public interface MelonHttpAsyncTaskListener {
		public void onTaskCompleted(int responseCode, Object result, int taskId);
	}

	/**
	 * Called in onPostExecute only when the task was not cancelled; neither constructor checks it
	 * for null.
	 */
	private MelonHttpAsyncTaskListener MelonHttpAsyncTaskListener;
	private int taskId;
	private Hashtable<String, String> httpParams;
	private ProgressDialog progressDialog;
	/**
	 * Holds either the server's HTTP status or one of the error codes above; doInBackground sets
	 * it before onPostExecute reads it.
	 */
	private int statusCode = OTHER_ERROR;
	private HttpMethod method = HttpMethod.GET;
	
	/**
	 * With no progress dialog the user has no dialog through which to cancel the request.
	 */
	public MelonHttpAsyncTask(MelonHttpAsyncTaskListener MelonHttpAsyncTaskListener, int taskId, Hashtable<String, String> httpParams, HttpMethod method) {
		this.MelonHttpAsyncTaskListener = MelonHttpAsyncTaskListener;
		this.taskId = taskId;
		this.httpParams = httpParams;
		this.method = method;
	}

	public MelonHttpAsyncTask(MelonHttpAsyncTaskListener MelonHttpAsyncTaskListener, int taskId, Hashtable<String, String> httpParams, HttpMethod method, ProgressDialog progressDialog) {
		this.MelonHttpAsyncTaskListener = MelonHttpAsyncTaskListener;
		this.taskId = taskId;
		this.httpParams = httpParams;
		this.progressDialog = progressDialog;
		this.method = method;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		// Show progress dialog
		if (progressDialog != null) {
			// Registering this task lets a back press on the dialog cancel the request through
			// onCancel.
			progressDialog.setOnCancelListener(this);
			progressDialog.show();
		}
	}

	/**
	 * By reading the URL and httpParams, prepare the HttpRequest and send it, wait for HttpResponse and parse it
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(String... params) {
		HttpUriRequest httpRequest = null;
		// With no URL argument nothing is sent, and the listener gets "Unknown Error" with
		// statusCode still OTHER_ERROR.
		if (params != null && params.length > 0) {
			try {
				String strURL = params[0];
				switch (method) {
					case GET:
						// Prepare the parameters in URL string, e.g. http://www.google.com?key1=value1&key2=value2
						if (httpParams != null && httpParams.size() > 0) {
							int i= 0;
							for (Enumeration<String> e = httpParams.keys(); e.hasMoreElements();) {
								String key = e.nextElement();
								String value = (String) httpParams.get(key);
								strURL += (i++ == 0 ? "?" : "&") + key + "=" + URLEncoder.encode(value, "UTF-8");
							}
						}
						LogWrapper.i(TAG, "URL:" + strURL);
						// Going through URL and then toURI rejects malformed strings with
						// MalformedURLException (an IOException) or URISyntaxException, and both
						// are caught below.
						URL url = new URL(strURL);
						httpRequest = new HttpGet(url.toURI());
						break;
					case POST:
						// Prepare the parameters in NameValuePair object
						List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
						if (httpParams != null && httpParams.size() > 0) {
							for (Enumeration<String> e = httpParams.keys(); e.hasMoreElements();) {
								String key = e.nextElement();
								String value = (String) httpParams.get(key);
								LogWrapper.d(TAG, "Name : "+key+" ,Value : "+value);
								nvps.add(new BasicNameValuePair(key, value));
							}
						}
						LogWrapper.i(TAG, "URL:" + strURL);
						url = new URL(strURL);
						httpRequest = new HttpPost(url.toURI());
						((HttpPost)httpRequest).setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
						break;
				}
				// Asks the server for JSON, but the body is still returned as raw text for the
				// listener to parse.
				httpRequest.addHeader("Accept", "application/json");
				
				// Send the request and wait for the response from server
				HttpResponse httpResponse = CustomHttpClient.getHttpClient().execute(httpRequest);
				
				// Get the HTTP response code and result if available
				statusCode = httpResponse.getStatusLine().getStatusCode();
				LogWrapper.d(TAG, "Response Code : " + statusCode);
				// If the response has no entity, control falls through to "Unknown Error" while
				// statusCode keeps the real HTTP status.
				HttpEntity httpEntity = httpResponse.getEntity();
				// Convert the response of HTTP GET to String type
				if (httpEntity != null) {
					String strResponse = EntityUtils.toString(httpEntity);				
					LogWrapper.d(TAG, "Response Result : " + strResponse);
					return strResponse;
				}
			} catch(UnsupportedEncodingException ex){ 			
				LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : " + ex.getMessage(), ex);
				statusCode = OTHER_ERROR;
				return ex.getMessage();			
			} catch(ConnectTimeoutException ex){ 	
				LogWrapper.e(TAG, "ConnectTimeoutException Occurred : "+ex.getMessage(), ex);
				statusCode = TIMEOUT_ERROR; 
				return ex.getMessage();
			} catch(SocketTimeoutException ex){ 
				LogWrapper.e(TAG, "SocketTimeoutException Occurred : "+ex.getMessage(), ex); 
				statusCode = TIMEOUT_ERROR; 
				return ex.getMessage();
			} catch(IOException ex){ 
				LogWrapper.e(TAG, "Exception Occurred : " + ex.getMessage(), ex); 
				statusCode = OTHER_ERROR; 
				return ex.getMessage();
			} catch(IllegalArgumentException ex) { 
				LogWrapper.e(TAG, "IllegalArgumentException Occurred : "+ex.getMessage(), ex); 
				statusCode = OTHER_ERROR;
				return ex.getMessage();
			} catch(URISyntaxException ex) { 
				LogWrapper.e(TAG, "URISyntaxException Occurred : "+ex.getMessage(), ex); 
				statusCode = OTHER_ERROR;
				return ex.getMessage();
			}
		}
		return "Unknown Error";
	} 

	/**
	 * Dismiss the progress dialog and execute the onTaskCompleted callback of the listener.
	 * The callback is on UI thread.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Guards the callback so that a cancelled request never reports to the listener.
		if (!isCancelled()) {
			MelonHttpAsyncTaskListener.onTaskCompleted(statusCode, result, taskId);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// Dismissing here also covers a cancel that came from code outside the dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Skips the call when the task has already finished or been cancelled; cancel(true) also
		// interrupts the worker thread while it is blocked in execute.
		if (getStatus() != Status.FINISHED && !isCancelled()) {
			cancel(true);
		}		
	}
}
