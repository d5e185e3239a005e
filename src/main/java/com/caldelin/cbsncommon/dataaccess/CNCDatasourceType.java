/*
 * Kinds of datasource that the datasource manager can build and switch between.
 */
package com.caldelin.cbsncommon.dataaccess;

public enum CNCDatasourceType {
    WEB,
    MOCK;
}
