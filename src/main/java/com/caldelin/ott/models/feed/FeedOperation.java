/*
 * Runs one data request on its own thread and delivers a map result through a ListResultCallback
 * wrapping the given LoadContentsCallback. startOperation must be called, once, to begin. run
 * passes false to the datasource where the array variant passes true.
 */
package com.caldelin.ott.models.feed;

import com.caldelin.cbsncommon.dataaccess.CNCDatasourceManager;
import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;

public class FeedOperation implements Runnable {
    private static final String TAG = FeedOperation.class.getSimpleName();

    private final Thread thread;
    private final CNCRequest request;
    LoadContentsCallback callback;

    public static final int FEED_REQUEST_FAIL_NO_DATA = 400;
    public static final int FEED_REQUEST_FAIL_NETWORK_ERROR = 500;

    public FeedOperation(final CNCRequest feedRequest, final LoadContentsCallback loadCallback) {
        request = feedRequest;
        callback = loadCallback;

        thread = new Thread(this, "FeedOperation");
    }

    public void startOperation() {
        // Start the thread
        thread.start();
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "run : " + request.url);
        // The empty anonymous subclass behaves exactly like ListResultCallback.
        CNCDatasourceManager.getInstance().requestData(request, new ListResultCallback(callback) {
        }, false);
    }
}
