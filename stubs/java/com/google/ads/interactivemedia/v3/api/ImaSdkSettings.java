// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

/** SDK settings. */
public final class ImaSdkSettings {

    private int maxRedirects = 4;

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public void setMaxRedirects(int maxRedirects) {
        this.maxRedirects = maxRedirects;
    }

    public void setAutoPlayAdBreaks(boolean autoPlay) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setLanguage(String language) {
    }

    public void setPlayerType(String playerType) {
    }

    public void setPlayerVersion(String playerVersion) {
    }

    public void setPpid(String ppid) {
    }

    public void setRestrictToCustomPlayer(boolean restrict) {
    }
}
