/*
 * Converts a JSON object with the string keys playbackHost and playbackKey into the Page.Playback
 * nested type this adapter is declared for, and back. It uses one shared String adapter.
 * playbackHost is stored with setAssetId and playbackKey with setUrl, and toJson reads getAssetId
 * and getUrl back under the same keys. Unknown keys are skipped, and a setter runs only if its key
 * appeared.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_SyncbakPlaybackJsonAdapter extends JsonAdapter<Page.Playback.SyncbakPlayback> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Playback_SyncbakPlaybackJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // playbackHost is index 0 and playbackKey is index 1, matching the branches in fromJson.
        JsonReader.Options options = JsonReader.Options.of("playbackHost", "playbackKey");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"playbackHost\", \"playbackKey\")");
        this.options = options;
        // Both keys hold plain strings, so a single String adapter handles both.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "playbackHost");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…ptySet(), \"playbackHost\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Playback.SyncbakPlayback fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String playbackHost = null;
        String playbackKey = null;
        // A false flag means the key never appeared, and the matching setter is skipped.
        boolean playbackHostSet = false;
        boolean playbackKeySet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Any index other than -1 is a known key; -1 leaves the name unread, so the else
            // branch consumes it before skipping its value.
            if (index != -1) {
                if (index == 0) {
                    playbackHost = this.stringAdapter.fromJson(reader);
                    playbackHostSet = true;
                } else if (index == 1) {
                    // A repeated playbackKey overwrites the earlier value, so the last one wins.
                    playbackKey = this.stringAdapter.fromJson(reader);
                    playbackKeySet = true;
                }
            } else {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // The result is created only after endObject, so incomplete input throws before an
        // instance exists.
        Page.Playback.SyncbakPlayback syncbakPlayback = new Page.Playback.SyncbakPlayback();
        if (playbackHostSet) {
            syncbakPlayback.setAssetId(playbackHost);
        }
        if (playbackKeySet) {
            syncbakPlayback.setUrl(playbackKey);
        }
        return syncbakPlayback;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.SyncbakPlayback syncbakPlayback) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null argument throws rather than being written as JSON null; wrap the adapter with
        // nullSafe() for that.
        if (syncbakPlayback != null) {
            writer.beginObject();
            // Both keys are always written, in table order.
            writer.name("playbackHost");
            this.stringAdapter.toJson(writer, syncbakPlayback.getAssetId());
            writer.name("playbackKey");
            this.stringAdapter.toJson(writer, syncbakPlayback.getUrl());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 51 = 21 prefix characters + 29 for the type name + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(51);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.SyncbakPlayback");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
