/*
 * Holds a response's raw JSON text plus its parsed form: result for objects, resultAsArray for
 * arrays, with the other left null.
 */
package com.caldelin.cbsncommon.dataaccess;

import java.util.List;
import java.util.Map;

public class CNCResponse {

    public CNCResponse(String jsonStr){
        this.jsonStr = jsonStr;
    }

    //Response string.
    public String jsonStr;

    /**
     * Map representation.
     */
    public Map<String, Object> result;

    /**
     * Representation as array.
     */
    public List<Object> resultAsArray;
}
