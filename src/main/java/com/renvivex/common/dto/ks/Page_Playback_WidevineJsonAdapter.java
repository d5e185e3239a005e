/*
 * Reads and writes the Page.Playback nested type this adapter is declared for as a JSON object
 * with a single string key, license. The value is stored through setCertificateUrl and written
 * from getCertificateUrl. Other keys are skipped on input, and the output always has exactly that
 * one key.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_Playback_WidevineJsonAdapter extends JsonAdapter<Page.Playback.Widevine> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_Playback_WidevineJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // With one name in the table, selectName returns either 0 or -1.
        JsonReader.Options options = JsonReader.Options.of("license");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"license\")");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "license");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…   emptySet(), \"license\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Playback.Widevine fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String license = null;
        // If license is absent, setCertificateUrl is never called and the constructor's value
        // stays.
        boolean licenseSet = false;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // An unmatched name is not consumed by selectName, so it is skipped before its value.
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // If license appears more than once, the last value is the one kept.
                license = this.stringAdapter.fromJson(reader);
                licenseSet = true;
            }
        }
        reader.endObject();
        // The object is created only once endObject has succeeded.
        Page.Playback.Widevine widevine = new Page.Playback.Widevine();
        if (licenseSet) {
            widevine.setCertificateUrl(license);
        }
        return widevine;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Playback.Widevine widevine) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null argument throws a NullPointerException; nullSafe() is needed to write JSON null.
        if (widevine != null) {
            writer.beginObject();
            writer.name("license");
            this.stringAdapter.toJson(writer, widevine.getCertificateUrl());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 44 = 21 prefix characters + 22 for the type name + 1 closing parenthesis.
        StringBuilder builder = new StringBuilder(44);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Playback.Widevine");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
