/*
 * Converts Promo to and from JSON objects with six keys: description, endDate, images, startDate,
 * tag and title. Values go through nested adapters obtained in the constructor: one String adapter
 * for description and title, one Long adapter for both dates, an Image adapter and a Tag adapter.
 * fromJson records which keys appeared and applies only those to a new Promo through its setters.
 * toJson writes all six keys in the same order.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.tags.Tag;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
/**
 * JSON adapter for {@link Promo}. Unrecognized JSON keys in the source data are skipped.
 */
public final class PromoJsonAdapter extends JsonAdapter<Promo> {
  /**
   * selectName yields 0 for description, 1 for endDate, 2 for images, 3 for startDate, 4 for tag
   * and 5 for title, and the switch cases in fromJson use these values directly.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  /**
   * Shared by endDate and startDate, which are read as integral JSON numbers into nullable Long
   * values.
   */
  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<Image> imageAdapter;

  private final JsonAdapter<Tag> tagAdapter;

  public PromoJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("description", "endDate", "images", "startDate", "tag", "title");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"description\", \"endDa\u2026artDate\", \"tag\", \"title\")");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "description");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…mptySet(), \"description\")");
    this.stringAdapter = adapter;
    JsonAdapter<Long> adapter2 = moshi.adapter(Long.class, SetsKt.emptySet(), "endDate");
    Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(Long::clas…   emptySet(), \"endDate\")");
    this.longAdapter = adapter2;
    JsonAdapter<Image> adapter3 = moshi.adapter(Image.class, SetsKt.emptySet(), "images");
    Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Image::cla…    emptySet(), \"images\")");
    this.imageAdapter = adapter3;
    JsonAdapter<Tag> adapter4 = moshi.adapter(Tag.class, SetsKt.emptySet(), "tag");
    Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Tag::class… emptySet(),\n      \"tag\")");
    this.tagAdapter = adapter4;
  }

  @Override
  public String toString() {
    return new StringBuilder(27).append("GeneratedJsonAdapter(").append("Promo").append(')').toString();
  }

  @Override
  public Promo fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    String description = null;
    boolean descriptionSet = false;
    Long endDate = null;
    boolean endDateSet = false;
    Image image = null;
    boolean imageSet = false;
    Long startDate = null;
    boolean startDateSet = false;
    Tag tag = null;
    boolean tagSet = false;
    String title = null;
    boolean titleSet = false;
    // Each case stores its value and sets a flag, so a repeated key overwrites the earlier value.
    // Unknown keys (-1) are skipped with their value so the next key lines up.
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1: {
          reader.skipName();
          reader.skipValue();
          continue;
        }
        case 0: {
          description = this.stringAdapter.fromJson(reader);

          descriptionSet = true;
          continue;
        }
        case 1: {
          endDate = this.longAdapter.fromJson(reader);

          endDateSet = true;
          continue;
        }
        case 2: {
          // The JSON key is images, but the value is held in the local image and applied with
          // setImages.
          image = this.imageAdapter.fromJson(reader);

          imageSet = true;
          continue;
        }
        case 3: {
          startDate = this.longAdapter.fromJson(reader);

          startDateSet = true;
          continue;
        }
        case 4: {
          tag = this.tagAdapter.fromJson(reader);

          tagSet = true;
          continue;
        }
        case 5: {
          title = this.stringAdapter.fromJson(reader);

          titleSet = true;
          continue;
        }
        default: {
          continue;
        }
      }
    }
    reader.endObject();
    // Setters run only for present keys. For JSON containing only title and endDate, the result
    // has those two set and the other four left null, since Promo's fields have no initializers.
    Promo promo = new Promo();
      if (descriptionSet) {
          promo.setDescription(description);
      }
      if (endDateSet) {
          promo.setEndDate(endDate);
      }
      if (imageSet) {
          promo.setImages(image);
      }
      if (startDateSet) {
          promo.setStartDate(startDate);
      }
      if (tagSet) {
          promo.setTag(tag);
      }
      if (titleSet) {
          promo.setTitle(title);
      }
    return promo;
  }

  @Override
  public void toJson(JsonWriter writer, Promo value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Every key is written, including null ones, in the same order as the options used for
    // reading.
    if (value_ != null) {
      writer.beginObject();
      writer.name("description");
      this.stringAdapter.toJson(writer, value_.getDescription());
      writer.name("endDate");
      this.longAdapter.toJson(writer, value_.getEndDate());
      writer.name("images");
      this.imageAdapter.toJson(writer, value_.getImages());
      writer.name("startDate");
      this.longAdapter.toJson(writer, value_.getStartDate());
      writer.name("tag");
      this.tagAdapter.toJson(writer, value_.getTag());
      writer.name("title");
      this.stringAdapter.toJson(writer, value_.getTitle());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }
}
