/*
 * Builds the playback configuration for a video item as an RxJava Single whose mapping steps run
 * when it is subscribed. getResourceData creates a fresh VideoConfig and runs
 * CoreResourceConfigurer on it. It then flatMaps into configureResources, which picks one of three
 * routes: no ad work, an IMA preroll via configureUvp, or DAI via configureDaiAndUvp with or
 * without a preroll. Each mapper edits and passes on that same VideoConfig instance, so the order
 * of the map and flatMap calls is the order in which metadata is written. The ad repository
 * supplies ad tag requests and DAI parameters, and the mappers read build info, analytics info and
 * app settings through the getters.
 */
package player.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import ads.AdTagManager;

import app.analytics.AnalyticsInfo;
import app.build.BuildInfo;
import app.context.ActivityContext;
import app.config3.UvpPlayerController;
import reporting.VideoReportingData;
import app.settings.AppSettings;
import app.video.item.VideoItem;

import com.renvivex.common.data.entities.page.items.LiveItem;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import url.QueryParams;
import url.UrlBuilder;

public final class VideoResourceLoader {
    private final AdTagManager adRepository;
    private final AnalyticsInfo analyticsInfo;
    private final AppSettings appSettings;
    private final Context appContext;
    private final BuildInfo buildInfo;

    public VideoResourceLoader(Activity context, AdTagManager adRepo, AppSettings appSettings, BuildInfo buildInfo, AnalyticsInfo analyticsInfo) {
        this.adRepository = adRepo;
        this.appSettings = appSettings;
        this.buildInfo = buildInfo;
        this.analyticsInfo = analyticsInfo;
        // The activity is wrapped in an ActivityContext once. That wrapper is what every
        // ResourceConfiguration and ad repository call here receives.
        this.appContext = new ActivityContext(context);
    }

    public final AdTagManager getAdRepository() {
        return this.adRepository;
    }

    public final AnalyticsInfo getAnalyticsInfo() {
        return this.analyticsInfo;
    }

    public final AppSettings getAppSettings() {
        return this.appSettings;
    }

    public final BuildInfo getBuildInfo() {
        return this.buildInfo;
    }

    /** Gives the mapper classes access to the wrapped activity context. */
    public static final Context getAppContext(VideoResourceLoader loader) {
        return loader.appContext;
    }

    private final Single<UvpPlayerController.VideoConfig> configureDaiAndUvp(UvpPlayerController.VideoConfig videoConfig, VideoItem videoItem, VideoReportingData videoReportingData, boolean requiresPreroll) {
        Single<UvpPlayerController.VideoConfig> configured;
        // With a preroll, the ad tag request and the DAI parameters are fetched as two Singles and
        // zipped. The config is emitted only when both succeed, and an error from either fails the
        // whole result.
        if (requiresPreroll) {
            Single<UrlBuilder> adTagRequest = this.adRepository.buildAdTagRequest(this.appContext, videoItem, videoReportingData);
            // On this route the item is already a live LiveItem, so isDaiEnabled yields false only
            // for a debug build on an emulator.
            Single<QueryParams> daiParameters = this.adRepository.loadAdTag(this.appContext, isDaiEnabled(videoItem), videoItem, videoReportingData);
            Function2<UrlBuilder, QueryParams, UvpPlayerController.VideoConfig> daiConfigMapper = new DaiConfigMapper(videoConfig, this, videoItem);
            configured = Single.zip(adTagRequest, daiParameters, daiConfigMapper::invoke);
        } else {
            // Without a preroll only the DAI parameters are loaded, and the main video becomes a
            // DAI resource with no fallback set here.
            configured = this.adRepository.loadAdTag(this.appContext, isDaiEnabled(videoItem), videoItem, videoReportingData).map(new DaiOnlyMapper(videoConfig)::invoke);
        }
        Function1<UvpPlayerController.VideoConfig, UvpPlayerController.VideoConfig> liveMapper = new LiveMetadataMapper(videoItem, videoConfig, this);
        // Live metadata is applied after either branch, so its keys are written last.
        Single<UvpPlayerController.VideoConfig> result = configured.map(liveMapper::invoke);
        return result;
    }

    private final Single<UvpPlayerController.VideoConfig> configureResources(UvpPlayerController.VideoConfig videoConfig, VideoItem videoItem, VideoReportingData videoReportingData) {
        boolean isRequiresPreroll = videoItem.isRequiresPreroll();
        // getUrl() must not return null, since contains is called on the result directly.
        String url = videoItem.getUrl();
        boolean isSyncbak = url.contains("syncbak");
        // Live streams that are not served through syncbak go through DAI
        boolean useDai = (videoItem instanceof LiveItem) && videoItem.isLive() && !isSyncbak;
        // Worked cases: a non-live item with no preroll returns the core config unchanged, and one
        // needing a preroll goes to configureUvp. A live LiveItem whose URL contains the marker
        // substring is handled like a non-live item. A live LiveItem without it goes to
        // configureDaiAndUvp along with its preroll flag.
        if (!useDai && !isRequiresPreroll) {
            return Single.just(videoConfig);
        }
        return useDai ? configureDaiAndUvp(videoConfig, videoItem, videoReportingData, isRequiresPreroll) : configureUvp(videoConfig, videoItem, videoReportingData);
    }

    private final Single<UvpPlayerController.VideoConfig> configureUvp(UvpPlayerController.VideoConfig videoConfig, VideoItem videoItem, VideoReportingData videoReportingData) {
        // Only the IMA ad tag request is made here; no DAI parameters are loaded.
        return this.adRepository.buildAdTagRequest(this.appContext, videoItem, videoReportingData).map(new UvpConfigMapper(videoConfig)::invoke);
    }

    private final Single<UvpPlayerController.VideoConfig> doCoreResourceConfiguration(UvpPlayerController.VideoConfig videoConfig, VideoItem videoItem, VideoReportingData videoReportingData) {
        // Single.just holds the config already built, and CoreResourceConfigurer runs on it when
        // the Single is subscribed.
        Single<UvpPlayerController.VideoConfig> single = Single.just(videoConfig);
        Function1<UvpPlayerController.VideoConfig, UvpPlayerController.VideoConfig> resourceConfigurer = new CoreResourceConfigurer(videoItem, this, videoConfig, videoReportingData);
        return single.map(resourceConfigurer::invoke);
    }

    private final Single<UvpPlayerController.VideoConfig> doGetResourceData(VideoItem videoItem, VideoReportingData videoReportingData) {
        // createResourceConfiguration runs before subscription, so each call to getResourceData
        // starts from a new VideoConfig.
        Single<UvpPlayerController.VideoConfig> doCoreResourceConfiguration = doCoreResourceConfiguration(createResourceConfiguration(), videoItem, videoReportingData);
        // Applies ad and DAI configuration once the core resource configuration is done
        final class ConfigureResourcesFunction extends Lambda<SingleSource<? extends UvpPlayerController.VideoConfig>> implements Function1<UvpPlayerController.VideoConfig, SingleSource<? extends UvpPlayerController.VideoConfig>> {
            ConfigureResourcesFunction() {
                super(1);
            }

            @Override
            public final SingleSource<? extends UvpPlayerController.VideoConfig> invoke(UvpPlayerController.VideoConfig videoConfig) {
                VideoResourceLoader videoResourceLoader = VideoResourceLoader.this;
                // Passes on the core-configured config together with the item and reporting data
                // captured from the enclosing call.
                return videoResourceLoader.configureResources(videoConfig, videoItem, videoReportingData);
            }
        }
        Function1<UvpPlayerController.VideoConfig, SingleSource<? extends UvpPlayerController.VideoConfig>> configureResourcesFunction = new ConfigureResourcesFunction();
        // flatMap is needed because configureResources returns a Single of its own, which may
        // depend on ad repository requests.
        return doCoreResourceConfiguration.flatMap(configureResourcesFunction::invoke);
    }

    private final boolean isDaiEnabled(VideoItem videoItem) {
        // Debug builds on emulators never get DAI; in other builds a LiveItem's live flag decides,
        // whatever the device.
        if (this.buildInfo.isDebug() && isEmulator()) {
            return false;
        }
        // A non-live LiveItem or any other item type yields false.
        return videoItem instanceof LiveItem ? videoItem.isLive() : false;
    }

    private final boolean isEmulator() {
        // An emulator is assumed at once when brand and device both start with generic.
        String brand = Build.BRAND;
        if (brand.startsWith("generic")) {
            String device = Build.DEVICE;
            if (device.startsWith("generic")) {
                return true;
            }
        }
        // Otherwise the result stays true if any single check below matches: a fingerprint prefix,
        // or a hardware, model, manufacturer or product substring. It turns false only when every
        // check fails.
        boolean looksLikeEmulator = true;
        String fingerprint = Build.FINGERPRINT;
        if (!fingerprint.startsWith("generic")) {
            if (!fingerprint.startsWith("unknown")) {
                String hardware = Build.HARDWARE;
                if (!hardware.contains("goldfish")) {
                    if (!hardware.contains("ranchu")) {
                        String model = Build.MODEL;
                        if (!model.contains("google_sdk") && !model.contains("Emulator")) {
                            if (!model.contains("Android SDK built for x86")) {
                                String manufacturer = Build.MANUFACTURER;
                                if (!manufacturer.contains("Genymotion")) {
                                    String product = Build.PRODUCT;
                                    if (!product.contains("sdk_google")) {
                                        if (!product.contains("google_sdk")) {
                                            if (!product.contains("sdk")) {
                                                if (!product.contains("sdk_x86")) {
                                                    if (!product.contains("vbox86p")) {
                                                        if (!product.contains("emulator")) {
                                                            if (!product.contains("simulator")) {
                                                                looksLikeEmulator = false;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return looksLikeEmulator;
    }

    public final UvpPlayerController.VideoConfig createResourceConfiguration() {
        // Each VideoConfig wraps a new ResourceConfiguration as its main video, built on the
        // wrapped activity context.
        return new UvpPlayerController.VideoConfig(new ResourceConfiguration(this.appContext));
    }

    public final Single<UvpPlayerController.VideoConfig> getResourceData(VideoItem videoItem, VideoReportingData videoReportingData) {
        // Entry point for callers; nothing is requested from the ad repository until the returned
        // Single is subscribed.
        return doGetResourceData(videoItem, videoReportingData);
    }

    public interface Factory {
        /**
         * Implemented by FactoryProvider, which forwards to VideoResourceLoaderFactory.
         */
        public abstract VideoResourceLoader createLoader(Activity activity);
    }
}
