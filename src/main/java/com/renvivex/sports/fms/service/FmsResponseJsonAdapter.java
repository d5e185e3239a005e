/*
 * Converts FmsResponse to and from JSON using Moshi's streaming reader and writer. The constructor
 * builds the key table once and obtains a map adapter and a Long adapter from the Moshi instance.
 * fromJson walks the object, hands each known value to its adapter and copies the results into a
 * new FmsResponse. toJson emits both keys in a fixed order, taking the values from the getters.
 */
package com.renvivex.sports.fms.service;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
public final class FmsResponseJsonAdapter extends JsonAdapter<FmsResponse> {
    /**
     * The order of this key table fixes the indexes selectName returns: 0 for "fms_params" and 1
     * for "fms_id_ttl".
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Map<String, Object>> paramsAdapter;

    private final JsonAdapter<Long> ttlAdapter;

    public FmsResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("fms_params", "fms_id_ttl");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"fms_params\", \"fms_id_ttl\")");
        this.options = options;
        // The last argument names the field for Moshi's error reporting. The Map<String, Object>
        // type is built at runtime because a generic type cannot be written as a class literal.
        JsonAdapter<Map<String, Object>> jsonAdapter = moshi.adapter(Types.newParameterizedType(Map.class, new Type[] { String.class, Object.class }), SetsKt.emptySet(), "params");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "moshi.adapter(Types.newP…a), emptySet(), \"params\")");
        this.paramsAdapter = jsonAdapter;
        JsonAdapter<Long> jsonAdapter1 = moshi.adapter(Long.class, SetsKt.emptySet(), "ttl");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter1, "moshi.adapter(Long::clas…\n      emptySet(), \"ttl\")");
        this.ttlAdapter = jsonAdapter1;
    }

    @Override
    public FmsResponse fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        boolean params_set = false;
        Map<String, Object> params = null;
        boolean ttl_set = false;
        Long ttl = null;
        while (reader.hasNext()) {
            // Unknown keys yield -1. Both their name and their value are dropped so the reader
            // stays aligned on the next key. A repeated known key simply overwrites the earlier
            // value.
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    params = this.paramsAdapter.fromJson(reader);
                    params_set = true;
                    break;
                case 1:
                    ttl = this.ttlAdapter.fromJson(reader);
                    ttl_set = true;
                    break;
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        FmsResponse result = new FmsResponse();
        // A setter runs only for keys that appeared, even when the value was null; a missing key
        // leaves the field at its default null.
        if (params_set)
            result.setParams(params);
        if (ttl_set)
            result.setTtl(ttl);
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, FmsResponse value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null)
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("fms_params");
        this.paramsAdapter.toJson(writer, value_.getParams());
        writer.name("fms_id_ttl");
        this.ttlAdapter.toJson(writer, value_.getTtl());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 21 characters of prefix, plus 11 for the name, plus 1 for the closing parenthesis gives
        // 33, so the builder never grows.
        byte capacity = 33;
        StringBuilder stringBuilder = new StringBuilder(capacity);
        StringBuilder stringBuilder1 = stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder1.append("FmsResponse");
        stringBuilder1.append(')');
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
        return str;
    }
}
