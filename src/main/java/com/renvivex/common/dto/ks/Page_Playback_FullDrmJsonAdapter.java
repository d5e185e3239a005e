/*
 * Maps a JSON object with a tokenUrl string and a nested widevine object to a
 * Page.Playback.FullDrm and back. tokenUrl is stored with setLicenseUrl and written from
 * getLicenseUrl. The nested object goes through the adapter Moshi returns for its declared type
 * and is stored with setWidevine. Both adapters are resolved once in the constructor and reused on
 * every call.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_FullDrmJsonAdapter extends JsonAdapter<Page.Playback.FullDrm> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Page.Playback.Widevine> widevineAdapter;

    public Page_Playback_FullDrmJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // tokenUrl is index 0 and widevine is index 1; the branches in fromJson rely on this
        // order.
        JsonReader.Options options = JsonReader.Options.of("tokenUrl", "widevine");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"tokenUrl\", \"widevine\")");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "tokenUrl");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…  emptySet(), \"tokenUrl\")");
        this.stringAdapter = stringAdapter;
        // Looking the nested adapter up here means a type Moshi cannot handle fails when this
        // adapter is built, not while parsing.
        JsonAdapter<Page.Playback.Widevine> widevineAdapter = moshi.adapter(Page.Playback.Widevine.class, SetsKt.emptySet(), "widevine");
        Intrinsics.checkNotNullExpressionValue(widevineAdapter, "moshi.adapter(Page.Playb…, emptySet(), \"widevine\")");
        this.widevineAdapter = widevineAdapter;
    }

    @Override
    public Page.Playback.FullDrm fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String tokenUrl = null;
        Page.Playback.Widevine widevine = null;
        // A setter runs only if its flag is set, so an absent key leaves the constructor's value
        // alone.
        boolean tokenUrlSet = false;
        boolean widevineSet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // A -1 means the name is unknown and not yet consumed, which the else branch handles
            // before skipping the value.
            if (index != -1) {
                if (index == 0) {
                    tokenUrl = this.stringAdapter.fromJson(reader);
                    tokenUrlSet = true;
                } else if (index == 1) {
                    // The nested adapter consumes the whole widevine value, nested fields
                    // included; a repeated key keeps only the last one.
                    widevine = this.widevineAdapter.fromJson(reader);
                    widevineSet = true;
                }
            } else {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        // The object is created only after endObject succeeds.
        Page.Playback.FullDrm fullDrm = new Page.Playback.FullDrm();
        if (tokenUrlSet) {
            fullDrm.setLicenseUrl(tokenUrl);
        }
        if (widevineSet) {
            fullDrm.setWidevine(widevine);
        }
        return fullDrm;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.FullDrm fullDrm) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null argument throws instead of being written as JSON null; wrap the adapter with
        // nullSafe() if null must be written.
        if (fullDrm != null) {
            writer.beginObject();
            // Both keys are always written, in the same order as the options table.
            writer.name("tokenUrl");
            this.stringAdapter.toJson(writer, fullDrm.getLicenseUrl());
            writer.name("widevine");
            this.widevineAdapter.toJson(writer, fullDrm.getWidevine());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 43 = 21 prefix characters + 21 for Page.Playback.FullDrm + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(43);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.FullDrm");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
