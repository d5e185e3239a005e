package com.caldelin.cbsncommon.dataaccess;

/**
 * CNCResultCallback protocol
 * Executes callback with appropriate error code and Result object
 */
public interface CNCResultCallback<T> {
    /**
     * Error code is 0 on every path shown; failures show up as a null result.
     */
    void onResult(int errorCode, T result);
}
