// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.interfaces;

import android.app.Activity;

import java.util.List;

import tv.freewheel.ad.request.config.AdRequestConfiguration;

public interface IAdContext {
    void setActivity(Activity activity);

    IConstants getConstants();

    void addEventListener(String eventName, IEventListener listener);

    void setActivityState(IConstants.ActivityState state);

    void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds);

    void setVideoState(IConstants.VideoState state);

    List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass);
}
