/*
 * Reads and writes Page.SettingItem as a JSON object with the keys "enabled", "label" and "link".
 * The enabled value goes through a Boolean adapter that Moshi resolves under the SafeBoolean
 * qualifier, so the adapter registered for that qualifier decides how the value is parsed and
 * written. label and link share a plain String adapter. The "link" key is stored with setValue and
 * written back from getValue.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_SettingItemJsonAdapter extends JsonAdapter<Page.SettingItem> {

    private final JsonReader.Options options;
    private final JsonAdapter<Boolean> booleanAdapter;
    private final JsonAdapter<String> stringAdapter;

    public Page_SettingItemJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns 0 for "enabled", 1 for "label" and 2 for "link", and the fromJson
        // branches depend on this order.
        JsonReader.Options names = JsonReader.Options.of("enabled", "label", "link");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"enabled\", \"label\", \"link\")");
        this.options = names;
        // The qualifier set holds one SafeBooleanAnnotation instance, and Moshi matches it against
        // qualified adapters through that class's equals and hashCode. Moshi's standard Boolean
        // adapter ignores qualified requests, so Moshi.adapter throws at construction if nothing
        // is registered for this qualifier.
        JsonAdapter<Boolean> adapter = moshi.adapter(Boolean.class,
                SetsKt.setOf(new SafeBooleanAnnotation()), "enabled");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Boolean::c…afeBoolean()), \"enabled\")");
        this.booleanAdapter = adapter;
        // This one String adapter handles both the label and link keys.
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "label");
        Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl…     emptySet(), \"label\")");
        this.stringAdapter = stringJsonAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.SettingItem fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Boolean enabled = null;
        boolean enabledSet = false;
        String label = null;
        boolean labelSet = false;
        String link = null;
        boolean linkSet = false;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // The name is not consumed on -1, so skipName and skipValue together step past an
            // unknown entry.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                // The local is a boxed Boolean, so whatever the qualified adapter returns,
                // including null, is kept as it is.
                enabled = this.booleanAdapter.fromJson(jsonReader);
                enabledSet = true;
            } else if (selectName == 1) {
                label = this.stringAdapter.fromJson(jsonReader);
                labelSet = true;
            } else if (selectName == 2) {
                link = this.stringAdapter.fromJson(jsonReader);
                linkSet = true;
            }
        }
        jsonReader.endObject();
        Page.SettingItem settingItem = new Page.SettingItem();
        // Setters run only for keys that appeared. A key given as JSON null still reaches its
        // setter, while a missing key keeps the new object's default.
        if (enabledSet) {
            settingItem.setEnabled(enabled);
        }
        if (labelSet) {
            settingItem.setLabel(label);
        }
        if (linkSet) {
            settingItem.setValue(link);
        }
        return settingItem;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.SettingItem settingItem) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null object cannot be written; callers must wrap the adapter with nullSafe() to allow
        // one.
        if (settingItem == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        jsonWriter.beginObject();
        jsonWriter.name("enabled");
        // enabled is written through the same qualified adapter it was read with, so both
        // directions use one conversion for this key.
        this.booleanAdapter.toJson(jsonWriter, settingItem.getEnabled());
        jsonWriter.name("label");
        this.stringAdapter.toJson(jsonWriter, settingItem.getLabel());
        jsonWriter.name("link");
        this.stringAdapter.toJson(jsonWriter, settingItem.getValue());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 38 is the exact final length: 21 for "GeneratedJsonAdapter(", 16 for "Page.SettingItem"
        // and 1 for ")".
        StringBuilder builder = new StringBuilder(38);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.SettingItem");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
