/*
 * Converts Page.Settings to and from a JSON object whose "feedback" and "legal" keys each hold a
 * Page.SettingItem, with one delegate adapter from Moshi handling both. "feedback" is stored with
 * setClosedCaptions and "legal" with setAutoPlay. toJson writes getClosedCaptions and getAutoPlay
 * back under those same keys, so reading and then writing keeps each item under its original key.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_SettingsJsonAdapter extends JsonAdapter<Page.Settings> {

    private final JsonReader.Options options;
    private final JsonAdapter<Page.SettingItem> settingItemAdapter;

    public Page_SettingsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns 0 for "feedback" and 1 for "legal", and the fromJson branches depend
        // on this order.
        JsonReader.Options names = JsonReader.Options.of("feedback", "legal");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"feedback\", \"legal\")");
        this.options = names;
        // One SettingItem adapter serves both keys, and it alone parses and writes each nested
        // object.
        JsonAdapter<Page.SettingItem> adapter = moshi.adapter(Page.SettingItem.class, SetsKt.emptySet(),
                "feedback");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Setti…, emptySet(), \"feedback\")");
        this.settingItemAdapter = adapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.Settings fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // The flags record which keys appeared, so a setter runs even for a null item, while a
        // missing key leaves the new object's default. If a key repeats, its last value wins.
        boolean feedbackSet = false;
        Page.SettingItem feedback = null;
        boolean legalSet = false;
        Page.SettingItem legal = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // An unmatched name is not consumed by selectName, so both the name and its value are
            // skipped.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                feedback = this.settingItemAdapter.fromJson(jsonReader);
                feedbackSet = true;
            } else if (selectName == 1) {
                legal = this.settingItemAdapter.fromJson(jsonReader);
                legalSet = true;
            }
        }
        jsonReader.endObject();
        Page.Settings settings = new Page.Settings();
        if (feedbackSet) {
            settings.setClosedCaptions(feedback);
        }
        if (legalSet) {
            settings.setAutoPlay(legal);
        }
        return settings;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.Settings settings) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null object cannot be written; callers must wrap the adapter with nullSafe() to allow
        // one.
        if (settings == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        jsonWriter.beginObject();
        // Both keys are written on every call. The writer's serializeNulls setting decides whether
        // a null item appears.
        jsonWriter.name("feedback");
        this.settingItemAdapter.toJson(jsonWriter, settings.getClosedCaptions());
        jsonWriter.name("legal");
        this.settingItemAdapter.toJson(jsonWriter, settings.getAutoPlay());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 35 is the exact final length: 21 for "GeneratedJsonAdapter(", 13 for "Page.Settings" and
        // 1 for ")".
        StringBuilder builder = new StringBuilder(35);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Settings");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
