/*
 * Forwards a request to the datasource held by its datasource manager; with no datasource set, the
 * callback gets code 0 and a null result.
 */
package com.caldelin.cbsncommon.dataaccess;

/**
 *Data Access Layer Manager
 */
public class CNCDataAccessManager {
    CNCDatasourceManager datasourceManager;


    void request(CNCRequest cncRequest, CNCResultCallback<CNCResponse>callback, boolean isJsonArray){

        CNCDatasource datasource = datasourceManager.getDatasource();
        if(datasource == null) {
            callback.onResult(0, null);
        } else {
            datasource.requestData(cncRequest, callback, isJsonArray);
        }


    }


}
