/*
 * Turns kotlinx.serialization JSON trees into plain Kotlin maps and lists, and offers unchecked
 * casts back from Any. Each JSON object member goes first to getPrimitiveDataOrNull, then to
 * getMapDataOrNull, then to getArrayDataOrNull, and the first non-null result is stored. The map
 * and array helpers recurse through convertToKotlinMap, which writes into a caller-supplied
 * MutableMap or MutableList instead of returning a value.
 */
package com.caldelin.cnbbusinesslogic.utils

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * Because of type erasure only the Map type itself is checked, not its keys or values, so a
 * mismatch surfaces later where an entry is used.
 */
fun toMapWithObject(obj: Any): Map<String, Any>? {
    return obj as? Map<String, Any>
}

/**
 * As with toMapWithObject, only the List type is checked, not its elements.
 */
fun toListMapWithObject(obj: Any): List<Map<String, Any>>? {
    return obj as? List<Map<String, Any>>
}

private fun convertToKotlinMap(
    parentMap: MutableMap<String, Any>? = null,
    parentArray: MutableList<Any>? = null,
    jsonElement: JsonElement
) {
    val innerMap = jsonElement.jsonObject.toMap()

    // Exactly one parent is expected: a non-null parentMap receives every value under its member
    // name, otherwise values go into parentArray.
    val isDict = parentMap != null

    innerMap.forEach {
        val key = it.key
        val value = it.value
        val data =
            getPrimitiveDataOrNull(value)
                ?: getMapDataOrNull(value)
                ?: getArrayDataOrNull(value)

        data?.let {
            if (isDict) {
                parentMap?.put(key, it)
            } else {
                parentArray?.add(it)
            }
        }
    }
}

private fun getPrimitiveDataOrNull(element: JsonElement): Any? {
    try {
        val primitive = element.jsonPrimitive
        // contentOrNull is non-null for every primitive except JSON null, so numbers and booleans
        // come back as strings, e.g. 42 as "42" and true as "true"; the later checks only ever see
        // JSON null.
        primitive.contentOrNull?.let { return it }
        primitive.intOrNull?.let { return it }
        primitive.longOrNull?.let { return it }
        primitive.doubleOrNull?.let { return it }
        primitive.floatOrNull?.let { return it }
        primitive.booleanOrNull?.let { return it }
    } catch (e: SerializationException) {
        return null
    }

    return null
}

@Suppress("UNCHECKED_CAST")
private fun getArrayDataOrNull(element: JsonElement): Any? {
    try {
        val array = element.jsonArray

        val result = mutableListOf<Any>()

        array.forEach { innerElement ->
            when (innerElement) {
                is JsonObject -> {
                    // A nested object becomes a fresh mutable map filled by convertToKotlinMap,
                    // and it keeps its position in the result list.
                    val newInnerMapData = mutableMapOf<String, Any>()
                    convertToKotlinMap(parentMap = newInnerMapData, jsonElement = innerElement)
                    result.add(newInnerMapData)
                }

                is JsonArray -> {
                    val newInnerArrayData = mutableListOf<Any>()
                    convertToKotlinMap(parentArray = newInnerArrayData, jsonElement = innerElement)
                    result.add(newInnerArrayData)
                }

                is JsonPrimitive -> {
                    getPrimitiveDataOrNull(innerElement)?.let {
                        result.add(it)
                    }
                }
            }
        }

        return result
    } catch (e: SerializationException) {
        return null
    }
}

private fun getMapDataOrNull(element: JsonElement): Any? {
    try {
        val obj = element.jsonObject
        val result = mutableMapOf<String, Any>()
        convertToKotlinMap(parentMap = result, jsonElement = obj)
        return result
    } catch (e: SerializationException) {
        return null
    }
}
