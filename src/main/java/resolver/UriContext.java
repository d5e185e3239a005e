package resolver;

import android.net.Uri;

/** A resolved stream: its URI, and the channel name when the source names it. */
public final class UriContext {
    private final Uri uri;
    private final String name;

    public UriContext(Uri uri, String name, String logo) {
        this.uri = uri;
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    /** The stream URL's query parameters: the session parameters the ad calls repeat. */
    public java.util.Map<String, String> getSessionParams() {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /** The access token the stream URL carries, if any. */
    public String getToken() {
        return uri.getQueryParameter("token");
    }

    /** The host that serves the stream. */
    public String getCdn() {
        return uri.getHost();
    }
}
