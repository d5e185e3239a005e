// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.request.config;

public final class KeyValueConfiguration {
    public KeyValueConfiguration(String key, String value) {
    }
}
