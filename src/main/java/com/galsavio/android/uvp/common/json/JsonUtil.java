/*
 * Turns a JSON text into plain Java values. toMap parses the text with kotlinx.serialization's
 * default Json instance. parseJsonElement then walks the tree, sending each node to the object,
 * array or primitive converter, and the object and array converters call back into it for nested
 * values. Objects become HashMaps, arrays become ArrayLists, and primitives become null, a String,
 * a Long, a Double or a Boolean.
 */
package com.galsavio.android.uvp.common.json;

import com.galsavio.android.uvp.common.logging.AviaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public final class JsonUtil {
    public static final JsonUtil INSTANCE = new JsonUtil();
    /**
     * Matches a whole-string integer with an optional sign. "42", "-7" and "+3" match; "4.0" does
     * not, so it falls through to the double and boolean checks.
     */
    private static final Regex LONG_REGEX = new Regex("^[-+]?\\d+$");
    /**
     * A fraction part or an exponent is required: "0.5", ".5", "-2.5e-3", "1e5" and "1e+3" match,
     * but "5." does not and ends up as null.
     */
    private static final Regex DOUBLE_REGEX = new Regex("^[-+]?(\\d*\\.\\d+|\\d+)([eE][-+]?\\d+)?$");

    /**
     * Builds a new ArrayList that keeps the array's own order. Each item is converted through
     * parseJsonElement, so nested objects and arrays are converted too.
     */
    private final List<Object> parseJsonArray(JsonElement element) {
        ArrayList result = new ArrayList();
        for (Iterator iterator = JsonElementKt.getJsonArray(element).iterator(); iterator.hasNext(); ) {
            result.add(parseJsonElement((JsonElement) iterator.next()));
        }
        return result;
    }

    private final Object parseJsonElement(JsonElement element) {
        Object value;
        if (element instanceof JsonObject) {
            value = this.parseJsonObject(element);
        } else if (element instanceof JsonArray) {
            value = this.parseJsonArray(element);
        } else {
            if (!(element instanceof JsonPrimitive)) {
                // Reached only by an element that is none of the three kinds tested above.
                throw new NoWhenBranchMatchedException();
            }

            value = this.parseJsonPrimitive((JsonPrimitive) element);
        }
        return value;
    }

    /**
     * Copies each entry into a HashMap, so the key order of the input is not kept. Each value is
     * converted recursively through parseJsonElement.
     */
    private final HashMap<String, Object> parseJsonObject(JsonElement element) {
        HashMap result = new HashMap();
        Iterator iterator = JsonElementKt.getJsonObject(element).entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, JsonElement> entry = (Map.Entry) iterator.next();
            result.put(entry.getKey(), parseJsonElement(entry.getValue()));
        }
        return result;
    }

    /**
     * Converts a primitive into null, a String, a Long, a Double or a Boolean.
     */
    private final Object parseJsonPrimitive(JsonPrimitive primitive) {
        Object value;
        // JsonNull is tested first because it is itself a JsonPrimitive and would otherwise reach
        // the content checks.
        if (primitive instanceof JsonNull) {
            value = null;
        } else if (primitive.isString()) {
            value = primitive.getContent();
        } else if (LONG_REGEX.matches(primitive.getContent())) {
            try {
                // A digit string beyond the long range, such as 99999999999999999999, passes
                // LONG_REGEX but fails here. It is logged as a warning and becomes null.
                value = JsonElementKt.getLong(primitive);
            } catch (NumberFormatException e) {
                AviaLog.Loggers.w("could not parse long: '" + primitive.getContent() + "'", e);
                value = null;
            }
        } else {
            // Content that is neither a long nor a double is tried as a boolean. Exactly "true" or
            // "false" gives a Boolean, and any other content gives null.
            value = DOUBLE_REGEX.matches(primitive.getContent()) ?
                    (Object) Double.valueOf(JsonElementKt.getDouble(primitive)) : StringsKt.toBooleanStrictOrNull(primitive.getContent());
        }
        return value;
    }

    /**
     * The root must be a JSON object, because getJsonObject rejects an array or primitive root
     * with an exception. Text that is not valid JSON fails earlier, in parseToJsonElement.
     */
    public final Map<String, Object> toMap(String json) {
        return this.parseJsonObject(Json.Default.parseToJsonElement(json));
    }

    private JsonUtil() {
    }
}
