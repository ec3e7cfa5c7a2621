package com.lorvidor.streaming;

import com.lorvidor.lib.CustomHttpClient;
import com.lorvidor.util.LogWrapper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reports how a streamed song was played back to the streaming server. Callers are on the UI
 * thread, so each report is posted on one background thread, in the order sent.
 */
public class StreamingNotify {

	private static final String TAG = "StreamingNotify";
	private static final String NOTIFY_URL = "http://dn.streaming.example:8100/drm/streaming/notify.jsp";

	private static StreamingNotify instance = null;

	private final ExecutorService executor;

	private StreamingNotify() {
		executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG);
				// a pending report must not keep the process alive
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized StreamingNotify getInstance() {
		if (instance == null) {
			instance = new StreamingNotify();
		}
		return instance;
	}

	/**
	 * Returns at once. position and duration are in ms, latency is the ms from the play request to
	 * the start of playback, info is "netType|appVersion". A failed post is only logged.
	 */
	public void SendStreamingNotify(String sessionId, int position, int duration, long latency, String info) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("position", String.valueOf(position)));
		params.add(new BasicNameValuePair("duration", String.valueOf(duration)));
		params.add(new BasicNameValuePair("latency", String.valueOf(latency)));
		params.add(new BasicNameValuePair("info", info));
		LogWrapper.d(TAG, "Streaming notify : " + params);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				post(params);
			}
		});
	}

	private void post(List<NameValuePair> params) {
		try {
			HttpPost httpPost = new HttpPost(NOTIFY_URL);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = CustomHttpClient.getHttpClient().execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// the body is read so the pooled connection is released
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			if (statusCode < 200 || statusCode >= 300) {
				LogWrapper.w(TAG, "Streaming notify refused, HTTP " + statusCode + " : " + body);
			} else {
				LogWrapper.d(TAG, "Streaming notify sent, HTTP " + statusCode);
			}
		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
		}
	}
}
