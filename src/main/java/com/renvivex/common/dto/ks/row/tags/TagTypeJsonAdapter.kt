/*
 * Converts TagType to and from a JSON object with the keys id, name and isProtected, using one
 * String adapter and one Boolean adapter taken from Moshi when this adapter is built. Reading
 * takes the keys in any order, skips unknown keys, rejects explicit nulls and fills missing keys
 * from a default TagType. Writing always emits all three keys.
 */
package com.renvivex.common.dto.ks.row.tags

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Generated-style adapter for TagType (TagJsonAdapter asks Moshi for it); absent keys keep the defaults. */
class TagTypeJsonAdapter(moshi: Moshi) : JsonAdapter<TagType>() {
    /**
     * Index order is the contract with fromJson: selectName returns 0 for id, 1 for name, 2 for
     * isProtected and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "isProtected")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isProtected")

    override fun fromJson(reader: JsonReader): TagType {
        // Null in these locals means the key was not seen, since an explicit JSON null throws
        // below.
        var id: String? = null
        var name: String? = null
        var isProtected: Boolean? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> isProtected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isProtected", "isProtected", reader)
            }
        }
        reader.endObject()
        // Example: {"name":"A"} gives name A, with id and isProtected taken from this default
        // instance. The default is built on every read, even when all keys were present.
        val defaults = TagType()
        return TagType(id ?: defaults.id, name ?: defaults.name, isProtected ?: defaults.isProtected)
    }

    /**
     * Null is rejected here, so a nullable TagType has to be written through the adapter's
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: TagType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("isProtected")
        booleanAdapter.toJson(writer, value_.isProtected)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TagType)"
}
