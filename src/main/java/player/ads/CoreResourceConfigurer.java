/*
 * Fills in the main video's base resource metadata and, under one condition, attaches analytics
 * tracker data. It is the first mapping step in VideoResourceLoader's pipeline. It runs through
 * Single.map on a Single.just of the same VideoConfig it holds in config, so in that pipeline the
 * argument and the field are one object. It reads the loader's context, ad repository, build info
 * and analytics info, and returns the argument so the next step keeps working on it.
 */
package player.ads;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.renvivex.common.data.entities.page.items.LiveItem;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;

import app.analytics.tracker.AdobeTracker;
import app.analytics.tracker.AndroidTvTracker;
import app.analytics.tracker.ChannelTracker;
import app.analytics.tracker.MuxTracker;
import app.analytics.tracker.TrackerPackage;
import app.config3.UvpPlayerController;
import reporting.VideoReportingData;
import app.video.item.VideoItem;

import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

final class CoreResourceConfigurer extends Lambda<UvpPlayerController.VideoConfig> implements Function1<UvpPlayerController.VideoConfig, UvpPlayerController.VideoConfig> {

    final VideoItem videoItem;
    final VideoResourceLoader loader;
    /**
     * The same VideoConfig that doCoreResourceConfiguration wraps in Single.just. Tracker packages
     * are written here rather than on the invoke argument, which only works because both are one
     * object.
     */
    final UvpPlayerController.VideoConfig config;
    final VideoReportingData videoReportingData;

    CoreResourceConfigurer(VideoItem videoItem, VideoResourceLoader videoResourceLoader, UvpPlayerController.VideoConfig videoConfig, VideoReportingData videoReportingData) {
        // The 1 is the function arity reported by Kotlin's Lambda base class and must match the
        // single parameter of invoke.
        super(1);
        this.videoItem = videoItem;
        this.loader = videoResourceLoader;
        this.config = videoConfig;
        this.videoReportingData = videoReportingData;
    }

    @Override
    public final UvpPlayerController.VideoConfig invoke(UvpPlayerController.VideoConfig videoConfig) {
        // Every item gets URL, provider, title, name, live flag, seek thumbnails and tracking id,
        // and title and name both take the headline.
        videoConfig.getMainVideo().setMetadata(ResourceConfiguration.URL, this.videoItem.getUrl());
        videoConfig.getMainVideo().setProvider(ResourceConfiguration.URL_PROVIDER);
        videoConfig.getMainVideo().setMetadata(ResourceConfiguration.TITLE, this.videoItem.getHeadline());
        videoConfig.getMainVideo().setMetadata(ResourceConfiguration.NAME, this.videoItem.getHeadline());
        // Live items also record their DVR flag. For any other item DVR is not set at all, only
        // LIVE false.
        if (this.videoItem instanceof LiveItem) {
            videoConfig.getMainVideo().setMetadata(ResourceConfiguration.LIVE, Boolean.TRUE);
            videoConfig.getMainVideo().setMetadata(ResourceConfiguration.DVR, ((LiveItem) this.videoItem).isDvr());
        } else {
            videoConfig.getMainVideo().setMetadata(ResourceConfiguration.LIVE, Boolean.FALSE);
        }
        videoConfig.getMainVideo().setMetadata(ResourceConfiguration.ENABLE_SEEK_THUMBNAILS, Boolean.TRUE);
        videoConfig.getMainVideo().setMetadata(ResourceConfiguration.ID, this.videoItem.getTrackingId());
        // Read from the default shared preferences of the wrapped activity context. A missing key
        // yields the empty string, and the value is only logged here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VideoResourceLoader.getAppContext(this.loader));
        String string = preferences.getString("IABUSPrivacy_String", "");
        Timber.Forest logger = Timber.Forest;
        logger.d("doCoreResourceConfiguration: privacyString: " + string);
        // Trackers are set up only when the ad repository's getAppVersion() equals this literal.
        // Otherwise the config leaves this step with no tracker packages set by it.
        if ("1YNN".equals(this.loader.getAdRepository().getAppVersion())) {
            logger.d("Setting up trackers");
            // A new TrackerPackage is attached for each tracker before tracking, so each tracker
            // fills its own object. The requireNonNull checks below then fail fast if a getter
            // does not return what was just set.
            this.config.getMetadataParams().setAdobeTracker(new TrackerPackage());
            this.config.getMetadataParams().setChannelTracker(new TrackerPackage());
            this.config.getMetadataParams().setAndroidTvTracker(new TrackerPackage());
            this.config.getMetadataParams().setMuxTracker(new TrackerPackage());
            // All four trackers are built from the same build info and analytics info taken from
            // the loader.
            ChannelTracker channelTracker = new ChannelTracker(this.loader.getBuildInfo(), this.loader.getAnalyticsInfo());
            AndroidTvTracker androidTvTracker = new AndroidTvTracker(this.loader.getBuildInfo(), this.loader.getAnalyticsInfo());
            MuxTracker muxTracker = new MuxTracker(this.loader.getBuildInfo(), this.loader.getAnalyticsInfo());
            AdobeTracker adobeTracker = new AdobeTracker(this.loader.getBuildInfo(), this.loader.getAnalyticsInfo());
            // Each tracker receives its own package plus the same video item and reporting data.
            TrackerPackage adobeData = this.config.getMetadataParams().getAdobeTracker();
            Objects.requireNonNull(adobeData);
            adobeTracker.track(adobeData, this.videoItem, this.videoReportingData);
            TrackerPackage androidTvData = this.config.getMetadataParams().getAndroidTvTracker();
            Objects.requireNonNull(androidTvData);
            androidTvTracker.track(androidTvData, this.videoItem, this.videoReportingData);
            TrackerPackage channelData = this.config.getMetadataParams().getChannelTracker();
            Objects.requireNonNull(channelData);
            channelTracker.track(channelData, this.videoItem, this.videoReportingData);
            TrackerPackage muxData = this.config.getMetadataParams().getMuxTracker();
            Objects.requireNonNull(muxData);
            muxTracker.track(muxData, this.videoItem, this.videoReportingData);
        }
        // Returning the argument makes Single.map emit the mutated config to the following flatMap
        // in doGetResourceData.
        return videoConfig;
    }
}
