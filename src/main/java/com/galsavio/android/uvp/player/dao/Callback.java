/*
 * Base for callbacks tagged with one of the int type constants and an object name, both fixed at
 * construction; subclasses supply run, which receives a map of named values.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.Map;

/** The abstract method to organize callback events */
public abstract class Callback {
    public static final int EXOPLAYER_CREATION = 1;

    public static final int EXOPLAYER_RELEASE = 2;

    public static final int HTTP_REQUEST = 3;

    private final int type;

    private final String objectName;

    public Callback(int type, String objectName) {
        this.type = type;
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getType() {
        return type;
    }

    public abstract void run(Map<String, Object> map);
}
