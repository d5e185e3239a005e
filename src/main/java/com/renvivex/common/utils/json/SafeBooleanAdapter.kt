/*
 * Leniently reads SafeBoolean-qualified values: JSON booleans pass through, strings go to
 * StringConversions.parseBoolean with false as its second argument, and any other token is skipped
 * and read as false.
 */
package com.renvivex.common.utils.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import utils.StringConversions

class SafeBooleanAdapter {
    @SafeBoolean
    @FromJson
    fun fromJson(reader: JsonReader): Boolean? {
        return when (reader.peek()) {
            JsonReader.Token.BOOLEAN -> {
                reader.nextBoolean()
            }
            JsonReader.Token.STRING -> {
                val raw = reader.nextString() ?: return null
                StringConversions.parseBoolean(raw, false)
            }
            JsonReader.Token.NUMBER -> {
                // Any positive number is true: 1 or 0.5 gives true, while 0 and -2 give false.
                reader.nextDouble() > 0
            }
            else -> {
                reader.skipValue()
                false
            }
        }
    }

    /**
     * A null is written as false, so this adapter never emits null.
     */
    @ToJson
    fun toJson(@com.renvivex.common.utils.json.SafeBoolean value: Boolean?): Boolean {
        return value ?: false
    }
}
