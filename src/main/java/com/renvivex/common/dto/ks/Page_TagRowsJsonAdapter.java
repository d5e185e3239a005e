/*
 * Reads and writes Page.TagRows as a JSON object whose four keys each hold a list of TagItem, with
 * one list adapter handling all four. The JSON names are stored in properties with other names:
 * "leagues" via setTrending, "markets" via setNewest, "shows" via setPopular and "sports" via
 * setFeatured. toJson writes the matching getters back under the same names.
 */
package com.renvivex.common.dto.ks;

import com.renvivex.common.dto.ks.row.tags.TagItem;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class Page_TagRowsJsonAdapter extends JsonAdapter<Page.TagRows> {

    private final JsonReader.Options options;
    private final JsonAdapter<List<TagItem>> tagListAdapter;

    public Page_TagRowsJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // selectName returns leagues 0, markets 1, shows 2 and sports 3, and the fromJson branches
        // depend on this order.
        JsonReader.Options names = JsonReader.Options.of("leagues", "markets", "shows",
                "sports");
        Intrinsics.checkNotNullExpressionValue(names, "of(\"leagues\", \"markets\", \"shows\",\n      \"sports\")");
        this.options = names;
        // Types.newParameterizedType builds the List<TagItem> type, so Moshi returns a list
        // adapter that passes each element to its TagItem adapter. A bare List.class would not
        // carry the element type.
        JsonAdapter<List<TagItem>> adapter = moshi.adapter(
                Types.newParameterizedType(List.class, TagItem.class), SetsKt.emptySet(),
                "leagues");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP…tySet(),\n      \"leagues\")");
        this.tagListAdapter = adapter;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public Page.TagRows fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // Each key gets a presence flag. For example, {"shows":[],"x":1} sets popular to an empty
        // list, skips "x" and leaves trending, newest and featured at the new object's defaults.
        boolean leaguesSet = false;
        List<TagItem> leagues = null;
        boolean marketsSet = false;
        List<TagItem> markets = null;
        boolean showsSet = false;
        List<TagItem> shows = null;
        boolean sportsSet = false;
        List<TagItem> sports = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            // On -1 the name is still unread, so skipName comes before skipValue to step past the
            // unknown entry.
            if (selectName == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (selectName == 0) {
                // The list adapter reads the whole JSON array, which leaves the reader positioned
                // at the next key. A repeated key replaces the earlier list.
                leagues = this.tagListAdapter.fromJson(jsonReader);
                leaguesSet = true;
            } else if (selectName == 1) {
                markets = this.tagListAdapter.fromJson(jsonReader);
                marketsSet = true;
            } else if (selectName == 2) {
                shows = this.tagListAdapter.fromJson(jsonReader);
                showsSet = true;
            } else if (selectName == 3) {
                sports = this.tagListAdapter.fromJson(jsonReader);
                sportsSet = true;
            }
        }
        jsonReader.endObject();
        Page.TagRows tagRows = new Page.TagRows();
        if (leaguesSet) {
            tagRows.setTrending(leagues);
        }
        if (marketsSet) {
            tagRows.setNewest(markets);
        }
        if (showsSet) {
            tagRows.setPopular(shows);
        }
        if (sportsSet) {
            tagRows.setFeatured(sports);
        }
        return tagRows;
    }

    @Override // com.squareup.moshi.JsonAdapter
    public void toJson(JsonWriter jsonWriter, Page.TagRows tagRows) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null object cannot be written; callers must wrap the adapter with nullSafe() to allow
        // one.
        if (tagRows == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        jsonWriter.beginObject();
        // All four keys are written on every call, in key-table order. The writer's serializeNulls
        // setting decides whether null lists appear.
        jsonWriter.name("leagues");
        this.tagListAdapter.toJson(jsonWriter, tagRows.getTrending());
        jsonWriter.name("markets");
        this.tagListAdapter.toJson(jsonWriter, tagRows.getNewest());
        jsonWriter.name("shows");
        this.tagListAdapter.toJson(jsonWriter, tagRows.getPopular());
        jsonWriter.name("sports");
        this.tagListAdapter.toJson(jsonWriter, tagRows.getFeatured());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 34 is the exact final length: 21 for "GeneratedJsonAdapter(", 12 for "Page.TagRows" and
        // 1 for ")".
        StringBuilder builder = new StringBuilder(34);
        builder.append("GeneratedJsonAdapter(");
        builder.append("Page.TagRows");
        builder.append(')');
        String result = builder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
