/*
 * Converts RowDetail to and from a JSON object with the string fields "id" and "layout". toJson
 * always writes both fields. fromJson matches each name against options, skips unknown names, and
 * records the fields it has seen in a bit mask. If both fields arrive, it calls the primary
 * constructor; otherwise it calls the defaults constructor, which it looks up by reflection once
 * and then caches, so any missing field takes its default.
 */
package com.renvivex.network.data.sync.ks.transactions

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HighlightsRetryRegistry_RowDetailJsonAdapter(
        moshi: Moshi
) : JsonAdapter<HighlightsRetryRegistry.RowDetail>() {
    /**
     * Index 0 matches "id" and index 1 matches "layout", in step with the branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "layout")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    @Volatile
    private var constructorRef: Constructor<HighlightsRetryRegistry.RowDetail>? = null

    override fun toJson(writer: JsonWriter, value: HighlightsRetryRegistry.RowDetail?) {
        if (value == null) {
            // A null RowDetail is rejected here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("layout")
        stringAdapter.toJson(writer, value.layout)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): HighlightsRetryRegistry.RowDetail? {
        var id: String? = null
        var layout: String? = null
        // The mask starts with all bits set; clearing bit 0 marks id as seen and clearing bit 1
        // marks layout as seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here; only a field that is absent falls back to
                    // its default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    layout = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("layout",
                            "layout", reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // Both properties were read, so the primary constructor can be used directly
        if (mask0 == -4) {
            // For example, -1 with bits 0 and 1 cleared gives binary ...11111100, which is -4.
            return HighlightsRetryRegistry.RowDetail(id = id as String, layout = layout as String)
        }
        // The volatile field is read once; if two threads race here, both store the same
        // constructor.
        val localConstructorRef = constructorRef
        return if (localConstructorRef == null) {
            val constructor =
                    HighlightsRetryRegistry.RowDetail::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            // Parameters whose mask bit is still set get their defaults; when only id was read the
            // mask is -2, so layout becomes "".
            constructor.newInstance(id, layout, mask0, null)
        } else {
            localConstructorRef.newInstance(id, layout, mask0, null)
        }
    }

    override fun toString(): String {
        // 55 is only the initial capacity of the builder.
        val sb = StringBuilder(55)
        sb.append("GeneratedJsonAdapter(").append("HighlightsRetryRegistry.RowDetail").append(')')
        return sb.toString()
    }
}
