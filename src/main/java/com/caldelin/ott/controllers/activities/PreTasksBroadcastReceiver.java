/*
 * Collects app start-up broadcasts and orders the start-up work that depends on them.
 * initializeReceiver registers this receiver for four broadcast filters, then builds a graph of
 * tasks, named after those actions, in a DependencyTaskManager. onReceive hands every received
 * intent to that manager. The graph makes home-page navigation wait for the first top page and, on
 * most devices, for the ad id, and makes deep links wait for that navigation. resetReceiver
 * unregisters the receiver and resets the tasks, so it pairs with one earlier initializeReceiver.
 */
package com.caldelin.ott.controllers.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.controllers.pagenavi.PageNavigationManager;
import com.caldelin.ott.controllers.pagenavi.TabMenusUtil;
import com.caldelin.ott.models.managers.FeatureManager;
import com.caldelin.ott.models.managers.ViewabilityPromptManager;
import com.caldelin.ott.models.managers.dependencyManager.DependencyTask;
import com.caldelin.ott.models.managers.dependencyManager.DependencyTaskManager;

class PreTasksBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = PreTasksBroadcastReceiver.class.getSimpleName();

    private Context mContext;
    private String FMS_FEED_KEY = "FMS_FEED_KEY";
    /**
     * Holds the task graph built in addDependencyTasks and receives every broadcast this receiver
     * gets.
     */
    DependencyTaskManager dependencyMgr = new DependencyTaskManager();

    public void initializeReceiver(Context context) {
        IntentFilter notifyFirstTopPageCreatedIntentFilter = new IntentFilter("BROADCAST_FIRST_TOPPAGE_CREATED");
        IntentFilter notifyAdIdSetIntentFilter = new IntentFilter("BROADCAST_AD_ID_SET");
        IntentFilter receiveFeatureFeedIntentFilter = new IntentFilter("RECEIVED_FEATURE_FEED");
        // The deep-link filter also accepts launcher and view intents. Because a data scheme is
        // added, Android matches only intents whose data URI uses that scheme.
        IntentFilter receiveDeeplinkIntentFilter = new IntentFilter("DEEPLINK_KEY");
        receiveDeeplinkIntentFilter.addAction(Intent.ACTION_MAIN);
        receiveDeeplinkIntentFilter.addAction(Intent.ACTION_VIEW);
        receiveDeeplinkIntentFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        receiveDeeplinkIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiveDeeplinkIntentFilter.addCategory("android.intent.category.LEANBACK_LAUNCHER");
        receiveDeeplinkIntentFilter.addDataScheme("cbsnewsapp");

        register(context, notifyFirstTopPageCreatedIntentFilter);
        register(context, notifyAdIdSetIntentFilter);
        register(context, receiveDeeplinkIntentFilter);
        register(context, receiveFeatureFeedIntentFilter);

        mContext = context;

        addDependencyTasks(context);
    }

    // The not-exported flag exists from API 33 and the flag-taking method from API 26; before 33
    // only senders holding this app's own signature permission are delivered.
    private void register(Context context, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void addDependencyTasks(Context context) {
        // These two tasks only log; they serve as prerequisites of page navigation, named after
        // their broadcast actions.
        final DependencyTask firstTopPageCreated = new DependencyTask("BROADCAST_FIRST_TOPPAGE_CREATED") {
            @Override
            public void run() {
                LogUtils.d(TAG, "BROADCAST_FIRST_TOPPAGE_CREATED");
            }
        };

        final DependencyTask adIdSet = new DependencyTask("BROADCAST_AD_ID_SET") {
            @Override
            public void run() {
                LogUtils.d(TAG, "BROADCAST_AD_ID_SET");
            }
        };

        final DependencyTask startPageNavi = new DependencyTask("START_PAGE_NAVI") {
            @Override
            public void run() {
                // display home and feed it
                String homePageId = TabMenusUtil.getPageId(0);
                PageNavigationManager.getInstance().startPageNavigation(homePageId);
            }
        };

        final DependencyTask deeplinkInvoked = new DependencyTask("DEEPLINK_KEY") {
            @Override
            public void run() {
                // The intent is read from the task's userData; without userData, an Intent under
                // "intent" or a data URI, nothing happens.
                if (userData == null) {
                    return;
                }

                Object intent = userData.get("intent");
                if (intent != null && intent instanceof Intent) {
                    Uri data = ((Intent) intent).getData();
                    if (data != null) {
                        PageNavigationManager.getInstance().executeDeepLink(data.toString());
                    }
                }
            }
        };
        // Marked as runnable more than once, unlike the other tasks built here, since deep links
        // can arrive repeatedly.
        deeplinkInvoked.canBeExecutedMultipleTime = true;

        final DependencyTask receivedFeatureFeedTask = new DependencyTask("RECEIVED_FEATURE_FEED") {
            @Override
            public void run() {
                LogUtils.d(TAG, "RECEIVED_FEATURE_FEED");
                ViewabilityPromptManager.getViewabilityObject();
            }
        };

        // Built by FeatureManager rather than here; it is made to wait on the feature-feed task.
        DependencyTask freewheelInitTask = FeatureManager.getInstance().getFreewheelDependencyTask(context);

        startPageNavi.addDependency(firstTopPageCreated);
        // On the two device kinds checked here, the home page does not wait for the ad id
        // broadcast.
        if (!CNCDeviceUtil.isFacebookDevice() && !CNCDeviceUtil.isPortalTV(context)) {
            startPageNavi.addDependency(adIdSet);
        }
        deeplinkInvoked.addDependency(startPageNavi);
        freewheelInitTask.addDependency(receivedFeatureFeedTask);

        dependencyMgr.addTask(adIdSet);
        dependencyMgr.addTask(firstTopPageCreated);
        dependencyMgr.addTask(startPageNavi);
        dependencyMgr.addTask(deeplinkInvoked);
        dependencyMgr.addTask(receivedFeatureFeedTask);
        dependencyMgr.addTask(freewheelInitTask);
    }

    public void resetReceiver(Context context) {
        // Android throws if this receiver is not registered, so call this only after
        // initializeReceiver, and only once per registration.
        context.unregisterReceiver(this);
        dependencyMgr.resetAllTasks();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        dependencyMgr.onReceiveNotification(intent);
    }
}
