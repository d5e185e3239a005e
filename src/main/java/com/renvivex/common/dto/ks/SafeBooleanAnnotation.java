/*
 * Implements the SafeBoolean annotation interface in plain code, so an instance can go into the
 * qualifier set passed to Moshi.adapter.
 */
package com.renvivex.common.dto.ks;

import com.renvivex.common.utils.json.SafeBoolean;

public final class SafeBooleanAnnotation implements SafeBoolean {

    @Override
    public final Class annotationType() {
        return SafeBoolean.class;
    }

    @Override
    public final boolean equals(Object obj) {
        // Any SafeBoolean instance counts as equal, and the hash is always 0, matching an
        // annotation with no members. This lets the instance match the qualifier Moshi reads from
        // annotated declarations.
        if (!(obj instanceof SafeBoolean)) {
            return false;
        }
        SafeBoolean safeBoolean = (SafeBoolean) obj;
        return true;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "@com.renvivex.common.utils.json.SafeBoolean()";
    }
}
