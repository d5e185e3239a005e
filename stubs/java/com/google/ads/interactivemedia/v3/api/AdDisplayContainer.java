// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** Display container of client-side ads, which the app's ad player plays. */
public final class AdDisplayContainer extends BaseDisplayContainer {
}
