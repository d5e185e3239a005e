package com.renvivex.common.data.entities.page.items;

import com.squareup.moshi.JsonAdapter;

import io.objectbox.converter.PropertyConverter;

import java.io.IOException;

import app.moshi.MoshiProvider;

import kotlin.text.StringsKt;
/**
 * A {@link PropertyConverter} class to convert between a Highlights object and a JSON String
 */
public final class HighlightsConverter implements PropertyConverter<Highlights, String> {

    /**
     * Built once per converter instance and reused for every read and write.
     */
    private final JsonAdapter<Highlights> jsonAdapter =
        MoshiProvider.instance.getMoshi().adapter(Highlights.class);

    @Override
    public Highlights convertToEntityProperty(String databaseValue) {
        // A null value, or one for which StringsKt.isBlank is true, returns null without parsing.
        if (databaseValue == null || StringsKt.isBlank(databaseValue)) {
            return null;
        }

        Highlights highlights = null;
        // An IOException while parsing is swallowed, so unreadable JSON loads as null.
        try {
          highlights = jsonAdapter.fromJson(databaseValue);
        } catch (IOException e) {
          // Ignore in Conversion
        }

        return highlights;
    }

    @Override
    public String convertToDatabaseValue(Highlights entityProperty) {
        // A null Highlights is stored as an empty string, not as the JSON text null.
        return entityProperty != null ? jsonAdapter.toJson(entityProperty) : "";
    }
}
