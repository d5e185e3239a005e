/*
 * Runs one data request on its own thread and hands an array result to a
 * JsonArrayContentsCallback. The constructor only creates the thread; startOperation starts it.
 * run passes the request to the CNCDatasourceManager singleton with a true flag. The inner
 * callback then routes either the array or an error signal to the stored consumer.
 */
package com.caldelin.ott.models.feed;

import com.caldelin.cbsncommon.dataaccess.CNCDatasourceManager;
import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.dataaccess.CNCResponse;
import com.caldelin.cbsncommon.dataaccess.CNCResultCallback;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.ConcurrentModificationException;
import java.util.List;

public class FeedJsonArrayOperation implements Runnable {
    private static final String TAG = FeedJsonArrayOperation.class.getSimpleName();

    private final Thread thread;
    private final CNCRequest request;
    JsonArrayContentsCallback callback;

    public FeedJsonArrayOperation(final CNCRequest feedRequest, final JsonArrayContentsCallback loadCallback) {
        request = feedRequest;
        callback = loadCallback;

        thread = new Thread(this, "FeedOperation");
    }

    /**
     * Call at most once, since Thread.start throws IllegalThreadStateException on a second call.
     */
    public void startOperation() {
        thread.start();
    }

    @Override
    public void run() {
        CNCDatasourceManager.getInstance().requestData(request, new JsonArrayResultCallback(), true);
    }

    class JsonArrayResultCallback implements CNCResultCallback<CNCResponse> {
        @Override
        public void onResult(int result, CNCResponse response) {
            // Success needs a zero result, a response and a non-null resultAsArray; any other
            // outcome calls onLoadedError. A ConcurrentModificationException thrown by the
            // consumer is only logged, and onLoadedError is not called in that case.
            if (result == 0 && response != null && response.resultAsArray != null) {
                // feed load success
                try {
                    callback.onLoadedContents(response.resultAsArray);
                } catch (ConcurrentModificationException e) {
                    LogUtils.d(TAG, "ConcurrentModification Exception: " + e.getMessage());
                }
            } else {
                LogUtils.d(TAG, "onResult() Error!   result:" + result);
                callback.onLoadedError();
            }
        }
    }

    public interface JsonArrayContentsCallback {
        void onLoadedContents(List<Object> feedMap);
        void onLoadedError();
    }
}
