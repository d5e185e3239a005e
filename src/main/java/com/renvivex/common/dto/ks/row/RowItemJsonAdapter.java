/*
 * Converts RowItem to and from a JSON object with the keys deeplink, id, promo and video. The
 * constructor asks Moshi once for an adapter for each field type, so the JSON shape of DeepLink,
 * Promo and Video is whatever those adapters define, and a type Moshi cannot adapt fails at
 * construction. fromJson gathers each known key into a local variable and its flag, then builds a
 * new RowItem and applies only the keys it saw. toJson writes all four keys in a fixed order.
 */
package com.renvivex.common.dto.ks.row;

import kotlin.collections.SetsKt;
import com.renvivex.common.dto.ks.row.item.DeepLink;
import com.renvivex.common.dto.ks.row.item.Promo;
import com.renvivex.common.dto.ks.row.item.Video;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class RowItemJsonAdapter extends JsonAdapter<RowItem> {
  private final JsonReader.Options options;

  private final JsonAdapter<DeepLink> deepLinkAdapter;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Promo> promoAdapter;

  private final JsonAdapter<Video> videoAdapter;

  public RowItemJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Option positions 0 to 3 are the case labels below, so this list and the switch must change
    // together.
    JsonReader.Options options = JsonReader.Options.of("deeplink", "id", "promo", "video");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"deeplink\", \"id\", \"promo\",\n      \"video\")");
    this.options = options;
    JsonAdapter<DeepLink> deepLinkAdapter = moshi.adapter(DeepLink.class, SetsKt.emptySet(), "deeplink");
    Intrinsics.checkNotNullExpressionValue(deepLinkAdapter, "moshi.adapter(DeepLink::…  emptySet(), \"deeplink\")");
    this.deepLinkAdapter = deepLinkAdapter;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…,\n      emptySet(), \"id\")");
    this.stringAdapter = stringAdapter;
    JsonAdapter<Promo> promoAdapter = moshi.adapter(Promo.class, SetsKt.emptySet(), "promo");
    Intrinsics.checkNotNullExpressionValue(promoAdapter, "moshi.adapter(Promo::cla…     emptySet(), \"promo\")");
    this.promoAdapter = promoAdapter;
    JsonAdapter<Video> videoAdapter = moshi.adapter(Video.class, SetsKt.emptySet(), "video");
    Intrinsics.checkNotNullExpressionValue(videoAdapter, "moshi.adapter(Video::cla…     emptySet(), \"video\")");
    this.videoAdapter = videoAdapter;
  }

  @Override
  public RowItem fromJson(JsonReader reader) throws IOException {
    // Throws if the reader is null, before any token is read.
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    DeepLink deeplink = null;
    boolean deeplink_set = false;
    String id = null;
    boolean id_set = false;
    Promo promo = null;
    boolean promo_set = false;
    Video video = null;
    boolean video_set = false;
    while (reader.hasNext()) {
      // -1 means a name outside options; selectName leaves that name unread, so skipName and
      // skipValue both run and the loop moves on to the next key.
      switch (reader.selectName(options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;

        case 0:
          deeplink = deepLinkAdapter.fromJson(reader);
          deeplink_set = true;
          break;

        case 1:
          id = stringAdapter.fromJson(reader);
          id_set = true;
          break;

        case 2:
          promo = promoAdapter.fromJson(reader);
          promo_set = true;
          break;

        case 3:
          video = videoAdapter.fromJson(reader);
          video_set = true;
          break;

        default:
          break;
      }
    }
    reader.endObject();
    RowItem result = new RowItem();
    // For input {"id": "a1", "video": null}, only id_set and video_set are true: id becomes a1,
    // video is set to null explicitly, and deeplink and promo are never touched.
    if (deeplink_set) {
      result.setDeeplink(deeplink);
    }
    if (id_set) {
      result.setId(id);
    }
    if (promo_set) {
      result.setPromo(promo);
    }
    if (video_set) {
      result.setVideo(video);
    }
    return result;
  }

  @Override
  public void toJson(JsonWriter writer, RowItem value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Every key is written in this order whatever its value, and a null field is handed to its
    // adapter as null.
    writer.beginObject();
    writer.name("deeplink");
    deepLinkAdapter.toJson(writer, value_.getDeeplink());
    writer.name("id");
    stringAdapter.toJson(writer, value_.getId());
    writer.name("promo");
    promoAdapter.toJson(writer, value_.getPromo());
    writer.name("video");
    videoAdapter.toJson(writer, value_.getVideo());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 29 is the exact length of the result: 21 for GeneratedJsonAdapter(, 7 for RowItem and 1 for
    // the parenthesis.
    StringBuilder b = new StringBuilder(29);
    b.append("GeneratedJsonAdapter(").append("RowItem").append(')');
    String string = b.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
