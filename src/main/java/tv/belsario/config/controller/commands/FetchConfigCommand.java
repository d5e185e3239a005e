/*
 * Runs one HTTP GET through the shared client and turns the outcome into a callback. A successful
 * body is decoded into a string and passed on unparsed. A failure becomes an error whose message
 * is the response body.
 */
package tv.belsario.config.controller.commands;

import http.HttpClientSingleton;
import http.ByteResponseHandler;
import http.HttpHeader;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Fetches the config JSON from the given URL and passes the raw response
 * string to the command callback.
 */
public class FetchConfigCommand extends Command<String> {

	private static final String LOG_TAG = "FetchConfigCommand";

	private String mURL;
	
	public FetchConfigCommand(String url) {
		this.mURL = url;
	}

	@Override
	protected void action(final ICommandCallback<String> callback) {
		Logger.v(LOG_TAG, "fetch url = " + mURL);
		HttpClientSingleton.getInstance().get(mURL, new ByteResponseHandler() {
			@Override
			public void handleSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
				// Decoded with the platform default charset; no JSON parsing happens here.
				String jsonStr = new String(responseBody);
				Logger.d(LOG_TAG, "JSON Response " + jsonStr);
				callback.onSuccess(jsonStr);
			}

			@Override
			public void handleFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
				// Falls back to "unknown" when the failure carries no body; the status code only
				// reaches the log, not the error.
				String message = "unknown";
				if (responseBody != null) {
					message = new String(responseBody);
				}
				Logger.d(LOG_TAG, "Config fetch failed for url= " + mURL + " with error=" + message + "and status code=" + statusCode);
				callback.onFailure(BelsarioError.newError(message));
			}
		});
	}

}
