/*
 * Contract for reading a tracking id and saving config text with an optional completion callback.
 */
package app.uvp;

import io.reactivex.rxjava3.core.Single;

public interface ConfigStore {
    interface SaveCallback {
        void onSaved();
    }

    Single<String> getTrackingId();

    void saveConfig(String config, SaveCallback callback);

    final class DefaultImpls {
        public static void saveConfig$default(ConfigStore store, String config, SaveCallback callback, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: saveConfig");
            }
            // Bit 2 of mask marks the callback as omitted, so the default null is passed; a mask
            // of 0 forwards the given callback.
            store.saveConfig(config, (mask & 2) != 0 ? null : callback);
        }
    }
}
