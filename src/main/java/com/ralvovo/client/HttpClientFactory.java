package com.ralvovo.client;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP clients of the REST, announcement and ad requests.
 */
public class HttpClientFactory {

	/**
	 * @param params the client parameters, or null for the defaults
	 */
	public static HttpClient createClient(HttpParams params) {
		return new DefaultHttpClient(params);
	}
}
