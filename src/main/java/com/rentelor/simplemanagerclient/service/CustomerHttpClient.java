/*
 * Lazily builds one Apache HttpClient on a pooled connection manager and hands the same instance
 * to every caller, so all requests share one pool and one set of timeouts.
 */
package com.rentelor.simplemanagerclient.service;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 全局共用的线程安全的 HttpClient。
 */
public class CustomerHttpClient {

	/**
	 * Used both as the connect timeout and as the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;

	private static HttpClient httpClient;

	private CustomerHttpClient() {
	}

	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
			PoolingClientConnectionManager manager = new PoolingClientConnectionManager();
			// At most 50 pooled connections in total, and at most 20 of them to any one host
			// route.
			manager.setMaxTotal(50);
			manager.setDefaultMaxPerRoute(20);
			httpClient = new DefaultHttpClient(manager, params);
		}
		return httpClient;
	}
}
