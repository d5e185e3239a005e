// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends ad and stream requests and hands their answers to the listeners, on the main thread. The stand-in's servers
 * fill no ad request (an ad error, as for an empty VAST response) and answer a stream request with a stream manager
 * for the request's own content stream, with no ads stitched in.
 */
public final class AdsLoader {

    /** Takes a loaded ads or stream manager. */
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }

    private final BaseDisplayContainer container;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader(BaseDisplayContainer container) {
        this.container = container;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        AdErrorEvent noFill = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                "No ad to fill the request for " + request.adTagUrl));
        main.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                listener.onAdError(noFill);
            }
        });
    }

    public String requestStream(StreamRequest request) {
        StreamManager manager = new StreamManager(((StreamDisplayContainer) container).player, request.stream);
        main.post(() -> {
            for (AdsLoadedListener listener : loadedListeners) {
                listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(null, manager));
            }
        });
        return UUID.randomUUID().toString();
    }

    public void release() {
        errorListeners.clear();
        loadedListeners.clear();
    }
}
