/*
 * Classifies a source string as DASH, HLS or other by looking for registered lowercase tokens
 * inside it. Tokens live in three lists that start empty. addToken and removeToken change them
 * only when methodName equals Util.getInternalMethodKeyTag(), and otherwise silently do nothing.
 * getType lowercases its input and returns the first match, checking HLS tokens before DASH and
 * DASH before other. It returns TYPE_UNSUPPORTED when nothing matches, which is always the case
 * before any tokens are added.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.util.ArrayList;
import java.util.List;

/** This class provides access to various source tags to InternalPlayer */
public final class ContentType {
    public static final int TYPE_DASH = 0;

    public static final int TYPE_HLS = 1;

    public static final int TYPE_OTHER = 2;

    public static final int TYPE_UNSUPPORTED = -1;

    /**
     * Lists rather than sets, so lookups scan linearly and getType walks them in insertion order.
     */
    private final List<String> dashMap;

    private final List<String> hlsMap;

    private final List<String> otherMap;

    public ContentType() {
        // Set private data
        hlsMap = new ArrayList<>();
        dashMap = new ArrayList<>();
        otherMap = new ArrayList<>();
    }

    /**
     * Each value is lowercased and added only if not already present, so repeats, including ones
     * that differ only in case, keep a single entry. An unknown type adds nothing, and a null
     * methodName or null value throws NullPointerException.
     */
    public void addToken(String methodName, int type, String... values) {
        if (methodName.equals(Util.getInternalMethodKeyTag())) {
            switch (type) {
                case TYPE_DASH:
                    for (String value : values) {
                        // Case match to all lower case
                        String currentValue = value.toLowerCase();

                        // Check for existing value
                        if (!dashMap.contains(currentValue)) {
                            dashMap.add(currentValue);
                        }
                    }
                    break;
                case TYPE_HLS:
                    for (String value : values) {
                        // Case match to all lower case
                        String currentValue = value.toLowerCase();

                        // Check for existing value
                        if (!hlsMap.contains(currentValue)) {
                            hlsMap.add(currentValue);
                        }
                    }
                    break;
                case TYPE_OTHER:
                    for (String value : values) {
                        // Case match to all lower case
                        String currentValue = value.toLowerCase();

                        // Check for existing value
                        if (!otherMap.contains(currentValue)) {
                            otherMap.add(currentValue);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller bypass the methodName
     * check. An unknown type returns null.
     */
    public List<String> getTokens(int type) {
        List<String> map = null;
        switch (type) {
            case TYPE_DASH:
                map = dashMap;
                break;
            case TYPE_HLS:
                map = hlsMap;
                break;
            case TYPE_OTHER:
                map = otherMap;
                break;
        }
        return map;
    }

    public int getType(String value) {
        // Convert values to lower case
        String sourceValue = value.toLowerCase();

        // Check for known values
        for (String currentValue : hlsMap) {
            if (sourceValue.contains(currentValue)) {
                return TYPE_HLS;
            }
        }
        for (String currentValue : dashMap) {
            if (sourceValue.contains(currentValue)) {
                return TYPE_DASH;
            }
        }
        for (String currentValue : otherMap) {
            if (sourceValue.contains(currentValue)) {
                return TYPE_OTHER;
            }
        }

        // No match found
        return TYPE_UNSUPPORTED;
    }

    public void removeToken(String methodName, int type, String... values) {
        if (methodName.equals(Util.getInternalMethodKeyTag())) {
            // Null clears the whole list for the type. Calling with no values passes an empty
            // array rather than null, which removes nothing.
            if (values == null) {
                switch (type) {
                    case TYPE_OTHER:
                        otherMap.clear();
                        break;
                    case TYPE_DASH:
                        dashMap.clear();
                        break;
                    case TYPE_HLS:
                        hlsMap.clear();
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_DASH:
                        // Values are lowercased before removal so they match the lowercase entries
                        // addToken stored. Since addToken keeps no duplicates, one remove per
                        // value is enough.
                        for (String value : values) {
                            // Case match to all lower case
                            String currentValue = value.toLowerCase();

                            // Check for existing value
                            if (dashMap.contains(currentValue)) {
                                dashMap.remove(currentValue);
                            }
                        }
                        break;
                    case TYPE_HLS:
                        for (String value : values) {
                            // Case match to all lower case
                            String currentValue = value.toLowerCase();

                            // Check for existing value
                            if (hlsMap.contains(currentValue)) {
                                hlsMap.remove(currentValue);
                            }
                        }
                        break;
                    case TYPE_OTHER:
                        for (String value : values) {
                            // Case match to all lower case
                            String currentValue = value.toLowerCase();

                            // Check for existing value
                            if (otherMap.contains(currentValue)) {
                                otherMap.remove(currentValue);
                            }
                        }
                        break;
                }
            }
        }
    }
}
