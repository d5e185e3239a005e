/*
 * Converts the app section of an FMS request, two strings and two nullable integers, to and from
 * JSON through Moshi. fromJson records in a bit mask which of the four keys appeared. When all
 * four did, it calls FmsRequest.App's four-argument constructor directly. Otherwise it
 * reflectively calls a constructor that also takes the mask and a marker, so the missing
 * properties take that constructor's defaults. The reflective constructor is looked up once and
 * cached in a volatile field; toJson writes all four properties from the getters.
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
public final class FmsRequest_AppJsonAdapter extends JsonAdapter<FmsRequest.App> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<Integer> nullableIntAdapter;
    /**
     * Read without locking; two threads racing on the first partial object may both look the
     * constructor up and store it, which only repeats the lookup.
     */
    private volatile Constructor<FmsRequest.App> constructorRef;

    public FmsRequest_AppJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("bundle", "webhost", "googledai", "coppa");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "bundle");
        this.nullableStringAdapter = stringAdapter;
        JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "googledai");
        this.nullableIntAdapter = intAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public FmsRequest.App fromJson(JsonReader jsonReader) throws IOException {
        try {
            jsonReader.beginObject();
            String bundle = null;
            String webhost = null;
            Integer googledai = null;
            Integer coppa = null;
            // Each property read clears its bit; remaining set bits fall back to constructor defaults.
            int mask = -1;
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(this.options)) {
                    case -1:
                        jsonReader.skipName();
                        jsonReader.skipValue();
                        break;
                    case 0:
                        bundle = this.nullableStringAdapter.fromJson(jsonReader);
                        // -2 is every bit except bit 0; likewise -3, -5 and -9 clear bits 1, 2 and
                        // 3.
                        mask &= -2;
                        break;
                    case 1:
                        webhost = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -3;
                        break;
                    case 2:
                        googledai = this.nullableIntAdapter.fromJson(jsonReader);
                        mask &= -5;
                        break;
                    case 3:
                        coppa = this.nullableIntAdapter.fromJson(jsonReader);
                        mask &= -9;
                        break;
                }
            }
            jsonReader.endObject();
            // All four keys read leaves -1 with its low four bits cleared, which is -16. For
            // example, with only bundle and coppa the mask is -1 & -2 & -9 = -10, so bits 1 and 2
            // stay set and webhost and googledai take defaults.
            if (mask == -16) {
                return new FmsRequest.App(bundle, webhost, googledai, coppa);
            }
            Constructor<FmsRequest.App> constructor = this.constructorRef;
            if (constructor == null) {
                // The four property types, then an int mask, then the marker type; the list must
                // match a declared constructor exactly or getDeclaredConstructor throws
                // NoSuchMethodException.
                constructor = FmsRequest.App.class.getDeclaredConstructor(String.class, String.class, Integer.class, Integer.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker slot takes null; an exception thrown inside the constructor arrives
            // wrapped in InvocationTargetException.
            FmsRequest.App newInstance = constructor.newInstance(bundle, webhost, googledai, coppa, Integer.valueOf(mask), null);
            return newInstance;
        } catch (Throwable thrown) {
            // Reader IOExceptions, JsonDataExceptions and checked reflection exceptions all leave
            // through here unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, FmsRequest.App app) throws IOException {
        if (app != null) {
            jsonWriter.beginObject();
            jsonWriter.name("bundle");
            this.nullableStringAdapter.toJson(jsonWriter, app.getBundle());
            jsonWriter.name("webhost");
            this.nullableStringAdapter.toJson(jsonWriter, app.getWebhost());
            jsonWriter.name("googledai");
            this.nullableIntAdapter.toJson(jsonWriter, app.getGoogledai());
            jsonWriter.name("coppa");
            this.nullableIntAdapter.toJson(jsonWriter, app.getCoppa());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(36);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("FmsRequest.App");
        sb.append(')');
        String result = sb.toString();
        return result;
    }

    // Rethrows any throwable, including checked reflection exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T performs no check at runtime, so the original throwable is
        // thrown as is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
