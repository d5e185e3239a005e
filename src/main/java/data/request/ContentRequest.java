/*
 * Abstract fetch keyed by a short code and a provider list, reporting success or an error to a
 * callback; subclasses also implement cancel.
 */
package data.request;

import java.util.List;

public abstract class ContentRequest {

    public interface RequestCallback {

        void onSuccess();

        void onError(Throwable error);
    }

    public abstract void fetch(final String shortCode, final List<String> providers, final ContentRequest.RequestCallback listener);

    public abstract void cancel();
}
