/*
 * For JsonString-qualified strings, reading turns any non-null JSON value into its raw JSON text,
 * and writing hands the string back for Moshi to write as an ordinary string.
 */
package com.renvivex.common.utils.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

class JsonStringAdapter {
    @JsonString
    @FromJson
    fun fromJson(reader: JsonReader): String? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        return reader.nextSource().readUtf8()
    }

    @ToJson
    fun toJson(@com.renvivex.common.utils.json.JsonString value: String?): String? {
        return value
    }
}
