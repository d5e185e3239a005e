// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setNetwork(int networkId);

    IAdContext newContext();
}
