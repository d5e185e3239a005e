/*
 * Collects the query parameters of a Google Ad Manager ad tag. The setters store standard keys
 * through the inherited QueryParams, and custom targeting pairs go into a separate CustomParams.
 * toQueryString appends the custom set as a single URL-encoded cust_params value after the other
 * parameters.
 */
package ads.dai;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import url.QueryParams;

/** Query parameters of a Google Ad Manager tag; its custom targeting pairs travel encoded in cust_params. */
public class AdParams extends QueryParams {
    private final CustomParams customParams = new CustomParams();

    /**
     * Both getters return the same instance, so edits made through either one appear in the
     * output.
     */
    public final CustomParams getCustomParams() {
        return customParams;
    }

    public final CustomParams getCustParams() {
        return customParams;
    }

    public final void addCustomParams(Map<String, ?> params) {
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Values are turned into strings with toString, and null values are passed on as null.
            customParams.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    public final void setVid(String value) {
        put("vid", value);
    }

    public final void setIu(String value) {
        put("iu", value);
    }

    public final void setIsLat(String value) {
        put("is_lat", value);
    }

    public final void setNpa(String value) {
        put("npa", value);
    }

    public final void setRdid(String value) {
        put("rdid", value);
    }

    public final void setIdType(String value) {
        put("idtype", value);
    }

    @Override
    public String toQueryString() {
        String query = super.toQueryString();
        if (customParams.hasNoParams()) {
            return query;
        }
        // The custom pairs are encoded again here: a custom set rendered as a=1&b=2 becomes
        // cust_params=a%3D1%26b%3D2, so its & and = aren't read as top-level separators.
        String custom = "cust_params=" + URLEncoder.encode(customParams.toQueryString(), StandardCharsets.UTF_8);
        // When no other parameter is set, the query has no leading &.
        return query.isEmpty() ? custom : query + "&" + custom;
    }
}
