/*
 * Holds the key/value pairs packed inside one URL parameter, filled either from an encoded string
 * by parseParams or one key at a time by setVguid. The params field keeps the map that
 * getParamsMap() returned at construction.
 */
package ads.dai;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import url.QueryParams;

import kotlin.reflect.KProperty;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
public final class CustomParams extends QueryParams {
    private final Map<String, String> params;
    /**
     * Its single entry is a Kotlin property reference whose name, vguid, setVguid uses as the map
     * key.
     */
    static final KProperty<?>[] properties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(CustomParams.class, "vguid", "getVguid()Ljava/lang/String;", 0))};

    public CustomParams() {
        this.params = getParamsMap();
    }

    public final boolean hasNoParams() {
        return getParamsMap().isEmpty();
    }

    public final void setVguid(String vguid) {
        this.params.put(properties[0].getName(), vguid);
    }

    @Override
    public String toString() {
        return getParamsMap().toString();
    }

    /**
     * Example: a=1&b=x=y&c stores a→1 and b→x=y and drops c, which has no =. A repeated key keeps
     * its last value, and an empty string adds nothing.
     */
    public final void parseParams(String params) {
        try {
            // Decoding runs before splitting, so an encoded & inside a value also acts as a
            // separator; only the first = of a pair splits key from value.
            String decodedParams = URLDecoder.decode(params, Charsets.UTF_8.name());
            Intrinsics.checkNotNullExpressionValue(decodedParams, "decodedParams");
            List<String> pairs = StringsKt.split(decodedParams, new String[]{"&"}, false, 0);
            for (String pair : pairs) {
                List<String> keyValue = StringsKt.split(pair, new String[]{"="}, false, 2);
                if (keyValue.size() > 1) {
                    getParamsMap().put(keyValue.get(0), keyValue.get(1));
                }
            }
        } catch (Throwable thrown) {
            // URLDecoder.decode declares a checked exception; pass it on unchecked
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked after erasure, so the original throwable escapes unchanged. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
