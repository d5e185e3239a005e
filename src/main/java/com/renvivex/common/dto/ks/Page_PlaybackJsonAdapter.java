/*
 * Maps a JSON object with the keys dmaDaiOptIn, fullDRM, hls_encryption and a fourth key to a
 * Page.Playback and back. Each value is handed to the adapter Moshi returns for its nested type.
 * Every key has its own typed adapter, resolved once in the constructor, so nested objects are
 * read and written recursively within the same reader or writer stream. fromJson holds each nested
 * value next to a presence flag and calls the matching setter only for keys it saw. toJson always
 * writes all four keys in table order. hls_encryption is stored through setClearkeyHls, and the
 * fourth key through setSyncbakPlayback.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_PlaybackJsonAdapter extends JsonAdapter<Page.Playback> {
    private final JsonReader.Options options;
    private final JsonAdapter<Page.Playback.ClearkeyHls> clearkeyHlsAdapter;
    private final JsonAdapter<Page.Playback.DmaDaiOptIn> dmaDaiOptInAdapter;
    private final JsonAdapter<Page.Playback.FullDrm> fullDrmAdapter;
    private final JsonAdapter<Page.Playback.SyncbakPlayback> syncbakPlaybackAdapter;

    public Page_PlaybackJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // These positions are the indices that selectName returns in fromJson: 0 for dmaDaiOptIn
        // through 3 for the fourth key.
        JsonReader.Options options = JsonReader.Options.of("dmaDaiOptIn", "fullDRM", "hls_encryption", "syncbak");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"dmaDaiOptIn\", \"fullD\u2026s_encryption\", \"syncbak\")");
        this.options = options;
        // The nested adapters are resolved here rather than on each call, so the lookup cost is
        // paid once. Any failure to find an adapter also shows up when this adapter is built.
        JsonAdapter<Page.Playback.DmaDaiOptIn> dmaDaiOptInAdapter = moshi.adapter(Page.Playback.DmaDaiOptIn.class, SetsKt.emptySet(), "dmaDaiOptIn");
        Intrinsics.checkNotNullExpressionValue(dmaDaiOptInAdapter, "moshi.adapter(Page.Playb…mptySet(), \"dmaDaiOptIn\")");
        this.dmaDaiOptInAdapter = dmaDaiOptInAdapter;
        JsonAdapter<Page.Playback.FullDrm> fullDrmAdapter = moshi.adapter(Page.Playback.FullDrm.class, SetsKt.emptySet(), "fullDRM");
        Intrinsics.checkNotNullExpressionValue(fullDrmAdapter, "moshi.adapter(Page.Playb…a, emptySet(), \"fullDRM\")");
        this.fullDrmAdapter = fullDrmAdapter;
        JsonAdapter<Page.Playback.ClearkeyHls> clearkeyHlsAdapter = moshi.adapter(Page.Playback.ClearkeyHls.class, SetsKt.emptySet(), "hls_encryption");
        Intrinsics.checkNotNullExpressionValue(clearkeyHlsAdapter, "moshi.adapter(Page.Playb…ySet(), \"hls_encryption\")");
        this.clearkeyHlsAdapter = clearkeyHlsAdapter;
        JsonAdapter<Page.Playback.SyncbakPlayback> syncbakPlaybackAdapter = moshi.adapter(Page.Playback.SyncbakPlayback.class, SetsKt.emptySet(), "syncbak");
        Intrinsics.checkNotNullExpressionValue(syncbakPlaybackAdapter, "moshi.adapter(Page.Playb…a, emptySet(), \"syncbak\")");
        this.syncbakPlaybackAdapter = syncbakPlaybackAdapter;
    }

    @Override
    public Page.Playback fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Page.Playback.DmaDaiOptIn dmaDaiOptIn = null;
        Page.Playback.FullDrm fullDrm = null;
        Page.Playback.ClearkeyHls clearkeyHls = null;
        Page.Playback.SyncbakPlayback syncbakPlayback = null;
        // A flag stays false when its key is absent, so that property keeps the value from the
        // Page.Playback constructor.
        boolean dmaDaiOptInSet = false;
        boolean fullDrmSet = false;
        boolean clearkeyHlsSet = false;
        boolean syncbakPlaybackSet = false;
        while (reader.hasNext()) {
            // An index of -1 means the name is not in the table and is still unread.
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // The nested adapter consumes the entire value, so the loop continues at the next
                // key; a repeated key replaces the earlier value.
                dmaDaiOptIn = this.dmaDaiOptInAdapter.fromJson(reader);
                dmaDaiOptInSet = true;
            } else if (index == 1) {
                fullDrm = this.fullDrmAdapter.fromJson(reader);
                fullDrmSet = true;
            } else if (index == 2) {
                clearkeyHls = this.clearkeyHlsAdapter.fromJson(reader);
                clearkeyHlsSet = true;
            } else if (index == 3) {
                syncbakPlayback = this.syncbakPlaybackAdapter.fromJson(reader);
                syncbakPlaybackSet = true;
            }
        }
        reader.endObject();
        // The result is built only after endObject, so a malformed stream throws before any
        // Page.Playback is created.
        Page.Playback playback = new Page.Playback();
        if (dmaDaiOptInSet) {
            playback.setDmaDaiOptIn(dmaDaiOptIn);
        }
        if (fullDrmSet) {
            playback.setFullDrm(fullDrm);
        }
        if (clearkeyHlsSet) {
            playback.setClearkeyHls(clearkeyHls);
        }
        if (syncbakPlaybackSet) {
            playback.setSyncbakPlayback(syncbakPlayback);
        }
        return playback;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback playback) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null Page.Playback is refused with a NullPointerException instead of being written as
        // JSON null; wrap the adapter with nullSafe() to allow it.
        if (playback != null) {
            writer.beginObject();
            // Each getter's value goes to its nested adapter even when it is null, so how a null
            // nested value is written depends on the adapter Moshi supplied.
            writer.name("dmaDaiOptIn");
            this.dmaDaiOptInAdapter.toJson(writer, playback.getDmaDaiOptIn());
            writer.name("fullDRM");
            this.fullDrmAdapter.toJson(writer, playback.getFullDrm());
            writer.name("hls_encryption");
            this.clearkeyHlsAdapter.toJson(writer, playback.getClearkeyHls());
            writer.name("syncbak");
            this.syncbakPlaybackAdapter.toJson(writer, playback.getSyncbakPlayback());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 35 = 21 prefix characters + 13 for Page.Playback + 1 closing parenthesis, an exact fit.
        StringBuilder builder = new StringBuilder(35);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
