/*
 * Reads and writes Mvpd.StringValue as an object with a "value" string and a "visible" boolean,
 * using a String adapter and a Boolean adapter obtained once from Moshi. fromJson records for each
 * key whether it occurred, keeps the last value of a repeated key and skips unknown keys. toJson
 * emits both keys in table order. This adapter serves each of the three StringValue fields that
 * MvpdJsonAdapter decodes.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Mvpd_StringValueJsonAdapter extends JsonAdapter<Mvpd.StringValue> {
    private final JsonReader.Options options;

    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * A boxed Boolean, so a JSON null or a missing key can stay null instead of becoming false.
     */
    private final JsonAdapter<Boolean> nullableBooleanAdapter;

    public Mvpd_StringValueJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("value", "visible");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"value\", \"visible\")");
        this.options = options;
        JsonAdapter<String> jsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "value");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "moshi.adapter(String::cl…     emptySet(), \"value\")");
        this.nullableStringAdapter = jsonAdapter;
        JsonAdapter<Boolean> jsonAdapter1 = moshi.adapter(Boolean.class, SetsKt.emptySet(), "visible");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter1, "moshi.adapter(Boolean::c…e, emptySet(), \"visible\")");
        this.nullableBooleanAdapter = jsonAdapter1;
    }

    @Override
    public Mvpd.StringValue fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        boolean value_set = false;
        String value = null;
        boolean visible_set = false;
        Boolean visible = null;
        while (reader.hasNext()) {
            // Indexes are 0 for "value", 1 for "visible" and -1 otherwise. For example,
            // {"value":"x","other":[1]} sets value to "x", skips other and leaves visible null.
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    value = this.nullableStringAdapter.fromJson(reader);
                    value_set = true;
                    break;
                case 1:
                    visible = this.nullableBooleanAdapter.fromJson(reader);
                    visible_set = true;
                    break;
                case -1:
                    // Both skips are needed; skipping only the name would leave the value to be
                    // read as if it were the next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        Mvpd.StringValue result = new Mvpd.StringValue();
        // Setters run only for keys that were seen. Here an absent key and a key with null end up
        // the same, because a new object's fields start null.
        if (value_set)
            result.setValue(value);
        if (visible_set)
            result.setVisible(visible);
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, Mvpd.StringValue value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null)
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("value");
        // Values pass through unchanged; a null value or a null visible reaches the nested adapter
        // as is.
        this.nullableStringAdapter.toJson(writer, value_.getValue());
        writer.name("visible");
        this.nullableBooleanAdapter.toJson(writer, value_.getVisible());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 21 + 16 + 1 = 38, the length of "GeneratedJsonAdapter(Mvpd.StringValue)".
        byte capacity = 38;
        StringBuilder stringBuilder = new StringBuilder(capacity);
        StringBuilder stringBuilder1 = stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder1.append("Mvpd.StringValue");
        stringBuilder1.append(')');
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
        return str;
    }
}
