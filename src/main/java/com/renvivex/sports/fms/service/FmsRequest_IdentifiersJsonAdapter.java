/*
 * Converts the identifiers section of an FMS request, six string identifiers, to and from JSON
 * through Moshi, using one String adapter for all of them. fromJson clears one mask bit per key it
 * reads. When all six keys appeared it calls the six-argument constructor directly. Otherwise it
 * reflectively calls a constructor that also takes the mask and a marker, so the missing
 * identifiers take defaults. The reflective constructor is cached in a volatile field after the
 * first lookup; toJson writes all six from the getters.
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
public final class FmsRequest_IdentifiersJsonAdapter extends JsonAdapter<FmsRequest.Identifiers> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> nullableStringAdapter;
    /**
     * Unsynchronized cache; threads racing on first use may each look the constructor up, which
     * only repeats the lookup.
     */
    private volatile Constructor<FmsRequest.Identifiers> constructorRef;

    public FmsRequest_IdentifiersJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("ifa", "ifatype", "emailhash", "subscriberid", "userid", "idfv");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "ifa");
        this.nullableStringAdapter = stringAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public FmsRequest.Identifiers fromJson(JsonReader jsonReader) throws IOException {
        try {
            jsonReader.beginObject();
            String ifa = null;
            String ifatype = null;
            String emailhash = null;
            String subscriberid = null;
            String userid = null;
            String idfv = null;
            // Each property read clears its bit; remaining set bits fall back to constructor defaults.
            int mask = -1;
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(this.options)) {
                    case -1:
                        jsonReader.skipName();
                        jsonReader.skipValue();
                        break;
                    case 0:
                        ifa = this.nullableStringAdapter.fromJson(jsonReader);
                        // Each constant is all ones except bit k, i.e. -(2^k) - 1: -2, -3, -5, -9,
                        // -17 and -33 for bits 0 to 5.
                        mask &= -2;
                        break;
                    case 1:
                        ifatype = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -3;
                        break;
                    case 2:
                        emailhash = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -5;
                        break;
                    case 3:
                        subscriberid = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -9;
                        break;
                    case 4:
                        userid = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -17;
                        break;
                    case 5:
                        idfv = this.nullableStringAdapter.fromJson(jsonReader);
                        mask &= -33;
                        break;
                }
            }
            jsonReader.endObject();
            // All six keys read gives -1 with its low six bits cleared, i.e. -64. For example,
            // only ifa and idfv give -1 & -2 & -33 = -34, leaving bits 1 to 4 set, so those four
            // identifiers take defaults.
            if (mask == -64) {
                return new FmsRequest.Identifiers(ifa, ifatype, emailhash, subscriberid, userid, idfv);
            }
            Constructor<FmsRequest.Identifiers> constructor = this.constructorRef;
            if (constructor == null) {
                // Six Strings, an int mask and the marker type; the list must match a declared
                // constructor exactly or NoSuchMethodException is thrown.
                constructor = FmsRequest.Identifiers.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            // The marker slot takes null, and an exception from inside the constructor arrives
            // wrapped in InvocationTargetException.
            FmsRequest.Identifiers newInstance = constructor.newInstance(ifa, ifatype, emailhash, subscriberid, userid, idfv, Integer.valueOf(mask), null);
            return newInstance;
        } catch (Throwable thrown) {
            // Reader IOExceptions, JsonDataExceptions and checked reflection exceptions all leave
            // here unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, FmsRequest.Identifiers identifiers) throws IOException {
        // A null value throws rather than writing JSON null; wrapping the adapter with nullSafe()
        // allows it.
        if (identifiers != null) {
            jsonWriter.beginObject();
            jsonWriter.name("ifa");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getIfa());
            jsonWriter.name("ifatype");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getIfatype());
            jsonWriter.name("emailhash");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getEmailhash());
            jsonWriter.name("subscriberid");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getSubscriberid());
            jsonWriter.name("userid");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getUserid());
            jsonWriter.name("idfv");
            this.nullableStringAdapter.toJson(jsonWriter, identifiers.getIdfv());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 is the exact result length: a 20-character prefix, 2 parentheses and 22 for the type
        // name.
        StringBuilder sb = new StringBuilder(44);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("FmsRequest.Identifiers");
        sb.append(')');
        String result = sb.toString();
        return result;
    }

    // Rethrows any throwable, including checked reflection exceptions, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the throwable passes through unchanged and without
        // needing a throws clause for checked types.
        throw (T) thrown;
    }
}
