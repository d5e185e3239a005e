/*
 * Reads and writes VideoContent.Content as a JSON object whose keys differ from the property
 * names: channel holds category, genre holds genres, id holds contentType, length holds
 * episodeNumber, and rating holds rating. One shared string adapter serves the four string fields
 * and a list adapter serves genre. fromJson records which keys appeared and sets only those on a
 * freshly constructed Content, while toJson writes all five keys in a fixed order.
 */
package com.renvivex.common.data;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class VideoContent_ContentJsonAdapter extends JsonAdapter<VideoContent.Content> {

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<List<String>> stringListAdapter;

    public VideoContent_ContentJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The order of these names fixes the selectName indexes 0 to 4 used by the switch in
        // fromJson, so reordering them means renumbering the cases.
        JsonReader.Options of = JsonReader.Options.of("channel", "genre", "id", "length", "rating");
        Intrinsics.checkNotNullExpressionValue(of, "of(\"channel\", \"genre\", \"\u2026      \"length\", \"rating\")");
        this.options = of;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "channel");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026   emptySet(), \"channel\")");
        this.stringAdapter = adapter;
        // Types.newParameterizedType builds the runtime type List<String>, so Moshi returns a list
        // adapter whose elements are strings.
        JsonAdapter<List<String>> listAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), SetsKt.emptySet(), "genre");
        Intrinsics.checkNotNullExpressionValue(listAdapter, "moshi.adapter(Types.newP\u2026mptySet(),\n      \"genre\")");
        this.stringListAdapter = listAdapter;
    }

    @Override
    public VideoContent.Content fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String category = null;
        List<String> genres = null;
        String contentType = null;
        String episodeNumber = null;
        String rating = null;
        // The flags separate an absent key from a present one whose value came back null.
        // {"rating":null} still calls setRating with that result, whereas {} leaves rating at the
        // constructor default.
        boolean categorySet = false;
        boolean genresSet = false;
        boolean contentTypeSet = false;
        boolean episodeNumberSet = false;
        boolean ratingSet = false;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case -1:
                    // For an unknown key, skipping the name and then the value keeps the reader
                    // aligned on the next key.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    category = this.stringAdapter.fromJson(reader);
                    categorySet = true;
                    break;
                case 1:
                    genres = this.stringListAdapter.fromJson(reader);
                    genresSet = true;
                    break;
                case 2:
                    contentType = this.stringAdapter.fromJson(reader);
                    contentTypeSet = true;
                    break;
                case 3:
                    episodeNumber = this.stringAdapter.fromJson(reader);
                    episodeNumberSet = true;
                    break;
                case 4:
                    rating = this.stringAdapter.fromJson(reader);
                    ratingSet = true;
                    break;
                default:
                    break;
            }
        }
        reader.endObject();
        // Fields that were not flagged keep whatever the no-argument constructor gives them.
        VideoContent.Content result = new VideoContent.Content();
        if (categorySet) {
            result.setCategory(category);
        }
        if (genresSet) {
            result.setGenres(genres);
        }
        if (contentTypeSet) {
            result.setContentType(contentType);
        }
        if (episodeNumberSet) {
            result.setEpisodeNumber(episodeNumber);
        }
        if (ratingSet) {
            result.setRating(rating);
        }
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, VideoContent.Content value) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // Null is refused here; wrapping this adapter with nullSafe handles null values before
        // this method is reached.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        // Keys go out in the same order as the options table, each paired with its property
        // getter.
        writer.name("channel");
        this.stringAdapter.toJson(writer, value.getCategory());
        writer.name("genre");
        this.stringListAdapter.toJson(writer, value.getGenres());
        writer.name("id");
        this.stringAdapter.toJson(writer, value.getContentType());
        writer.name("length");
        this.stringAdapter.toJson(writer, value.getEpisodeNumber());
        writer.name("rating");
        this.stringAdapter.toJson(writer, value.getRating());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Capacity 42 matches the result exactly: 21 characters for GeneratedJsonAdapter(, 20 for
        // VideoContent.Content and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(42);
        sb.append("GeneratedJsonAdapter(");
        sb.append("VideoContent.Content");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).\u2026builderAction).toString()");
        return sb2;
    }
}
