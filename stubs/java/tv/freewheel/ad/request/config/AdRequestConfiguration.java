// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.request.config;

import tv.freewheel.ad.request.config.utils.Size;

public final class AdRequestConfiguration {
    public AdRequestConfiguration(String serverUrl, String profile, Size size) {
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration configuration) {
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration configuration) {
    }

    public void addCapabilityConfiguration(CapabilityConfiguration configuration) {
    }

    public void addKeyValueConfiguration(KeyValueConfiguration configuration) {
    }
}
