// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface IAdInstance {
    ICreativeRendition getActiveCreativeRendition();

    int getAdId();

    double getDuration();

    String getDealId();

    boolean isRequiredToShow();

    List<String> getEventCallbackURLs(String eventName, String eventType);
}
