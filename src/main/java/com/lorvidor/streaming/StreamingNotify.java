package com.lorvidor.streaming;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.lorvidor.http.Splash;
import com.lorvidor.util.LogWrapper;

/**
 * Reports how a streamed song was played back to the streaming server. Callers are on the UI
 * thread, so each report is posted on one background thread, in the order sent.
 */
public class StreamingNotify {

	private static final String TAG = "StreamingNotify";
	private static final String NOTIFY_URL = "http://dn.streaming.example:8100/drm/streaming/notify.jsp";

	private static StreamingNotify instance = null;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized StreamingNotify getInstance() {
		if (instance == null) {
			instance = new StreamingNotify();
		}
		return instance;
	}

	/**
	 * position and duration are in ms, latency is the ms from the play request to the start of
	 * playback, info is "netType|appVersion".
	 */
	public void SendStreamingNotify(String sessionId, int position, int duration, long latency, String info) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionId", sessionId));
		params.add(new BasicNameValuePair("position", String.valueOf(position)));
		params.add(new BasicNameValuePair("duration", String.valueOf(duration)));
		params.add(new BasicNameValuePair("latency", String.valueOf(latency)));
		params.add(new BasicNameValuePair("info", info));
		LogWrapper.d(TAG, "Streaming notify : " + params);

		final HttpPost httpPost = new HttpPost(NOTIFY_URL);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
		} catch (UnsupportedEncodingException e) {
			LogWrapper.e(TAG, "UnsupportedEncodingException Occurred : " + e.getMessage(), e);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LogWrapper.d(TAG, "Streaming notify result : " + Splash.conn.getResponse(httpPost));
			}
		});
	}
}
