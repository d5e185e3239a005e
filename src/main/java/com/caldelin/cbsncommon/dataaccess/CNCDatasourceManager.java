package com.caldelin.cbsncommon.dataaccess;

import android.content.Context;

import com.caldelin.cbsncommon.utils.LogUtils;

/**
 *
 Class to manage and switch between different data sources
 */
public class CNCDatasourceManager {

    private static  CNCDatasourceManager singletonInstance;

    private static final String TAG = "CNCDatasourceManager";

    private CNCDatasource datasource = null;


    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls cannot create two
     * managers.
     */
    public static synchronized CNCDatasourceManager getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new CNCDatasourceManager();
        }
        return singletonInstance;
    }


    public void setDatasource(CNCDatasourceType sourceType, Context context){

        // Cleared first so an unhandled type leaves no datasource, and requests then get a null
        // result instead of reaching the previous source.
        datasource = null;

        switch(sourceType){
            case WEB:
                //web
                datasource = new CNCDatasourceWeb(context);
                break;
            case MOCK:
                datasource = new CNCDatasourceMock();
                break;
            default:
                //NO-OP
        }
    }

    /**
     * Request data from the currently set datasource.
     * @param cncRequest Request object for the request.
     * @param callback result callback
     * @param asArray isJsonArray
     */
    public void requestData(CNCRequest cncRequest, CNCResultCallback<CNCResponse>callback, boolean asArray){

        // Same contract as a failed request: code 0 with a null result, logged for debugging.
        if(datasource == null) {
            LogUtils.d(TAG, "  -- datasource is null");
            callback.onResult(0, null);
        } else {
            datasource.requestData(cncRequest, callback, asArray);
        }
    }

    public CNCDatasource getDatasource(){

        return datasource;
    }
}
