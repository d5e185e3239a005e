/*
 * Maps a JSON object with animationUrl and imageUrl string keys to and from a Header. Both keys
 * share one String adapter. fromJson records in a two-bit mask which keys it saw. It builds the
 * Header directly when both are present, and otherwise through a cached reflective constructor
 * that supplies defaults for whatever is missing.
 */
package com.renvivex.common.dto.tag;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
/**
 * Moshi JSON adapter for {@link Header}.
 */
public final class HeaderJsonAdapter extends JsonAdapter<Header> {
    /**
     * Looked up only when a read lacks a key, then kept for later reads. Volatile so other threads
     * see it.
     */
    private volatile Constructor<Header> cachedConstructor;

    /**
     * Index 0 is animationUrl and index 1 is imageUrl; fromJson's branches and mask bits follow
     * these positions.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    public HeaderJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        JsonReader.Options options = JsonReader.Options.of(
                "animationUrl",
                "imageUrl"
        );
        Intrinsics.checkNotNullExpressionValue(options, "of(\"animationUrl\", \"imageUrl\")");
        this.options = options;

        // "animationUrl" is only the label Moshi uses when reporting a failed lookup; the same
        // adapter also reads and writes imageUrl.
        JsonAdapter<String> stringAdapter = moshi.adapter(
                String.class,
                SetsKt.emptySet(),
                "animationUrl"
        );
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026ptySet(), \"animationUrl\")");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public Header fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();

            String animationUrl = null;
            String imageUrl = null;

            // Bit 0 stands for animationUrl and bit 1 for imageUrl. The literals -2 and -3 below
            // are ~1 and ~2.
            int mask0 = -1;

            while (reader.hasNext()) {
                int i = reader.selectName(this.options);
                // With two names in the table, any index other than -1 is 0 or 1. -1 goes to the
                // else branch, which skips the unknown name and its value.
                if (i != -1) {
                    if (i == 0) {
                        animationUrl = this.stringAdapter.fromJson(reader);
                        mask0 &= -2;
                    } else if (i == 1) {
                        imageUrl = this.stringAdapter.fromJson(reader);
                        mask0 &= -3;
                    }
                } else {
                    reader.skipName();
                    reader.skipValue();
                }
            }

            reader.endObject();

            // -4 means both keys were read. An empty object {} leaves -1, so both properties come
            // from their defaults through the reflective constructor.
            if (mask0 == -4) {
                return new Header(animationUrl, imageUrl);

            } else {
                Constructor<Header> localConstructor = this.cachedConstructor;
                if (localConstructor == null) {
                    // The signature is the two string properties, the int mask and the marker
                    // class; the constructor is fetched only if nothing is cached yet.
                    localConstructor = Header.class.getDeclaredConstructor(
                            String.class,
                            String.class,
                            int.class,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    );
                    this.cachedConstructor = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(localConstructor, "Header::class.java.getDe\u2026his.constructorRef = it }");
                }
                // The mask carries the set bits that mark defaulted parameters. The marker is null
                // since it only selects the signature.
                Object o = localConstructor.newInstance(
                        animationUrl,
                        imageUrl,
                        mask0,
                        null
                );
                Intrinsics.checkNotNullExpressionValue(o, "localConstructor.newInst\u2026torMarker */ null\n      )");
                return (Header) o;
            }
        } catch (Throwable thrown) {
            // The caught Throwable leaves unchanged, with no wrapping exception added.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Header value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Rejects null instead of emitting JSON null.
        if (value_ == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        } else {
            // For a non-null Header, both names are written in table order, so fromJson can read
            // the output back.
            writer.beginObject();
            writer.name("animationUrl");
            this.stringAdapter.toJson(writer, value_.getAnimationUrl());
            writer.name("imageUrl");
            this.stringAdapter.toJson(writer, value_.getImageUrl());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // 28 is the exact length: 21 for "GeneratedJsonAdapter(", 6 for "Header" and 1 for ")".
        String description = new StringBuilder(28).append("GeneratedJsonAdapter(").append("Header").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(
                description,
                "StringBuilder(capacity).\u2026builderAction).toString()"
        );
        return description;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
