/*
 * Reads and writes EventStageVideo JSON objects with ten keys, handing each value to a nested
 * String, Boolean, Dai, Sources or Identifiers adapter obtained from Moshi in the constructor.
 * fromJson collects values into locals and records in a bitmask which keys arrived. When all nine
 * masked keys are present it calls the ten-argument constructor directly. Otherwise it calls, by
 * reflection, a constructor that also takes the mask and a marker argument, and caches that
 * Constructor. toJson writes every key in a fixed order, and any exception from reading or
 * construction is rethrown as caught.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.internal.Util;
import kotlin.jvm.internal.Intrinsics;
/**
 * JSON adapter for {@link EventStageVideo}. Unrecognized JSON keys in the source data are skipped.
 */
public final class EventStageVideoJsonAdapter extends JsonAdapter<EventStageVideo> {
  /**
   * Indices 0 to 9 returned by selectName follow this key order and must match the switch cases in
   * fromJson.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Boolean> useDaiAdapter;

  private final JsonAdapter<Dai> daiAdapter;

  private final JsonAdapter<Sources> sourcesAdapter;

  private final JsonAdapter<Identifiers> identifiersAdapter;

  /**
   * Looked up on the first read that lacks a masked key, then reused. Because the field is
   * volatile, a reference stored by one thread is visible to reads on other threads.
   */
  private volatile Constructor<EventStageVideo> constructorCache;

  public EventStageVideoJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("title", "thumbnail", "playback", "trackingId", "useDai", "viacomContentId", "dai", "sources", "network", "identifiers");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"title\", \"thumbnail\",…\"network\", \"identifiers\")");
    this.options = of;
    JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "title");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…     emptySet(), \"title\")");
    this.stringAdapter = adapter;
    JsonAdapter<Boolean> adapter2 = moshi.adapter(Boolean.class, SetsKt.emptySet(), "useDai");
    Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(Boolean::c…pe, emptySet(), \"useDai\")");
    this.useDaiAdapter = adapter2;
    JsonAdapter<Dai> adapter3 = moshi.adapter(Dai.class, SetsKt.emptySet(), "dai");
    Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Dai::class… emptySet(),\n      \"dai\")");
    this.daiAdapter = adapter3;
    JsonAdapter<Sources> adapter4 = moshi.adapter(Sources.class, SetsKt.emptySet(), "sources");
    Intrinsics.checkNotNullExpressionValue(adapter4, "moshi.adapter(Sources::c…   emptySet(), \"sources\")");
    this.sourcesAdapter = adapter4;
    JsonAdapter<Identifiers> adapter5 = moshi.adapter(Identifiers.class, SetsKt.emptySet(), "identifiers");
    Intrinsics.checkNotNullExpressionValue(adapter5, "moshi.adapter(Identifier…mptySet(), \"identifiers\")");
    this.identifiersAdapter = adapter5;
  }

  @Override
  public String toString() {
    return new StringBuilder(37).append("GeneratedJsonAdapter(").append("EventStageVideo").append(')').toString();
  }

  @Override
  public EventStageVideo fromJson(JsonReader reader) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      reader.beginObject();
      String title = null;
      String thumbnail = null;
      String playback = null;
      String trackingId = null;
      Boolean useDai = null;
      String viacomContentId = null;
      Dai dai = null;
      Sources sources = null;
      String network = null;
      Identifiers identifiers = null;
      // Starts with all 32 bits set. Each of the nine keys from title through network clears one
      // bit, from 1 up to 0x100, so a bit still set among the low nine means that key was not
      // read.
      int i = -1;
      while (reader.hasNext()) {
        switch (reader.selectName(this.options)) {
          case -1: {
            reader.skipName();
            reader.skipValue();
            continue;
          }
          case 0: {
            title = this.stringAdapter.fromJson(reader);

            i &= ~((int) 1);
            continue;
          }
          case 1: {
            thumbnail = this.stringAdapter.fromJson(reader);

            i &= ~((int) 2);
            continue;
          }
          case 2: {
            playback = this.stringAdapter.fromJson(reader);

            i &= ~((int) 4);
            continue;
          }
          case 3: {
            trackingId = this.stringAdapter.fromJson(reader);

            i &= ~((int) 8);
            continue;
          }
          case 4: {
            useDai = this.useDaiAdapter.fromJson(reader);

            i &= ~((int) 0x10);
            continue;
          }
          case 5: {
            viacomContentId = this.stringAdapter.fromJson(reader);

            i &= ~((int) 0x20);
            continue;
          }
          case 6: {
            dai = this.daiAdapter.fromJson(reader);

            i &= ~((int) 0x40);
            continue;
          }
          case 7: {
            sources = this.sourcesAdapter.fromJson(reader);

            i &= ~((int) 0x80);
            continue;
          }
          case 8: {
            network = this.stringAdapter.fromJson(reader);

            i &= ~((int) 0x100);
            continue;
          }
          // Reading identifiers clears no bit, so its presence or absence does not change which
          // constructor is used below.
          case 9: {
            identifiers = this.identifiersAdapter.fromJson(reader);
            continue;
          }
          default: {
            continue;
          }
        }
      }
      reader.endObject();
      // -1 with its low nine bits cleared equals 0xFFFFFE00, which is reached only when all nine
      // masked keys were read. For example, JSON holding only title and playback leaves i = -1 &
      // ~1 & ~4 = 0xFFFFFFFA, which fails this test and takes the reflective path.
      if (i == ((int) 0xFFFFFE00)) {

        return new EventStageVideo(title, thumbnail, playback, trackingId, useDai, viacomContentId, dai, sources, network, identifiers);
      }
      Constructor<EventStageVideo> constructor = this.constructorCache;
      if (constructor == null) {
        Class<EventStageVideo> videoClass = EventStageVideo.class;
        // These parameter types must match the declared constructor exactly: the ten property
        // types, then an int for the mask and Moshi's marker class. getDeclaredConstructor throws
        // NoSuchMethodException if nothing matches, and the catch below rethrows it.
        Class[] parameterTypes = {String.class, String.class, String.class, String.class, Boolean.class, String.class, Dai.class, Sources.class, String.class, Identifiers.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER};
        constructor = videoClass.getDeclaredConstructor(parameterTypes);
        this.constructorCache = constructor;
        Intrinsics.checkNotNullExpressionValue(constructor, "EventStageVideo::class.j…his.constructorRef = it }");
      }

      // Values for keys that were not read are passed as null, together with the mask recording
      // which keys those are and a null marker argument.
      EventStageVideo newInstance = constructor.newInstance(title, thumbnail, playback, trackingId, useDai, viacomContentId, dai, sources, network, identifiers, i, null);
      Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst…torMarker */ null\n      )");
      return newInstance;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void toJson(JsonWriter writer, EventStageVideo value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ != null) {
      writer.beginObject();
      // Keys are always written in this order, matching the reading options, and null properties
      // are still handed to their adapters.
      writer.name("title");
      this.stringAdapter.toJson(writer, value_.getTitle());
      writer.name("thumbnail");
      this.stringAdapter.toJson(writer, value_.getThumbnail());
      writer.name("playback");
      this.stringAdapter.toJson(writer, value_.getPlayback());
      writer.name("trackingId");
      this.stringAdapter.toJson(writer, value_.getTrackingId());
      writer.name("useDai");
      this.useDaiAdapter.toJson(writer, value_.getUseDai());
      writer.name("viacomContentId");
      this.stringAdapter.toJson(writer, value_.getViacomContentId());
      writer.name("dai");
      this.daiAdapter.toJson(writer, value_.getDai());
      writer.name("sources");
      this.sourcesAdapter.toJson(writer, value_.getSources());
      writer.name("network");
      this.stringAdapter.toJson(writer, value_.getNetwork());
      writer.name("identifiers");
      this.identifiersAdapter.toJson(writer, value_.getIdentifiers());
      writer.endObject();
      return;
    }
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  // Rethrows any throwable, checked ones included, unwrapped.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased and does nothing at run time. It only lets the compiler accept
    // throwing a checked Throwable here. The RuntimeException return type lets callers write throw
    // rethrow(...) so their method is seen to end.
    throw (T) thrown;
  }
}
