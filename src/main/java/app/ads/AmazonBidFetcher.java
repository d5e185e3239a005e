/*
 * Fetches ad bid targeting for one video from the Fire TV ads library and delivers it to an RxJava
 * Single as a key-to-value map. subscribe turns the video item into JSON for an ad break pattern,
 * starts a request with the settings' test flag, and registers its BidCallback as the
 * subscription's disposable. BidCallback keeps the emitter until the first callback or disposal.
 * On success it merges the returned targeting pairs into its map; on failure it emits the map
 * without adding to it. Both paths then clear the emitter, so any later callback emits nothing,
 * and a failed bid still yields a map rather than an error.
 */
package app.ads;

import android.content.Context;

import app.build.BuildInfo;
import app.settings.AppSettings;
import app.video.item.VideoItem;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import kotlin.collections.CollectionsKt;

import com.renvivex.common.data.VideoContent;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import com.amazon.device.ads.aftv.AdBreakPattern;
import com.amazon.device.ads.aftv.AmazonFireTVAdCallback;
import com.amazon.device.ads.aftv.AmazonFireTVAdRequest;
import com.amazon.device.ads.aftv.AmazonFireTVAdResponse;
import com.amazon.device.ads.aftv.AmazonFireTVAdsKeyValuePair;

public final class AmazonBidFetcher implements SingleOnSubscribe<Map<String, String>> {
    private final Context context;
    private final VideoItem videoItem;
    private final AppSettings appSettings;
    private final BuildInfo buildInfo;

    public AmazonBidFetcher(Context context, VideoItem videoItem, AppSettings appSettings, BuildInfo buildInfo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(videoItem, "videoItem");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        this.context = context;
        this.videoItem = videoItem;
        this.appSettings = appSettings;
        this.buildInfo = buildInfo;
    }

    @Override
    public void subscribe(SingleEmitter<Map<String, String>> emitter) {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // One callback object serves both as the request's listener and, further down, as the
        // subscription's disposable, so both roles share its emitter field.
        BidCallback bidCallback = new BidCallback(emitter);
        // The serialized video item becomes the JSON body of the ad break pattern, and it is
        // logged so the exact payload can be checked in debug logs.
        String json = VideoContent.Companion.create(videoItem).toJson();
        timber.log.Timber.Forest.d("Json string for AdBreakPattern: %s", json);
        AdBreakPattern adSlot = AdBreakPattern.builder()
                .withId(buildInfo.getSlotName())
                .withJsonString(json)
                .build();
        // executeRequest gives back nothing used here; the outcome arrives later through
        // bidCallback, and 1500L is the wait limit handed to the library.
        AmazonFireTVAdRequest.builder()
                .withAppID(buildInfo.getAppKey())
                .withContext(context.getApplicationContext())
                .withAdBreakPattern(adSlot)
                .withTimeOut(1500L)
                .withCallback(bidCallback)
                .withTestFlag(appSettings.isAdTestModeEnabled())
                .build()
                .executeRequest();
        // Disposing the subscription now calls BidCallback.dispose, which nulls its emitter, so a
        // library callback that arrives after the subscriber has gone emits nothing.
        emitter.setDisposable(bidCallback);
    }

    private static final class BidCallback implements AmazonFireTVAdCallback, io.reactivex.rxjava3.disposables.Disposable {
        /**
         * Accumulates the targeting pairs; this same map instance is the value the Single emits.
         */
        private final androidx.collection.ArrayMap<String, String> bids;
        /**
         * Null once disposed; each emitting path copies it to a local and checks for null before
         * use.
         */
        private SingleEmitter<Map<String, String>> emitter;

        public BidCallback(SingleEmitter<Map<String, String>> emitter) {
            Intrinsics.checkNotNullParameter(emitter, "emitter");
            this.emitter = emitter;
            bids = new androidx.collection.ArrayMap<>();
        }

        // Bids sharing a key are joined into one comma-separated value
        private final void mergeBids(List<? extends AmazonFireTVAdsKeyValuePair> list) {
            for (AmazonFireTVAdsKeyValuePair bid : list) {
                // Worked case: pairs ("k","x") then ("k","y") leave k mapped to "x,y", while a key
                // seen for the first time just stores its value.
                bids.put(bid.getKey(), bids.containsKey(bid.getKey()) ? (String) bids.get(bid.getKey()) + "," + bid.getValue() : bid.getValue());
            }
        }

        @Override
        public void onFailure(AmazonFireTVAdResponse error) {
            // The reason is logged as null when the library passes no response object.
            timber.log.Timber.Forest.d("Failed to get amazon ad.\nReason: %s", (error != null ? error.getReasonString() : null));
            SingleEmitter<Map<String, String>> pending = emitter;
            if (pending != null) {
                // Failure is reported as a successful result, and the map is empty at this point,
                // since only onSuccess merges and onSuccess clears the emitter before any later
                // onFailure could reach this line.
                pending.onSuccess(bids);
            }
            // Clearing the emitter after emitting turns any second callback into a no-op for the
            // subscriber.
            dispose();
        }

        @Override
        public void onSuccess(AmazonFireTVAdResponse response) {
            timber.log.Timber.Forest.d("Bid succeeded: %s", bids);
            List<AmazonFireTVAdsKeyValuePair> bidList;
            // A null response or a null targeting list falls back to an empty list, so a
            // successful bid can still emit an empty map.
            if (response != null) {
                bidList = response.getAdServerTargetingParams();
            } else {
                bidList = null;
            }
            mergeBids(bidList != null ? bidList : CollectionsKt.emptyList());
            SingleEmitter<Map<String, String>> pending = emitter;
            if (pending != null) {
                pending.onSuccess(bids);
            }
            dispose();
        }

        @Override
        public boolean isDisposed() {
            // True after either callback has run or after the subscriber disposed, since both
            // routes end in dispose.
            return emitter == null;
        }

        @Override
        public void dispose() {
            emitter = null;
        }
    }
}
