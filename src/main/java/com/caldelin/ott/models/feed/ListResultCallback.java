/*
 * Adapts a CNCResponse result into a LoadContentsCallback, forwarding the result map on success
 * and signalling an error otherwise. Its constructor is package-private, so only code in this
 * package can create it.
 */
package com.caldelin.ott.models.feed;

import com.caldelin.cbsncommon.dataaccess.CNCResponse;
import com.caldelin.cbsncommon.dataaccess.CNCResultCallback;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.ConcurrentModificationException;

public class ListResultCallback implements CNCResultCallback<CNCResponse> {
    private LoadContentsCallback callback;
    private static final String TAG = ListResultCallback.class.getSimpleName();

    ListResultCallback(LoadContentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(int result, CNCResponse response) {
        // Success needs a zero result, a response and a non-null result map. A
        // ConcurrentModificationException thrown by the consumer is logged and swallowed, without
        // calling onLoadedError.
        if (result == 0 && response != null && response.result != null) {
            // feed load success
            try {
                callback.onLoadedContents(response.result);
            } catch (ConcurrentModificationException e) {
                LogUtils.d(TAG, "ConcurrentModification Exception: " + e.getMessage());
            }
        } else {
            LogUtils.d(TAG, "onResult() Error!   result:" + result);
            callback.onLoadedError();
        }
    }
}
