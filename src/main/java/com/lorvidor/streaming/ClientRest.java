package com.lorvidor.streaming;

import com.lorvidor.lib.CustomHttpClient;
import com.lorvidor.util.LogWrapper;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Opens a streaming session for one song. clientStreaming blocks, so it runs off the UI thread;
 * the getters then hold the answer. A failed request leaves the session id "0".
 */
public class ClientRest {

	private static final String TAG = "ClientRest";
	private static final String SESSION_URL = "http://dn.streaming.example:8100/drm/streaming/session.jsp";
	private static final String NO_SESSION = "0";

	private String sessionID = NO_SESSION;
	private String fullTrack = "N";
	private String slfFile = "";

	/**
	 * Asks the streaming server for a session. The reply is JSON with "sessionId", "fullTrack"
	 * ("Y" for the whole song, "N" for the preview) and "slfFile" (Base64 SLF lyrics, may be empty).
	 */
	public void clientStreaming(int userId, int songId) {
		sessionID = NO_SESSION;
		fullTrack = "N";
		slfFile = "";

		String url = SESSION_URL + "?userId=" + userId + "&songId=" + songId;
		LogWrapper.d(TAG, "Streaming session URL : " + url);
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = CustomHttpClient.getHttpClient().execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			LogWrapper.d(TAG, "Status Code : " + statusCode + " Response String : " + body);
			if (statusCode < 200 || statusCode >= 300) {
				LogWrapper.e(TAG, "Streaming session refused, HTTP " + statusCode);
				return;
			}

			JSONObject json = new JSONObject(body);
			String session = json.isNull("sessionId") ? NO_SESSION : json.getString("sessionId");
			sessionID = session.length() == 0 ? NO_SESSION : session;
			if (!json.isNull("fullTrack"))
				fullTrack = json.getString("fullTrack");
			if (!json.isNull("slfFile"))
				slfFile = json.getString("slfFile");
		} catch (IOException e) {
			LogWrapper.e(TAG, "IOException Occurred : " + e.getMessage(), e);
		} catch (JSONException e) {
			LogWrapper.e(TAG, "JSONException Occurred : " + e.getMessage(), e);
		}
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getFullTrack() {
		return fullTrack;
	}

	public String getSlfFile() {
		return slfFile;
	}
}
