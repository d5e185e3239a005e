/*
 * Reads and writes the nested Syncbak.Channel object, whose only key is the lowercase name, in the
 * same way as the outer adapter. A String delegate from Moshi converts the value, and any other
 * key is skipped.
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

public final class Syncbak_ChannelJsonAdapter extends JsonAdapter<Syncbak.Channel> {
    private final JsonAdapter<String> stringAdapter;
    /**
     * With a single option, selectName returns 0 for name and -1 for any other key.
     */
    private final JsonReader.Options options = JsonReader.Options.of("name");

    public Syncbak_ChannelJsonAdapter(Moshi moshi) {
        Set<Annotation> stringAnnotations = SetsKt.emptySet();
        JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, stringAnnotations, "name");
        this.stringAdapter = stringJsonAdapter;
    }

    @Override
    public Syncbak.Channel fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // The name stays null when its key is missing, and if the name key repeats, the last value
        // is kept.
        Syncbak.Channel channel = new Syncbak.Channel();
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index != -1) {
                if (index == 0) {
                    channel.setName(this.stringAdapter.fromJson(reader));
                }
            } else {
                // Unknown key: skip both the name and its value
                reader.skipName();
                reader.skipValue();
            }
        }
        reader.endObject();
        return channel;
    }

    @Override
    public void toJson(JsonWriter writer, Syncbak.Channel channel) throws IOException {
        // As with Syncbak, a null channel throws unless the adapter is wrapped with nullSafe.
        if (channel != null) {
            writer.beginObject();
            writer.name("name");
            this.stringAdapter.toJson(writer, channel.getName());
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // Capacity 37 is exact: 21 characters for GeneratedJsonAdapter(, 15 for Syncbak.Channel
        // and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(37);
        sb.append("GeneratedJsonAdapter(");
        StringBuilder builder = sb.append("Syncbak.Channel");
        builder.append(')');
        String result = builder.toString();
        return result;
    }
}
