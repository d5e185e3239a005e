package com.renvivex.common.dto.ks.row;

import cj.s0_2;

import com.renvivex.common.dto.ks.row.item.DeepLink;
import com.renvivex.common.dto.ks.row.item.Promo;
import com.renvivex.common.dto.ks.row.item.Video;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import oj.r_2;

/**
 * Maps RowItem to and from a JSON object with keys deeplink, id, promo and video. Each nested type
 * uses an adapter looked up once in the constructor and reused on every read and write.
 */
public final class RowItemJsonAdapter extends JsonAdapter<RowItem> {
  private final JsonReader.Options options;

  private final JsonAdapter<DeepLink> deepLinkAdapter;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Promo> promoAdapter;

  private final JsonAdapter<Video> videoAdapter;

  public RowItemJsonAdapter(Moshi moshi) {
    r_2.f(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.a("deeplink", "id", "promo", "video");
    r_2.e(options, "of(\"deeplink\", \"id\", \"promo\",\n      \"video\")");
    this.options = options;
    JsonAdapter<DeepLink> deepLinkAdapter = moshi.f(DeepLink.class, s0_2.d(), "deeplink");
    r_2.e(deepLinkAdapter, "moshi.adapter(DeepLink::…  emptySet(), \"deeplink\")");
    this.deepLinkAdapter = deepLinkAdapter;
    JsonAdapter<String> stringAdapter = moshi.f(String.class, s0_2.d(), "id");
    r_2.e(stringAdapter, "moshi.adapter(String::cl…,\n      emptySet(), \"id\")");
    this.stringAdapter = stringAdapter;
    JsonAdapter<Promo> promoAdapter = moshi.f(Promo.class, s0_2.d(), "promo");
    r_2.e(promoAdapter, "moshi.adapter(Promo::cla…     emptySet(), \"promo\")");
    this.promoAdapter = promoAdapter;
    JsonAdapter<Video> videoAdapter = moshi.f(Video.class, s0_2.d(), "video");
    r_2.e(videoAdapter, "moshi.adapter(Video::cla…     emptySet(), \"video\")");
    this.videoAdapter = videoAdapter;
  }

  @Override
  public RowItem fromJson(JsonReader reader) throws IOException {
    r_2.f(reader, "reader");
    reader.b();
    DeepLink deeplink = null;
    boolean deeplink_set = false;
    String id = null;
    boolean id_set = false;
    Promo promo = null;
    boolean promo_set = false;
    Video video = null;
    boolean video_set = false;
    while (reader.h()) {
      // Case numbers 0 to 3 follow the order of names in options. Adding a field means extending
      // the list, the switch, a flag and a setter together.
      switch (reader.m0(options)) {
        case -1:
          reader.C0();
          reader.F0();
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
    reader.d();
    RowItem result = new RowItem();
    // Setters run only for keys that were read. A missing key and an explicit null both leave the
    // field null.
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
    r_2.f(writer, "writer");
    // A null row item is rejected rather than written.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.b();
    // Keys are handled in the same order as options: deeplink, id, promo, video.
    writer.m("deeplink");
    deepLinkAdapter.toJson(writer, value_.getDeeplink());
    writer.m("id");
    stringAdapter.toJson(writer, value_.getId());
    writer.m("promo");
    promoAdapter.toJson(writer, value_.getPromo());
    writer.m("video");
    videoAdapter.toJson(writer, value_.getVideo());
    writer.e();
  }

  @Override
  public String toString() {
    // 29 = 21 for "GeneratedJsonAdapter(" + 7 for "RowItem" + 1 for ')'.
    StringBuilder b = new StringBuilder(29);
    b.append("GeneratedJsonAdapter(").append("RowItem").append(')');
    String string = b.toString();
    r_2.e(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
