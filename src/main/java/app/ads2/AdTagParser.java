/*
 * Parses an ad tag URL back into the builder's parts. Scheme, authority and path replace the
 * defaults. The query's ';'-separated sections fill one AdParams by position: the first goes to
 * the ad keys, the second to ContentParams, and the rest to slots. Each section is split on '&'
 * and each pair on its first '=', and values are decoded with Uri.decode. The same AdParams is
 * reused across calls, so a second parse puts into the values and slots left by the first.
 */
package app.ads2;

import android.net.Uri;

import kotlin.collections.CollectionsKt;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import url.QueryParams;
import url.UrlBuilder;

import kotlin.text.StringsKt;

public final class AdTagParser extends UrlBuilder {
    private final AdParams params = new AdParams();

    /**
     * Scheme, host and path hold these defaults until parseAdTag sets them from a tag.
     */
    private String scheme = "https";

    private String host = "7f077.v.fwmrm.net";

    private String path = "/ad/g/1";

    @Override
    protected String getHost() {
        return this.host;
    }

    @Override
    protected String getPath() {
        return this.path;
    }

    @Override
    protected String getScheme() {
        return this.scheme;
    }

    public void parseAdTag(String adTag) {
        try {
            Intrinsics.checkNotNullParameter(adTag, "adTag");
            // A malformed tag throws here, before any field changes; the catch below rethrows it
            // unchanged.
            URL url = new URL(adTag);
            String protocol = url.getProtocol();
            if (protocol == null) {
                protocol = "https";
            }
            setScheme(protocol);
            // The authority keeps any port and user info, so "h:8080" becomes the host as a whole.
            String authority = url.getAuthority();
            if (authority == null) {
                authority = "";
            }
            setHost(authority);
            String path = url.getPath();
            if (path == null) {
                path = "";
            }
            setPath(path);
            String queryString = url.getQuery();
            if (queryString == null) {
                queryString = "";
            }
            // The query holds ';'-separated sections: ad params, content params, then one section per slot.
            List queryParts = CollectionsKt.toMutableList(StringsKt.split(queryString, new String[]{";"}, false, 0));
            // Drops one trailing empty section so that a tag ending in ';' does not create an
            // extra empty slot. An empty query splits to [""], which this step leaves empty, so
            // nothing is parsed.
            if (!queryParts.isEmpty()) {
                String last = (String) CollectionsKt.last(queryParts);
                if (last.length() == 0) {
                    CollectionsKt.removeLast(queryParts);
                }
            }
            if (!queryParts.isEmpty()) {
                Iterator<String> adPairs = StringsKt.split((String) queryParts.get(0), new String[]{"&"}, false, 0).iterator();
                while (adPairs.hasNext()) {
                    // Limit 2 splits on the first '=' only, so "u=a=b" keeps "a=b" as the value. A
                    // pair with no '=' gives one part and is skipped, while "k=" stores an empty
                    // value. Keys are not decoded.
                    List kvp = StringsKt.split(adPairs.next(), new String[]{"="}, false, 2);
                    if (kvp.size() == 2) {
                        String key = (String) kvp.get(0);
                        String value = Uri.decode((String) kvp.get(1));
                        Intrinsics.checkNotNullExpressionValue(value, "decode(kvp[1])");
                        getParams().put(key, value);
                    }
                }
            }
            // This is the count of sections. More than 1 means a content section is present, and
            // more than 2 means slot sections follow.
            int siteSectionIndex = queryParts.size();
            if (siteSectionIndex > 1) {
                Iterator<String> contentPairs = StringsKt.split((String) queryParts.get(1), new String[]{"&"}, false, 0).iterator();
                while (contentPairs.hasNext()) {
                    List kvp = StringsKt.split(contentPairs.next(), new String[]{"="}, false, 2);
                    if (kvp.size() == 2) {
                        String key = (String) kvp.get(0);
                        String value = Uri.decode((String) kvp.get(1));
                        Intrinsics.checkNotNullExpressionValue(value, "decode(kvp[1])");
                        getParams().getContentParams().put(key, value);
                    }
                }
            }
            if (siteSectionIndex > 2) {
                int i = 2;
                do {
                    int index = i;
                    i++;
                    int slotParamsIndex = index - 2;
                    // Adds empty slots until index slotParamsIndex exists, so section 2 maps to
                    // slot 0 and section 4 to slot 2; slots left from an earlier parse are reused.
                    while (getParams().getSlotParams().size() <= slotParamsIndex) {
                        getParams().addSlot();
                    }
                    QueryParams slot = getParams().getSlotParams().get(slotParamsIndex);
                    Intrinsics.checkNotNullExpressionValue(slot, "params.slotParams[slotParamsIndex]");
                    Iterator<String> slotPairs = StringsKt.split((String) queryParts.get(index), new String[]{"&"}, false, 0).iterator();
                    while (slotPairs.hasNext()) {
                        List kvp = StringsKt.split(slotPairs.next(), new String[]{"="}, false, 2);
                        if (kvp.size() == 2) {
                            String key = (String) kvp.get(0);
                            String value = Uri.decode((String) kvp.get(1));
                            Intrinsics.checkNotNullExpressionValue(value, "decode(kvp[1])");
                            slot.put(key, value);
                        }
                    }
                } while (i != siteSectionIndex);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, and the throw only satisfies the compiler. Callers get
            // the original exception, checked ones included, rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Narrows the return type to AdParams so the parser can reach the content and slot sections.
     */
    @Override
    public AdParams getParams() {
        return this.params;
    }

    protected void setHost(String host) {
        Intrinsics.checkNotNullParameter(host, "<set-?>");
        this.host = host;
    }

    protected void setPath(String path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    protected void setScheme(String scheme) {
        Intrinsics.checkNotNullParameter(scheme, "<set-?>");
        this.scheme = scheme;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
