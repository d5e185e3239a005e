package com.caldelin.ott.models.feed;

import android.content.Context;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.feedmanager.CNBSponsorAdManager;
import com.caldelin.cnbbusinesslogic.items.CNBAdItem;
import com.caldelin.ott._settings.AppSettings;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * SponsorAdSingleton.
 *
 * // This is a thin layer. mostly refers to {@link com.caldelin.cnbbusinesslogic.feedmanager.CNBSponsorAdManager}.
 */
public class SponsorAdManager implements CNBSponsorAdManager.Callback {

    private static final String TAG = SponsorAdManager.class.getSimpleName();

    public interface Callback {
        public void onReceivedAdItem();
    }

    public final static String AD_TYPE_BANNER = "banner";
    public final static String AD_TYPE_LOGO = "logo";
    public final static String AD_TYPE_BLANK = "blank";

    public final static String AD_SIZE_LOGO = "220x32";
    public final static String AD_SIZE_BANNER = "1740x180";

    // Per-thread cache of the single shared instance.
    private static final ThreadLocal<SponsorAdManager> sSelf = new ThreadLocal<>();
    private static volatile SponsorAdManager sInstance;

    /////
    private Context mContext;
    private String showingPageType = "";

    private SponsorAdManager() {
        CNBSponsorAdManager.INSTANCE.setCallback(this);
    }


    /*
    Public Static Singleton Instance accessor method.
     */
    public static SponsorAdManager getInstance() {
        // One instance per process: every thread gets the same manager with the same context and
        // showingPageType. Construction calls CNBSponsorAdManager.INSTANCE.setCallback once, so
        // this instance is the shared callback.
        if (sSelf.get() == null) {
            synchronized (SponsorAdManager.class) {
                if (sInstance == null) {
                    sInstance = new SponsorAdManager();
                }
            }
            sSelf.set(sInstance);
        }
        return sSelf.get();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    // ---------------------------------------------------------------------------------------------------
    // Return ad information in a CNBAdItem object (without sending network request)
    //
    // ---------------------------------------------------------------------------------------------------

    public CNBAdItem getAdItem(String pageType, String adId) {

        // A null or empty adId returns null without asking the shared manager.
        if (adId == null || adId.isEmpty()) {
            return null;
        }

        CNBAdItem adItem = null;
        LogUtils.d(TAG, "getAdItem, pageType=" + pageType + ", slug=" + adId + ", showingPageType=" + showingPageType);

        adItem = CNBSponsorAdManager.INSTANCE.getAdItem(pageType, adId);

        return adItem;
    }

    public void removeAdItemFromMap(String adId, String pageType) {
        CNBSponsorAdManager.INSTANCE.removeAdItemFromMap(adId, pageType);
    }

    // ---------------------------------------------------------------------------------------------------
    // requestNetworkCallForAd()
    // - Parameters
    //   - Callback      : Callback reference (of caller) to be triggered after async load.
    //   - slug          : ad slug (String)
    //   - adSize        : ad image size (AD_SIZE_BANNER for banner ads, AD_SIZE_LOGO for logo ads)
    //   - pageType      : name of page calling this request (fromPage)
    //
    // onReceivedAdItem() callback will be executed after FeedOperation caller finished loading Ads.
    // getAdItem() is used to retrieve generated sponsorAdItem object, if requested.
    //
    // ---------------------------------------------------------------------------------------------------
    public boolean requestNetworkCallForAd(final Callback callback, final String slug, final String adSize, final String pageType) {

        // Every argument must be non-null and non-empty; otherwise no request is sent and false is
        // returned. True only means the request was started, not that an ad arrived.
        if (slug == null || slug.isEmpty() || adSize == null || adSize.isEmpty() ||  pageType == null || pageType.isEmpty()) {
            LogUtils.e(TAG, "requestNetworkCallForAd NULL parameters. Can not request sponsor! ");
            return false;
        }

        // Create AD REQUEST
        final String adUrl = createAdUrl(slug, adSize, pageType);
        LogUtils.d(TAG, "requestNetworkCallForAd, running ad request: " + adUrl);

        // Create CNC Request
        CNCRequest cncRequest = CreateRequests.createRequest(adUrl, pageType, false, "sponsored_ad_response.json", null, (mContext != null ?mContext.getAssets() : null));

        FeedOperation feedOperation = new FeedOperation(cncRequest, new LoadContentsCallback() {
            @Override
            public void onLoadedContents(Map<String, ?> jsonData) {

                // A null payload is logged and dropped, and the caller's callback is not run.
                // Errors are only logged too, so a caller waiting on onReceivedAdItem is never
                // told about a failure.
                if (jsonData == null) {
                    LogUtils.d(TAG, "FeedOperation onLoadedContents jsonData is null");
                    return;
                }

                // The shared manager stores the parsed ad before the callback runs, so getAdItem
                // inside onReceivedAdItem can already find it.
                CNBSponsorAdManager.INSTANCE.onReceivedJsonData(jsonData, pageType, slug);

                if (callback != null) {
                    callback.onReceivedAdItem();
                }
            }

            @Override
            public void onLoadedError() {
                LogUtils.d(TAG, "requestNetworkCallForAd   ERROR! for : " + adUrl);
            }
        });

        feedOperation.startOperation();

        return true;
    }

    // Callback-less version.
    @Override
    public boolean requestNetworkCallForAd(final String slug, final String adSize, final String pageType) {
        return requestNetworkCallForAd(null, slug, adSize, pageType);
    }

    // create Ad URL
    @Override
    public String createAdUrl(String slug, String adSize, String pageType) {
        // A five-digit random value from 10000 to 99999 is added as the c parameter, so each ad
        // URL differs from the last one.
        final int random = ThreadLocalRandom.current().nextInt(10000, 100000);
        String fullSponsorAdBaseUrl = AppSettings.getSponsorAdBaseUrl();
        
        // The ptype separator is the encoded %26, so plist and ptype are carried together inside
        // the t parameter rather than as separate query parameters. Example: slug "news", size
        // AD_SIZE_LOGO and pageType "home" give "&sz=220x32&c=48213&t=plist=news%26ptype=home"
        // followed by the platform parameter.
        fullSponsorAdBaseUrl += "&sz=" + adSize + "&c=" + random + "&t=plist=" + slug + "%26ptype="+pageType + AppSettings.getSponsorAdPlatformParam();

        return fullSponsorAdBaseUrl;
    }

    /**
     * Fires a tracking request; the response is ignored.
     */
    public void makeTrackingCall(String url) {
        // Passes an empty page type and no mock file or assets; both result handlers are empty, so
        // success and failure behave the same.
        CNCRequest cncRequest = CreateRequests.createRequest(url, "", false, null, null, null);

        FeedOperation feedOperation = new FeedOperation(cncRequest, new LoadContentsCallback() {
            @Override
            public void onLoadedContents(Map<String, ?> jsonData) {
            }
            @Override
            public void onLoadedError() {
            }
        });
        feedOperation.startOperation();
    }
    public void setShowingPageType(String pageType) {
        this.showingPageType = pageType;
    }

}
