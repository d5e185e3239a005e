/*
 * Converts the device section of an FMS request, an integer lat and the strings ip and ua, to and
 * from JSON through Moshi. fromJson clears one mask bit per key it reads. When all three keys
 * appeared it calls the three-argument constructor directly. Otherwise it reflectively calls a
 * constructor that also takes the mask and a marker, so the missing properties take defaults. The
 * reflective constructor is cached in a volatile field after the first lookup; toJson writes all
 * three properties from the getters.
 */
package com.renvivex.sports.fms.service;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
public final class FmsRequest_DeviceInfoJsonAdapter extends JsonAdapter<FmsRequest.DeviceInfo> {
    private final JsonReader.Options options;
    private final JsonAdapter<Integer> nullableIntAdapter;
    private final JsonAdapter<String> nullableStringAdapter;
    /**
     * Unsynchronized cache; a race on first use only repeats the constructor lookup.
     */
    private volatile Constructor<FmsRequest.DeviceInfo> constructorRef;

    public FmsRequest_DeviceInfoJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("lat", "ip", "ua");
        this.options = options;
        JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "lat");
        this.nullableIntAdapter = intAdapter;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "ip");
        this.nullableStringAdapter = stringAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public FmsRequest.DeviceInfo fromJson(JsonReader jsonReader) throws IOException {
        try {
            jsonReader.beginObject();
            Integer lat = null;
            String ip = null;
            String ua = null;
            // Each property read clears its bit; remaining set bits fall back to constructor defaults.
            int mask = -1;
            while (jsonReader.hasNext()) {
                int selectName = jsonReader.selectName(this.options);
                if (selectName == -1) {
                    jsonReader.skipName();
                    jsonReader.skipValue();
                } else if (selectName == 0) {
                    lat = this.nullableIntAdapter.fromJson(jsonReader);
                    mask &= -2;
                } else if (selectName == 1) {
                    ip = this.nullableStringAdapter.fromJson(jsonReader);
                    mask &= -3;
                } else if (selectName == 2) {
                    ua = this.nullableStringAdapter.fromJson(jsonReader);
                    mask &= -5;
                }
            }
            jsonReader.endObject();
            // All three keys read gives -1 with its low three bits cleared, i.e. -8. For example,
            // only ua present gives -1 & -5 = -5, leaving bits 0 and 1 set, so lat and ip take
            // defaults.
            if (mask == -8) {
                return new FmsRequest.DeviceInfo(lat, ip, ua);
            }
            Constructor<FmsRequest.DeviceInfo> constructor = this.constructorRef;
            if (constructor == null) {
                // Integer, two Strings, an int mask and the marker type; the list must match a
                // declared constructor exactly or the lookup throws NoSuchMethodException.
                constructor = FmsRequest.DeviceInfo.class.getDeclaredConstructor(Integer.class, String.class, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker slot takes null, and an exception from inside the constructor arrives
            // wrapped in InvocationTargetException.
            FmsRequest.DeviceInfo newInstance = constructor.newInstance(lat, ip, ua, Integer.valueOf(mask), null);
            return newInstance;
        } catch (Throwable thrown) {
            // Every failure, including reader IOExceptions and checked reflection exceptions, is
            // rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, FmsRequest.DeviceInfo deviceInfo) throws IOException {
        // A null device throws rather than writing JSON null; nullSafe() on the adapter allows it.
        if (deviceInfo != null) {
            jsonWriter.beginObject();
            jsonWriter.name("lat");
            this.nullableIntAdapter.toJson(jsonWriter, deviceInfo.getLat());
            jsonWriter.name("ip");
            this.nullableStringAdapter.toJson(jsonWriter, deviceInfo.getIp());
            jsonWriter.name("ua");
            this.nullableStringAdapter.toJson(jsonWriter, deviceInfo.getUa());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 43 is the exact result length: a 20-character prefix, 2 parentheses and 21 for the type
        // name.
        StringBuilder sb = new StringBuilder(43);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("FmsRequest.DeviceInfo");
        sb.append(')');
        String result = sb.toString();
        return result;
    }

    // Rethrows any throwable, including checked reflection exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
