package com.lorvidor.lib;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.concurrent.TimeUnit;

/**
 * One HttpClient shared by the whole app. Its pooled connection manager makes it safe to use
 * from several threads at once. A timeout throws ConnectTimeoutException (connecting, or waiting
 * for a free pooled connection) or SocketTimeoutException (waiting for data).
 *
 * Every backend URL of the app is plain http, so only the "http" scheme is registered. (The
 * Android class library carries old copies of a few org.apache.http.conn.ssl classes that clash
 * with HttpClient 4.5's default https setup, so that setup is left out.)
 */
public class CustomHttpClient {

	private static final int CONNECTION_TIMEOUT = 20 * 1000;
	private static final int SOCKET_TIMEOUT = 30 * 1000;
	private static final int POOL_WAIT_TIMEOUT = 20 * 1000;

	private static final int MAX_TOTAL_CONNECTIONS = 100;
	private static final int MAX_CONNECTIONS_PER_ROUTE = 50;

	private static HttpClient customHttpClient;

	private CustomHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (customHttpClient == null) {
			Registry<ConnectionSocketFactory> socketFactories = RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.build();
			PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactories, null, null, null, 60, TimeUnit.SECONDS);
			connectionManager.setMaxTotal(MAX_TOTAL_CONNECTIONS);
			connectionManager.setDefaultMaxPerRoute(MAX_CONNECTIONS_PER_ROUTE);
			// Re-check a pooled connection idle for over a second, so one the server has closed
			// is not reused.
			connectionManager.setValidateAfterInactivity(1000);

			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectTimeout(CONNECTION_TIMEOUT)
					.setSocketTimeout(SOCKET_TIMEOUT)
					.setConnectionRequestTimeout(POOL_WAIT_TIMEOUT)
					.build();

			customHttpClient = HttpClients.custom()
					.setConnectionManager(connectionManager)
					.setDefaultRequestConfig(requestConfig)
					.build();
		}
		return customHttpClient;
	}
}
