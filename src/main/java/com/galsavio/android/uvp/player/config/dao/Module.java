/*
 * Describes a configuration module by a fixed name and category, a mutable enabled flag and named
 * parameters that keep the order they were first set in.
 */
package com.galsavio.android.uvp.player.config.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A configuration module: a name, a category, an enabled flag and named parameters.
 */
public class Module {

    private final String name;
    private final String category;
    private boolean enabledFlag;
    private final Map<String, Value> parameters = new LinkedHashMap<>();

    public Module(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setParameter(String name, String value) {
        // A String parameter becomes TYPE_STRING and a null one TYPE_OTHER; setting a name again
        // replaces its value but keeps its first position.
        parameters.put(name, new Value(value));
    }

    public Map<String, Value> getParameters() {
        // The live map is returned, so changes a caller makes show up in the module.
        return parameters;
    }
}
