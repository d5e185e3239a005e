/*
 * Builds sponsor ad feed URLs, fetches and parses sponsor ad items, and fires impression and click
 * tracking requests. Two maps share state, both keyed by the feed URL minus its cache-busting "c"
 * parameter: one holds the last URL handed out, the other the time an ad for that key was last
 * tracked. Tracking an ad opens a 20-minute window during which buildSponsorAdFeedUrl can return
 * the stored URL; outside that window, each build stores its fresh URL. Ad request results are
 * delivered on the main thread.
 */
package com.caldelin.ott.models.sponsor;

import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.CNCUrlUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBSponsorAdItem;
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBSponsorBannerItem;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBSponsoredAdParser;
import com.caldelin.cnbbusinesslogic.requestscheduler.CNBRequestTask;
import com.caldelin.ott._settings.AppSettings_URL;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.managers.DeeplinkManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class SponsorAdManager {
	
	private static final String TAG = SponsorAdManager.class.getSimpleName();
	public static final String AD_SIZE_LOGO = "220x32";
	public static final String AD_SIZE_BANNER = "1740x180";
	/**
	 * Shared instance returned by getInstance; the public constructor still allows separate
	 * instances with their own caches.
	 */
	private static final SponsorAdManager instance = new SponsorAdManager();

	private Map<String, String> mSponsorAdUrls;
	private Map<String, Long> mSponsorAdLastRefreshed;

	public SponsorAdManager() {
		this.mSponsorAdUrls = new HashMap<>();
		this.mSponsorAdLastRefreshed = new HashMap<>();
	}

	////////////////////////////////////////
	// calculate sponsor ad url
	// "size" can be "220x32" or "1740x180", for logo and banner ads, respectively
	////////////////////////////////////////

	public String buildSponsorAdFeedUrl(String playlistId, String pType, String size, boolean useCachedUrl) {
		// Five-digit random value from 10000 to 99999 placed in the "c" parameter; keyForEndPoint
		// strips it, so URLs that differ only here share a cache entry.
		int cacheBuster = ThreadLocalRandom.current().nextInt(10000, 100000);
		// With playlist "p1" and pType "x" the tail reads "&t=plist=p1%26ptype=x", where the
		// encoded ampersand keeps ptype inside the t value; with no playlist it reads
		// "&t=ptype=x".
		String playlistParam = (playlistId != null) ? "&t=plist="+ playlistId +"%26" : "&t=";
		String url = AppSettings_URL.sponsorAdBaseUrl + "&sz="+ size +"&c="+ cacheBuster + playlistParam + "ptype="+ pType + AppSettings_URL.sponsorAdPlatformParam;

		String key = keyForEndPoint(url);
		String sponsorAdUrl = null;
		if (key != null) {
			// While the key is expired, including when it was never tracked, the fresh URL becomes
			// the cached one and is returned. Within 20 minutes of tracking, useCachedUrl returns
			// the stored URL, falling back to the fresh one if none is stored.
			if (this.isSponsorAdExpiredForEndPoint(key)) {
				mSponsorAdUrls.put(key, url);
			} else if (useCachedUrl) {
				sponsorAdUrl = mSponsorAdUrls.get(key);
			}
		}
		return sponsorAdUrl != null ? sponsorAdUrl : url;
	}

	////////////////////////////////////////
	// requesting a new sponsor ad
	////////////////////////////////////////

	public void requestSponsorAdItemForEndPoint(final String endPoint, final SponsorAdCallback callback) {
		// Without a callback no request is made.
		if (callback == null) return;

		LogUtils.d(TAG, "requestSponsorAdItemForEndPoint(),   url: "+ endPoint);

		CNCRequest request = CreateRequests.createRequest(endPoint, null, null,null);
		FeedOperation feedOperation = new FeedOperation(request, new LoadContentsCallback() {
			
			@Override
			public void onLoadedContents(Map<String, ?> jsonData) {
				// Parsing and the callback move to the main looper when the load completes on
				// another thread.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							_onLoadedContents(endPoint, jsonData, callback);
						}
					});
				} else {
					_onLoadedContents(endPoint, jsonData, callback);
				}
			}
			
			@Override
			public void onLoadedError() {
				if(Looper.myLooper() != Looper.getMainLooper()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.didCompleteRequestSponsorAdItem(null);
						}
					});
				} else {
					callback.didCompleteRequestSponsorAdItem(null);
				}
			}
		});
		feedOperation.startOperation();
	}

	private void _onLoadedContents(String endPoint, Map<String, ?> jsonData, SponsorAdCallback callback) {
		CNBSponsoredAdParser parser = new CNBSponsoredAdParser();
		// Only the first parsed item is used; a parse failure, an empty result or a first item of
		// another type all yield null.
		if (parser.executeParser(jsonData, endPoint) && !parser.getContents().isEmpty()) {
			CNBBaseItem brandItem = parser.getContents().get(0);
			if (brandItem instanceof CNBSponsorAdItem) {
				callback.didCompleteRequestSponsorAdItem((CNBSponsorAdItem) brandItem);
				return;
			}
		}
		callback.didCompleteRequestSponsorAdItem(null);
	}

	////////////////////////////////////////
	// tracking after ad has loaded
	////////////////////////////////////////

	public void trackSponsorAdItem(final CNBSponsorAdItem sponsorAdItem, final String endPoint) {
		if (sponsorAdItem == null)
			return;

		// Ad impression tracking
		String impUrl = sponsorAdItem.getAdImpUrl();
		if (impUrl != null && !impUrl.isEmpty()) {
			makeTrackingCall(impUrl);
		}

		// Third-party impression tracking
		String ad3pImpUrl = sponsorAdItem.getAd3pImpUrl();
		if (ad3pImpUrl != null && !ad3pImpUrl.isEmpty()) {
			makeTrackingCall(ad3pImpUrl);
		}

		// Impressions are sent even for ads without an id, but only an ad with both an id and a
		// creative URL can start a refresh window.
		if (sponsorAdItem.getAdId() == null) {
			return;
		}

		String key = keyForEndPoint(endPoint);
		if (key != null && sponsorAdItem.getAdCreativeUrl() != null) {
			if (!this.isSponsorAdExpiredForEndPoint(key)) {
				return;
			}
			// Recorded only after the previous window has lapsed, so repeated impressions within
			// 20 minutes do not extend it.
			this.mSponsorAdLastRefreshed.put(key, System.currentTimeMillis());
		}
	}

	public boolean isBannerAdRequest(CNBRequestTask requestTask) {
		String requestUrl = requestTask.getRequestUrl();
		if (requestUrl == null) {
			return false;
		}

		// Substring match on the size parameter; a logo request with sz=220x32 returns false.
		return requestUrl.contains("sz="+ AD_SIZE_BANNER);
	}

	private String keyForEndPoint(String endPoint) {
		return CNCUrlUtil.removeParamFromUrl(endPoint, "c");
	}

	private boolean isSponsorAdExpiredForEndPoint(String endPoint) {
		String key = this.keyForEndPoint(endPoint);
		if (key == null) {
			return false;
		}
		Long lastRefresh = this.mSponsorAdLastRefreshed.get(key);
		// expires 20 minutes after the last refresh
		return lastRefresh == null || (System.currentTimeMillis() - lastRefresh) >= 1200000L;
	}

	/**
	 * Fire-and-forget request: both the success and error callbacks ignore the outcome.
	 */
	private void makeTrackingCall(String endPoint) {
		LogUtils.d(TAG, "makeTrackingCall(),   url: "+ endPoint);
		CNCRequest request = CreateRequests.createRequest(endPoint, null, null,null);
		FeedOperation feedOperation = new FeedOperation(request, new LoadContentsCallback() {
			@Override
			public void onLoadedContents(Map<String, ?> map) { }
			@Override
			public void onLoadedError() { }
		});
		feedOperation.startOperation();
	}

	public Map<String, String> getDeeplinkByBannerItem(CNBSponsorBannerItem bannerItem) {
		Map<String, String> adClickUrlInfo = bannerItem.getAdClickUrlInfo(bannerItem.getAdClickUrl());
		if (adClickUrlInfo == null) {
			return null;
		}
		String type = adClickUrlInfo.get("type");
		String slug = adClickUrlInfo.get("slug");
		if (type == null || slug == null) {
			return null;
		}
		String deeplinkType = type;
		String deeplinkSlug = slug;
		// Live slugs get a prefix, so type "live" with slug "news" gives the deeplink slug
		// "live-news"; other types keep the slug unchanged.
		if (type.equals("live")) {
			deeplinkSlug = "live-" + slug;
		}
		String url = DeeplinkManager.getInstance().buildDeeplinkUrl(deeplinkType, deeplinkSlug);
		Map<String, String> deeplink = new HashMap<>();
		deeplink.put("type", deeplinkType);
		deeplink.put("deeplinkUrl", url);
		return deeplink;
	}

	public void trackSponsorBannerAdClick(CNBSponsorBannerItem bannerItem) {
		String adClickUrl = bannerItem.getAdClickUrl();
		String adClickTrackingUrl = bannerItem.getAdClickTrackingUrl();
		if (adClickUrl == null || adClickTrackingUrl == null) {
			return;
		}
		String encodedAdClickUrl;
		try {
			// The click URL is encoded as a query value ("a b&c" becomes "a+b%26c") and appended
			// to the tracking URL; if encoding fails, the error is logged and no call is made.
			encodedAdClickUrl = URLEncoder.encode(adClickUrl, StandardCharsets.UTF_8.toString());
			String endPoint = adClickTrackingUrl + encodedAdClickUrl;
			makeTrackingCall(endPoint);
		} catch (Exception e) {
			LogUtils.e(TAG, "trackSponsorBannerAdClick - Error encoding adClickUrl!");
		}
	}

	////////////////////////////////////////
	// Singleton
	////////////////////////////////////////
	public static SponsorAdManager getInstance() {
		return instance;
	}
}
