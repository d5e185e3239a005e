package com.renvivex.common.dto.ks;

import com.renvivex.common.utils.json.JsonString;

/**
 * Runtime instance of the {@link JsonString} qualifier, used to look up the qualified adapter.
 */
public final class JsonStringAnnotation implements JsonString {
    @Override
    public final Class annotationType() {
        return JsonString.class;
    }

    /**
     * Every JsonString equals every other because the qualifier has no members; the constant hash
     * code 0 agrees with that.
     */
    @Override
    public final boolean equals(Object o) {
        if(!(o instanceof JsonString)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "@com.renvivex.common.utils.json.JsonString()";
    }
}
