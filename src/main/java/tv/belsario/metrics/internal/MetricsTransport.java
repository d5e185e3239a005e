/*
 * Sends one metrics event to a server as an HTTP GET. encodeData packs the event and its
 * properties into a JSON object, Base64-encodes it without line breaks and URL-encodes the result
 * into a single data query parameter on the endpoint. transmit then sends the request through the
 * shared HTTP client and reports the outcome to the optional callback.
 */
package tv.belsario.metrics.internal;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import http.HttpClientSingleton;
import http.ByteResponseHandler;
import http.HttpHeader;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

class MetricsTransport {

    private static final String LOG_TAG = "MetricsTransport";

    /**
     * When encoding yields null or an empty string, nothing is sent and the callback is never
     * called.
     */
    void encodeAndTransmitData(MetricsEvent event, MetricsProperties props, String endpoint, final ICommandCallback<Boolean> callback) {
        String encodedUrl = encodeData(event, props, endpoint);
        if (!TextUtils.isEmpty(encodedUrl)) {
            transmit(encodedUrl, callback);
        }
    }

    /**
     * Returns null if building the JSON fails.
     */
    private String encodeData(MetricsEvent event, MetricsProperties props, String endpointUrl) {
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            data.put("properties", props.getProperties());
        }catch(JSONException jsone) {
            Logger.e(LOG_TAG, "Error creating metrics json data: " + jsone.getLocalizedMessage());
            return null;
        }
        // For an endpoint e the result is e?data= plus the payload; Uri.encode escapes Base64
        // characters such as +, / and = so they survive in the query string.
        String encodedUrl = String.format("%s?data=%s", endpointUrl,
                Uri.encode(Base64.encodeToString(data.toString().getBytes(), Base64.NO_WRAP)));
        Logger.d(LOG_TAG, "EncodedURL = " + encodedUrl);
        return encodedUrl;
    }

    private void transmit(String encodedUrl, final ICommandCallback<Boolean> callback) {
        Logger.d(LOG_TAG, "HTTP GET " + encodedUrl);
        HttpClientSingleton.getInstance().get(encodedUrl, new ByteResponseHandler() {
            // Status, headers and body are ignored; any success reports true.
            @Override
            public void handleSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
                if(callback != null) {
                    callback.onSuccess(true);
                }
            }

            // The status and cause are not passed on; the callback gets a generic error.
            @Override
            public void handleFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
                if(callback != null) {
                    callback.onFailure(BelsarioError.newError("Error transmitting metrics event"));
                }
            }
        });
    }

}
