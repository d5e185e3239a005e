/*
 * Converts a Requestor to and from a JSON object whose only recognized key is "mvpds", delegating
 * the nested value to a Moshi adapter for Mvpds. Reading skips unknown names and only sets mvpds
 * when the key was present. Writing always emits the mvpds key.
 */
package com.renvivex.sports.mudbrick.pass.service.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RequestorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Requestor>() {
    /**
     * selectName returns 0 for "mvpds" and -1 for any other name, which the when in fromJson
     * relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mvpds")

    private val nullableMvpdsAdapter: JsonAdapter<Mvpds?> =
        moshi.adapter(Mvpds::class.java, emptySet(), "mvpds")

    /**
     * 31 is exactly the length of "GeneratedJsonAdapter(Requestor)".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Requestor").append(')')
    }

    override fun fromJson(reader: JsonReader): Requestor {
        reader.beginObject()
        var mvpds: Mvpds? = null
        // Tells an absent key apart from an explicit null, so that only the absent case leaves
        // Requestor's default mvpds untouched.
        var mvpdsSet = false
        while (reader.hasNext()) {
            // If "mvpds" appears twice, the later value wins.
            when (reader.selectName(options)) {
                0 -> {
                    mvpds = nullableMvpdsAdapter.fromJson(reader)
                    mvpdsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Requestor()
        if (mvpdsSet) {
            result.mvpds = mvpds
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Requestor?) {
        // A null Requestor throws instead of writing a JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written even when mvpds is null, with the null value passed on to the nullable adapter.
        writer.name("mvpds")
        nullableMvpdsAdapter.toJson(writer, value_.mvpds)
        writer.endObject()
    }
}
