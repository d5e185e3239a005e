package resolver;

import android.net.Uri;

/** A resolved stream: its URI, and the channel name and logo when the source names them. */
public final class UriContext {
    private final Uri uri;
    private final String name;
    private final String logo;

    public UriContext(Uri uri, String name, String logo) {
        this.uri = uri;
        this.name = name;
        this.logo = logo;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    /** The host that serves the stream. */
    public String getCdn() {
        return uri.getHost();
    }
}
