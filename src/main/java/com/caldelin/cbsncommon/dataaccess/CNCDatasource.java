/*
 * Contract for sources that answer a request asynchronously through a result callback.
 */
package com.caldelin.cbsncommon.dataaccess;

public interface CNCDatasource {

    public void requestData(CNCRequest cncRequest, CNCResultCallback<CNCResponse>callback, boolean asArray);


}
