/*
 * Performs HTTP requests with HttpURLConnection on AsyncManager's background pool and hands the
 * outcome to a ResponseHandler on the main thread. The public GET methods funnel through
 * sendRequestWithTimeout and sendRequest into executeRequest. Its runnable opens a
 * Firebase-instrumented connection, applies the timeouts, method, headers and body, then reads the
 * status, headers and stream and lets the handler parse the body on the background thread. The
 * response stream is then closed, the exchange is logged, and deliverResponse posts onSuccess or
 * onFailure. Each call builds its own connection.
 */
package http;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import timber.log.Timber;

public class HttpUrlConnectionHttpClient implements HttpClient {
	private Future<?> sendRequestWithTimeout(String urlString, String method, Map<String, String> headers, String body, ResponseHandler handler, int readTimeout) {
		// The connect timeout is fixed at 5000 ms; only the read timeout varies, 5000 ms for a
		// plain GET and 40000 ms for the long variant.
		return sendRequest(urlString, method, headers, body, handler, readTimeout, 5000);
	}

	private InputStream getResponseStream(HttpURLConnection conn) throws IOException {
		// Codes below 300 read the normal stream; others read the error stream, which is null when
		// the server sent no body.
		return conn.getResponseCode() < 300 ? conn.getInputStream() : conn.getErrorStream();
	}

	private HttpHeader[] readResponseHeaders(HttpURLConnection conn) {
		Map<String, List<String>> headerFields = conn.getHeaderFields();
		// HttpURLConnection reports the status line under a null key, which is skipped below, so
		// only named headers become HttpHeader entries.
		List<HttpHeader> headerList = headerFields != null ? new ArrayList<HttpHeader>() : null;

		if (headerFields != null) {
			for (Map.Entry<String, List<String>> header : headerFields.entrySet()) {
				if (header != null && header.getKey() != null) {
					headerList.add(new HttpHeader(header.getKey(), header.getValue()));
				}
			}
		}

		return headerList != null ? headerList.toArray(new HttpHeader[headerList.size()]) : null;
	}

	private void deliverResponse(final int statusCode, final HttpHeader[] headers, final byte[] body, final Throwable exception, final ResponseHandler handler) {
		AsyncManager.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (handler != null) {
					// Failure means either an exception or a status of 300 or more, so a 404 with
					// a body still goes to onFailure with the parsed bytes; after an early
					// exception statusCode is -1 and the headers and body may be null.
					if (exception != null || statusCode >= 300) {
						handler.onFailure(statusCode, headers, body, exception);
					} else {
						handler.onSuccess(statusCode, headers, body);
					}
				}
			}
		});
	}

	private void logRequestResponse(String url, String requestMethod, Map<String, String> requestHeaders, String requestBody, int responseCode, HttpHeader[] responseHeaders, int responseLength, byte[] responseBody, Throwable exception) {
		String response = null;
		try {
			// A null body makes this throw; the exception is ignored and the log shows "null".
			response = new String(responseBody, "UTF-8");
		} catch (Exception ignored) {
		}

		String exceptionDescription = null;
		if (exception != null) {
			exceptionDescription = exception.getMessage();
		}

		Object headers = null;
		if (responseHeaders != null) {
			headers = new ArrayList<HttpHeader>(Arrays.asList(responseHeaders));
		}
		Timber.tag("HttpUrlConnectionHttpClient").d("-----------------------------------------\n"
			+ "Request URL:      " + url + "\n"
			+ "Request Method:   " + requestMethod + "\n"
			+ "Request Headers:  " + requestHeaders + "\n"
			+ "Request Body:     " + requestBody + "\n"
			+ "Response Code:    " + responseCode + "\n"
			+ "Response Headers: " + headers + "\n"
			+ "Response Length:  " + responseLength + "\n"
			+ "Response:         " + response + "\n"
			+ "Exception:        " + exceptionDescription + "\n");
	}

	private void writeBody(HttpURLConnection conn, String body) throws IOException {
		if (body != null) {
			byte[] dataBytes = body.getBytes("UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(dataBytes);
			os.close();
		}
	}

	private void setRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
	}

	private void applyRequestMethod(HttpURLConnection conn, String requestMethod) throws ProtocolException {
		conn.setRequestMethod(requestMethod);

		if ("POST".equals(requestMethod) || "PUT".equals(requestMethod)) {
			// Output must be enabled for getOutputStream in writeBody to work; other methods do
			// not get it.
			conn.setDoOutput(true);
		}
	}

	@Override
	public Future<?> get(String url, ResponseHandler handler) {
		return getWithHeaders(url, null, handler);
	}

	@Override
	public Future<?> getWithLongTimeout(String url, ResponseHandler handler) {
		return getWithHeadersLongTimeout(url, null, handler);
	}

	/**
	 * Always passes false for trustAllSsl.
	 */
	Future<?> sendRequest(String url, String method, Map<String, String> requestHeaders, String requestBody, ResponseHandler handler, int readTimeout, int connectTimeout) {
		return executeRequest(url, method, requestHeaders, requestBody, handler, readTimeout, connectTimeout, false);
	}

	Future<?> executeRequest(final String url, final String method, final Map<String, String> requestHeaders, final String requestBody, final ResponseHandler handler, final int readTimeout, final int connectTimeout, final boolean trustAllSsl) {
		return AsyncManager.runInBackground(new Runnable() {
			// Closes only the response stream, which is fetched again through getResponseStream;
			// IOExceptions are logged and not rethrown.
			private void closeConnection(HttpURLConnection conn) {
				if (conn != null) {
					InputStream stream = null;
					try {
						stream = getResponseStream(conn);
					} catch (IOException e) {
						Timber.tag("HttpUrlConnectionHttpClient").e(e.getLocalizedMessage());
					}

					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							Timber.tag("HttpUrlConnectionHttpClient").e(e.getLocalizedMessage());
						}
					}
				}
			}

			@Override
			public void run() {
				HttpURLConnection conn = null;
				HttpHeader[] responseHeaders = null;
				// A value of -1 marks a response code or length that was never obtained, for
				// example after a connect failure.
				int responseCode = -1;
				Throwable exception = null;
				byte[] responseData = null;
				int responseLength = -1;

				try {
					URL httpUrl = new URL(url);
					conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(httpUrl.openConnection());
					responseHeaders = null;
					Boolean isSecure = Boolean.FALSE;
					String protocol = httpUrl.getProtocol();
					if (protocol != null) {
						if (protocol.equalsIgnoreCase("https")) {
							isSecure = Boolean.TRUE;
						}
					}

					// The SSL helper is applied only to https URLs because it casts the connection
					// to HttpsURLConnection.
					if (isSecure != null && isSecure && trustAllSsl) {
						SslUtils.applyTrustAllSsl(conn);
					}

					conn.setConnectTimeout(connectTimeout);
					conn.setReadTimeout(readTimeout);
					applyRequestMethod(conn, method);
					// Headers must be set before writeBody, because getOutputStream connects and
					// setRequestProperty calls made after that would fail.
					setRequestHeaders(conn, requestHeaders);
					writeBody(conn, requestBody);

					// Calling getResponseCode sends the request, so the body has to be written
					// before this line.
					responseCode = conn.getResponseCode();
					responseHeaders = readResponseHeaders(conn);
					// This is -1 when the server sent no Content-Length; the handler then uses its
					// own chunk size.
					responseLength = conn.getContentLength();
					InputStream in = getResponseStream(conn);

					if (handler != null) {
						// Parsing happens here on the background thread, and an IOException from
						// the parse becomes the delivered exception.
						responseData = handler.parseResponse(in, responseLength);
					}
				} catch (Exception e) {
					// Ordinary exceptions are kept and delivered through onFailure.
					exception = e;
				} catch (Throwable t) {
					// Errors such as OutOfMemoryError close the stream and propagate, so nothing
					// is logged or delivered and the handler is never called; the Throwable ends
					// up in the Future.
					closeConnection(conn);
					throw t;
				}

				// The stream is closed before delivery, so handlers only see bytes that were
				// already read.
				closeConnection(conn);

				logRequestResponse(url, method, requestHeaders, requestBody, responseCode, responseHeaders, responseLength, responseData, exception);

				deliverResponse(responseCode, responseHeaders, responseData, exception, handler);
			}
		});
	}

	public Future<?> getWithHeadersLongTimeout(String url, Map<String, String> headers, ResponseHandler handler) {
		return sendRequestWithTimeout(url, "GET", headers, null, handler, 40000);
	}

	/**
	 * Issues an HTTP GET request to the provided url using headers.
	 * @param url complete url of the http request.
	 * @param headers optional key-value parameters of the request.
	 * @param handler handles the response appropriately.
	 */
	public Future<?> getWithHeaders(String url, Map<String, String> headers, ResponseHandler handler) {
		return sendRequestWithTimeout(url, "GET", headers, null, handler, 5000);
	}
}
