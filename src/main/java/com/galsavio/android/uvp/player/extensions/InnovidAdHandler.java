/*
 * Shows an interactive companion ad in a WebView next to a video player's ads, driven by player
 * events. The constructor subscribes to events, and once showInnovid(true) has been called,
 * onEvent scans the current ad's companion ads and passes a matching source URL to start. start
 * sets up the WebView, registers InnovidJsInterface as a script bridge and loads the URL with a
 * URL-encoded JSON startup fragment. Timer and state events are forwarded to the page through
 * window.postMessage, and the page calls back through the bridge to pause or resume the player and
 * hide or show its surface. startedFlag and stopRequestedFlag ensure each ad starts once and is
 * asked to stop at most once.
 */
package com.galsavio.android.uvp.player.extensions;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.Constants;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.event.dao.EventHandlerInterface;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;
import com.galsavio.android.uvp.player.util.UVPUtil;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UVP Innovid Ad Handler
 */
@SuppressWarnings("FieldCanBeLocal")
public class InnovidAdHandler implements EventHandlerInterface{

    private static final String TAG = InnovidAdHandler.class.getName();

    // Minimum API level for Innovid Support
    private static final int MIN_SDK = 19;

    // Companion ad tags
    public static final String INNOVID_COMPANION_TYPE = "innovid";
    /**
     * Compared against the lowercased companion source URL in onEvent, while the type and API
     * framework checks use INNOVID_COMPANION_TYPE.
     */
    private static final String INNOVID_COMPANION_URL_TAG = "innovid";

    // Configuration tags
    private static final String URL_IFACE_TAG = "iface";
    private static final String URL_PROPERTY_TAG = "property";
    private static final String URL_TYPE_TAG = "type";
    private static final String URL_PLATFORM_TAG = "platform";
    private static final String URL_ADVERTISERID_TAG = "advertiserId";
    private static final String URL_SSAI_TAG = "ssai";
    /**
     * The literal key written into the startup JSON; the javadoc above KeyMap documents the same
     * spelling.
     */
    private static final String URL_KEYMAP_TAG = "kepMap";

    /**
     * Keys of the {type, data} envelope built in postMessageToAd.
     */
    private static final String MESSAGE_TYPE_TAG = "type";
    private static final String MESSAGE_DATA_TAG = "data";
    /**
     * Keys of the playback-update data built in setAdProgress.
     */
    private static final String START_AT_TAG = "startAt";
    private static final String PLAYBACK_STATE_TAG = "playbackState";
    private static final String POSITION_TAG = "position";
    private static final String DURATION_TAG = "duration";

    private static final String PLAYBACK_PAUSED_VALUE = "paused";
    private static final String PLAYBACK_PLAYING_VALUE = "playing";

    /**
     * Yields "<adUrl>#params=<encoded JSON>", so the startup parameters travel in the URL
     * fragment.
     */
    private static final String INNOVID_URL_PARAM_TEMPLATE = "%s#params=%s";

    /**
     * Sent as iface.type; JS_INTERFACE_OBJECT_NAME is both iface.property and the name the bridge
     * is registered under, so the page's reference and the registration stay in step only while
     * they share this one constant.
     */
    private static final String IFACE_TYPE = "android-native-wrapper";
    private static final String JS_INTERFACE_OBJECT_NAME = "__iface";

    // iAd event types
    private static final String MSG_REQUEST_COLLAPSE = "iroll-collapse";
    /**
     * Strings the page passes to the bridge methods; processAdEvent lowercases only these
     * constants, while processAdPlaybackRequest lowercases both sides.
     */
    private static final String MSG_REQUEST_EXPAND = "iroll-expand";
    private static final String MSG_REQUEST_END = "iroll-ended";
    private static final String MSG_REQUEST_PAUSE = "iroll-request-playback-pause";
    private static final String MSG_REQUEST_RESUME = "iroll-request-playback-resume";

    /**
     * Outgoing message types passed to postMessageToAd.
     */
    private static final String MSG_TYPE_PLAYBACK_UPDATE = "playback-update";
    private static final String MSG_TYPE_REQUEST_STOP_IROLL = "iroll-request-stop";

    // JS tags
    private static final String MSG_TEMPLATE_JS = "javascript:(function() { window.postMessage(%s, '*'); })();";

    // Resources
    @SuppressWarnings("FieldCanBeLocal")
    private static final String BLANK_PAGE = "about:blank";

    /**
     * Created only at API level MIN_SDK or higher; while null, pause skips its resume request.
     */
    private InnovidJsInterface innovidAdWrapperJSInterface;
    /**
     * Substrings matched case-sensitively against a candidate's source URL; with no tokens, no
     * companion ad can start.
     */
    private final List<String> adTagTokens;
    private final String playerId;
    private final String deviceType;
    private final String advertisingId;
    /**
     * Optional; a null map or null values are left out of the kepMap JSON.
     */
    private final Map<KeyMap, Integer> keyMap;
    /**
     * Nulled by stop; enforceStop and postMessageToAd copy it to a local so their posted runnables
     * keep the instance they saw.
     */
    private WebView innovidWebView;
    /**
     * True from start until enforceStop; blocks a second start and gates timer updates and the
     * stop request.
     */
    private boolean startedFlag;
    /**
     * Limits the stop message to one per started ad; reset in start.
     */
    private boolean stopRequestedFlag;
    private String adUrl;
    /**
     * Starts false, so onEvent ignores everything until showInnovid(true).
     */
    private boolean enableFlag;
    /**
     * Last position sent from a timer event, -1 for none; suppresses repeats when consecutive
     * timer events give the same position.
     */
    private long previousAdProgress = -1;
    /**
     * Both stay -1 until the first timer event of a started ad and are reset by subtype 2; type 12
     * events send nothing while either is -1.
     */
    private long currentAdPosition = -1;
    private long currentAdDuration = -1;

    // Transparent Background for the WebView
    private static final int WEBVIEW_BACKGROUND = 0;

    /**
     * Innovid Ad Handler constructor
     * @param playerId String
     * @param innovidWebView WebView
     * @param advertisingId String
     * @param deviceType String
     * @param keyMap Map (optional)
     * @param adTagTokens String...
     */
    public InnovidAdHandler(String playerId, WebView innovidWebView, String advertisingId, String deviceType, Map<KeyMap,Integer> keyMap, String ... adTagTokens) {

        this.playerId = playerId;
        this.innovidWebView = innovidWebView;
        this.advertisingId = advertisingId;
        this.deviceType = deviceType;
        this.keyMap = keyMap;
        // Copies the varargs into a list owned by this handler.
        this.adTagTokens = new ArrayList<>();
        this.adTagTokens.addAll(Arrays.asList(adTagTokens));
        this.startedFlag = false;
        this.stopRequestedFlag = false;
        this.enableFlag = false;
        this.innovidAdWrapperJSInterface = null;

        // Events 1, 49, 4 and 12 are subscribed for the life of the handler; only stop unsubscribes.
        UVPAPI.getInstance().subscribeToEvents(playerId,this, 1, 49, 4, 12);
    }

    /**
     * Posts all settings through Util.postRunnable; start calls it before the bridge is added and
     * the URL is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(){
        Util.postRunnable(() -> {
            innovidWebView.getSettings().setJavaScriptEnabled(true);
            innovidWebView.getSettings().setUseWideViewPort(true);
            innovidWebView.getSettings().setDisplayZoomControls(false);
            // Turning off the gesture requirement lets page media play without a tap;
            // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the
            // process.
            if (UVPUtil.getAPILevel() >= 19) {
                WebView.setWebContentsDebuggingEnabled(false);
                innovidWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            innovidWebView.setBackgroundColor(WEBVIEW_BACKGROUND);
            innovidWebView.setVisibility(View.VISIBLE);
            innovidWebView.setFocusable(true);
            // BACK on key-down walks back the page history when possible and consumes the key;
            // anything else returns false so it propagates.
            innovidWebView.setOnKeyListener((view, keyCode, event) -> {
                AviaLog.d(String.format("onKey(key: %s, action: %s)",keyCode,event.getAction()));

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (innovidWebView.canGoBack()) {
                            innovidWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            });
            // Sends page console output to the log; returning true marks it handled.
            innovidWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    AviaLog.d("Innovid WebView Message: " + consoleMessage.message());
                    return true;
                }
            });
        },false);
    }

    /**
     * Below MIN_SDK no bridge is registered, so the page cannot call back.
     */
    private void configureWebViewJSInterface(){

        if (UVPUtil.getAPILevel() >= MIN_SDK) {
            innovidAdWrapperJSInterface = new InnovidJsInterface();
            Util.postRunnable(() -> innovidWebView.addJavascriptInterface(innovidAdWrapperJSInterface,JS_INTERFACE_OBJECT_NAME),false);
        }
    }

    /**
     * Local teardown that does not wait for the page to act on the stop message: clears history,
     * loads a blank page and hides the view. Does nothing unless started.
     */
    private void enforceStop(){

        if(!startedFlag){
            return;
        }

        AviaLog.d("Force Stop Innovid Ad");

        final WebView webView = innovidWebView;
        if(webView != null){
            Util.postRunnable(() -> {
                webView.clearHistory();
                webView.loadUrl(BLANK_PAGE);
                webView.setVisibility(View.GONE);
            },false);
        }

        // Cleared here rather than in the posted runnable so a following start is not refused.
        startedFlag = false;
    }

    /**
     * If encoding fails the fragment is empty, giving "<adUrl>#params=".
     */
    private String generateIAdUrl(){

        String encodedParams = "";
        try {
            encodedParams = URLEncoder.encode(getIAdStartupParametersAsString(), Constants.CHARSET_ENCODING);
        } catch (UnsupportedEncodingException e) {
            AviaLog.e("Exception (201): " + e.getMessage(),e);
        }

        return String.format(INNOVID_URL_PARAM_TEMPLATE, adUrl, encodedParams);
    }

    /**
     * Builds the startup JSON; a JSONException is logged and the partly filled object is still
     * returned.
     */
    private String getIAdStartupParametersAsString(){

        JSONObject properties = new JSONObject();

        try {
            JSONObject keyMapJson = new JSONObject();
            JSONObject jsInterfaceJson = new JSONObject();
            boolean isSSAI = false;

            // Example: keyMap {UP=1, ENTER=2} gives kepMap {"UP":1,"ENTER":2}; a null map gives
            // {}.
            if(keyMap != null){
                for(KeyMap key : keyMap.keySet()){
                    if(keyMap.get(key) != null){
                        keyMapJson.put(key.alias,keyMap.get(key));
                    }
                }
            }
            // ssai stays false when no resource provider is current for this player.
            ResourceProviderInterface resourceProvider = PlaybackManager.getInstance().getCurrentResourceProvider(playerId);

            if(resourceProvider != null){
                isSSAI = resourceProvider.isSSAI();
            }

            jsInterfaceJson.put(URL_TYPE_TAG,IFACE_TYPE);
            jsInterfaceJson.put(URL_PROPERTY_TAG,JS_INTERFACE_OBJECT_NAME);
            properties.put(URL_PLATFORM_TAG, deviceType);
            properties.put(URL_ADVERTISERID_TAG,advertisingId);
            properties.put(URL_KEYMAP_TAG,keyMapJson);
            properties.put(URL_SSAI_TAG,isSSAI);
            properties.put(URL_IFACE_TAG,jsInterfaceJson);
        } catch (JSONException e) {
            AviaLog.e("Exception (206): " + e.getMessage(),e);
        }

        return properties.toString();
    }

    // Determine if interaction is allowed
    private boolean isInnovidInteractivityLimited(String playerId){
        ResourceConfiguration resourceConfiguration = PlaybackManager.getInstance().getPlayListResource(playerId);

        if(resourceConfiguration != null){
            if(resourceConfiguration.getMetadata(659) != null){
                return (Boolean) resourceConfiguration.getMetadata(659);
            }
        }
        return false;
    }

    /**
     * Delivers a message by loading a javascript: URL that calls window.postMessage. With null
     * data, Android's JSONObject.put drops the key, so requestStop sends only
     * {"type":"iroll-request-stop"}.
     */
    private void postMessageToAd(final String type, final JSONObject jsonData){
        final WebView webView = innovidWebView;
        if(webView != null){
            Util.postRunnable(() -> {
                try {
                    JSONObject target = new JSONObject();
                    target.put(MESSAGE_TYPE_TAG,type);
                    target.put(MESSAGE_DATA_TAG,jsonData);
                    String message = String.format(MSG_TEMPLATE_JS,target);
                    webView.loadUrl(message);
                    AviaLog.d("Innovid Message: " + message);
                } catch (JSONException e) {
                    AviaLog.e("Exception (205): " + e.getMessage(),e);
                }
            },false);
        }
    }

    /**
     * Sends the stop message at most once per started ad; only enforceStop actually tears the page
     * down.
     */
    private void requestStop() {
        if (startedFlag && !stopRequestedFlag) {
            AviaLog.d("Stop Innovid Ad");
            postMessageToAd(MSG_TYPE_REQUEST_STOP_IROLL, null);
            stopRequestedFlag = true;
        }
    }

    /**
     * Position and duration are divided by 1000 with truncation: 12500 and 30000 become 12 and 30,
     * and an unset -1 becomes 0. startAt is always 0.
     */
    private void setAdProgress(boolean isPlaying, long adPosition, long adDuration){
        try{
            JSONObject data = new JSONObject();
            data.put(START_AT_TAG,0);
            data.put(PLAYBACK_STATE_TAG,isPlaying ? PLAYBACK_PLAYING_VALUE : PLAYBACK_PAUSED_VALUE);
            data.put(POSITION_TAG,adPosition / 1000);
            data.put(DURATION_TAG,adDuration / 1000);
            postMessageToAd(MSG_TYPE_PLAYBACK_UPDATE,data);
            AviaLog.d("Innovid Position: " + data);
        }catch(Exception e){
            AviaLog.e("Exception (204): " + e.getMessage(),e);
        }
    }

    /**
     * Process UVP event
     * @param event UVPEvent
     */
    @Override
    public void onEvent(UVPEvent event) {

        // Drops every event unless the handler is enabled and ad support is on.
        if(!enableFlag || !UVPAPI.getInstance().hasAdSupport()){
            return;
        }

        int type = event.getType();
        switch(type){
            // Media item start / end
            case 1:
            case 49:
                switch(event.getSubType()){
                    // Subtype 1: search the current ad's companions for one to start.
                    case 1:

                        VideoAd activeAd = UVPAPI.getInstance().getCurrentAd(playerId);

                        if (activeAd!= null) {
                            List<VideoAd.CompanionAd> clickableCompanionAds = activeAd.getCompanionAds();
                            if (clickableCompanionAds!= null) {
                                for (VideoAd.CompanionAd clickableCompanionAd : clickableCompanionAds) {
                                    String type1 = clickableCompanionAd.getType();
                                    String framework = clickableCompanionAd.getApiFramework();
                                    // A companion is a candidate when its type or API framework
                                    // equals INNOVID_COMPANION_TYPE ignoring case, or its
                                    // lowercased source URL contains INNOVID_COMPANION_URL_TAG.
                                    boolean isInnovid = (
                                            (type1 != null && type1.equalsIgnoreCase(INNOVID_COMPANION_TYPE))
                                                    || (framework != null && framework.equalsIgnoreCase(INNOVID_COMPANION_TYPE))
                                                    || (clickableCompanionAd.getSrcUrl() !=null && clickableCompanionAd.getSrcUrl().toLowerCase().contains(INNOVID_COMPANION_URL_TAG))
                                    );

                                    if (isInnovid) {
                                        // The first token found in the source URL starts the ad;
                                        // this break leaves only the token loop.
                                        for(String token : adTagTokens){
                                            if(clickableCompanionAd.getSrcUrl() != null && clickableCompanionAd.getSrcUrl().contains(token)){
                                                start(clickableCompanionAd.getSrcUrl());
                                                break;
                                            }
                                        }

                                        // Ends the companion scan once an ad is running; if one
                                        // was already running, start returns at once and this
                                        // still ends the scan.
                                        if (startedFlag) break;
                                    }
                                }
                            }
                        }
                        break;
                    // Subtype 2: clear the tracked position so type 12 events stop sending, then
                    // tear down the page through pause.
                    case 2:
                        currentAdPosition = -1;
                        currentAdDuration = -1;
                        pause();
                }
                break;
            // Ad timer change
            case 4:
                // Only subtype 30 updates progress, and only while an ad is started.
                if(!startedFlag || event.getSubType() != 30){
                    return;
                }

                VideoAd currentAd = UVPAPI.getInstance().getCurrentAd(event.getPlayerId());

                if(currentAd == null){
                    return;
                }
                
                // With duration 30, timer 30 gives position 1 and timer 1 gives 30, so the
                // position counts up as the timer counts down.
                currentAdPosition = currentAd.getDuration() - UVPAPI.getInstance().getTimer(event.getPlayerId()) + 1;
                currentAdDuration = currentAd.getDuration();

                if(currentAdPosition != previousAdProgress){
                    setAdProgress(true,currentAdPosition,currentAdDuration);
                    previousAdProgress = currentAdPosition;
                }
                break;
            // Ad playback state change
            case 12:
                // Needs a position from an earlier timer event; subtype 4 resends it as paused and
                // subtype 3 as playing.
                if (currentAdPosition > -1 && currentAdDuration > -1) {
                    switch(event.getSubType()){
                        case 4:
                            setAdProgress(false,currentAdPosition,currentAdDuration);
                            break;
                        case 3:
                            setAdProgress(true,currentAdPosition,currentAdDuration);
                            break;
                    }
                }
        }
    }

    /**
     * Pause Innovid Ad
     */
    public void pause() {
        // Resets repeat suppression, sends the stop message, tears down the page, then asks the
        // bridge to resume the player and show the surface. requestStop must come before
        // enforceStop because it checks startedFlag, which enforceStop clears.
        previousAdProgress = -1;
        requestStop();
        enforceStop();
        if(innovidAdWrapperJSInterface != null){
            innovidAdWrapperJSInterface.processAdPlaybackRequest(MSG_REQUEST_RESUME);
        }
    }

    /**
     * Enable Innovid Ad
     */
    public void showInnovid(boolean flag) {
        // Setting false does not stop a running ad; onEvent just ignores later events.
        enableFlag = flag;
    }

    /**
     * Start Innovid Ad
     */
    public void start(String adUrl){

        // The only place startedFlag becomes true.
        if(startedFlag || !UVPAPI.getInstance().hasAdSupport()){
            return;
        }
        stopRequestedFlag = false;
        startedFlag = true;
        previousAdProgress = -1;
        // Must be set before generateIAdUrl, which reads this field.
        this.adUrl = adUrl;
        configureWebView();
        configureWebViewJSInterface();

        // Built at once, so the resource provider and keyMap are read now, not when the load runs.
        String url = generateIAdUrl();

        AviaLog.d("Start Innovid Ad: " + url);

        Util.postRunnable(() -> {
            innovidWebView.loadUrl(url);
            // Focus lets the key listener set in configureWebView receive key events.
            innovidWebView.requestFocus();
        },false);
    }

    /**
     * Stop Innovid Ad
     */
    public void stop(){
        // pause still needs innovidWebView to post the stop message and blank the page, so the
        // field is nulled last; after unsubscribing, the handler gets no more events.
        pause();
        UVPAPI.getInstance().unSubscribeFromEvents(playerId,this);
        innovidWebView = null;
    }

    /**
     *  { "platform": <string>,
     *    "advertiserId": <string>,
     *    "kepMap": {
     *        <string> : <int>
     *    },
     *    "ssai": <boolean>,
     *    "iface": {
     *        "type": "android-native-wrapper",
     *        "property": <string>
     *    }
     *  }
     *  "iface" object fields:
     *  type (string): "android-native-wrapper" - type of messaging.
     *  property (string): "__iface" - message post outside of JS context.
     */

    public enum KeyMap {
        /**
         * Each alias becomes a key in the kepMap JSON, and the integer the caller maps it to is
         * sent unchanged.
         */
        UP("UP"),
        DOWN("DOWN"),
        LEFT("LEFT"),
        RIGHT("RIGHT"),
        ENTER("ENTER"),
        BACK("BACK"),
        PLAY_PAUSE("PLAY_PAUSE");

        final String alias;

        KeyMap(String alias) {
            this.alias = alias;
        }
    }

    private class InnovidJsInterface {
        private final String className;

        InnovidJsInterface(){
            className = InnovidAdHandler.class.getName();
        }

        /**
         * Process Ad Event
         * @param adEvent String
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processAdEvent(final String adEvent){

            // When interactivity is limited, every page event is ignored.
            if(isInnovidInteractivityLimited(playerId)){
                return;
            }

            AviaLog.d("Innovid Ad Event: " + adEvent);

            // Only the constants are lowercased here, so the page's string must already match them
            // exactly.
            if(adEvent.equals(MSG_REQUEST_EXPAND.toLowerCase())){
                try {
                    if (UVPAPI.getInstance().getVideoData(playerId) != null){
                        // Sends a paused update with the last known values before pausing the
                        // player; with no timer event yet, -1 is sent as 0.
                        setAdProgress(false,currentAdPosition,currentAdDuration);
                        UVPAPI.getInstance().pause(playerId, false);
                    }
                } catch (UVPAPIException e) {
                    AviaLog.e("Exception (202): " + e.getMessage(),e);
                }
            }
            else if(adEvent.equals(MSG_REQUEST_COLLAPSE.toLowerCase())){
                try {
                    if (UVPAPI.getInstance().getVideoData(playerId) != null) {
                        UVPAPI.getInstance().play(playerId,false);
                    }
                } catch (UVPAPIException e) {
                    AviaLog.e("Exception (202): " + e.getMessage(),e);
                }
            }
            else if(adEvent.equals(MSG_REQUEST_END.toLowerCase())){
                // The page reporting its end triggers the same teardown as subtype 2.
                pause();
            }
        }

        /**
         * Process Ad Playback Request
         * @param adPlaybackRequest String
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processAdPlaybackRequest(final String adPlaybackRequest){

            if(isInnovidInteractivityLimited(playerId)){
                return;
            }

            AviaLog.d("processPlaybackRequest: " + adPlaybackRequest);

            // Both sides are lowercased, so the match ignores case.
            if(adPlaybackRequest.toLowerCase().equals(MSG_REQUEST_RESUME.toLowerCase())){
                try {
                    if (UVPAPI.getInstance().getVideoData(playerId) != null) {
                        VideoPlayer player = Util.getPlayer(playerId);
                        if(player != null){
                            View videoSurface = (View)player.getSurface();
                            // Visibility changes are posted to the surface because this can run on
                            // the bridge thread.
                            videoSurface.post(() -> showView(videoSurface));

                        }
                        UVPAPI.getInstance().play(playerId,false);
                    }
                } catch (UVPAPIException e) {
                    AviaLog.e("Exception (202): " + e.getMessage(),e);
                }
            } else if(adPlaybackRequest.toLowerCase().equals(MSG_REQUEST_PAUSE.toLowerCase())){
                try {
                    if (UVPAPI.getInstance().getVideoData(playerId) != null) {
                        // Pause stops playback before hiding the surface; resume shows the surface
                        // before playing.
                        UVPAPI.getInstance().pause(playerId,false);
                        VideoPlayer player = Util.getPlayer(playerId);
                        if(player != null){
                            View videoSurface = (View)player.getSurface();
                            videoSurface.post(() -> hideView(videoSurface));
                        }
                    }
                } catch (UVPAPIException e) {
                    AviaLog.e("Exception (203): " + e.getMessage(),e);
                }
            }
        }

        /**
         * Process Ad Playback Progress
         * @param position double
         * @param duration double
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processAdPlaybackProgress(double position, double duration){
            // Do nothing
        }

        private void showView(View view){
            view.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE keeps the surface's layout space, unlike the GONE used for the WebView in
         * enforceStop.
         */
        private void hideView(View view){
            view.setVisibility(View.INVISIBLE);
        }
    }
}
