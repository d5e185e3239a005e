package app.api;

import com.renvivex.common.data.entities.page.CacheEntry;

import io.reactivex.rxjava3.core.Single;

/** The ad-parameter service: FreeWheel key-values for one device and sign-in, as a cache entry. */
public interface ApiClient {

    Single<CacheEntry> fetchFwParams(String deviceId, boolean daiRequest, boolean adTrackingEnabled, String adUnitId,
                                     DeviceType deviceType, String appKey, String accessId, String accessChannel,
                                     boolean cacheHit);

    /** The kind of device the parameters are asked for. */
    enum DeviceType {
        ANDROID
    }
}
