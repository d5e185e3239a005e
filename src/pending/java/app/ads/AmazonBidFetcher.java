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

import v2.a_2;
import v2.b_2;
import v2.c_2;
import v2.d_2;
import v2.e_2;

/**
 * Fetches Amazon ad bids for one video, using the video's content as JSON for the ad slot and the
 * build's slot name and app key.
 */
public final class AmazonBidFetcher implements SingleOnSubscribe {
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
    public void a(SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        BidCallback bidCallback = new BidCallback(emitter);
        String json = VideoContent.Companion.from(videoItem).toJson();
        timber.log.Timber.Forest.d("Json string for AdBreakPattern: %s", json);
        a_2 adSlot = a_2.a()
                .c(buildInfo.getSlotName())
                .d(json)
                .a();
        c_2.a()
                .d(buildInfo.getAppKey())
                .f(context.getApplicationContext())
                .c(adSlot)
                .h(1500L)
                .e(bidCallback)
                .g(appSettings.isTracking())
                .a()
                .b();
        // The same callback that receives the response is also handed to the emitter, so clearing
        // it through n() affects both roles.
        emitter.b(bidCallback);
    }

    /**
     * Holds the emitter until the first outcome arrives; n() then clears it, so any later callback
     * emits nothing.
     */
    private static final class BidCallback implements b_2, io.reactivex.rxjava3.disposables.Disposable {
        private final androidx.collection.ArrayMap<String, String> bids;
        private SingleEmitter<Map<String, String>> emitter;

        public BidCallback(SingleEmitter<Map<String, String>> emitter) {
            Intrinsics.checkNotNullParameter(emitter, "emitter");
            this.emitter = emitter;
            bids = new androidx.collection.ArrayMap<>();
        }

        // Bids sharing a key are joined into one comma-separated value
        private final void mergeBids(List<? extends e_2> list) {
            for (e_2 bid : list) {
                // Example: bids ("k","a") and ("k","b") leave k mapped to "a,b"; a new key just
                // takes its value.
                bids.put(bid.a(), bids.containsKey(bid.a()) ? (String) bids.get(bid.a()) + "," + bid.b() : bid.b());
            }
        }

        @Override
        public void a(d_2 error) {
            timber.log.Timber.Forest.d("Failed to get amazon ad.\nReason: %s", (error != null ? error.b() : null));
            // The map may be empty here; it is sent anyway rather than withheld.
            SingleEmitter<Map<String, String>> pending = emitter;
            if (pending != null) {
                pending.a(bids);
            }
            n();
        }

        @Override
        public void b(d_2 response) {
            timber.log.Timber.Forest.d("Bid succeeded: %s", bids);
            List<e_2> bidList;
            if (response != null) {
                bidList = response.a();
            } else {
                bidList = null;
            }
            // A null response or null bid list still reaches mergeBids with a non-null fallback,
            // so emission below always happens.
            mergeBids(bidList != null ? bidList : CollectionsKt.emptyList());
            SingleEmitter<Map<String, String>> pending = emitter;
            if (pending != null) {
                pending.a(bids);
            }
            n();
        }

        @Override
        public boolean i() {
            // True once n() has run or after either outcome has been handled.
            return emitter == null;
        }

        @Override
        public void n() {
            emitter = null;
        }
    }
}
