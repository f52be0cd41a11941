/*
 * Keeps one static DefaultHttpClient for the whole app, with 20-second connect and read timeouts
 * and a thread-safe connection manager that serves http on port 80 and https on 443. getHttpClient
 * builds it lazily on first use. init and createClient always build a fresh one, which drops the
 * cookies of the previous client. Both builders take the class lock (init through createClient),
 * so a caller of getHttpClient never sees the field half-replaced.
 */
package com.ixretro.util;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds the one HttpClient that logs in and keeps the session cookies, for the threads that use it.
 */
public class HttpClientFactory {
	/**
	 * Milliseconds, so 20 seconds, used both for connecting and for waiting on each read.
	 */
	private static final int TIMEOUT = 20000;
	private static final HttpClientFactory instance = new HttpClientFactory();
	/**
	 * Static and written only under the class lock; getHttpClient reads it under the same lock.
	 */
	private static DefaultHttpClient httpClient;

	public static HttpClientFactory getInstance() {
		return instance;
	}

	/** Starts a new client, so that a login begins without the cookies of the one before. */
	public static void init() {
		createClient();
	}

	public static synchronized DefaultHttpClient getHttpClient() {
		if (httpClient == null) {
			createClient();
		}
		return httpClient;
	}

	public static synchronized DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
		// The new manager is built first; only then are the previous client's connections released
		// and the field pointed at the new client.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = new DefaultHttpClient(manager, params);
		return httpClient;
	}
}
