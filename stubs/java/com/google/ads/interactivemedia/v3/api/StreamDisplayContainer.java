// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

/** Display container of a dynamic ad insertion stream, played by the app's stream player. */
public final class StreamDisplayContainer extends BaseDisplayContainer {

    final VideoStreamPlayer player;

    StreamDisplayContainer(VideoStreamPlayer player) {
        this.player = player;
    }
}
