/*
 * Converts TokenRequest objects to and from JSON objects with the keys packageCode and userId,
 * using nested Moshi adapters for a nullable String and a nullable boxed Long. Reading matches
 * each key by index against the options table and skips unknown keys. Only keys that appeared are
 * copied onto a new TokenRequest, so absent keys keep the class's own defaults. Writing always
 * emits both keys, null values included.
 */
package com.renvivex.common.dto.token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class TokenRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TokenRequest>() {
    /**
     * Index order drives the when branches in fromJson: 0 is packageCode, 1 is userId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("packageCode", "userId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "packageCode")

    /**
     * javaObjectType asks for the boxed Long adapter, so a JSON null reads as null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "userId")

    override fun fromJson(reader: JsonReader): TokenRequest {
        var packageCode: String? = null
        var userId: Long? = null
        // These flags tell an explicit null from a missing key: {"userId":null} assigns null,
        // while {} leaves userId untouched.
        var packageCodeSet = false
        var userIdSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    packageCode = stringAdapter.fromJson(reader)
                    packageCodeSet = true
                }
                1 -> {
                    userId = longAdapter.fromJson(reader)
                    userIdSet = true
                }
            }
        }
        reader.endObject()
        val result = TokenRequest()
        if (packageCodeSet) {
            result.packageCode = packageCode
        }
        if (userIdSet) {
            result.userId = userId
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: TokenRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packageCode")
        stringAdapter.toJson(writer, value_.packageCode)
        writer.name("userId")
        longAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("TokenRequest").append(')')
    }
}
