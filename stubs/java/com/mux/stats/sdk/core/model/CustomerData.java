// Stand-in for the Mux Data ExoPlayer SDK (served only from Mux's own repository): holds the customer data and counts reported errors, sends nothing.
package com.mux.stats.sdk.core.model;

public class CustomerData {
    private CustomerPlayerData playerData;
    private CustomerVideoData videoData;
    private CustomerViewData viewData;

    public CustomerPlayerData getCustomerPlayerData() { return playerData; }
    public void setCustomerPlayerData(CustomerPlayerData data) { playerData = data; }
    public CustomerVideoData getCustomerVideoData() { return videoData; }
    public void setCustomerVideoData(CustomerVideoData data) { videoData = data; }
    public CustomerViewData getCustomerViewData() { return viewData; }
    public void setCustomerViewData(CustomerViewData data) { viewData = data; }
}
