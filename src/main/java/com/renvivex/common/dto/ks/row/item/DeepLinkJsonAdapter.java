/*
 * Converts DeepLink to and from a JSON object with the keys about, properties, schedule, storeLink
 * and url. Nested objects go to Moshi's adapters for DeepLink.About, Properties and Schedule,
 * while the two strings share one String adapter. Reading makes one pass, records which keys
 * appeared, and builds a new DeepLink from only those. Writing emits all five keys in the order of
 * the options list.
 */
package com.renvivex.common.dto.ks.row.item;

import kotlin.collections.SetsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
public final class DeepLinkJsonAdapter extends JsonAdapter<DeepLink> {
  private final JsonReader.Options options;

  /**
   * Requested for DeepLink.About, not the package-level About, so mixing the two up would change
   * which keys an "about" value recognizes.
   */
  private final JsonAdapter<DeepLink.About> aboutAdapter;

  private final JsonAdapter<Properties> propertiesAdapter;

  private final JsonAdapter<Schedule> scheduleAdapter;

  private final JsonAdapter<String> stringAdapter;

  public DeepLinkJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options names = JsonReader.Options.of("about", "properties", "schedule", "storeLink", "url");
    Intrinsics.checkNotNullExpressionValue(names, "of(\"about\", \"properties\"…      \"storeLink\", \"url\")");
    this.options = names;
    JsonAdapter<DeepLink.About> aboutJsonAdapter = moshi.adapter(DeepLink.About.class, SetsKt.emptySet(), "about");
    Intrinsics.checkNotNullExpressionValue(aboutJsonAdapter, "moshi.adapter(DeepLink.A…ava, emptySet(), \"about\")");
    this.aboutAdapter = aboutJsonAdapter;
    JsonAdapter<Properties> propertiesJsonAdapter = moshi.adapter(Properties.class, SetsKt.emptySet(), "properties");
    Intrinsics.checkNotNullExpressionValue(propertiesJsonAdapter, "moshi.adapter(Properties…emptySet(), \"properties\")");
    this.propertiesAdapter = propertiesJsonAdapter;
    JsonAdapter<Schedule> scheduleJsonAdapter = moshi.adapter(Schedule.class, SetsKt.emptySet(), "schedule");
    Intrinsics.checkNotNullExpressionValue(scheduleJsonAdapter, "moshi.adapter(Schedule::…  emptySet(), \"schedule\")");
    this.scheduleAdapter = scheduleJsonAdapter;
    // Shared by storeLink and url. The name "storeLink" passed here serves Moshi's error
    // reporting.
    JsonAdapter<String> stringJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "storeLink");
    Intrinsics.checkNotNullExpressionValue(stringJsonAdapter, "moshi.adapter(String::cl… emptySet(), \"storeLink\")");
    this.stringAdapter = stringJsonAdapter;
  }

  @Override
  public DeepLink fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    DeepLink.About about = null;
    Properties properties = null;
    Schedule schedule = null;
    String storeLink = null;
    String url = null;
    // Only keys present in the JSON are applied to the result.
    boolean aboutSet = false;
    boolean propertiesSet = false;
    boolean scheduleSet = false;
    boolean storeLinkSet = false;
    boolean urlSet = false;
    while (reader.hasNext()) {
      // Cases follow the options order: 0 about, 1 properties, 2 schedule, 3 storeLink, 4 url. For
      // {"url":"u","about":{...}}, case 4 stores "u" and case 0 hands the nested object to its
      // adapter. That adapter must consume the whole value so the loop resumes at the next key.
      switch (reader.selectName(this.options)) {
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          about = this.aboutAdapter.fromJson(reader);
          aboutSet = true;
          break;
        case 1:
          properties = this.propertiesAdapter.fromJson(reader);
          propertiesSet = true;
          break;
        case 2:
          schedule = this.scheduleAdapter.fromJson(reader);
          scheduleSet = true;
          break;
        case 3:
          storeLink = this.stringAdapter.fromJson(reader);
          storeLinkSet = true;
          break;
        case 4:
          url = this.stringAdapter.fromJson(reader);
          urlSet = true;
          break;
        default:
          break;
      }
    }
    // Closes the object. Fields whose keys never appeared keep DeepLink's default of null.
    reader.endObject();
    DeepLink deepLink = new DeepLink();
    if (aboutSet)
      deepLink.setAbout(about);
    if (propertiesSet)
      deepLink.setProperties(properties);
    if (scheduleSet)
      deepLink.setSchedule(schedule);
    if (storeLinkSet)
      deepLink.setStoreLink(storeLink);
    if (urlSet)
      deepLink.setUrl(url);
    return deepLink;
  }

  @Override
  public void toJson(JsonWriter writer, DeepLink deepLink) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // All five keys are written in options order, even when a field is null. Nested values go
    // through the same adapters used for reading.
    if (deepLink != null) {
      writer.beginObject();
      writer.name("about");
      this.aboutAdapter.toJson(writer, deepLink.getAbout());
      writer.name("properties");
      this.propertiesAdapter.toJson(writer, deepLink.getProperties());
      writer.name("schedule");
      this.scheduleAdapter.toJson(writer, deepLink.getSchedule());
      writer.name("storeLink");
      this.stringAdapter.toJson(writer, deepLink.getStoreLink());
      writer.name("url");
      this.stringAdapter.toJson(writer, deepLink.getUrl());
      writer.endObject();
      return;
    } 
    // A null DeepLink is rejected here rather than written as JSON null.
    throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
  }

  @Override
  public String toString() {
    // 30 is 21 for "GeneratedJsonAdapter(", plus 8 for "DeepLink", plus 1 for ")".
    StringBuilder stringBuilder = new StringBuilder(30);
    stringBuilder.append("GeneratedJsonAdapter(");
    stringBuilder.append("DeepLink");
    stringBuilder.append(')');
    String str = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
