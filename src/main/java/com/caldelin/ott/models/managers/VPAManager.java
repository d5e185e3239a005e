/*
 * Polls the VPA feed on the main looper, stores the settings it carries, and passes the raw feed
 * to the app's getVpaManager() only when the feed's item list differs from the stored baseline.
 * request starts a FeedOperation, and the success, parse-failure and error paths all end in
 * refreshAfterDelay, which posts request again 10 seconds later; the loop keeps going until
 * setContinueRefresh(false). While discovery is marked visible, request skips the fetch and only
 * reschedules. The baseline vpaItems changes only through copyVPAItems, setVpaItems or
 * clearVPAItems, never inside request. The vpaEvent_ methods forward display, dismiss and select
 * events to the app's VPA event receiver when one exists.
 */
package com.caldelin.ott.models.managers;

import android.os.Handler;
import android.os.Looper;

import com.caldelin.cbsncommon.dataaccess.CNCRequest;
import com.caldelin.cbsncommon.utils.CNCJsonUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager;
import com.caldelin.cnbbusinesslogic.app.ott.CNBAppOTT;
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;
import com.caldelin.cnbbusinesslogic.items.nonerenderableitems.CNBVPAItem;
import com.caldelin.cnbbusinesslogic.parsers.ott.feedparsers.CNBVPAFeedParser;
import com.caldelin.cnbbusinesslogic.vpa.CNBVPAEventReceiver;
import com.caldelin.ott.models.feed.CreateRequests;
import com.caldelin.ott.models.feed.FeedOperation;
import com.caldelin.ott.models.feed.LoadContentsCallback;
import com.caldelin.ott.models.belsario.BelsarioWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VPAManager {

    /**
     * Created on first getInstance call, with a second null check inside the class lock so that
     * racing first callers share one instance.
     */
    private static VPAManager singletonInstance;

    private static final String TAG = "VPAManager";
    private String lastDateUpdated;
    private List<String> enabledChannels;
    private int autoDismissDelay;
    private int triggerDelay;
    private List<CNBVPAItem> vpaItems = new ArrayList<>();
    private String label;
    /**
     * Checked only when the next poll is about to be posted, so a request already queued on the
     * handler still runs once after this is cleared.
     */
    private boolean continueRefresh = true;
    /**
     * When true, request makes no network call and just waits another cycle, so polling resumes on
     * its own once this is cleared.
     */
    private boolean isDiscoveryVisible = false;

    public static VPAManager getInstance(){
        if ( singletonInstance == null ){
            synchronized (VPAManager.class){
                if ( singletonInstance == null ){
                    singletonInstance = new VPAManager();
                }
            }
        }
        return singletonInstance;
    }

    public void request(){

        if ( isDiscoveryVisible ) {
            refreshAfterDelay();
            return;
        }

        final CNCRequest request = CreateRequests.createVPARequest();
        // Timeout in milliseconds; a slow feed ends in onLoadedError, which keeps the polling loop
        // alive.
        request.timeout = 10000;
        FeedOperation op = new FeedOperation(request, new LoadContentsCallback() {

            @Override
            public void onLoadedContents(Map<String, ?> results) {

                CNBVPAFeedParser parser = new CNBVPAFeedParser();

                // On a parse failure the previously stored delays and channels are kept and the
                // next poll is still scheduled.
                if ( !parser.executeParser(results, request.url) ){
                    refreshAfterDelay();
                    return;
                }

                lastDateUpdated = parser.getDateUpdated();
                enabledChannels = parser.getEnabledChannels();
                autoDismissDelay = CNCJsonUtil.convertStringToInt(parser.getAutoDismissDelay());
                triggerDelay = CNCJsonUtil.convertStringToInt(parser.getTriggerDelay());
                List<CNBBaseItem> contents = parser.getContents();

                // The comparison uses the stored baseline, which this callback never updates. If
                // nothing calls copyVPAItems, a feed that differs from the baseline is forwarded
                // again on every poll.
                if ( hasDifference(contents) )  {
                    CNBAppOTT cnbAppOTT = (CNBAppOTT) CNBAppManager.getApp();
                    cnbAppOTT.getVpaManager().didReceiveVPAFeed(results);
                }

                refreshAfterDelay();

            }

            @Override
            public void onLoadedError(){
                System.out.println( "VPA Feed Error" );
                refreshAfterDelay();
            }

        });
        op.startOperation();
    }

    /**
     * Each call posts to a new main-looper Handler, so one cycle lasts the feed response time plus
     * 10 seconds. The runnable calls request directly without rechecking continueRefresh.
     */
    public void refreshAfterDelay(){

        if ( continueRefresh ){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    request();
                }
            }, 10000);

        }
    }

    /**
     * Size is checked first, so a shorter or longer list counts as different without any item
     * comparison. Otherwise items are compared in order by headline and destination channel slug,
     * and the first mismatch returns true. Example: baseline [A, B] and new [A, C], where C has a
     * different headline, returns true at index 1. Two empty lists return false, and any item that
     * is not a CNBVPAItem counts as a difference.
     */
    private boolean hasDifference(List<CNBBaseItem>newList){

        if ( newList.size() != vpaItems.size() ) {
            LogUtils.d( TAG, "hasDifference: size is different, new size=" + newList.size() + ", old size=" + vpaItems.size() );
            return true;
        }

        for(int i = 0; i < newList.size(); ++i){

            CNBBaseItem item = newList.get(i);

            if ( !(item instanceof CNBVPAItem) ) {
                LogUtils.d(TAG, "No. " + i + " is not a VPA item");
                return true;
            }
            CNBVPAItem newVpaItem = (CNBVPAItem)item;
            CNBVPAItem oldVpaItem = vpaItems.get(i);

            if (!newVpaItem.getHeadline().equals(oldVpaItem.getHeadline())
                    || !newVpaItem.getDestinationChannelSlug().equals(oldVpaItem.getDestinationChannelSlug())){
                LogUtils.d(TAG, "No. " + i + " item is different");
                return true;
            }

        }

        return false;
    }

    /**
     * Adds the caller's elements to the existing list instead of keeping the caller's list, so
     * later changes to that list do not change the baseline.
     */
    public void copyVPAItems(List<? extends CNBVPAItem> vpaItemList){

        vpaItems.clear();

        for(int i = 0; i < vpaItemList.size(); ++i){
            vpaItems.add(vpaItemList.get(i));
        }
    }

    public void clearVPAItems() {
        vpaItems.clear();
    }

    public void vpaEvent_autoDisplay(Map<String, ?> vpaFeed){

        CNBVPAEventReceiver vpaEventReceiver = CNBAppManager.getVPAEventReceiver();
        if (vpaEventReceiver != null)
        {
            vpaEventReceiver.vpaEvent_autoDisplay(vpaFeed);
        }

    }

    /**
     * Unlike the other events, this one also removes the player adapter, even when no event
     * receiver is registered.
     */
    public void vpaEvent_manualDisplay(Map<String, ?> vpaFeed){

        CNBVPAEventReceiver vpaEventReceiver = CNBAppManager.getVPAEventReceiver();
        if (vpaEventReceiver != null)
        {
            vpaEventReceiver.vpaEvent_manualDisplay(vpaFeed);
        }

        BelsarioWrapper.getInstance().removePlayerAdapter();
    }

    public void vpaEvent_autoDismiss() {

        CNBVPAEventReceiver vpaEventReceiver = CNBAppManager.getVPAEventReceiver();
        if (vpaEventReceiver != null)
        {
            vpaEventReceiver.vpaEvent_autoDismiss();
        }

    }

    public void vpaEvent_manualDismiss() {
        CNBVPAEventReceiver vpaEventReceiver = CNBAppManager.getVPAEventReceiver();
        if (vpaEventReceiver != null)
        {
            vpaEventReceiver.vpaEvent_manualDismiss();
        }
    }

    public void vpaEvent_manualSelect(CNBVPAItem vpaItem,int position){

        CNBVPAEventReceiver vpaEventReceiver = CNBAppManager.getVPAEventReceiver();
        if (vpaEventReceiver != null)
        {
            vpaEventReceiver.vpaEvent_manualSelect(vpaItem,position);
        }

    }

    public int getAutoDismissDelay() {
        return autoDismissDelay;
    }

    public List<String> getEnabledChannels() {
        return enabledChannels;
    }

    public String getLabel() {
        return label;
    }

    public int getTriggerDelay() {
        return triggerDelay;
    }

    public List<CNBVPAItem> getVpaItems() {
        return vpaItems;
    }

    public void setAutoDismissDelay(int autoDismissDelay) {
        this.autoDismissDelay = autoDismissDelay;
    }

    public void setContinueRefresh(boolean continueRefresh) {
        this.continueRefresh = continueRefresh;
    }

    public void setDiscoveryVisible(boolean discoveryVisible) {
        isDiscoveryVisible = discoveryVisible;
    }

    public void setEnabledChannels(List<String> enabledChannels) {
        this.enabledChannels = enabledChannels;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTriggerDelay(int triggerDelay) {
        this.triggerDelay = triggerDelay;
    }

    /**
     * Replaces the list reference itself, unlike copyVPAItems, so later changes to the caller's
     * list become changes to the baseline.
     */
    public void setVpaItems(List<CNBVPAItem> vpaItems) {
        this.vpaItems = vpaItems;
    }
}
