/*
 * Converts a list of strings to JSON text and back with a Moshi adapter, so ObjectBox can keep the
 * list in a single string column.
 */
package com.renvivex.common.data.entities.page.items;

import kotlin.collections.CollectionsKt;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import io.objectbox.converter.PropertyConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.moshi.MoshiProvider;

public final class StringListConverter implements PropertyConverter<List<String>, String> {
  /**
   * Built once per converter from the shared MoshiProvider instance, typed as List<String>.
   */
  private final JsonAdapter<List<String>> jsonAdapter = MoshiProvider.instance.getMoshi().adapter(Types.newParameterizedType(List.class, String.class));

  @Override
  public String convertToDatabaseValue(List<String> entityProperty) {
    // Serialises the list as a JSON array, so a list of "a" and "b" becomes ["a","b"].
    return this.jsonAdapter.toJson(entityProperty);
  }

  @Override
  public List<String> convertToEntityProperty(String databaseValue) {
    // Reading never returns null. A null column gives a new empty list, and JSON text "null" falls
    // back to CollectionsKt.emptyList().
    if (databaseValue == null)
      return new ArrayList<>(); 
    List<String> list;
    try {
      list = this.jsonAdapter.fromJson(databaseValue);
      if (list == null)
        list = CollectionsKt.emptyList(); 
    } catch (IOException iOException) {
      list = new ArrayList<>();
    } 
    return list;
  }
}
