/*
 * A lazily created shared HttpClient that forwards both GET calls to a wrapped client, by default
 * an HttpUrlConnectionHttpClient.
 */
package http;

import java.util.concurrent.Future;

public class HttpClientSingleton implements HttpClient {
	private static HttpClientSingleton instance;
	private final HttpClient delegate;

	/**
	 * Package-private, so code in this package can wrap a different client.
	 */
	HttpClientSingleton(HttpClient httpClient) {
		delegate = httpClient;
	}

	public static HttpClientSingleton getInstance() {
		// Created on the first call and returned unchanged on every later call.
		if (null == instance) {
			instance = new HttpClientSingleton(new HttpUrlConnectionHttpClient());
		}

		return instance;
	}

	@Override
	public Future<?> get(String url, ResponseHandler handler) {
		return delegate.get(url, handler);
	}

	@Override
	public Future<?> getWithLongTimeout(String url, ResponseHandler handler) {
		return delegate.getWithLongTimeout(url, handler);
	}
}
