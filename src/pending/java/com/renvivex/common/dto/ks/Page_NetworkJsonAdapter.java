package com.renvivex.common.dto.ks;

import collections.EmptySets;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import checks.NullChecks;

/**
 * Converts Page.Network to and from a JSON object with four string properties. Each key has the
 * same spelling as its Java property.
 */
public final class Page_NetworkJsonAdapter extends JsonAdapter<Page.Network> {
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public Page_NetworkJsonAdapter(Moshi moshi) {
        NullChecks.checkParameterNotNull(moshi, "moshi");
        // Position in this list is the case number in fromJson: "logoUrlFixedSizeLarge" is 0 and
        // "resource" is 3. Reordering or inserting names here means renumbering those cases, or
        // values land in the wrong property.
        JsonReader.Options options = JsonReader.Options.of("logoUrlFixedSizeLarge", "logoUrlLarge", "name", "resource");
        NullChecks.checkValueNotNull(options, "of(\"logoUrlFixedSizeLarg\u2026rge\", \"name\", \"resource\")");
        this.options = options;
        // One String adapter serves all four properties because none has a qualifier annotation
        // (the empty set). The field name passed is only the first property's.
        JsonAdapter<String> adapter = moshi.adapter(String.class, EmptySets.emptySet(), "logoUrlFixedSizeLarge");
        NullChecks.checkValueNotNull(adapter, "moshi.adapter(String::cl\u2026 \"logoUrlFixedSizeLarge\")");
        this.stringAdapter = adapter;
    }

    @Override
    public Page.Network fromJson(JsonReader reader) throws IOException {
        NullChecks.checkParameterNotNull(reader, "reader");
        reader.b();
        String logoUrlFixedSizeLarge = null;
        String logoUrlLarge = null;
        String name = null;
        String resource = null;
        // Each flag records that its key appeared. A key missing from the input never reaches its
        // setter, so that property keeps whatever the no-argument constructor gave it.
        boolean logoUrlFixedSizeLargeSet = false;
        boolean logoUrlLargeSet = false;
        boolean nameSet = false;
        boolean resourceSet = false;
        while (reader.h()) {
            switch (reader.m0(this.options)) {
                case -1:
                    // Unknown name: skip it and its value.
                    reader.C0();
                    reader.F0();
                    break;
                case 0:
                    // A repeated key is read again and replaces the earlier value, so the last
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
        reader.d();
        Page.Network network = new Page.Network();
        if (logoUrlFixedSizeLargeSet) {
            network.setLogoUrlFixedSizeLarge(logoUrlFixedSizeLarge);
        }
        if (logoUrlLargeSet) {
            network.setLogoUrlLarge(logoUrlLarge);
        }
        if (nameSet) {
            network.setName(name);
        }
        if (resourceSet) {
            network.setResource(resource);
        }
        return network;
    }

    @Override
    public void toJson(JsonWriter writer, Page.Network network) throws IOException {
        NullChecks.checkParameterNotNull(writer, "writer");
        // Keys are written with the same spellings and order as options, so the output reads back
        // through fromJson. A null Network goes to the exception below instead.
        if (network != null) {
            writer.b();
            writer.m("logoUrlFixedSizeLarge");
            this.stringAdapter.toJson(writer, network.getLogoUrlFixedSizeLarge());
            writer.m("logoUrlLarge");
            this.stringAdapter.toJson(writer, network.getLogoUrlLarge());
            writer.m("name");
            this.stringAdapter.toJson(writer, network.getName());
            writer.m("resource");
            this.stringAdapter.toJson(writer, network.getResource());
            writer.e();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 34 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 12 for
        // "Page.Network" and 1 for ')'. A longer name only makes the builder grow.
        StringBuilder builder = new StringBuilder(34);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.Network");
        builder.append(')');
        String result = builder.toString();
        NullChecks.checkValueNotNull(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
