package app.config2;

import io.reactivex.rxjava3.core.Single;
/**
 * Source of the raw configuration text, delivered as a Single.
 */
public interface AppConfigSource {
    /**
     * Fetches the configuration string.
     */
    Single<String> fetchConfigString();
}
