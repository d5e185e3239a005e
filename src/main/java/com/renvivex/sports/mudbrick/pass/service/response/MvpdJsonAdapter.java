/*
 * Converts Mvpd to and from a JSON object with three keys whose values are all StringValue
 * objects. One StringValue adapter from Moshi serves all three fields, so each key's value is
 * parsed and written the same way. The key table, built once in the constructor, maps names to
 * indexes 0 to 2 for fromJson, and toJson writes the keys in that same order.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class MvpdJsonAdapter extends JsonAdapter<Mvpd> {
    private final JsonReader.Options options;

    /**
     * Shared by displayName, id and logoUrl because they have one type. Moshi finds this adapter
     * by the name Mvpd_StringValueJsonAdapter.
     */
    private final JsonAdapter<Mvpd.StringValue> nullableStringValueAdapter;

    public MvpdJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("displayName", "id", "logoUrl");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"displayName\", \"id\", \"logoUrl\")");
        this.options = options;
        JsonAdapter<Mvpd.StringValue> jsonAdapter = moshi.adapter(Mvpd.StringValue.class, SetsKt.emptySet(), "displayName");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "moshi.adapter(Mvpd.Strin…mptySet(), \"displayName\")");
        this.nullableStringValueAdapter = jsonAdapter;
    }

    @Override
    public Mvpd fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        boolean displayName_set = false;
        Mvpd.StringValue displayName = null;
        boolean id_set = false;
        Mvpd.StringValue id = null;
        boolean logoUrl_set = false;
        Mvpd.StringValue logoUrl = null;
        while (reader.hasNext()) {
            // The index follows the order given to Options.of: 0 for displayName, 1 for id, 2 for
            // logoUrl and -1 for anything else. For example, {"id":{...},"extra":1} sets only id
            // and skips extra.
            int index = reader.selectName(this.options);
            switch (index) {
                case 0:
                    displayName = this.nullableStringValueAdapter.fromJson(reader);
                    displayName_set = true;
                    break;
                case 1:
                    id = this.nullableStringValueAdapter.fromJson(reader);
                    id_set = true;
                    break;
                case 2:
                    logoUrl = this.nullableStringValueAdapter.fromJson(reader);
                    logoUrl_set = true;
                    break;
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        // endObject must follow the loop so the closing brace is consumed before a parent adapter
        // reads on.
        reader.endObject();
        Mvpd result = new Mvpd();
        // Fields whose keys were missing stay null. A key that is present with a null value still
        // calls its setter, with null.
        if (displayName_set)
            result.setDisplayName(displayName);
        if (id_set)
            result.setId(id);
        if (logoUrl_set)
            result.setLogoUrl(logoUrl);
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, Mvpd value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null)
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        // Each key name is written in table order whether or not its value is null; the nested
        // adapter handles the value.
        writer.beginObject();
        writer.name("displayName");
        this.nullableStringValueAdapter.toJson(writer, value_.getDisplayName());
        writer.name("id");
        this.nullableStringValueAdapter.toJson(writer, value_.getId());
        writer.name("logoUrl");
        this.nullableStringValueAdapter.toJson(writer, value_.getLogoUrl());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 21 + 4 + 1 = 26 characters, the exact length of the result.
        byte capacity = 26;
        StringBuilder stringBuilder = new StringBuilder(capacity);
        StringBuilder stringBuilder1 = stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder1.append("Mvpd");
        stringBuilder1.append(')');
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
        return str;
    }
}
