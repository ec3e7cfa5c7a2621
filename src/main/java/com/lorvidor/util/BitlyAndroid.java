package com.lorvidor.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lorvidor.lib.CustomHttpClient;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Client of the bit.ly URL shortener. shorten() blocks, so call it off the UI thread.
 */
public class BitlyAndroid {

	private static final String TAG = "BitlyAndroid";

	private static final String SHORTEN_URL = "http://bit.ly/v3/shorten";

	/**
	 * The shortener's answer. errorCode 0 with statusCode "OK" means success, and then
	 * result.shortUrl holds the short link; otherwise result may be null.
	 */
	public static class BitlyReply {
		public int errorCode;
		public String statusCode;
		public Result result;

		public static class Result {
			public String shortUrl;
		}
	}

	/**
	 * Asks bit.ly for a short link to longUrl. A refusal (e.g. statusCode "INVALID_URI") comes
	 * back as a reply; a failed connection or an answer that is not a reply throws IOException.
	 */
	public BitlyReply shorten(String longUrl) throws IOException {
		String url = SHORTEN_URL + "?longUrl=" + URLEncoder.encode(longUrl, "UTF-8") + "&format=json";
		LogWrapper.d(TAG, "Shorten URL : " + url);

		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept", "application/json");
		HttpResponse response = CustomHttpClient.getHttpClient().execute(httpGet);
		int statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		LogWrapper.d(TAG, "Status Code : " + statusCode + " Response String : " + body);

		BitlyReply reply;
		try {
			reply = new Gson().fromJson(body, BitlyReply.class);
		} catch (JsonSyntaxException jse) {
			throw new IOException("Unreadable reply, HTTP " + statusCode, jse);
		}
		if (reply == null || reply.statusCode == null) {
			throw new IOException("No reply, HTTP " + statusCode);
		}
		return reply;
	}
}
