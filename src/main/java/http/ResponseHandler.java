package http;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseHandler {
	/**
	 * Called on the background thread. The stream may be null and length is -1 when unknown. An
	 * IOException leads to onFailure with a null body.
	 */
	byte[] parseResponse(InputStream stream, int length) throws IOException;

	/**
	 * This is called when the request failed or the server answered with an HTTP status code >= 300.
	 * @param statusCode the status code returned by the server, if any
	 * @param headers the http response headers, if any
	 * @param responseBody the parsed response body, if any
	 * @param error the error thrown by the http request, if any
	 */
	void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error);

	/**
	 * This is called when the server answered with an HTTP status code < 300.
	 * @param statusCode the status code from the response.
	 * @param headers the http response headers, if any
	 * @param responseBody the parsed response body, if any
	 */
	void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody);
}
