/*
 * Converts RowMeta to and from a JSON object with eight string keys. A single String adapter
 * fetched from Moshi in the constructor serves every field, so all eight follow one reading and
 * writing rule. fromJson keeps a value and a seen flag for each key and skips unknown keys; after
 * the object closes, it copies only the seen keys into a new RowMeta. toJson writes all eight keys
 * in the same order as the options list.
 */
package com.renvivex.common.dto.ks.row;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class RowMetaJsonAdapter extends JsonAdapter<RowMeta> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  public RowMetaJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // The position of each name is its case label in fromJson: description is 0 and url is 7.
    // Reordering this list without reordering the cases would send values to the wrong fields.
    JsonReader.Options options = JsonReader.Options.of("description", "id", "layout", "slug", "title", "token", "type", "url");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"description\", \"id\", \u2026, \"token\", \"type\", \"url\")");
    this.options = options;
    // Although it is looked up with the label description, this adapter is used for all eight
    // fields.
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "description");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public RowMeta fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    // The reader must be positioned at the start of an object; beginObject fails otherwise, so a
    // JSON null in place of a RowMeta is not accepted here.
    reader.beginObject();
    String description = null;
    boolean description_set = false;
    String id = null;
    boolean id_set = false;
    String layout = null;
    boolean layout_set = false;
    String slug = null;
    boolean slug_set = false;
    String title = null;
    boolean title_set = false;
    String token = null;
    boolean token_set = false;
    String type = null;
    boolean type_set = false;
    String url = null;
    boolean url_set = false;
    while (reader.hasNext()) {
      // For {"title": "News", "extra": 1}, title matches 4 and is kept, while extra returns -1 and
      // both its name and its value are skipped.
      switch (reader.selectName(options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          description = stringAdapter.fromJson(reader);
          description_set = true;
          break;

        case 1:
          id = stringAdapter.fromJson(reader);
          id_set = true;
          break;

        case 2:
          layout = stringAdapter.fromJson(reader);
          layout_set = true;
          break;

        case 3:
          slug = stringAdapter.fromJson(reader);
          slug_set = true;
          break;

        case 4:
          title = stringAdapter.fromJson(reader);
          title_set = true;
          break;

        case 5:
          token = stringAdapter.fromJson(reader);
          token_set = true;
          break;

        case 6:
          type = stringAdapter.fromJson(reader);
          type_set = true;
          break;

        case 7:
          url = stringAdapter.fromJson(reader);
          url_set = true;
          break;

        default:
          break;
      }
    }
    // endObject must follow the loop so that the reader is left past this object for the caller.
    reader.endObject();
    RowMeta result = new RowMeta();
    // Setters run only for keys that appeared, so an absent key and an explicit null both end as
    // null here, but only the explicit null calls the setter.
    if (description_set) {
      result.setDescription(description);
    }
    if (id_set) {
      result.setId(id);
    }
    if (layout_set) {
      result.setLayout(layout);
    }
    if (slug_set) {
      result.setSlug(slug);
    }
    if (title_set) {
      result.setTitle(title);
    }
    if (token_set) {
      result.setToken(token);
    }
    if (type_set) {
      result.setType(type);
    }
    if (url_set) {
      result.setUrl(url);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, RowMeta value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Output order is fixed, and every key is written even for fields that are still null.
    writer.beginObject();
    writer.name("description");
    stringAdapter.toJson(writer, value_.getDescription());
    writer.name("id");
    stringAdapter.toJson(writer, value_.getId());
    writer.name("layout");
    stringAdapter.toJson(writer, value_.getLayout());
    writer.name("slug");
    stringAdapter.toJson(writer, value_.getSlug());
    writer.name("title");
    stringAdapter.toJson(writer, value_.getTitle());
    writer.name("token");
    stringAdapter.toJson(writer, value_.getToken());
    writer.name("type");
    stringAdapter.toJson(writer, value_.getType());
    writer.name("url");
    stringAdapter.toJson(writer, value_.getUrl());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 29 is the exact length of the result: 21 for GeneratedJsonAdapter(, 7 for RowMeta and 1 for
    // the parenthesis.
    StringBuilder b = new StringBuilder(29);
    b.append("GeneratedJsonAdapter(").append("RowMeta").append(')');
    String string = b.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
