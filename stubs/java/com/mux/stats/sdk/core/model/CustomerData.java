// Stand-in for the Mux stats SDK (not served): the player and video facts of one view.
package com.mux.stats.sdk.core.model;

public class CustomerData {
    private CustomerPlayerData playerData;
    private CustomerVideoData videoData;
    private CustomerViewData viewData;

    public void setCustomerPlayerData(CustomerPlayerData data) { playerData = data; }
    public void setCustomerVideoData(CustomerVideoData data) { videoData = data; }
    public void setCustomerViewData(CustomerViewData data) { viewData = data; }
}
