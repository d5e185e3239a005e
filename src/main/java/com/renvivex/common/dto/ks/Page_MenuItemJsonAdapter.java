/*
 * Converts a MenuItem object with four keys under two null rules. "action" and "label" must not be
 * JSON null and feed the url and the title. "image" and "tag" may be null and are applied whenever
 * present. The nested image object and the tag are read by whatever adapters Moshi supplies for
 * LeftNavImage and Tag. toJson writes all four keys in the same order as the options list.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.tags.Tag;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
public final class Page_MenuItemJsonAdapter extends JsonAdapter<Page.MenuItem> {
   private final JsonReader.Options options;

   /**
    * Shared by "action" and "label" for both reading and writing.
    */
   private final JsonAdapter<String> stringAdapter;

   private final JsonAdapter<Page.LeftNavImage> imageAdapter;

   private final JsonAdapter<Tag> tagAdapter;

   public Page_MenuItemJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // Case numbers follow this order: action 0, image 1, label 2, tag 3.
      JsonReader.Options names = JsonReader.Options.of("action", "image", "label", "tag");
      Intrinsics.checkNotNullExpressionValue(names, "of(\"action\", \"image\", \"label\", \"tag\")");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "action");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026ptySet(),\n      \"action\")");
      this.stringAdapter = adapter;
      adapter = moshi.adapter(Page.LeftNavImage.class, SetsKt.emptySet(), "image");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.LeftN\u2026ava, emptySet(), \"image\")");
      this.imageAdapter = adapter;
      adapter = moshi.adapter(Tag.class, SetsKt.emptySet(), "tag");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Tag::class\u2026 emptySet(),\n      \"tag\")");
      this.tagAdapter = adapter;
   }

   @Override
   public Page.MenuItem fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String varaction = null;
      Page.LeftNavImage varimage = null;
      String varlabel = null;
      Tag vartag = null;
      // Flags exist only for the two nullable keys. The required strings count as present when
      // non-null, which holds because a present null throws.
      boolean mask2 = false;
      boolean mask3 = false;

      while(reader.hasNext()) {
         switch (reader.selectName(options)) {
            case -1:
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               varaction = stringAdapter.fromJson(reader);
               // A non-null action ends the case; a null one drops through to the error below.
               if (varaction != null) {
                  break;
               }

               JsonDataException error = Util.unexpectedNull("action", "action", reader);
               Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"action\",\u2026        \"action\", reader)");
               throw error;
            case 1:
               // A null image is accepted and stored, unlike the two required strings.
               varimage = imageAdapter.fromJson(reader);
               mask2 = true;
               break;
            case 2:
               varlabel = stringAdapter.fromJson(reader);
               // Same rule as "action": a present label must be a string.
               if (varlabel == null) {
                  error = Util.unexpectedNull("label", "label", reader);
                  Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"label\", \u2026bel\",\n            reader)");
                  throw error;
               }
               break;
            case 3:
               vartag = tagAdapter.fromJson(reader);
               mask3 = true;
         }
      }

      reader.endObject();
      Page.MenuItem it = new Page.MenuItem();
      // varaction is null only when "action" never appeared, and in that case the constructor's
      // url is kept.
      it.setUrl(varaction != null ? varaction : it.getUrl());
      if (mask2) {
         it.setLeftNavImage(varimage);
      }

      it.setTitle(varlabel != null ? varlabel : it.getTitle());
      // The tag is applied even when null, as long as its key appeared.
      if (mask3) {
         it.setTag(vartag);
      }

      return it;
   }

   @Override
   public void toJson(JsonWriter writer, Page.MenuItem value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null MenuItem is refused; wrap with nullSafe() to allow it.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("action");
         stringAdapter.toJson(writer, value_.getUrl());
         writer.name("image");
         imageAdapter.toJson(writer, value_.getLeftNavImage());
         writer.name("label");
         stringAdapter.toJson(writer, value_.getTitle());
         writer.name("tag");
         tagAdapter.toJson(writer, value_.getTag());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 35 is 21 for "GeneratedJsonAdapter(", plus 13 for "Page.MenuItem", plus 1 for the closing
      // parenthesis.
      StringBuilder builder = new StringBuilder(35);
      String part = "GeneratedJsonAdapter(";
      builder.append(part);
      part = "Page.MenuItem";
      builder.append(part);

      builder.append(')');

      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
