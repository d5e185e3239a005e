/*
 * Converts between a JSON object and a Properties instance through Moshi, reading and writing two
 * string fields. The constructor builds a key lookup table and one shared String adapter. fromJson
 * streams the object once and records which keys it saw, then builds Properties and calls a setter
 * only for those keys. toJson writes both keys back in a fixed order, and toString gives a
 * readable label.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class PropertiesJsonAdapter extends JsonAdapter<Properties> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public PropertiesJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Option indices follow this order: "gameId" is 0 and "type" is 1, which are the values
        // the branches in fromJson test for.
        JsonReader.Options options = JsonReader.Options.of("gameId", "type");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"gameId\", \"type\")");
        this.options = options;
        // One String adapter serves both keys; the "gameId" argument only names the field for
        // Moshi's lookup and error messages.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "gameId");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…    emptySet(), \"gameId\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Properties fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String type = null;
        String gameId = null;
        boolean hasGameId = false;
        boolean hasType = false;
        while (reader.hasNext()) {
            // selectName returns -1 for any key outside the options, so unknown keys are skipped
            // along with their whole value. A repeated key is read again, and the last value wins.
            int selectName = reader.selectName(this.options);
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0) {
                gameId = this.stringAdapter.fromJson(reader);
                hasGameId = true;
            } else if (selectName == 1) {
                type = this.stringAdapter.fromJson(reader);
                hasType = true;
            }
        }
        reader.endObject();
        Properties properties = new Properties();
        // The presence flags tell an explicit JSON null from an absent key. An absent key leaves
        // whatever Properties holds after construction, while "gameId": null calls setValue(null).
        if (hasGameId) {
            // JSON "gameId" goes into the value property and "type" into the key property; toJson
            // applies the same pairing in reverse.
            properties.setValue(gameId);
        }
        if (hasType) {
            properties.setKey(type);
        }
        return properties;
    }

    @Override
    public void toJson(JsonWriter writer, Properties properties) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Properties cannot be written, and the check runs before anything reaches the
        // writer; callers that need null output wrap this adapter with nullSafe().
        if (properties != null) {
            writer.beginObject();
            writer.name("gameId");
            this.stringAdapter.toJson(writer, properties.getValue());
            writer.name("type");
            this.stringAdapter.toJson(writer, properties.getKey());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 32 is the exact length of "GeneratedJsonAdapter(Properties)": 20 + 1 + 10 + 1.
        StringBuilder sb = new StringBuilder(32);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Properties");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
