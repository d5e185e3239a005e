/*
 * Maps a JSON object with "dash" and "hls" keys onto Sources and hands each nested value to the
 * adapter Moshi supplies for Sources.Dash or Sources.Hls. The constructor looks up those two child
 * adapters once and keeps them. fromJson and toJson only route each key to its child adapter, so
 * the nested url handling sits in those adapters. Reading and writing both use the key order dash,
 * then hls.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class SourcesJsonAdapter extends JsonAdapter<Sources> {
    private final JsonAdapter<Sources.Dash> dashAdapter;
    private final JsonAdapter<Sources.Hls> hlsAdapter;
    private final JsonReader.Options options;

    public SourcesJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // "dash" is index 0 and "hls" is index 1, matching the branches in fromJson.
        JsonReader.Options options = JsonReader.Options.of("dash", "hls");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"dash\", \"hls\")");
        this.options = options;
        // The child adapters are resolved here, so a type Moshi cannot adapt makes construction
        // throw rather than a later read.
        JsonAdapter<Sources.Dash> dashAdapter = moshi.adapter(Sources.Dash.class, SetsKt.emptySet(), "dash");
        Intrinsics.checkNotNullExpressionValue(dashAdapter, "moshi.adapter(Sources.Da…java, emptySet(), \"dash\")");
        this.dashAdapter = dashAdapter;
        JsonAdapter<Sources.Hls> hlsAdapter = moshi.adapter(Sources.Hls.class, SetsKt.emptySet(), "hls");
        Intrinsics.checkNotNullExpressionValue(hlsAdapter, "moshi.adapter(Sources.Hl…\n      emptySet(), \"hls\")");
        this.hlsAdapter = hlsAdapter;
    }

    @Override
    public Sources fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Sources.Dash dash = null;
        Sources.Hls hls = null;
        boolean hasDash = false;
        boolean hasHls = false;
        while (reader.hasNext()) {
            int selectName = reader.selectName(this.options);
            // Unknown keys are dropped together with their nested value; for example,
            // {"dash":{...},"mp4":{...}} keeps only dash.
            if (selectName == -1) {
                reader.skipName();
                reader.skipValue();
            } else if (selectName == 0) {
                // The child adapter consumes the whole nested value, which leaves the reader
                // positioned at the next key of this object.
                dash = this.dashAdapter.fromJson(reader);
                hasDash = true;
            } else if (selectName == 1) {
                hls = this.hlsAdapter.fromJson(reader);
                hasHls = true;
            }
        }
        reader.endObject();
        Sources sources = new Sources();
        // The setters run only for keys that appeared, so an absent source keeps the default null
        // held by Sources.
        if (hasDash) {
            sources.setDash(dash);
        }
        if (hasHls) {
            sources.setHls(hls);
        }
        return sources;
    }

    @Override
    public void toJson(JsonWriter writer, Sources sources) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (sources != null) {
            writer.beginObject();
            writer.name("dash");
            // Both names are always written, and a missing source is passed to the child adapter
            // as null; with Moshi's default writer settings a null value drops its name from the
            // output.
            this.dashAdapter.toJson(writer, sources.getDash());
            writer.name("hls");
            this.hlsAdapter.toJson(writer, sources.getHls());
            writer.endObject();
            return;
        }
        // A null Sources throws before the writer is touched; callers wrap with nullSafe() for
        // nullable values.
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 29 = 20 + 1 + 7 + 1, the length of "GeneratedJsonAdapter(Sources)".
        StringBuilder sb = new StringBuilder(29);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Sources");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
