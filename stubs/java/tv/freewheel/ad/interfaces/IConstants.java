// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum IdType { CUSTOM, FW }
    enum VideoAssetDurationType { EXACT, VARIABLE }
    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED, NONE }
    enum ActivityState { CREATED, STARTED, PAUSED, RESUMED, STOPPED, DESTROYED }
    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }
    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY, PAUSE_MIDROLL }
    enum CapabilityStatus { ON, OFF }

    String EVENT_REQUEST_COMPLETE();
    String EVENT_AD_IMPRESSION();
    String EVENT_AD_FIRST_QUARTILE();
    String EVENT_AD_MIDPOINT();
    String EVENT_AD_THIRD_QUARTILE();
    String EVENT_AD_COMPLETE();
    String EVENT_AD_CLICK();
    String EVENT_TYPE_CLICK();
    String EVENT_TYPE_CLICK_TRACKING();
    String EVENT_TYPE_IMPRESSION();
    String INFO_KEY_SUCCESS();
}
