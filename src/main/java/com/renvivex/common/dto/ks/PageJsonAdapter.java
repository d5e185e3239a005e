/*
 * Converts a Page to and from a JSON object with fourteen known keys. Each key's value goes
 * through a member adapter that the constructor gets once from Moshi. fromJson reads keys in any
 * order into locals and records which keys appeared. Only after the object closes does it build a
 * Page and call the setter for each key it saw. toJson writes all fourteen keys in one fixed
 * order. JSON key names differ from the Page accessors they feed, for example "autoplay" fills
 * setPageTitle and "config" fills setPageType, so the name list, the switch cases and the toJson
 * calls must change together.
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
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
public final class PageJsonAdapter extends JsonAdapter<Page> {
   /**
    * Precomputed key list. selectName returns a key's position in it, so the order here fixes the
    * case numbers in fromJson, from 0 for "autoplay" to 13 for "config".
    */
   private final JsonReader.Options options;

   /**
    * Shared by the three plain string keys "autoplay", "fullRefreshToken" and "menuId", for both
    * reading and writing.
    */
   private final JsonAdapter<String> stringAdapter;

   private final JsonAdapter<Page.GlobalSettings> globalSettingsAdapter;

   private final JsonAdapter<Page.HeroRow> heroRowAdapter;

   private final JsonAdapter<List<Page.MenuItem>> menuListAdapter;

   private final JsonAdapter<Map<String, Page.Network>> networksMapAdapter;

   private final JsonAdapter<List<RowMeta>> orderListAdapter;

   private final JsonAdapter<Page.Playback> playbackAdapter;

   private final JsonAdapter<Page.Providers> providersAdapter;

   /**
    * Handles "rows", a JSON object whose values are arrays, giving a map from each key to its list
    * of RowItem.
    */
   private final JsonAdapter<Map<String, List<RowItem>>> rowsMapAdapter;

   private final JsonAdapter<Page.Settings> settingsAdapter;

   private final JsonAdapter<Page.TagRows> tagRowsAdapter;

   /**
    * Kept separate from stringAdapter so that "config" goes through whatever Moshi adapter is
    * bound to the JsonString qualifier rather than the plain String adapter.
    */
   private final JsonAdapter<String> uvpConfigAdapter;

   public PageJsonAdapter(Moshi moshi) {
      super();
      // Fails fast on a null Moshi before any adapter lookup.
      Intrinsics.checkNotNullParameter(moshi, "moshi");
      // The case numbers in fromJson depend on this order. Appending a key keeps existing cases
      // valid; inserting one shifts every later case.
      JsonReader.Options names = JsonReader.Options.of("autoplay", "fullRefreshToken", "globalSettings", "hero", "menu", "menuId", "networks", "order", "playback", "providers", "rows", "settings", "tag_rows", "config");
      Intrinsics.checkNotNullExpressionValue(names, "of(\"autoplay\", \"fullRefr\u2026s\", \"tag_rows\", \"config\")");
      this.options = names;
      // The last argument only names the field in Moshi's error messages. The same string adapter
      // serves two more keys below.
      JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "autoplay");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026  emptySet(), \"autoplay\")");
      this.stringAdapter = adapter;
      adapter = moshi.adapter(Page.GlobalSettings.class, SetsKt.emptySet(), "globalSettings");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Globa\u2026ySet(), \"globalSettings\")");
      this.globalSettingsAdapter = adapter;
      adapter = moshi.adapter(Page.HeroRow.class, SetsKt.emptySet(), "hero");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.HeroR\u2026java, emptySet(), \"hero\")");
      this.heroRowAdapter = adapter;
      adapter = moshi.adapter(Types.newParameterizedType(List.class, Page.MenuItem.class), SetsKt.emptySet(), "menu");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026      emptySet(), \"menu\")");
      this.menuListAdapter = adapter;
      adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Page.Network.class), SetsKt.emptySet(), "networks");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026, emptySet(), \"networks\")");
      this.networksMapAdapter = adapter;
      adapter = moshi.adapter(Types.newParameterizedType(List.class, RowMeta.class), SetsKt.emptySet(), "order");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026mptySet(),\n      \"order\")");
      this.orderListAdapter = adapter;
      adapter = moshi.adapter(Page.Playback.class, SetsKt.emptySet(), "playback");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Playb\u2026, emptySet(), \"playback\")");
      this.playbackAdapter = adapter;
      adapter = moshi.adapter(Page.Providers.class, SetsKt.emptySet(), "providers");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Provi\u2026 emptySet(), \"providers\")");
      this.providersAdapter = adapter;
      // Nested type Map<String, List<RowItem>> is built from the inside out so Moshi can resolve
      // adapters for both levels.
      adapter = moshi.adapter(Types.newParameterizedType(Map.class, String.class, Types.newParameterizedType(List.class, RowItem.class)), SetsKt.emptySet(), "rows");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Types.newP\u2026va)), emptySet(), \"rows\")");
      this.rowsMapAdapter = adapter;
      adapter = moshi.adapter(Page.Settings.class, SetsKt.emptySet(), "settings");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.Setti\u2026, emptySet(), \"settings\")");
      this.settingsAdapter = adapter;
      adapter = moshi.adapter(Page.TagRows.class, SetsKt.emptySet(), "tag_rows");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Page.TagRo\u2026, emptySet(), \"tag_rows\")");
      this.tagRowsAdapter = adapter;
      // Passing a JsonStringAnnotation instance asks Moshi for the qualified String adapter. That
      // class's equals accepts any JsonString and its hashCode is a constant, so it matches the
      // qualifier however it was declared.
      adapter = moshi.adapter(String.class, SetsKt.setOf(new JsonStringAnnotation()), "uvpConfig");
      Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl\u2026onString()), \"uvpConfig\")");
      this.uvpConfigAdapter = adapter;
   }

   @Override
   public Page fromJson(JsonReader reader) throws IOException {
      Intrinsics.checkNotNullParameter(reader, "reader");
      // Requires the current value to be a JSON object; beginObject fails on anything else,
      // including a JSON null.
      reader.beginObject();
      // Each local holds the last value read for its key, so a key repeated in the input keeps
      // only its final occurrence.
      String vartitle = null;
      String varid = null;
      Page.GlobalSettings varglobalSettings = null;
      Page.HeroRow varhero = null;
      List<Page.MenuItem> varmenu = null;
      String varmenuId = null;
      Map<String, Page.Network> varnetworks = null;
      List<RowMeta> varorder = null;
      Page.Playback varplayback = null;
      Page.Providers varproviders = null;
      Map<String, List<RowItem>> varrows = null;
      Page.Settings varsettings = null;
      Page.TagRows vartagRows = null;
      String varuvpConfig = null;
      // Flags mark which keys were present, so absent ones keep the Page defaults
      boolean mask1 = false;
      boolean mask2 = false;
      boolean mask3 = false;
      boolean mask4 = false;
      boolean mask5 = false;
      boolean mask6 = false;
      boolean mask7 = false;
      boolean mask8 = false;
      boolean mask9 = false;
      boolean mask10 = false;
      boolean mask11 = false;
      boolean mask12 = false;
      boolean mask13 = false;
      boolean mask14 = false;

      // Keys may arrive in any order; each pass consumes one name and its value.
      while(reader.hasNext()) {
         // Returns the index of the next name in options, or -1 when it is none of the fourteen
         // keys.
         switch (reader.selectName(options)) {
            case -1:
               // Unknown key: skip it and its value
               reader.skipName();
               reader.skipValue();
               break;
            case 0:
               // The flag is set even when the adapter yields null. An explicit JSON null for a
               // present key therefore still reaches the setter, unlike an absent key.
               vartitle = stringAdapter.fromJson(reader);
               mask1 = true;
               break;
            case 1:
               varid = stringAdapter.fromJson(reader);
               mask2 = true;
               break;
            case 2:
               varglobalSettings = globalSettingsAdapter.fromJson(reader);
               mask3 = true;
               break;
            case 3:
               varhero = heroRowAdapter.fromJson(reader);
               mask4 = true;
               break;
            case 4:
               varmenu = menuListAdapter.fromJson(reader);
               mask5 = true;
               break;
            case 5:
               varmenuId = stringAdapter.fromJson(reader);
               mask6 = true;
               break;
            case 6:
               varnetworks = networksMapAdapter.fromJson(reader);
               mask7 = true;
               break;
            case 7:
               varorder = orderListAdapter.fromJson(reader);
               mask8 = true;
               break;
            case 8:
               varplayback = playbackAdapter.fromJson(reader);
               mask9 = true;
               break;
            case 9:
               varproviders = providersAdapter.fromJson(reader);
               mask10 = true;
               break;
            case 10:
               varrows = rowsMapAdapter.fromJson(reader);
               mask11 = true;
               break;
            case 11:
               varsettings = settingsAdapter.fromJson(reader);
               mask12 = true;
               break;
            case 12:
               vartagRows = tagRowsAdapter.fromJson(reader);
               mask13 = true;
               break;
            case 13:
               // The qualified adapter decides how the "config" value becomes a String.
               varuvpConfig = uvpConfigAdapter.fromJson(reader);
               mask14 = true;
         }
      }

      // Consumes the closing brace. It must come after the loop so the reader ends up positioned
      // past this object for the caller.
      reader.endObject();
      // Built with no arguments and filled through setters, so Page must offer a no-argument
      // constructor and one setter per key.
      Page it = new Page();
      if (mask1) {
         // "autoplay" is stored as the page title.
         it.setPageTitle(vartitle);
      }

      if (mask2) {
         // "fullRefreshToken" is stored as the page id.
         it.setPageId(varid);
      }

      if (mask3) {
         it.setGlobalSettings(varglobalSettings);
      }

      if (mask4) {
         it.setHeroRow(varhero);
      }

      if (mask5) {
         it.setMenuItems(varmenu);
      }

      if (mask6) {
         // "menuId" is stored as the page URL.
         it.setPageUrl(varmenuId);
      }

      if (mask7) {
         it.setNetworks(varnetworks);
      }

      if (mask8) {
         // "order" becomes the row metas, while "rows" below becomes the items by key.
         it.setRowMetas(varorder);
      }

      if (mask9) {
         it.setPlayback(varplayback);
      }

      if (mask10) {
         it.setProviders(varproviders);
      }

      if (mask11) {
         it.setRowItemsByKey(varrows);
      }

      if (mask12) {
         it.setSettings(varsettings);
      }

      if (mask13) {
         it.setTagRows(vartagRows);
      }

      if (mask14) {
         // "config" is stored as the page type.
         it.setPageType(varuvpConfig);
      }

      return it;
   }

   @Override
   public void toJson(JsonWriter writer, Page value_) throws IOException {
      Intrinsics.checkNotNullParameter(writer, "writer");
      // A null Page is rejected here; wrapping this adapter with nullSafe() makes Moshi write JSON
      // null instead.
      if (value_ == null) {
         throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
      } else {
         // Every key is written each time, in the same order as the options list, whatever each
         // getter returns. How a null field appears depends on that field's adapter.
         writer.beginObject();
         writer.name("autoplay");
         stringAdapter.toJson(writer, value_.getPageTitle());
         writer.name("fullRefreshToken");
         stringAdapter.toJson(writer, value_.getPageId());
         writer.name("globalSettings");
         globalSettingsAdapter.toJson(writer, value_.getGlobalSettings());
         writer.name("hero");
         heroRowAdapter.toJson(writer, value_.getHeroRow());
         writer.name("menu");
         menuListAdapter.toJson(writer, value_.getMenuItems());
         writer.name("menuId");
         stringAdapter.toJson(writer, value_.getPageUrl());
         writer.name("networks");
         networksMapAdapter.toJson(writer, value_.getNetworks());
         writer.name("order");
         orderListAdapter.toJson(writer, value_.getRowMetas());
         writer.name("playback");
         playbackAdapter.toJson(writer, value_.getPlayback());
         writer.name("providers");
         providersAdapter.toJson(writer, value_.getProviders());
         writer.name("rows");
         rowsMapAdapter.toJson(writer, value_.getRowItemsByKey());
         writer.name("settings");
         settingsAdapter.toJson(writer, value_.getSettings());
         writer.name("tag_rows");
         tagRowsAdapter.toJson(writer, value_.getTagRows());
         writer.name("config");
         // The page type goes back out under "config" through the qualified adapter, mirroring
         // fromJson.
         uvpConfigAdapter.toJson(writer, value_.getPageType());
         writer.endObject();
      }
   }

   @Override
   public String toString() {
      // Capacity 26 fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 4 for
      // "Page" and 1 for the closing parenthesis.
      StringBuilder builder = new StringBuilder(26);
      String part = "GeneratedJsonAdapter(";
      builder.append(part);
      part = "Page";
      builder.append(part);

      builder.append(')');

      String result = builder.toString();
      Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
      return result;
   }
}
