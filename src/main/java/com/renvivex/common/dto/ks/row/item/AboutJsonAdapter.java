/*
 * Converts About objects to and from JSON objects with eight known keys. The constructor asks
 * Moshi once for an adapter per distinct field type, and both directions reuse them: one String
 * adapter serves all five text keys, one Long adapter both numeric keys. fromJson streams the
 * object in a single pass, keeps each recognized value in a local, then builds a new About holding
 * only the keys that appeared. toJson emits all eight keys in a fixed order, whether or not a
 * field is null.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class AboutJsonAdapter extends JsonAdapter<About> {
  /**
   * Lookup table for selectName: each name's position is its case number in fromJson, so
   * reordering or inserting names here means renumbering the switch.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<Image> imageAdapter;

  public AboutJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options names = JsonReader.Options.of("description", "duration", "images", "prefix", "publishedOn", "segmentTitle", "shortTitle", "title");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"description\", \"durat…\", \"shortTitle\", \"title\")");
    this.options = names;
    // The field name passed here serves Moshi's error reporting. The same instance is reused for
    // prefix, segmentTitle, shortTitle and title.
    JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "description");
    Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
    this.stringAdapter = stringJsonAdapter;
    JsonAdapter<Long> longJsonAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "duration");
    Intrinsics.checkNotNullExpressionValue(longJsonAdapter, "moshi.adapter(Long::clas…  emptySet(), \"duration\")");
    this.longAdapter = longJsonAdapter;
    JsonAdapter<Image> imageJsonAdapter = moshi.adapter(Image.class, SetsKt.emptySet(), "images");
    Intrinsics.checkNotNullExpressionValue(imageJsonAdapter, "moshi.adapter(Image::cla…    emptySet(), \"images\")");
    this.imageAdapter = imageJsonAdapter;
  }

  @Override
  public About fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    // beginObject fails on anything but a JSON object, so an array, a string or a JSON null never
    // reaches the loop.
    reader.beginObject();
    String description = null;
    Long duration = null;
    Image images = null;
    String prefix = null;
    Long publishedOn = null;
    String segmentTitle = null;
    String shortTitle = null;
    String title = null;
    // Only keys present in the JSON are applied to the result.
    boolean descriptionSet = false;
    boolean durationSet = false;
    boolean imagesSet = false;
    boolean prefixSet = false;
    boolean publishedOnSet = false;
    boolean segmentTitleSet = false;
    boolean shortTitleSet = false;
    boolean titleSet = false;
    while (reader.hasNext()) {
      // selectName returns the matched index in options, or -1 for an unknown key. For example,
      // with {"title":"A","extra":[1],"duration":5}, title hits case 7, extra hits -1 and its
      // whole array is skipped, and duration hits case 1. The other five fields stay null. A
      // repeated key overwrites the earlier value.
      switch (reader.selectName(this.options)) {
        case -1:
          // An unmatched name is not consumed by selectName, so it must be skipped before its
          // value.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          description = this.stringAdapter.fromJson(reader);
          descriptionSet = true;
          break;
        case 1:
          duration = this.longAdapter.fromJson(reader);
          durationSet = true;
          break;
        case 2:
          images = this.imageAdapter.fromJson(reader);
          imagesSet = true;
          break;
        case 3:
          prefix = this.stringAdapter.fromJson(reader);
          prefixSet = true;
          break;
        case 4:
          publishedOn = this.longAdapter.fromJson(reader);
          publishedOnSet = true;
          break;
        case 5:
          segmentTitle = this.stringAdapter.fromJson(reader);
          segmentTitleSet = true;
          break;
        case 6:
          shortTitle = this.stringAdapter.fromJson(reader);
          shortTitleSet = true;
          break;
        case 7:
          title = this.stringAdapter.fromJson(reader);
          titleSet = true;
          break;
        default:
          break;
      }
    }
    // Consumes the closing brace, so a parent adapter resumes at the next token.
    reader.endObject();
    About about = new About();
    if (descriptionSet)
      about.setDescription(description);
    if (durationSet)
      about.setDuration(duration);
    if (imagesSet)
      about.setImages(images);
    if (prefixSet)
      about.setPrefix(prefix);
    if (publishedOnSet)
      about.setPublishedOn(publishedOn);
    if (segmentTitleSet)
      about.setSegmentTitle(segmentTitle);
    if (shortTitleSet)
      about.setShortTitle(shortTitle);
    if (titleSet)
      about.setTitle(title);
    return about;
  }

  @Override
  public void toJson(JsonWriter writer, About about) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Every key is written, including those whose field is null; the field adapter decides how
    // that null is emitted.
    if (about != null) {
      writer.beginObject();
      writer.name("description");
      this.stringAdapter.toJson(writer, about.getDescription());
      writer.name("duration");
      this.longAdapter.toJson(writer, about.getDuration());
      writer.name("images");
      this.imageAdapter.toJson(writer, about.getImages());
      writer.name("prefix");
      this.stringAdapter.toJson(writer, about.getPrefix());
      writer.name("publishedOn");
      this.longAdapter.toJson(writer, about.getPublishedOn());
      writer.name("segmentTitle");
      this.stringAdapter.toJson(writer, about.getSegmentTitle());
      writer.name("shortTitle");
      this.stringAdapter.toJson(writer, about.getShortTitle());
      writer.name("title");
      this.stringAdapter.toJson(writer, about.getTitle());
      writer.endObject();
      return;
    } 
    // A null About is rejected rather than written as JSON null.
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // Capacity 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for
    // "About" and 1 for ")".
    StringBuilder stringBuilder = new StringBuilder(27);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("About");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
