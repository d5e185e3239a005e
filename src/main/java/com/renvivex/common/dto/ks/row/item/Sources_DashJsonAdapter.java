/*
 * Reads and writes Sources.Dash as a JSON object with one string key, "url". fromJson scans the
 * whole object, keeps the last "url" value it meets, skips everything else and then sets that
 * value on a fresh Dash. toJson emits the single key and rejects a null Dash.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Sources_DashJsonAdapter extends JsonAdapter<Sources.Dash> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Sources_DashJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The table has one entry, so "url" is index 0 and every other key maps to -1.
        JsonReader.Options options = JsonReader.Options.of("url");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"url\")");
        this.options = options;
        // Moshi's String adapter also accepts a JSON number and returns its text, so {"url": 5}
        // yields "5". An object or array in that position makes the read throw.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "url");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…\n      emptySet(), \"url\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Sources.Dash fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String url = null;
        boolean hasUrl = false;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // Unrecognised keys are skipped with their full value, including nested objects or
            // arrays.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0) {
                url = this.stringAdapter.fromJson(reader);
                hasUrl = true;
            }
        }
        reader.endObject();
        Sources.Dash dash = new Sources.Dash();
        // The flag separates "url" being absent from it being null. Dash starts with url null, so
        // both cases leave url null.
        if (hasUrl) {
            dash.setUrl(url);
        }
        return dash;
    }

    @Override
    public void toJson(JsonWriter writer, Sources.Dash dash) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Writing a null Dash throws before any output; nullSafe() is needed to emit JSON null.
        if (dash != null) {
            writer.beginObject();
            writer.name("url");
            this.stringAdapter.toJson(writer, dash.getUrl());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 34 = 20 + 1 + 12 + 1, the length of "GeneratedJsonAdapter(Sources.Dash)".
        StringBuilder sb = new StringBuilder(34);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Sources.Dash");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
