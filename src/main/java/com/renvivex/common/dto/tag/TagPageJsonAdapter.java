/*
 * Converts a tag page JSON object to and from a TagPage, handing its nested parts to adapters
 * Moshi supplies. The header object goes through the Header adapter, content through a
 * List<ContentRow> adapter and relatedLeagues through a List<TagItem> adapter; the six remaining
 * keys share one String adapter. The constructor resolves all of these once, and fromJson and
 * toJson reuse them. Reading tracks the nine keys in an int mask. If any key is absent, the page
 * is built through a reflective constructor, cached after first use, that applies defaults for the
 * missing properties.
 */
package com.renvivex.common.dto.tag;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.tags.TagItem;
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
 * Moshi JSON adapter for {@link TagPage}.
 */
public final class TagPageJsonAdapter extends JsonAdapter<TagPage> {
    /**
     * Set on the first read that misses a key and reused afterwards. Volatile so the stored value
     * is visible across threads.
     */
    private volatile Constructor<TagPage> cachedConstructor;

    private final JsonReader.Options options;

    private final JsonAdapter<String> stringAdapter;

    private final JsonAdapter<Header> headerAdapter;

    private final JsonAdapter<List<ContentRow>> contentListAdapter;

    private final JsonAdapter<List<TagItem>> relatedLeaguesAdapter;

    public TagPageJsonAdapter(Moshi moshi){
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        // The index order is fixed: type is 0, header 1, title 2, description 3, thumbnail 4,
        // staticImageUrl 5, content 6, relatedLeagues 7 and autoplay 8. The switch cases and mask
        // bits in fromJson depend on it.
        JsonReader.Options options = JsonReader.Options.of(
                "type",
                "header",
                "title",
                "description",
                "thumbnail",
                "staticImageUrl",
                "content",
                "relatedLeagues",
                "autoplay"
        );
        Intrinsics.checkNotNullExpressionValue(options, "of(\"type\", \"header\", \"ti\u2026atedLeagues\", \"autoplay\")");
        this.options = options;

        // Six keys share this adapter: type, title, description, thumbnail, staticImageUrl and
        // autoplay. So autoplay is read and written as a string.
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "type");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026      emptySet(), \"type\")");
        this.stringAdapter = stringAdapter;

        // The header value is a nested object, so it gets its own adapter, resolved through Moshi.
        JsonAdapter<Header> headerAdapter = moshi.adapter(Header.class, SetsKt.emptySet(), "header");
        Intrinsics.checkNotNullExpressionValue(headerAdapter, "moshi.adapter(Header::cl\u2026    emptySet(), \"header\")");
        this.headerAdapter = headerAdapter;

        // The parameterized type keeps ContentRow as the element type, so each array element is
        // read with the adapter Moshi resolves for ContentRow.
        JsonAdapter<List<ContentRow>> contentListAdapter = moshi.adapter(
                Types.newParameterizedType(List.class, ContentRow.class),
                SetsKt.emptySet(),
                "content"
        );
        Intrinsics.checkNotNullExpressionValue(contentListAdapter, "moshi.adapter(Types.newP\u2026   emptySet(), \"content\")");
        this.contentListAdapter = contentListAdapter;

        // Built the same way for relatedLeagues, with TagItem from the row tags package as the
        // element type.
        JsonAdapter<List<TagItem>> relatedLeaguesAdapter = moshi.adapter(
                Types.newParameterizedType(List.class, TagItem.class),
                SetsKt.emptySet(),
                "relatedLeagues"
        );
        Intrinsics.checkNotNullExpressionValue(relatedLeaguesAdapter, "moshi.adapter(Types.newP\u2026,\n      \"relatedLeagues\")");
        this.relatedLeaguesAdapter = relatedLeaguesAdapter;
    }

    @Override
    public TagPage fromJson(JsonReader reader)throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            reader.beginObject();

            String type = null;
            Header header = null;
            String title = null;
            String description = null;
            String thumbnail = null;
            String staticImageUrl = null;
            List<ContentRow> content = null;
            List<TagItem> relatedLeagues = null;
            String autoplay = null;

            // There are nine bits, bit 0 for type through bit 8 for autoplay. Each literal below
            // is ~(1 << n) for its index n; for example, -257 equals ~256 and clears bit 8.
            int mask0 = -1;

            while (reader.hasNext()) {
                switch (reader.selectName(this.options)) {
                    // Unknown keys are skipped name first, then value, so nested unknown objects
                    // are passed over whole.
                    case -1:
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        type = this.stringAdapter.fromJson(reader);
                        mask0 &= -2;
                        continue;
                    case 1:
                        // The Header adapter reads the whole nested object; inside it, any missing
                        // URL key takes Header's default.
                        header = this.headerAdapter.fromJson(reader);
                        mask0 &= -3;
                        continue;
                    case 2:
                        title = this.stringAdapter.fromJson(reader);
                        mask0 &= -5;
                        continue;
                    case 3:
                        description = this.stringAdapter.fromJson(reader);
                        mask0 &= -9;
                        continue;
                    case 4:
                        thumbnail = this.stringAdapter.fromJson(reader);
                        mask0 &= -17;
                        continue;
                    case 5:
                        staticImageUrl = this.stringAdapter.fromJson(reader);
                        mask0 &= -33;
                        continue;
                    case 6:
                        content = this.contentListAdapter.fromJson(reader);
                        mask0 &= -65;
                        continue;
                    case 7:
                        relatedLeagues = this.relatedLeaguesAdapter.fromJson(reader);
                        mask0 &= -129;
                        continue;
                    case 8:
                        autoplay = this.stringAdapter.fromJson(reader);
                        mask0 &= -257;
                        continue;
                }
            }

            reader.endObject();

            // -512 means bits 0 to 8 were all cleared. JSON with only type and title leaves -1 &
            // ~1 & ~4 = -6, which goes to the reflective branch so the other seven properties get
            // their defaults.
            if (mask0 == -512) {
                return new TagPage(
                        type, header, title, description, thumbnail, staticImageUrl, content,
                        relatedLeagues, autoplay);

            } else {
                Constructor<TagPage> localConstructor = this.cachedConstructor;
                if (localConstructor == null) {
                    // Both lists appear as List.class because constructor signatures erase type
                    // arguments. The nine properties are followed by the int mask and the marker
                    // class.
                    localConstructor = TagPage.class.getDeclaredConstructor(
                            String.class,
                            Header.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            List.class,
                            List.class,
                            String.class,
                            int.class,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    );
                    this.cachedConstructor = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(
                            localConstructor,
                            "TagPage::class.java.getD\u2026his.constructorRef = it }"
                    );
                }

                // The argument order must mirror the signature above; a mismatch fails inside
                // newInstance and is rethrown to the caller.
                Object o = localConstructor.newInstance(
                        type,
                        header,
                        title,
                        description,
                        thumbnail,
                        staticImageUrl,
                        content,
                        relatedLeagues,
                        autoplay,
                        mask0,
                        null
                );

                Intrinsics.checkNotNullExpressionValue(o, "localConstructor.newInst\u2026torMarker */ null\n      )");

                return (TagPage) o;
            }
        } catch (Throwable thrown) {
            // Rethrows the caught Throwable as is, so callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter writer, TagPage value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null TagPage is rejected rather than written as JSON null.
        if (value_ == null) {
            throw new NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            );
        } else {
            // The nine names go out in table order, with nested values delegated to the same
            // adapters fromJson uses.
            writer.beginObject();
            writer.name("type");
            this.stringAdapter.toJson(writer, value_.getType());
            writer.name("header");
            this.headerAdapter.toJson(writer, value_.getHeader());
            writer.name("title");
            this.stringAdapter.toJson(writer, value_.getTitle());
            writer.name("description");
            this.stringAdapter.toJson(writer, value_.getDescription());
            writer.name("thumbnail");
            this.stringAdapter.toJson(writer, value_.getThumbnail());
            writer.name("staticImageUrl");
            this.stringAdapter.toJson(writer, value_.getStaticImageUrl());
            writer.name("content");
            this.contentListAdapter.toJson(writer, value_.getContent());
            writer.name("relatedLeagues");
            this.relatedLeaguesAdapter.toJson(writer, value_.getRelatedLeagues());
            writer.name("autoplay");
            this.stringAdapter.toJson(writer, value_.getAutoplay());
            writer.endObject();
        }
    }

    @Override
    public String toString() {
        // Capacity 29 is 21 for "GeneratedJsonAdapter(", 7 for "TagPage" and 1 for ")", the exact
        // result length.
        String description = new StringBuilder(29).append("GeneratedJsonAdapter(").append("TagPage").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(
                description,
                "StringBuilder(capacity).\u2026builderAction).toString()"
        );
        return description;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast means the caught object itself is thrown, not a copy or wrapper.
        throw (T) thrown;
    }
}
