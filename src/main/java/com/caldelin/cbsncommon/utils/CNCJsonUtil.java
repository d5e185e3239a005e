package com.caldelin.cbsncommon.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * org.json to plain Map/List conversion (nested objects become maps, arrays lists; JSON null keys
 * are left out of maps) and string helpers.
 */
public class CNCJsonUtil {

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) return map;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = toPlain(json.opt(key));
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static List<Object> jsonToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            list.add(toPlain(array.opt(i)));
        }
        return list;
    }

    private static Object toPlain(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) return jsonToMap((JSONObject) value);
        if (value instanceof JSONArray) return jsonToList((JSONArray) value);
        return value;
    }

    /** 0 when the text is null or not an integer. */
    public static int convertStringToInt(String str) {
        if (str == null) return 0;
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** null when the text is null or not a JSON object. */
    public static JSONObject convertStringToJsonObject(String str) {
        if (str == null) return null;
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            return null;
        }
    }
}
