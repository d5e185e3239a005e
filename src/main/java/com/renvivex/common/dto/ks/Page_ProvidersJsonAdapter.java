/*
 * Converts a Page.Providers object to and from a JSON object with two keys, and hands each nested
 * value to a Moshi adapter for Page.Providers.Adobe or Page.Providers.AllAccess. The constructor
 * looks up both delegate adapters and the key table once from the given Moshi, and fromJson and
 * toJson only read those fields after that. The JSON key "paramountplus" is stored in the
 * allAccess property when reading and is written from it when writing.
 */
package com.renvivex.common.dto.ks;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_ProvidersJsonAdapter extends JsonAdapter<Page.Providers> {

    private final JsonReader.Options options;
    private final JsonAdapter<Page.Providers.Adobe> adobeAdapter;
    private final JsonAdapter<Page.Providers.AllAccess> allAccessAdapter;

    public Page_ProvidersJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The order sets the index selectName returns: "adobe" is 0 and "paramountplus" is 1, and
        // the branches in fromJson depend on this.
        JsonReader.Options names = JsonReader.Options.of("adobe", "paramountplus");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"adobe\", \"paramountplus\")");
        this.options = names;
        JsonAdapter<Page.Providers.Adobe> adapter = moshi.adapter(Page.Providers.Adobe.class, SetsKt.emptySet(), "adobe");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Provi…ava, emptySet(), \"adobe\")");
        this.adobeAdapter = adapter;
        JsonAdapter<Page.Providers.AllAccess> allAccessJsonAdapter = moshi.adapter(Page.Providers.AllAccess.class, SetsKt.emptySet(), "allAccess");
        Intrinsics.checkNotNullExpressionValue(allAccessJsonAdapter, "moshi.adapter(Page.Provi… emptySet(), \"allAccess\")");
        this.allAccessAdapter = allAccessJsonAdapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.Providers fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // Each key has a flag that records whether it appeared. A setter then runs even if the
        // value read was null, while a missing key leaves the new object's default alone. If a key
        // repeats, the later value overwrites the earlier one.
        boolean adobeSet = false;
        Page.Providers.Adobe adobe = null;
        boolean allAccessSet = false;
        Page.Providers.AllAccess allAccess = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // selectName returns -1 without consuming the name, so both the name and its value are
            // skipped to reach the next key. Unknown keys are therefore ignored rather than
            // causing a failure.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                adobe = this.adobeAdapter.fromJson(jsonReader);
                adobeSet = true;
            } else if (selectName == 1) {
                allAccess = this.allAccessAdapter.fromJson(jsonReader);
                allAccessSet = true;
            }
        }
        jsonReader.endObject();
        Page.Providers providers = new Page.Providers();
        if (adobeSet) {
            providers.setAdobe(adobe);
        }
        if (allAccessSet) {
            providers.setAllAccess(allAccess);
        }
        return providers;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.Providers providers) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // Only a non-null object can be written; nullable values need the nullSafe() wrapper named
        // in the message.
        if (providers == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        jsonWriter.beginObject();
        // Both keys are written on every call, in the same order as the key table. Whether a null
        // value appears with its name depends on the writer's serializeNulls setting.
        jsonWriter.name("adobe");
        this.adobeAdapter.toJson(jsonWriter, providers.getAdobe());
        jsonWriter.name("paramountplus");
        this.allAccessAdapter.toJson(jsonWriter, providers.getAllAccess());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 36 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 14 for
        // "Page.Providers" and 1 for ")".
        StringBuilder builder = new StringBuilder(36);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Providers");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
