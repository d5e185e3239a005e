/*
 * Reads and writes a Page.Playback.ClearkeyHls as a JSON object with a single string key,
 * tokenUrl, stored through setUrl and written from getUrl. Every other key is skipped on input,
 * and the output always holds exactly that one key.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_ClearkeyHlsJsonAdapter extends JsonAdapter<Page.Playback.ClearkeyHls> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Playback_ClearkeyHlsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // With one name in the table, selectName can return only 0 or -1.
        JsonReader.Options options = JsonReader.Options.of("tokenUrl");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"tokenUrl\")");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "tokenUrl");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…  emptySet(), \"tokenUrl\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Playback.ClearkeyHls fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String tokenUrl = null;
        // If tokenUrl is absent, setUrl is never called and the constructor's value stays.
        boolean tokenUrlSet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // The unmatched name is still pending, so it must be consumed before its value can be
            // skipped.
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // If tokenUrl appears more than once, the last value wins.
                tokenUrl = this.stringAdapter.fromJson(reader);
                tokenUrlSet = true;
            }
        }
        reader.endObject();
        // The object is created only after endObject succeeds, so incomplete input throws first.
        Page.Playback.ClearkeyHls clearkeyHls = new Page.Playback.ClearkeyHls();
        if (tokenUrlSet) {
            clearkeyHls.setUrl(tokenUrl);
        }
        return clearkeyHls;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.ClearkeyHls clearkeyHls) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null argument is refused instead of being written as JSON null; nullSafe() is the way
        // to allow it.
        if (clearkeyHls != null) {
            writer.beginObject();
            writer.name("tokenUrl");
            this.stringAdapter.toJson(writer, clearkeyHls.getUrl());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 47 = 21 prefix characters + 25 for Page.Playback.ClearkeyHls + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(47);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.ClearkeyHls");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
