/*
 * Converts between a JSON object with four string keys and a Page.Network instance, using Moshi's
 * streaming reader and writer. The constructor builds the key table and a String adapter once, and
 * every call reuses them. fromJson walks the object key by key, holding each value next to a
 * presence flag. It then builds the result and calls a setter only for keys that appeared. Keys
 * and properties pair up by position: logoUrlFixedSizeLarge goes to callSign, logoUrlLarge to id,
 * name to name and resource to logoUrl. toJson reads the same getters back under the same keys.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class Page_NetworkJsonAdapter extends JsonAdapter<Page.Network> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_NetworkJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Each name's position in this list is the index selectName returns, so reordering the
        // list means reordering the cases in fromJson to match.
        JsonReader.Options options = JsonReader.Options.of("logoUrlFixedSizeLarge", "logoUrlLarge", "name", "resource");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"logoUrlFixedSizeLarg\u2026rge\", \"name\", \"resource\")");
        this.options = options;
        // One String adapter with no qualifier annotations serves all four fields, because each
        // value is a plain JSON string.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "logoUrlFixedSizeLarge");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026 \"logoUrlFixedSizeLarge\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Network fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String logoUrlFixedSizeLarge = null;
        String logoUrlLarge = null;
        String name = null;
        String resource = null;
        // The flags separate a missing key from one that was read, so a missing key leaves the
        // property as the no-arg constructor set it.
        boolean logoUrlFixedSizeLargeSet = false;
        boolean logoUrlLargeSet = false;
        boolean nameSet = false;
        boolean resourceSet = false;
        while (reader.hasNext()) {
            // selectName returns -1 without consuming a name that is not in the table, which is
            // why that case skips the name before its value.
            switch (reader.selectName(this.options)) {
                case -1:
                    // Unknown name: skip it and its value.
                    reader.skipName();
                    // skipValue drops the whole value, nested objects and arrays included, so the
                    // loop resumes at the next key.
                    reader.skipValue();
                    break;
                case 0:
                    // If a key repeats, the later value overwrites the earlier one, so the last
                    // occurrence wins.
                    logoUrlFixedSizeLarge = this.stringAdapter.fromJson(reader);
                    logoUrlFixedSizeLargeSet = true;
                    break;
                case 1:
                    logoUrlLarge = this.stringAdapter.fromJson(reader);
                    logoUrlLargeSet = true;
                    break;
                case 2:
                    name = this.stringAdapter.fromJson(reader);
                    nameSet = true;
                    break;
                case 3:
                    resource = this.stringAdapter.fromJson(reader);
                    resourceSet = true;
                    break;
            }
        }
        reader.endObject();
        // The result is created only after endObject has succeeded, so malformed input throws
        // before any Page.Network exists.
        Page.Network network = new Page.Network();
        if (logoUrlFixedSizeLargeSet) {
            network.setCallSign(logoUrlFixedSizeLarge);
        }
        if (logoUrlLargeSet) {
            network.setId(logoUrlLarge);
        }
        if (nameSet) {
            network.setName(name);
        }
        if (resourceSet) {
            network.setLogoUrl(resource);
        }
        return network;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Network network) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null value is refused rather than written as JSON null; callers who need null output
        // must wrap this adapter with nullSafe().
        if (network != null) {
            writer.beginObject();
            // All four keys are written on every call, in the same order as the options table,
            // whatever the property values are.
            writer.name("logoUrlFixedSizeLarge");
            this.stringAdapter.toJson(writer, network.getCallSign());
            writer.name("logoUrlLarge");
            this.stringAdapter.toJson(writer, network.getId());
            writer.name("name");
            this.stringAdapter.toJson(writer, network.getName());
            writer.name("resource");
            this.stringAdapter.toJson(writer, network.getLogoUrl());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // A capacity of 34 fits the result exactly: 21 characters of prefix, 12 for Page.Network
        // and 1 for the closing parenthesis.
        StringBuilder builder = new StringBuilder(34);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Network");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
