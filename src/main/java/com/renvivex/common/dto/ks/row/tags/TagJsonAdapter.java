/*
 * Converts Tag to and from JSON for Moshi, where Tag is built through a constructor rather than
 * through setters. fromJson reads the four keys into locals and clears one bit of an int mask for
 * each key it finds. When all four keys arrived, it calls the public four-argument constructor.
 * Otherwise it uses reflection to call a constructor that also takes the mask, so Tag can fill in
 * defaults for the missing keys. That reflected constructor is looked up once and kept in a
 * volatile field for later calls.
 */
package com.renvivex.common.dto.ks.row.tags;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;

public final class TagJsonAdapter extends JsonAdapter<Tag> {
    /**
     * Filled on the first call that lacks a key; volatile so that other threads see the stored
     * reference once it has been written.
     */
    private volatile Constructor<Tag> constructorRef;
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<TagType> tagTypeAdapter;

    public TagJsonAdapter(Moshi moshi) {
        super();
        JsonReader.Options options = JsonReader.Options.of("id", "name", "key", "type");
        this.options = options;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "id");
        this.stringAdapter = stringAdapter;
        JsonAdapter<TagType> tagTypeAdapter = moshi.adapter(TagType.class, SetsKt.emptySet(), "type");
        this.tagTypeAdapter = tagTypeAdapter;
    }

    @Override
    public Tag fromJson(JsonReader jsonReader) throws IOException {
        // Catching Throwable covers the checked reflection exceptions as well as IOException, and
        // sneakyThrow rethrows each one unchanged.
        try {
            jsonReader.beginObject();
            String id = null;
            String name = null;
            String key = null;
            TagType tagType = null;
            // A bit still set marks a property missing from the JSON, left to the constructor's default
            int mask = -1;
            while (jsonReader.hasNext()) {
                int selectName = jsonReader.selectName(this.options);
                if (selectName == -1) {
                    jsonReader.skipName();
                    jsonReader.skipValue();
                } else if (selectName != 0) {
                    if (selectName == 1) {
                        name = this.stringAdapter.fromJson(jsonReader);
                        // -3 is ~2, which clears bit 1 for name; in the same way -5 clears bit 2
                        // for key, -9 clears bit 3 for type, and -2 clears bit 0 for id.
                        mask &= -3;
                    } else if (selectName == 2) {
                        key = this.stringAdapter.fromJson(jsonReader);
                        mask &= -5;
                    } else if (selectName == 3) {
                        tagType = this.tagTypeAdapter.fromJson(jsonReader);
                        mask &= -9;
                    }
                } else {
                    id = this.stringAdapter.fromJson(jsonReader);
                    mask &= -2;
                }
            }
            jsonReader.endObject();
            // -16 is -1 with the low four bits cleared, which means every key appeared. If only id
            // and name were sent, the mask is -1 & -2 & -3 = -4, leaving bits 2 and 3 set, so the
            // reflective path runs and key and type get Tag's defaults.
            if (mask == -16) {
                return new Tag(id, name, key, tagType);
            }
            Constructor<Tag> constructor = this.constructorRef;
            if (constructor == null) {
                // The extra int parameter carries the mask, and the marker type keeps this
                // signature apart from Tag's other constructors; null is passed for the marker
                // below.
                constructor = Tag.class.getDeclaredConstructor(String.class, String.class, String.class, TagType.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                this.constructorRef = constructor;
            }
            Object instance = constructor.newInstance(id, name, key, tagType, mask, null);
            return (Tag) instance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Tag tag) throws IOException {
        if (tag != null) {
            jsonWriter.beginObject();
            jsonWriter.name("id");
            this.stringAdapter.toJson(jsonWriter, tag.getId());
            jsonWriter.name("name");
            this.stringAdapter.toJson(jsonWriter, tag.getName());
            jsonWriter.name("key");
            this.stringAdapter.toJson(jsonWriter, tag.getKey());
            jsonWriter.name("type");
            this.tagTypeAdapter.toJson(jsonWriter, tag.getType());
            jsonWriter.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public String toString() {
        // 25 is the length of the result: 21 for "GeneratedJsonAdapter(", 3 for "Tag" and 1 for
        // ')'.
        StringBuilder sb = new StringBuilder(25);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Tag");
        sb.append(')');
        String result = sb.toString();
        return result;
    }

    // Rethrows any throwable, checked reflection exceptions included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
