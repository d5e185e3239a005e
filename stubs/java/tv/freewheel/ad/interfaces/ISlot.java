// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    List<IAdInstance> getAdInstances();

    double getTimePosition();

    double getTotalDuration();
}
