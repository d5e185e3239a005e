/*
 * Splits an ad tag URL into scheme, host, path and query parameters and supplies them through the
 * getters it overrides from UrlBuilder. Until parseAdTag runs, the getters return a fixed default
 * https endpoint. The cust_params query value is parsed into the nested CustomParams of the
 * AdParams returned by getParams, and every other query key goes straight into that AdParams.
 */
package ads.dai;

import android.net.Uri;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import url.QueryParams;
import url.UrlBuilder;

public final class AdUrlParser extends UrlBuilder {
    private String host = "pubads.g.doubleclick.net";
    private String path = "/gampad/ads";
    private String scheme = "https";
    private final AdParams customParams = new AdParams();

    @Override // url.UrlBuilder
    protected String getScheme() {
        return this.scheme;
    }

    protected void setScheme(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.scheme = string;
    }

    @Override // url.UrlBuilder
    protected String getHost() {
        return this.host;
    }

    protected void setHost(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.host = string;
    }

    @Override // url.UrlBuilder
    protected String getPath() {
        return this.path;
    }

    protected void setPath(String string) {
        Intrinsics.checkNotNullParameter(string, "<set-?>");
        this.path = string;
    }

    @Override // url.UrlBuilder
    public AdParams getParams() {
        return this.customParams;
    }

    /**
     * Overwrites scheme, host and path, using https for a missing scheme and an empty string for a
     * missing authority or path so the setters' non-null checks pass. Example: a tag whose query
     * is iu=a&cust_params=k%3Dv puts iu→a and stores k→v in the custom map.
     */
    public void parseAdTag(String adTag) {
        Intrinsics.checkNotNullParameter(adTag, "adTag");
        Uri uri = Uri.parse(adTag);
        String scheme = uri.getScheme();
        if (scheme == null) {
            scheme = "https";
        }
        setScheme(scheme);
        String authority = uri.getAuthority();
        if (authority == null) {
            authority = "";
        }
        setHost(authority);
        String path = uri.getPath();
        if (path == null) {
            path = "";
        }
        setPath(path);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        // Android's Uri lists each query name once and getQueryParameter returns the first decoded
        // value, so a repeated key keeps only its first value.
        for (String key : queryParameterNames) {
            if (Intrinsics.areEqual("cust_params", key)) {
                CustomParams customParams = getParams().getCustomParams();
                String queryParameter = uri.getQueryParameter(key);
                if (queryParameter == null) {
                    queryParameter = "";
                }
                customParams.parseParams(queryParameter);
            } else {
                QueryParams params = getParams();
                Intrinsics.checkNotNullExpressionValue(key, "key");
                params.put(key, uri.getQueryParameter(key));
            }
        }
    }
}
