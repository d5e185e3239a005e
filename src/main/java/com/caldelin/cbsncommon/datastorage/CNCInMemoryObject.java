/*
 * Wraps a cached value with the wall-clock millisecond time it was last set, which the in-memory
 * cache reads to expire entries.
 */
package com.caldelin.cbsncommon.datastorage;

public class CNCInMemoryObject {


    private Object value;
    private Long updatedTime;

    public CNCInMemoryObject(Object data) {
        value = data;
        updatedTime = System.currentTimeMillis();
    }

    /**
     * Also refreshes the timestamp, which restarts the entry's age.
     */
    public void updateValue(Object data) {
        value = data;
        updatedTime = System.currentTimeMillis();
    }

    public Long getUpdatedTime() {
        return updatedTime;
    }

    public Object getValue() {
        return value;
    }
}
