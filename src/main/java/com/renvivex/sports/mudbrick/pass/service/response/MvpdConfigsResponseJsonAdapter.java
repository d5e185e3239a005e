/*
 * Reads and writes MvpdConfigsResponse as a JSON object with one key, "requestor", whose value is
 * delegated to the Requestor adapter that Moshi supplies. Both directions share one key table and
 * one nested adapter, built in the constructor. fromJson keeps the last value seen for the key and
 * copies it into a fresh object only if the key occurred.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class MvpdConfigsResponseJsonAdapter extends JsonAdapter<MvpdConfigsResponse> {
    private final JsonReader.Options options;

    private final JsonAdapter<Requestor> nullableRequestorAdapter;

    public MvpdConfigsResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("requestor");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"requestor\")");
        this.options = options;
        JsonAdapter<Requestor> jsonAdapter = moshi.adapter(Requestor.class, SetsKt.emptySet(), "requestor");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "moshi.adapter(Requestor:… emptySet(), \"requestor\")");
        this.nullableRequestorAdapter = jsonAdapter;
    }

    @Override
    public MvpdConfigsResponse fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        boolean requestor_set = false;
        Requestor requestor = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // With one key in the table, selectName can only return 0 or -1. Any non-negative
            // index is therefore the requestor key, and the inner check always passes.
            if (index != -1) {
                if (index == 0) {
                    requestor = this.nullableRequestorAdapter.fromJson(reader);
                    requestor_set = true;
                }
                continue;
            }
            // For an unknown key, skipping the name and then the value keeps the reader positioned
            // at the next key or at the object's end.
            reader.skipName();
            reader.skipValue();
        }
        reader.endObject();
        MvpdConfigsResponse result = new MvpdConfigsResponse();
        if (requestor_set)
            result.setRequestor(requestor);
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, MvpdConfigsResponse value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null)
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("requestor");
        // The key name is written even when the getter returns null; how the null value is emitted
        // is left to the nested adapter and the writer.
        this.nullableRequestorAdapter.toJson(writer, value_.getRequestor());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 21 for the prefix, 19 for the name and 1 for the parenthesis make 41.
        byte capacity = 41;
        StringBuilder stringBuilder = new StringBuilder(capacity);
        StringBuilder stringBuilder1 = stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder1.append("MvpdConfigsResponse");
        stringBuilder1.append(')');
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
        return str;
    }
}
