/*
 * Converts a HeroRow object with two keys. "data" is an array read as a list of RowItem and stored
 * via setRowItems; "properties" is read as one RowMeta and stored via setRowMeta. fromJson
 * collects both into locals, skips unknown keys and applies each only if its key was seen, so
 * absent keys keep the defaults of a new HeroRow. toJson writes both keys every time.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.RowItem;
import com.renvivex.common.dto.ks.row.RowMeta;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class Page_HeroRowJsonAdapter extends JsonAdapter<Page.HeroRow> {
   private final JsonReader.Options options;

   /**
    * Moshi resolves the element adapter for RowItem through the parameterized List type.
    */
   private final JsonAdapter<List<RowItem>> dataAdapter;

   private final JsonAdapter<RowMeta> propertiesAdapter;

   public Page_HeroRowJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // Position decides the case number: "data" is 0 and "properties" is 1.
      JsonReader.Options names = JsonReader.Options.of("data", "properties");
      Intrinsics.checkNotNullExpressionValue(names, "of(\"data\", \"properties\")");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(Types.newParameterizedType(List.class, RowItem.class), SetsKt.emptySet(), "data");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026emptySet(),\n      \"data\")");
      this.dataAdapter = adapter;
      adapter = moshi.adapter(RowMeta.class, SetsKt.emptySet(), "properties");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(RowMeta::c\u2026emptySet(), \"properties\")");
      this.propertiesAdapter = adapter;
   }

   @Override
   public Page.HeroRow fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      List<RowItem> vardata = null;
      RowMeta varproperties = null;
      boolean mask1 = false;
      // Without these flags, a key given as JSON null could not be told apart from a missing key
      // once the loop ends.
      boolean mask2 = false;

      while(reader.hasNext()) {
         switch (reader.selectName(options)) {
            case -1:
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // A repeated "data" key replaces the earlier list rather than appending to it.
               vardata = dataAdapter.fromJson(reader);
               mask1 = true;
               break;
            case 1:
               varproperties = propertiesAdapter.fromJson(reader);
               mask2 = true;
         }
      }

      reader.endObject();
      Page.HeroRow it = new Page.HeroRow();
      if (mask1) {
         it.setRowItems(vardata);
      }

      if (mask2) {
         it.setRowMeta(varproperties);
      }

      return it;
   }

   @Override
   public void toJson(JsonWriter writer, Page.HeroRow value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null HeroRow is refused; callers must wrap with nullSafe() to emit JSON null.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("data");
         dataAdapter.toJson(writer, value_.getRowItems());
         writer.name("properties");
         propertiesAdapter.toJson(writer, value_.getRowMeta());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 34 is 21 for "GeneratedJsonAdapter(", plus 12 for "Page.HeroRow", plus 1 for the closing
      // parenthesis.
      StringBuilder builder = new StringBuilder(34);
      String part = "GeneratedJsonAdapter(";
      builder.append(part);
      part = "Page.HeroRow";
      builder.append(part);

      builder.append(')');

      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
