/*
 * Converts the nested DeepLink.About to and from a JSON object with the keys description, images,
 * shortTitle and title. The constructor gets both adapters from Moshi: one String adapter covers
 * the three text keys and an Image adapter covers images. fromJson skips unknown keys, including
 * ones the package-level About reads, such as duration or prefix. It copies only the keys present
 * into a new DeepLink.About, while toJson writes all four.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class DeepLink_AboutJsonAdapter extends JsonAdapter<DeepLink.About> {
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Image> imageAdapter;

  public DeepLink_AboutJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Positions 0 to 3 here are the case labels in fromJson.
    JsonReader.Options names = JsonReader.Options.of("description", "images", "shortTitle", "title");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"description\", \"image…   \"shortTitle\", \"title\")");
    this.options = names;
    JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "description");
    Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
    this.stringAdapter = stringJsonAdapter;
    JsonAdapter<Image> imageJsonAdapter = moshi.adapter(Image.class, SetsKt.emptySet(), "images");
    Intrinsics.checkNotNullExpressionValue(imageJsonAdapter, "moshi.adapter(Image::cla…    emptySet(), \"images\")");
    this.imageAdapter = imageJsonAdapter;
  }

  @Override
  public DeepLink.About fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String description = null;
    Image images = null;
    String shortTitle = null;
    String title = null;
    // Only keys present in the JSON are applied to the result.
    boolean descriptionSet = false;
    boolean imagesSet = false;
    boolean shortTitleSet = false;
    boolean titleSet = false;
    while (reader.hasNext()) {
      // For example, {"title":"T","duration":9} gives case 3 for title and -1 for duration, which
      // is skipped. The result has title "T" and null in the other three fields.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          description = this.stringAdapter.fromJson(reader);
          descriptionSet = true;
          break;
        case 1:
          // The Image adapter consumes the entire images value, leaving the reader on the next
          // key.
          images = this.imageAdapter.fromJson(reader);
          imagesSet = true;
          break;
        case 2:
          shortTitle = this.stringAdapter.fromJson(reader);
          shortTitleSet = true;
          break;
        case 3:
          title = this.stringAdapter.fromJson(reader);
          titleSet = true;
          break;
        default:
          break;
      }
    }
    reader.endObject();
    DeepLink.About about = new DeepLink.About();
    if (descriptionSet)
      about.setDescription(description);
    if (imagesSet)
      about.setImages(images);
    if (shortTitleSet)
      about.setShortTitle(shortTitle);
    if (titleSet)
      about.setTitle(title);
    return about;
  }

  @Override
  public void toJson(JsonWriter writer, DeepLink.About about) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Writes the four keys in options order; null fields are still named and passed to their
    // adapters.
    if (about != null) {
      writer.beginObject();
      writer.name("description");
      this.stringAdapter.toJson(writer, about.getDescription());
      writer.name("images");
      this.imageAdapter.toJson(writer, about.getImages());
      writer.name("shortTitle");
      this.stringAdapter.toJson(writer, about.getShortTitle());
      writer.name("title");
      this.stringAdapter.toJson(writer, about.getTitle());
      writer.endObject();
      return;
    } 
    // This method cannot write a null DeepLink.About.
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // 36 is 21 for "GeneratedJsonAdapter(", plus 14 for "DeepLink.About" (dot included), plus 1
    // for ")".
    StringBuilder stringBuilder = new StringBuilder(36);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("DeepLink.About");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
