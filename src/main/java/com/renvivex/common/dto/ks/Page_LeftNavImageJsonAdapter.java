/*
 * Converts a LeftNavImage object whose JSON keys "default" and "selected" feed the url and the alt
 * text. Unlike the Page and HeroRow adapters, it keeps no presence flags. A present key must not
 * be null, since a null value throws JsonDataException naming that key. A missing key keeps the
 * value a new LeftNavImage already has. One String adapter handles both keys in both directions.
 */
package com.renvivex.common.dto.ks;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
public final class Page_LeftNavImageJsonAdapter extends JsonAdapter<Page.LeftNavImage> {
   private final JsonReader.Options options;

   /**
    * Used for both "default" and "selected", not only the first.
    */
   private final JsonAdapter<String> defaultAdapter;

   public Page_LeftNavImageJsonAdapter(Moshi moshi) {
      super();
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      JsonReader.Options names = JsonReader.Options.of("default", "selected");
      Intrinsics.checkNotNullExpressionValue(names, "of(\"default\", \"selected\")");
      this.options = names;
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "default");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026tySet(),\n      \"default\")");
      this.defaultAdapter = adapter;
   }

   @Override
   public Page.LeftNavImage fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String vardefault = null;
      String varselected = null;

      while(reader.hasNext()) {
         switch (reader.selectName(options)) {
            case -1:
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               vardefault = defaultAdapter.fromJson(reader);
               // A non-null value leaves the switch; otherwise control drops to the error below
               // rather than into case 1.
               if (vardefault != null) {
                  break;
               }

               // unexpectedNull builds the exception from the JSON key, the property name and the
               // reader's path, so the message points at the offending value.
               JsonDataException error = Util.unexpectedNull("default", "default", reader);
               Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"default\"\u2026       \"default\", reader)");
               throw error;
            case 1:
               varselected = defaultAdapter.fromJson(reader);
               // "selected" follows the same rule as "default": a JSON null is rejected rather
               // than stored.
               if (varselected == null) {
                  error = Util.unexpectedNull("selected", "selected", reader);
                  Intrinsics.checkNotNullExpressionValue(error, "unexpectedNull(\"selected\u2026      \"selected\", reader)");
                  throw error;
               }
         }
      }

      reader.endObject();
      // Keys that were absent keep the defaults of a new instance
      Page.LeftNavImage it = new Page.LeftNavImage();
      // A null local here can only mean the key was absent, because a present null has already
      // thrown.
      it.setUrl(vardefault != null ? vardefault : it.getUrl());
      it.setAltText(varselected != null ? varselected : it.getAltText());
      return it;
   }

   @Override
   public void toJson(JsonWriter writer, Page.LeftNavImage value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         writer.beginObject();
         writer.name("default");
         // The url goes out under "default" and the alt text under "selected", mirroring fromJson.
         defaultAdapter.toJson(writer, value_.getUrl());
         writer.name("selected");
         defaultAdapter.toJson(writer, value_.getAltText());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // 39 is 21 for "GeneratedJsonAdapter(", plus 17 for "Page.LeftNavImage", plus 1 for the
      // closing parenthesis.
      StringBuilder builder = new StringBuilder(39);
      String part = "GeneratedJsonAdapter(";
      builder.append(part);
      part = "Page.LeftNavImage";
      builder.append(part);

      builder.append(')');

      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
