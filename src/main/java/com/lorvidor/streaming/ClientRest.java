package com.lorvidor.streaming;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixroto.melon.Melon;
import com.lorvidor.http.Splash;
import com.lorvidor.util.LogWrapper;

/**
 * Opens a streaming session for one song. clientStreaming blocks, so it runs off the UI thread;
 * the getters then hold the answer. A failed request leaves the session id "0".
 */
public class ClientRest {

	private static final String TAG = "ClientRest";
	private static final String SESSION_URL = "http://dn.streaming.example:8100/drm/streaming/session.jsp";

	private String sessionID = "0";
	private String fullTrack = "N";
	private String slfFile = "";

	/**
	 * Asks the streaming server for a session. The reply is JSON with "sessionId", "fullTrack"
	 * ("Y" for the whole song, "N" for the preview) and "slfFile" (Base64 SLF lyrics, may be empty).
	 */
	public void clientStreaming(int userId, int songId) {
		String body = Splash.conn.httpMelonGetString(SESSION_URL, Melon.ClientType.C,
				"&userId=" + userId + "&songId=" + songId);
		try {
			JSONObject json = new JSONObject(body);
			sessionID = json.optString("sessionId", "0");
			fullTrack = json.optString("fullTrack", "N");
			slfFile = json.optString("slfFile", "");
		} catch (JSONException e) {
			LogWrapper.e(TAG, "No streaming session : " + body);
			sessionID = "0";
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
