/*
 * Pairs a configuration value with a type code: the one-argument constructor derives the code from
 * the value's runtime class, while the two-argument one stores any code as given.
 */
package com.galsavio.android.uvp.player.config.dao;

/**
 * A configuration value and its type.
 */
public class Value {

    public static final int TYPE_STRING = 100;
    public static final int TYPE_INTEGER = 101;
    public static final int TYPE_BOOLEAN = 102;
    public static final int TYPE_FLOAT = 103;
    public static final int TYPE_OTHER = 104;

    private final int type;
    private final Object value;

    public Value(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Value(Object value) {
        this(typeOf(value), value);
    }

    private static int typeOf(Object value) {
        // Integer and Long both map to TYPE_INTEGER, and Float and Double to TYPE_FLOAT; null and
        // any other class, e.g. a Map, give TYPE_OTHER.
        if (value instanceof String) return TYPE_STRING;
        if (value instanceof Integer || value instanceof Long) return TYPE_INTEGER;
        if (value instanceof Boolean) return TYPE_BOOLEAN;
        if (value instanceof Float || value instanceof Double) return TYPE_FLOAT;
        return TYPE_OTHER;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}
