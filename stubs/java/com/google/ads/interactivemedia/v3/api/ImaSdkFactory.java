// Stand-in for the IMA SDK (interactive media ads: client-side ads and dynamic ad insertion streams), an ad
// service that cannot be had here; its engine runs in a WebView. Only the members the player library calls: its
// ad server fills no request and its stream server hands back each request's own content stream (see AdsLoader).
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

/** Makes the SDK's objects. */
public final class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup adContainer, VideoAdPlayer player) {
        return new AdDisplayContainer();
    }

    public static StreamDisplayContainer createStreamDisplayContainer(ViewGroup adContainer, VideoStreamPlayer player) {
        return new StreamDisplayContainer(player);
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public AdsRenderingSettings createAdsRenderingSettings() {
        return new AdsRenderingSettings();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        return new StreamRequest(assetKey);
    }

    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey) {
        return new StreamRequest(videoId);
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, BaseDisplayContainer container) {
        return new AdsLoader(container);
    }
}
