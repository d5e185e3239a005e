/*
 * Hosts the TV consent screens inside a bottom sheet dialog whose height is set to the display
 * height and which cannot be cancelled by touch or back. x0 prepares the SDK, the event dispatcher
 * and the TV data singletons, may apply a dialog theme, then builds a BannerFragment when
 * contentType is 0 or a PreferenceCenterFragment otherwise. Both go into
 * ViewIds.fragmentContainer, and each gets this instance as its listener. Their callbacks arrive
 * in onButtonClicked, which either saves consent on a new thread or opens a VendorListFragment,
 * and in onCloseClicked, which steps back by screen. currentScreen is the state both callbacks
 * read and change.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import app.resources.ResourceLayouts;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansano.otpublishers.headless.Internal.CommonUtils;
import com.lansano.otpublishers.headless.Internal.Event.EventListener;
import com.lansano.otpublishers.headless.Internal.Event.OTEvent;
import com.lansano.otpublishers.headless.Internal.Helper.ExceptionHelper;
import com.lansano.otpublishers.headless.Internal.Log.OTLogger;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lansano.otpublishers.headless.UI.Helper.EventDispatcher;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataCache;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataHolder;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataInitializer;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataManager;
import com.lansano.otpublishers.headless.UI.TVUI.datautils.TVDataStore;
import com.lansano.otpublishers.headless.UI.mobiledatautils.ThemeUtils;

import java.util.HashMap;

import playback.OfflinePlaybackController;

/**
 * Receives button and close callbacks from the banner, preference center, vendor list and SDK list
 * fragments it creates, and routes each to consent saving or screen changes.
 */
public class TVConsentDialogFragment extends BottomSheetDialogFragment implements PreferenceCenterFragment.PreferenceCenterListener, BannerFragment.BannerListener, VendorListFragment.VendorListListener, SdkListFragment.SdkListListener {
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public FrameLayout frameLayout;
    public BottomSheetDialog bottomSheetDialog;
    public FragmentActivity activity;
    public OTPublishersHeadlessSDK sdk;
    public EventListener eventListener;
    /**
     * 0 makes x0 start on the banner; any other value starts on the preference center.
     */
    public int contentType;
    public OTConfiguration otConfiguration;
    /**
     * Values set in this class: 0 banner, 1 preference center, 3 vendor list opened by button 15,
     * 5 by button 17, 4 by button 18 in google mode; onCloseClicked uses it to pick the event and
     * the screen to fall back to.
     */
    public int currentScreen;
    /**
     * Kept so that button 15 can store a focus value in the banner's t() bundle before the vendor
     * list replaces it.
     */
    public BannerFragment bannerFragment;
    public EventDispatcher eventDispatcher;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Falls back to the inflater it was given when the activity is not alive, so inflation
        // still works without the themed context.
        LayoutInflater sdkLayoutInflater = layoutInflater;
        if (CommonUtils.isActivityAlive(activity)) {
            Context context = new ContextThemeWrapper(activity, StringIds.inflaterTheme);
            sdkLayoutInflater = layoutInflater.cloneInContext(context);
        }
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return sdkLayoutInflater.inflate(ResourceLayouts.tvMainLayout, viewGroup, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Sizing is deferred to the show listener because the bottom sheet's frame views can only
        // be found once the dialog's content exists.
        dialog.setOnShowListener(dialogInterface -> setupFullHeight(dialogInterface));
        return dialog;
    }

    private boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the ACTION_UP of back triggers a close, so one key press runs onCloseClicked once
        // rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onCloseClicked();
        }
        // Returning false lets the dialog handle the key too; since setupFullHeight made it
        // non-cancelable, this does not dismiss it.
        return false; // pass on to be processed as well
    }

    private void setupFullHeight(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        // Stored before the null check, so later steps in this method and onConfigurationChanged
        // use the dialog that was actually shown.
        bottomSheetDialog = dialog;
        if (m() != null && dialog == null) {
            OTLogger.log("OTTV", 3, "setupFullHeight: null instance found, recreating bottomSheetDialog");
            dialog = new BottomSheetDialog(m());
        }

        //noinspection ConstantConditions
        frameLayout = (FrameLayout) dialog.findViewById(ViewIds.bottomSheetFrame);
        if (frameLayout != null) {
            // The behavior from this frame is used for W0(3); it is replaced below only if the
            // second container lookup succeeds.
            bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            // If m() is null the DisplayMetrics keep their zero defaults, so heightPixels and the
            // frame height both become 0.
            if (m() != null)
                m().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            else
                OTLogger.log("OneTrust", Log.ERROR, "TV: getActivity() returned null");

            int height = displayMetrics.heightPixels;
            if (layoutParams != null) {
                // Sets the frame's height to the full display height in pixels, for example 1080
                // on a 1920x1080 screen, instead of the sheet's default height.
                layoutParams.height = height;
            }
            frameLayout.setLayoutParams(layoutParams);
            bottomSheetBehavior.W0(3);
        }
        //noinspection ConstantConditions
        frameLayout = (FrameLayout) bottomSheetDialog.findViewById(OfflinePlaybackController.sheetContainer);
        // If this lookup returns null, bottomSheetBehavior still refers to the behavior taken from
        // ViewIds.bottomSheetFrame above.
        if (frameLayout != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        }
        // Disabling cancel and outside touch leaves handleKeyEvent as the only back-key path out,
        // so every exit goes through onCloseClicked and its events.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetBehavior.V0(true);
        bottomSheetBehavior.O0(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (m() != null)
            m().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        else
            OTLogger.log("OneTrust", Log.ERROR, "TV: getActivity() returned null");

        // Reads the display metrics again, because the first read happens only when the first
        // frame was found.
        bottomSheetBehavior.R0(displayMetrics.heightPixels);

        // Installed last, after cancel is disabled, so back presses reach handleKeyEvent rather
        // than closing the dialog directly.
        bottomSheetDialog.setOnKeyListener((dialogInterface1, keyCode, event) -> handleKeyEvent(dialogInterface1, keyCode, event));
    }

    @Override
    public final void onCloseClicked() {

        // The default label covers screens 1, 3, 4, 5 and 6; only screen 0 changes it to the
        // banner label.
        String closeEventData = "Preference Center - Close";

        // Screen 0 is the banner: it dispatches event 2 and marks the close as a banner close, so
        // the stack is left alone and no event 17 follows.
        if (currentScreen == 0) {
            eventDispatcher.dispatch(new OTEvent(2), eventListener);
            closeEventData = "Banner - Close";
        }
        // The screen 1 check runs before the checks for 3 to 6, so a screen reset to 1 below does
        // not also fire event 6 in the same call.
        if (currentScreen == 1) {
            eventDispatcher.dispatch(new OTEvent(6), eventListener);
            currentScreen = 0;

            closeEventData = "Preference Center - Close";

        }
        if (currentScreen == 3) {
            eventDispatcher.dispatch(new OTEvent(13), eventListener);
            currentScreen = 0;
        }

        // Screens 4 and 5 fall back to the preference center (1), while screen 3 falls back to the
        // banner (0). Example: at screen 4, event 13 is sent, currentScreen becomes 1, u().e1()
        // runs, and event 17 with "Preference Center - Close" follows only if u().s0() is at most
        // 1.
        if (4 == currentScreen || 5 == currentScreen) {
            eventDispatcher.dispatch(new OTEvent(13), eventListener);
            currentScreen = 1;
        }

        if (6 == currentScreen) {
            eventDispatcher.dispatch(new OTEvent(26), eventListener);
            currentScreen = 1;
        }

        // On close of banner we not need to pop the stack
        if (!closeEventData.equals("Banner - Close")) {
            // Runs for every screen other than the banner, including values that matched none of
            // the checks above.
            u().e1();
        }

        // Event 17 and R1() happen only when u().s0() is at most 1; otherwise the call ends after
        // e1() with no further event.
        if (u().s0() <= 1) {
            // If Event is banner close we no need to dismiss the fragment

            if (!closeEventData.equals("Banner - Close")) {
                OTEvent otEvent = new OTEvent(17);
                otEvent.data = closeEventData;
                eventDispatcher.dispatch(otEvent, eventListener);
                R1();
            }
        }
    }

    /**
     * Runs on the thread started by submitConsent, so both events are dispatched from that
     * background thread, not the UI thread.
     */
    private void saveConsentAndNotify(String eventData, int actionType) {
        OTLogger.log("OneTrust", Log.INFO, "Saving Consent on BG thread");
        // The save comes first, so listeners get the action event and then event 17 only after
        // saveConsent has returned.
        sdk.saveConsent(eventData);
        eventDispatcher.dispatch(new OTEvent(actionType), eventListener);

        OTEvent consentInteractionEvent = new OTEvent(17);
        consentInteractionEvent.data = eventData;
        eventDispatcher.dispatch(consentInteractionEvent, eventListener);
    }

    @Override
    public final void onButtonClicked(int buttonType) {

        // Each button id is saved with its consent label and reported with its event type
        if (21 == buttonType) {
            submitConsent("Preference Center - Allow All", 8);
        }
        if (11 == buttonType) {
            submitConsent("Banner - Allow All", 3);
        }
        if (12 == buttonType) {
            submitConsent("Banner - Reject All", 4);
        }
        if (22 == buttonType) {
            submitConsent("Preference Center - Reject All", 9);
        }
        if (13 == buttonType) {
            submitConsent("Banner - Close", 2);
        }
        if (14 == buttonType) {
            submitConsent("Preference Center - Confirm", 10);
        }
        if (16 == buttonType) {
            submitConsent("Banner - Continue Without Accepting", 2);
        }
        if (15 == buttonType) {
            // Screen 3 makes a later close fall back to the banner, and the stored value 2 under
            // OT_TV_FOCUSED_BTN is left in the banner's bundle for when it is shown again.
            currentScreen = 3;
            if (bannerFragment != null && bannerFragment.t() != null) {
                bannerFragment.t().putInt("OT_TV_FOCUSED_BTN", 2);
            }
            showVendorList(null, false, false);
        }
        if (17 == buttonType) {
            // Ids 17 and 18 both open the vendor list; only 18 passes isGoogle true, and they set
            // screens 5 and 4, which close back to screen 1.
            currentScreen = 5;
            showVendorList(null, false, false);
        }
        if (18 == buttonType) {
            currentScreen = 4;
            showVendorList(null, false, true);
        }
        if (32 == buttonType) {
            submitConsent("VendorList - Reject All", 20);
        }
        if (31 == buttonType) {
            submitConsent("VendorList - Allow All", 19);
        }
        if (33 == buttonType) {
            submitConsent("VendorList - Confirm", 14);
        }
        if (23 == buttonType) {
            // Id 23 does not save consent; it behaves like a back press from the current screen.
            onCloseClicked();
        }
        if (42 == buttonType) {
            submitConsent("SDKList - Reject All", 22);
        }
        if (41 == buttonType) {
            submitConsent("SDKList - Allow All", 21);
        }
        if (43 == buttonType) {
            submitConsent("SDKList - Confirm", 23);
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the dialog stored by setupFullHeight, so the frame height is recomputed from the
        // new display metrics after a configuration change.
        Dialog dialog = bottomSheetDialog;
        if (m() != null && dialog == null) {
            OTLogger.log("OTTV", 3, "setupFullHeight: null instance found, recreating bottomSheetDialog");
            dialog = new BottomSheetDialog(m());
        }

        frameLayout = dialog.findViewById(ViewIds.bottomSheetFrame);
        if (frameLayout != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);

            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (m() != null)
                m().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            else
                OTLogger.log("OneTrust", Log.ERROR, "TV: getActivity() returned null");

            int height = displayMetrics.heightPixels;
            if (layoutParams != null) {
                layoutParams.height = height;
            }
            frameLayout.setLayoutParams(layoutParams);
            // Unlike setupFullHeight, this only resizes the first frame; the key listener and
            // cancel settings set earlier are left unchanged.
            bottomSheetBehavior.W0(3);
        }
    }

    /**
     * Event 12 is sent before the fragment is built. linkedHashMap becomes the filter map
     * unchanged and may be null, as in every call from onButtonClicked.
     */
    public final void showVendorList(HashMap<String, String> linkedHashMap, boolean isFilter, boolean isGoogle) {
        //When tapping on the vendor list tile, the fragment's contents are replaced by the contents of the vendor list.
        eventDispatcher.dispatch(new OTEvent(12), eventListener);

        VendorListFragment vendorListFragment = new VendorListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TV_PC_CONTENT", "OT_VENDOR_LIST");
        vendorListFragment.F1(arguments);
        vendorListFragment.eventListener = eventListener;
        vendorListFragment.listener = this;
        vendorListFragment.otPublishersHeadlessSDK = sdk;
        vendorListFragment.otVendorUtils = sdk.getOtVendorUtils();
        vendorListFragment.filterApplied = isFilter;
        vendorListFragment.filterMap = linkedHashMap;
        // Mode is "iab" unless isGoogle is true, in which case it becomes "google".
        vendorListFragment.vendorListMode = "iab";
        vendorListFragment.otConfiguration = otConfiguration;
        if (isGoogle) {
            vendorListFragment.vendorListMode = "google";
        }
        // The transaction is tagged "OT_VENDOR_LIST" and uses the same container as the banner and
        // preference center.
        u().p().o(ViewIds.fragmentContainer, vendorListFragment).g(
                "OT_VENDOR_LIST").h();
    }

    public final void submitConsent(String consentEventData, int eventType) {
        // Saving runs on a new thread so the caller does not wait for saveConsent; R1() below runs
        // at once, before the save and its events have necessarily finished.
        Runnable saveConsentRunnable = () -> saveConsentAndNotify(consentEventData, eventType);
        new Thread(saveConsentRunnable).start();
        R1();
    }

    @Override
    public final void x0(Bundle savedInstanceState) {

        super.x0(savedInstanceState);
        activity = m();
        // An sdk set before x0 runs is kept; a new one is made only if none exists and m()
        // returned non-null.
        if (null != activity && (null == sdk)) {
            sdk = new OTPublishersHeadlessSDK(activity);
        }

        // Data setup errors are caught and logged, so the theme step and the first screen still
        // run if initialization throws.
        try {
            if (null != activity) {
                eventDispatcher = new EventDispatcher();
                TVDataManager.getInstance().initialize(activity);

                TVDataStore dataStore = TVDataStore.getInstance();
                dataStore.setContext(activity);
                TVDataInitializer dataInitializer;
                // Creates the TVDataInitializer instance lazily under the class lock, so
                // concurrent callers share one instance.
                synchronized (TVDataInitializer.class) {
                    if (TVDataInitializer.instance == null) {
                        TVDataInitializer.instance = new TVDataInitializer();
                    }
                    dataInitializer = TVDataInitializer.instance;
                }
                dataInitializer.initialize(activity);
                // getConfig is called twice, once for the cache and once for the holder, so each
                // gets its value from its own call.
                TVDataCache.getInstance().config = dataStore.getConfig(activity);
                TVDataCache.getInstance().load(activity);

                TVDataHolder.getInstance().config = dataStore.getConfig(activity);

            }
        } catch (Exception e) {
            ExceptionHelper.logWithMessage(e, new StringBuilder("error while initializing data on TV, err = "), "OneTrust", Log.ERROR);
        }


        // The theme is only considered when the OT_TV_CONTAINER feature is enabled.
        if (ThemeUtils.isFeatureEnabled(m(), "OT_TV_CONTAINER")) {

            String OTThemeMode;
            OTThemeMode = m().getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION", Context.MODE_PRIVATE)
                    .getString("OT_UX_SDK_THEME", "NO_SDK_THEME_OVERRIDE");

            // A null or empty stored value is treated like the default NO_SDK_THEME_OVERRIDE.
            OTThemeMode = CommonUtils.isNullOrEmpty(OTThemeMode) ? "NO_SDK_THEME_OVERRIDE" : OTThemeMode;


            // c2(0, StringIds.dialogTheme) runs for "OT_SDK_UI_THEME" or the landscape full-screen
            // value; any other mode, including the default, leaves the theme as it is.
            if (!OTThemeMode.equals("OT_SDK_UI_THEME")) {
                if (OTThemeMode.equals("OT_THEME_APP_COMPACT_LIGHT_NO_ACTION_BAR_LANDSCAPE_FULL_SCREEN")) {
                    OTLogger.log("OneTrust", Log.DEBUG, "set theme to OT defined theme ");
                    c2(0, StringIds.dialogTheme);
                }
            } else {
                //If SDK theme is set to OneTrust, we set default OT theme
                OTLogger.log("OneTrust", Log.DEBUG, "set theme to OT defined theme ");
                c2(0, StringIds.dialogTheme);
            }
        }


        if (contentType == 0) {
            // currentScreen is set together with the first screen, so onCloseClicked knows whether
            // a back press closes the banner or the preference center.
            currentScreen = 0;
            BannerFragment bannerFragment = new BannerFragment();
            Bundle arguments = new Bundle();
            arguments.putString("FRAGMENT_TAG", "OT_BANNER");
            bannerFragment.F1(arguments);
            bannerFragment.listener = this;
            bannerFragment.otConfiguration = otConfiguration;
            this.bannerFragment = bannerFragment;
            if (this.bannerFragment != null && this.bannerFragment.t() != null) {
                // Sets focus value 0 for a fresh banner, unlike the 2 stored when leaving it
                // through button 15.
                this.bannerFragment.t().putInt("OT_TV_FOCUSED_BTN", 0);
            }
            u().p().o(ViewIds.fragmentContainer, this.bannerFragment).g(
                    "OT_BANNER").h();
        } else {
            // Any contentType other than 0 opens the preference center directly, so closing it
            // takes the screen 1 path in onCloseClicked.
            currentScreen = 1;
            PreferenceCenterFragment preferenceCenterFragment = new PreferenceCenterFragment();
            Bundle arguments = new Bundle();
            arguments.putString("TV_PC_CONTENT", "OT_PC");
            preferenceCenterFragment.F1(arguments);
            preferenceCenterFragment.eventListener = eventListener;
            preferenceCenterFragment.listener = this;
            // The preference center gets the same sdk instance and event listener as this
            // fragment, so its events and saves go through the same objects.
            preferenceCenterFragment.otPublishersHeadlessSDK = sdk;
            preferenceCenterFragment.otConfiguration = otConfiguration;
            u().p().o(ViewIds.fragmentContainer, preferenceCenterFragment).g(
                    "OT_PC").h();
        }

    }
}
