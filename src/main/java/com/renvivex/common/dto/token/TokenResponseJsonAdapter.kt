/*
 * Converts TokenResponse objects to and from a JSON object holding a single token key, read and
 * written through a nullable String adapter. Unknown keys are skipped on read. token is assigned
 * only when its key appeared, so a missing key keeps the constructor's default, while an explicit
 * null assigns null.
 */
package com.renvivex.common.dto.token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class TokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "token")

    override fun fromJson(reader: JsonReader): TokenResponse {
        var token: String? = null
        var tokenSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    token = stringAdapter.fromJson(reader)
                    tokenSet = true
                }
            }
        }
        reader.endObject()
        val result = TokenResponse()
        if (tokenSet) {
            result.token = token
        }
        return result
    }

    /**
     * A null response throws instead of writing JSON null, so callers that need nulls must wrap
     * this adapter with nullSafe(). The token key is written even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value_: TokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TokenResponse").append(')')
    }
}
