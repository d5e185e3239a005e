/*
 * Reads and writes a Syncbak as a JSON object with upper snake case keys, such as CHANNEL and
 * MVPD_LOGO_2X_URL, which must match exactly. The constructor gets one delegate adapter per value
 * type from the Moshi instance. fromJson walks the object's keys, passes each known value to its
 * delegate and stores the result through the matching setter. toJson reads the getters and writes
 * all five keys in one fixed order.
 */
package com.renvivex.common.dto;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Set;

import kotlin.collections.SetsKt;

public final class SyncbakJsonAdapter extends JsonAdapter<Syncbak> {
    private final JsonAdapter<Syncbak.Channel> channelAdapter;
    private final JsonAdapter<Integer> errorCodeAdapter;
    /**
     * One adapter serves the three String fields (error text, logo address and success), since
     * they all need the same conversion.
     */
    private final JsonAdapter<String> stringAdapter;
    /**
     * The key order here sets the indexes that selectName returns, with CHANNEL at 0 through
     * SUCCESS at 4, and the switch below relies on that order.
     */
    private final JsonReader.Options options = JsonReader.Options.of("CHANNEL", "ERROR_CODE", "ERROR_STRING", "MVPD_LOGO_2X_URL", "SUCCESS");

    public SyncbakJsonAdapter(Moshi moshi) {
        Set<Annotation> channelAnnotations = SetsKt.emptySet();
        JsonAdapter<Syncbak.Channel> channelJsonAdapter = moshi.adapter(Syncbak.Channel.class, channelAnnotations, "CHANNEL");
        this.channelAdapter = channelJsonAdapter;
        Set<Annotation> errorCodeAnnotations = SetsKt.emptySet();
        JsonAdapter<Integer> errorCodeJsonAdapter = moshi.adapter(Integer.class, errorCodeAnnotations, "ERROR_CODE");
        this.errorCodeAdapter = errorCodeJsonAdapter;
        Set<Annotation> stringAnnotations = SetsKt.emptySet();
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, stringAnnotations, "ERROR_STRING");
        this.stringAdapter = stringJsonAdapter;
    }

    @Override
    public Syncbak fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // Every field starts as null, so any key missing from the input leaves its field null.
        Syncbak syncbak = new Syncbak();
        while (reader.hasNext()) {
            // If a key appears twice, its setter runs twice and the later value wins.
            switch (reader.selectName(this.options)) {
                case -1:
                    // Unknown key: skip both the name and its value
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    syncbak.setChannel(this.channelAdapter.fromJson(reader));
                    break;
                case 1:
                    syncbak.setErrorCode(this.errorCodeAdapter.fromJson(reader));
                    break;
                case 2:
                    syncbak.setErrorString(this.stringAdapter.fromJson(reader));
                    break;
                case 3:
                    syncbak.setMvpdLogo2xUrl(this.stringAdapter.fromJson(reader));
                    break;
                case 4:
                    syncbak.setSuccess(this.stringAdapter.fromJson(reader));
                    break;
            }
        }
        reader.endObject();
        return syncbak;
    }

    @Override
    public void toJson(JsonWriter writer, Syncbak syncbak) throws IOException {
        // A null Syncbak is rejected with a NullPointerException, and only a nullSafe wrapper lets
        // a null through.
        if (syncbak != null) {
            writer.beginObject();
            writer.name("CHANNEL");
            this.channelAdapter.toJson(writer, syncbak.getChannel());
            writer.name("ERROR_CODE");
            this.errorCodeAdapter.toJson(writer, syncbak.getErrorCode());
            writer.name("ERROR_STRING");
            this.stringAdapter.toJson(writer, syncbak.getErrorString());
            writer.name("MVPD_LOGO_2X_URL");
            this.stringAdapter.toJson(writer, syncbak.getMvpdLogo2xUrl());
            writer.name("SUCCESS");
            this.stringAdapter.toJson(writer, syncbak.getSuccess());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 29 fits the text exactly: 21 characters for GeneratedJsonAdapter(, 7 for
        // Syncbak and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(29);
        sb.append("GeneratedJsonAdapter(");
        StringBuilder builder = sb.append("Syncbak");
        builder.append(')');
        String result = builder.toString();
        return result;
    }
}
