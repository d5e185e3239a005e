/*
 * Converts Mvpds to and from an object whose one key, "mvpd", holds an array of Mvpd objects. The
 * constructor builds a list adapter from a runtime List<Mvpd> type, and Moshi's list adapter
 * decodes each element with the Mvpd adapter. This class therefore only locates the key, skips any
 * others and copies the list into a fresh Mvpds.
 */
package com.renvivex.sports.mudbrick.pass.service.response;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class MvpdsJsonAdapter extends JsonAdapter<Mvpds> {
    private final JsonReader.Options options;

    private final JsonAdapter<List<Mvpd>> nullableListOfMvpdAdapter;

    public MvpdsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("mvpd");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"mvpd\")");
        this.options = options;
        // The element type is passed in a Type array because the generic List<Mvpd> cannot be
        // named as a class literal.
        JsonAdapter<List<Mvpd>> jsonAdapter = moshi.adapter(Types.newParameterizedType(List.class, new Type[] { Mvpd.class }), SetsKt.emptySet(), "mvpd");
        Intrinsics.checkNotNullExpressionValue(jsonAdapter, "moshi.adapter(Types.newP…emptySet(),\n      \"mvpd\")");
        this.nullableListOfMvpdAdapter = jsonAdapter;
    }

    @Override
    public Mvpds fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        boolean mvpd_set = false;
        List<Mvpd> mvpd = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            // Only index 0 exists in the one-key table, so the inner test never fails; -1 falls
            // through to the skip below.
            if (index != -1) {
                if (index == 0) {
                    mvpd = this.nullableListOfMvpdAdapter.fromJson(reader);
                    mvpd_set = true;
                }
                continue;
            }
            reader.skipName();
            reader.skipValue();
        }
        reader.endObject();
        Mvpds result = new Mvpds();
        // An absent key leaves mvpd null rather than an empty list, so callers must handle null.
        if (mvpd_set)
            result.setMvpd(mvpd);
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, Mvpds value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value_ == null)
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("mvpd");
        // The getter's list goes to the list adapter as is, null included.
        this.nullableListOfMvpdAdapter.toJson(writer, value_.getMvpd());
        writer.endObject();
    }

    @Override
    public String toString() {
        // 21 + 5 + 1 = 27.
        byte capacity = 27;
        StringBuilder stringBuilder = new StringBuilder(capacity);
        StringBuilder stringBuilder1 = stringBuilder.append("GeneratedJsonAdapter(");
        stringBuilder1.append("Mvpds");
        stringBuilder1.append(')');
        String str = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
        return str;
    }
}
