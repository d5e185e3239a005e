/*
 * Converts a JSON object with one recognised property, "mvpds", to and from a Requestor. The
 * nested value goes to the Mvpds adapter that Moshi supplies. fromJson skips every other property
 * and sets mvpds only when that name appeared, while toJson always writes the one property.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.util.Collections;

public final class RequestorJsonAdapter extends com.squareup.moshi.JsonAdapter<com.renvivex.sports.mudbrick.pass.service.response.Requestor> {
    private final com.squareup.moshi.JsonReader.Options options;
    private final com.squareup.moshi.JsonAdapter<com.renvivex.sports.mudbrick.pass.service.response.Mvpds> nullableMvpdsAdapter;
    
    public RequestorJsonAdapter(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.Moshi moshi) {
        super();
        options = JsonReader.Options.of("mvpds");
        nullableMvpdsAdapter = moshi.adapter(Mvpds.class, Collections.emptySet(), "mvpds");
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.Nullable()
    public com.renvivex.sports.mudbrick.pass.service.response.Requestor fromJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonReader reader) throws java.io.IOException {
        reader.beginObject();
        Mvpds mvpds = null;
        boolean mvpdsSet = false;
        while (reader.hasNext()) {
            // With a one-name table, the result is 0 for "mvpds" or -1 for any other name.
            int index = reader.selectName(options);
            if (index != -1) {
                if (index != 0) {
                    continue;
                }
                // A JSON null here still sets the flag, so setMvpds is called with null. If
                // "mvpds" repeats, the last value is kept.
                mvpds = nullableMvpdsAdapter.fromJson(reader);
                mvpdsSet = true;
                continue;
            }
            // Reached only for unrecognised names. selectName left the name unconsumed, so both
            // the name and its value are skipped.
            reader.skipName();
            reader.skipValue();
        }
        reader.endObject();
        Requestor requestor = new Requestor();
        // If "mvpds" was absent, the setter is never called and the field keeps its null default.
        if (mvpdsSet) {
            requestor.setMvpds(mvpds);
        }
        return requestor;
    }
    
    @java.lang.Override()
    public void toJson(@org.jetbrains.annotations.NotNull()
    com.squareup.moshi.JsonWriter writer, @org.jetbrains.annotations.Nullable()
    com.renvivex.sports.mudbrick.pass.service.response.Requestor value_) throws java.io.IOException {
        // Null is refused here. Wrapping this adapter with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("mvpds");
        nullableMvpdsAdapter.toJson(writer, value_.getMvpds());
        writer.endObject();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Capacity 31 is 21 characters for "GeneratedJsonAdapter(", 9 for "Requestor" and 1 for
        // the closing parenthesis.
        return new StringBuilder(31).append("GeneratedJsonAdapter(").append("Requestor").append(')').toString();
    }
}
