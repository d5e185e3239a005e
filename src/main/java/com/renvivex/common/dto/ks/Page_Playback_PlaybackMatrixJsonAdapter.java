/*
 * Converts a JSON object with four string keys into a Page.Playback.PlaybackMatrix and back,
 * sharing one String adapter for all of them. Values are routed by key position. The first key
 * fills setCity, both fills setCountry, none fills setPostalCode and the fourth key fills
 * setRegion. toJson reads the matching getters back under the same keys, in the same order.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_PlaybackMatrixJsonAdapter extends JsonAdapter<Page.Playback.PlaybackMatrix> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Playback_PlaybackMatrixJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The positions here are the indices from selectName. For example, a key named both yields
        // 1, which fromJson stores through setCountry.
        JsonReader.Options options = JsonReader.Options.of("adobe", "both", "none", "paramountplus");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"adobe\", \"both\", \"none\",\n      \"paramountplus\")");
        this.options = options;
        // One String adapter serves all four keys, because each value is a plain string.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "adobe");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…     emptySet(), \"adobe\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Playback.PlaybackMatrix fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String adobe = null;
        String both = null;
        String none = null;
        String subscriptionOnly = null;
        // The flags mark keys that were actually read, so a missing key leaves its property at the
        // constructor's value.
        boolean adobeSet = false;
        boolean bothSet = false;
        boolean noneSet = false;
        boolean subscriptionOnlySet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // The unmatched name is still pending after selectName, so it is consumed before its
            // value is skipped.
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                adobe = this.stringAdapter.fromJson(reader);
                adobeSet = true;
            } else if (index == 1) {
                both = this.stringAdapter.fromJson(reader);
                bothSet = true;
            } else if (index == 2) {
                none = this.stringAdapter.fromJson(reader);
                noneSet = true;
            } else if (index == 3) {
                // Every branch overwrites its variable, so if a key is repeated, the value seen
                // last is kept.
                subscriptionOnly = this.stringAdapter.fromJson(reader);
                subscriptionOnlySet = true;
            }
        }
        reader.endObject();
        // The object is built only after endObject, so a truncated object throws before anything
        // is assigned.
        Page.Playback.PlaybackMatrix playbackMatrix = new Page.Playback.PlaybackMatrix();
        if (adobeSet) {
            playbackMatrix.setCity(adobe);
        }
        if (bothSet) {
            playbackMatrix.setCountry(both);
        }
        if (noneSet) {
            playbackMatrix.setPostalCode(none);
        }
        if (subscriptionOnlySet) {
            playbackMatrix.setRegion(subscriptionOnly);
        }
        return playbackMatrix;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.PlaybackMatrix playbackMatrix) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null argument is rejected with a NullPointerException; nullSafe() is needed to write
        // JSON null.
        if (playbackMatrix != null) {
            writer.beginObject();
            // All four keys are written on every call, each from its getter, in table order.
            writer.name("adobe");
            this.stringAdapter.toJson(writer, playbackMatrix.getCity());
            writer.name("both");
            this.stringAdapter.toJson(writer, playbackMatrix.getCountry());
            writer.name("none");
            this.stringAdapter.toJson(writer, playbackMatrix.getPostalCode());
            writer.name("paramountplus");
            this.stringAdapter.toJson(writer, playbackMatrix.getRegion());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 50 = 21 prefix characters + 28 for Page.Playback.PlaybackMatrix + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(50);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.PlaybackMatrix");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
