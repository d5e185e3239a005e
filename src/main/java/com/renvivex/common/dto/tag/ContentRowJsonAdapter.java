/*
 * Reads and writes the JSON form of a ContentRow: five string keys, plus a row array converted
 * through a List<RowItem> adapter obtained from Moshi. The constructor resolves the key table and
 * both adapters once, and fromJson and toJson share them. fromJson clears one mask bit for each
 * key it finds. When any of the six keys is missing, it builds the object through a reflective
 * constructor, cached after first use, so the absent properties take their defaults.
 */
package com.renvivex.common.dto.tag;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.RowItem;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
/**
 * Moshi JSON adapter for {@link ContentRow}.
 */
public final class ContentRowJsonAdapter extends JsonAdapter<ContentRow> {
    /**
     * Filled on the first read with a missing key, then reused. Volatile so threads see the stored
     * constructor.
     */
    private volatile Constructor<ContentRow> cachedConstructor;

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<List<RowItem>> rowListAdapter;

    public ContentRowJsonAdapter(Moshi moshi) {

        super();

        Intrinsics.checkNotNullParameter(moshi, "moshi");

        // The key order here is the contract with fromJson: id is index 0 and bit 0, and row is
        // index 5 and bit 5. Reordering means renumbering the cases and masks.
        JsonReader.Options options = JsonReader.Options.of(
                "id",
                "type",
                "layout",
                "title",
                "description",
                "row"
        );

        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"type\", \"layout\u2026    \"description\", \"row\")");
        this.options = options;

        // This single adapter serves id, type, layout, title and description, since none of them
        // has a qualifier annotation.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "id");

        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026,\n      emptySet(), \"id\")");

        this.stringAdapter = stringAdapter;

        // Types.newParameterizedType builds the full List<RowItem> type, so the adapter Moshi
        // returns knows the element type that a raw List.class would lose.
        JsonAdapter<List<RowItem>> rowListAdapter = moshi.adapter(
                Types.newParameterizedType(List.class, RowItem.class),
                SetsKt.emptySet(),
                "row"
        );
        Intrinsics.checkNotNullExpressionValue(rowListAdapter, "moshi.adapter(Types.newP\u2026 emptySet(),\n      \"row\")");
        this.rowListAdapter = rowListAdapter;
    }

    @Override
    public ContentRow fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();
            // All bits start set. The literals -2, -3, -5, -9, -17 and -33 below are ~1, ~2, ~4,
            // ~8, ~16 and ~32, each clearing the bit for its key index.
            int mask0 = -1;
            String id = null;
            String type = null;
            String layout = null;
            String title = null;
            String description = null;
            List<RowItem> row = null;
            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    // Unmatched names return -1; the name and its full value are skipped to keep
                    // the reader aligned.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        id = this.stringAdapter.fromJson(reader);
                        mask0 &= -2;
                        continue;
                    case 1:
                        type = this.stringAdapter.fromJson(reader);
                        mask0 &= -3;
                        continue;
                    case 2:
                        layout = this.stringAdapter.fromJson(reader);
                        mask0 &= -5;
                        continue;
                    case 3:
                        title = this.stringAdapter.fromJson(reader);
                        mask0 &= -9;
                        continue;
                    case 4:
                        description = this.stringAdapter.fromJson(reader);
                        mask0 &= -17;
                        continue;
                    case 5:
                        // This last case has no continue; falling out of the switch returns to the
                        // loop just the same.
                        row = this.rowListAdapter.fromJson(reader);
                        mask0 &= -33;
                }
            }

            reader.endObject();

            // -64 means bits 0 to 5 were all cleared, one per key. JSON with only id, type and row
            // gives -1 & ~1 & ~2 & ~32 = -36, which takes the reflective branch, so layout, title
            // and description get their defaults.
            if (mask0 == -64) {
                return new ContentRow(id, type, layout, title, description, row);

            } else {
                Constructor<ContentRow> localConstructor = this.cachedConstructor;
                if (localConstructor == null) {
                    // List.class matches the row parameter because generic type arguments are
                    // erased from constructor signatures. The int mask and the marker class follow
                    // the six properties.
                    localConstructor = ContentRow.class.getDeclaredConstructor(
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            List.class,
                            int.class,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    );
                    this.cachedConstructor = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(
                            localConstructor,
                            "ContentRow::class.java.g\u2026his.constructorRef = it }"
                    );
                }

                // mask0 tells the constructor which parameters to default. The marker is passed as
                // null because only its declared type matters.
                Object o = localConstructor.newInstance(
                        id,
                        type,
                        layout,
                        title,
                        description,
                        row,
                        mask0,
                        null
                );

                Intrinsics.checkNotNullExpressionValue(o, "localConstructor.newInst\u2026torMarker */ null\n      )");
                return (ContentRow) o;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught, unwrapped, including reflective exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, ContentRow value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");

        // A null ContentRow is refused rather than written as JSON null.
        if (value_ == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        } else {
            writer.beginObject();
            writer.name("id");
            this.stringAdapter.toJson(writer, value_.getId());
            writer.name("type");
            this.stringAdapter.toJson(writer, value_.getType());
            writer.name("layout");
            this.stringAdapter.toJson(writer, value_.getLayout());
            writer.name("title");
            this.stringAdapter.toJson(writer, value_.getTitle());
            writer.name("description");
            this.stringAdapter.toJson(writer, value_.getDescription());
            // The row list goes out through the same list adapter that reads it, so both
            // directions agree on the element format.
            writer.name("row");
            this.rowListAdapter.toJson(writer, value_.getRow());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // Capacity 32 is 21 for "GeneratedJsonAdapter(", 10 for "ContentRow" and 1 for ")", the
        // exact result length.
        String description = new StringBuilder(32).append("GeneratedJsonAdapter(").append("ContentRow").append(')').toString();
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
