package data.request;

import java.util.List;

public abstract class ContentRequest {

    /**
     * Result of a fetch: onSuccess carries no data, onError carries the cause.
     */
    public interface RequestCallback {

        void onSuccess();

        void onError(Throwable error);
    }

    public abstract void fetch(final String url, final List<String> progressGuids, final ContentRequest.RequestCallback callback);

    public abstract void cancel();
}
