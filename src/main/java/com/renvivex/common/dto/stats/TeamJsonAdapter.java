/*
 * Converts a JSON object with nickName and mediumName keys to and from a Team, using one shared
 * String adapter for both properties. fromJson tracks in a two-bit mask which keys appeared. When
 * both did, it calls the plain constructor; otherwise it calls a reflective constructor, looked up
 * once and cached, that fills the absent property with its default. For any non-null Team, toJson
 * writes both names.
 */
package com.renvivex.common.dto.stats;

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
 * Moshi JSON adapter for {@link Team}.
 */
public final class TeamJsonAdapter extends JsonAdapter<Team> {
    /**
     * Stays null until the first read that lacks a key; after that, every such read reuses it.
     */
    private volatile Constructor<Team> cachedConstructor;

    /**
     * selectName returns 0 for nickName and 1 for mediumName. These are the indexes fromJson
     * branches on and the bit positions each one clears.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    public TeamJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of(
                "nickName",
                "mediumName"
        );
        Intrinsics.checkNotNullExpressionValue(options, "of(\"nickName\", \"mediumName\")");
        this.options = options;
        // The empty annotation set asks for the plain String adapter, which serves mediumName as
        // well; "nickName" only labels lookup errors.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "nickName");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026  emptySet(), \"nickName\")");
        this.stringAdapter = stringAdapter;
    }

    @Override
    public Team fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            String nickName = null;
            String mediumName = null;
            // Bit 0 tracks nickName and bit 1 tracks mediumName. The literals -2 and -3 below
            // equal ~1 and ~2, so each assignment clears only its own bit.
            int mask0 = -1;
            while (reader.hasNext()) {
                int i = reader.selectName(this.options);
                if (i != -1) {
                    if (i == 0) {
                        nickName = this.stringAdapter.fromJson(reader);
                        mask0 &= -2;
                    } else if (i == 1) {
                        mediumName = this.stringAdapter.fromJson(reader);
                        mask0 &= -3;
                    }
                } else {
                    // Unknown key: both the name and its value are skipped, so the next hasNext
                    // call sees the following key.
                    reader.skipName();
                    reader.skipValue();
                }
            }
            reader.endObject();
            // -4 has both low bits cleared, so both keys appeared. JSON holding only nickName
            // leaves -2 with bit 1 still set, which sends mediumName to its default through the
            // reflective path.
            if (mask0 == -4) {
                return new Team(nickName, mediumName);
            } else {
                Constructor<Team> localConstructor = this.cachedConstructor;
                if (localConstructor == null) {
                    // The signature is the two properties, then the int mask, then the marker
                    // class. This lookup runs only while nothing is cached.
                    localConstructor = Team.class.getDeclaredConstructor(
                            String.class,
                            String.class,
                            int.class,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    );
                    this.cachedConstructor = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(localConstructor, "Team::class.java.getDecl\u2026his.constructorRef = it }");
                }
                // Arguments follow the looked-up signature in order. The marker is null because it
                // only picks the constructor overload.
                Object o = localConstructor.newInstance(
                        nickName,
                        mediumName,
                        mask0,
                        null
                );
                Intrinsics.checkNotNullExpressionValue(o, "localConstructor.newInst\u2026torMarker */ null\n      )");
                return (Team) o;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, leaves fromJson unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Team value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Refuses a null Team rather than writing JSON null.
        if (value_ == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        } else {
            writer.beginObject();
            writer.name("nickName");
            this.stringAdapter.toJson(writer, value_.getNickName());
            writer.name("mediumName");
            this.stringAdapter.toJson(writer, value_.getMediumName());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // 26 is the exact length: 21 for "GeneratedJsonAdapter(", 4 for "Team" and 1 for ")".
        String description = new StringBuilder(26).append("GeneratedJsonAdapter(").append("Team").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(description, "StringBuilder(capacity).\u2026builderAction).toString()");
        return description;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
