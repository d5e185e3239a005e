/*
 * Converts a JSON object with a nested playbackMatrix object and a tokenUrl string into a
 * Page.Playback.DmaDaiOptIn and back. The nested object goes to the adapter Moshi returns for
 * Page.Playback.PlaybackMatrix. tokenUrl goes through a String adapter, is stored with setOptIn
 * and is written from getOptIn. fromJson records which keys appeared and calls only the matching
 * setters, so absent keys keep the constructor's values.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_DmaDaiOptInJsonAdapter extends JsonAdapter<Page.Playback.DmaDaiOptIn> {
    private final JsonReader.Options options;
    private final JsonAdapter<Page.Playback.PlaybackMatrix> playbackMatrixAdapter;
    private final JsonAdapter<String> stringAdapter;

    public Page_Playback_DmaDaiOptInJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Index 0 is playbackMatrix and index 1 is tokenUrl; the branches in fromJson depend on
        // this order.
        JsonReader.Options options = JsonReader.Options.of("playbackMatrix", "tokenUrl");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"playbackMatrix\", \"tokenUrl\")");
        this.options = options;
        // Both adapters are resolved once here, so a missing adapter for the nested type fails at
        // construction rather than during parsing.
        JsonAdapter<Page.Playback.PlaybackMatrix> playbackMatrixAdapter = moshi.adapter(Page.Playback.PlaybackMatrix.class, SetsKt.emptySet(), "playbackMatrix");
        Intrinsics.checkNotNullExpressionValue(playbackMatrixAdapter, "moshi.adapter(Page.Playb…ySet(), \"playbackMatrix\")");
        this.playbackMatrixAdapter = playbackMatrixAdapter;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "tokenUrl");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…  emptySet(), \"tokenUrl\")");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public Page.Playback.DmaDaiOptIn fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Page.Playback.PlaybackMatrix playbackMatrix = null;
        String tokenUrl = null;
        // A flag stays false for an absent key, and then that setter is skipped.
        boolean playbackMatrixSet = false;
        boolean tokenUrlSet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // The known-name branch comes first. A -1 falls to the else, which must consume the
            // pending name before skipping its value.
            if (index != -1) {
                if (index == 0) {
                    // The nested adapter reads the entire playbackMatrix value, so the loop picks
                    // up at the next key; a repeated key keeps only its last value.
                    playbackMatrix = this.playbackMatrixAdapter.fromJson(reader);
                    playbackMatrixSet = true;
                } else if (index == 1) {
                    tokenUrl = this.stringAdapter.fromJson(reader);
                    tokenUrlSet = true;
                }
            } else {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // The result is assembled only after endObject, so a stream that breaks off mid-object
        // throws before any instance exists.
        Page.Playback.DmaDaiOptIn dmaDaiOptIn = new Page.Playback.DmaDaiOptIn();
        if (playbackMatrixSet) {
            dmaDaiOptIn.setPlaybackMatrix(playbackMatrix);
        }
        if (tokenUrlSet) {
            dmaDaiOptIn.setOptIn(tokenUrl);
        }
        return dmaDaiOptIn;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.DmaDaiOptIn dmaDaiOptIn) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Passing null throws a NullPointerException; callers that need JSON null must use
        // nullSafe().
        if (dmaDaiOptIn != null) {
            writer.beginObject();
            // Both keys are written on every call, in table order, whatever the property values
            // are.
            writer.name("playbackMatrix");
            this.playbackMatrixAdapter.toJson(writer, dmaDaiOptIn.getPlaybackMatrix());
            writer.name("tokenUrl");
            this.stringAdapter.toJson(writer, dmaDaiOptIn.getOptIn());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 47 = 21 prefix characters + 25 for Page.Playback.DmaDaiOptIn + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(47);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.DmaDaiOptIn");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
