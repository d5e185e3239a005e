/*
 * Sends a metrics event as one HTTP GET. send wraps the event name and properties in a JSON object
 * and Base64-encodes it. The result is URL-encoded into a data query parameter and requested
 * through the shared client with a long timeout. TransportCallback turns the response into the
 * caller's Callback: true on success, an error item on failure.
 */
package metrics

import android.util.Base64
import common.Callback
import common.ContentItem
import common.Log
import http.ByteResponseHandler
import http.HttpClientSingleton
import http.HttpHeader
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class MetricsTransport {

    /**
     * Builds an HTTP GET URL with json string as data encoded.
     */
    private fun buildEncodedUrl(event: String, properties: JSONObject, url: String): String? {
        Log.verbose(TAG, String.format("Encoding event = %s and properties = %s", event, properties))
        val jsonObject = JSONObject()
        try {
            jsonObject.put("event", event)
            jsonObject.put("properties", properties)
        } catch (e: JSONException) {
            Log.error(TAG, "Error creating metrics json data", e)
            // A null return makes send drop the event without invoking the callback.
            return null
        }
        val jsonData = jsonObject.toString()
        Log.debug(TAG, "Before encoding = $jsonData,\t Sending to the url: = $url")
        // NO_WRAP keeps the Base64 on one line; URL-encoding then escapes its +, / and =
        // characters for the query string.
        val encoded = Base64.encodeToString(jsonData.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        // The result has the form "<url>?data=<url-encoded base64 of {"event":…,"properties":…}>".
        val encodedUrl = String.format("%s?data=%s", url, URLEncoder.encode(encoded, "UTF-8"))
        Log.debug(TAG, "EncodedURL = $encodedUrl")
        return encodedUrl
    }

    /**
     * Sends an HTTP GET request to the given URL.
     */
    private fun httpGet(url: String, callback: Callback<Boolean>?) {
        Log.debug(TAG, "HTTP GET $url")
        HttpClientSingleton.getInstance()
                .getWithLongTimeout(url, TransportCallback(callback))
    }

    /**
     * Sends a metrics event.
     */
    fun send(event: String, properties: JSONObject, url: String, callback: Callback<Boolean>?) {
        val encodedUrl = buildEncodedUrl(event, properties, url)
        // A null or blank result ends the call silently, so the caller's callback never fires for
        // that event.
        if (encodedUrl.isNullOrBlank()) return
        httpGet(encodedUrl, callback)
    }

    companion object {
        private const val TAG = "MetricsTransport"
    }

    class TransportCallback(private val callback: Callback<Boolean>?) : ByteResponseHandler() {
        public override fun handleSuccess(statusCode: Int, headers: Array<HttpHeader>?, responseBody: ByteArray?) {
            callback?.onSuccess(true)
        }

        /**
         * The status code, headers, body and error are ignored, so every failure reports the same
         * message.
         */
        public override fun handleFailure(statusCode: Int, headers: Array<HttpHeader>?, responseBody: ByteArray?, error: Throwable?) {
            callback?.onError(ContentItem.fromMessage("Error transmitting metrics event"))
        }
    }
}
