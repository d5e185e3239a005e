// Stand-in for the FreeWheel AdManager SDK (not served): a plain ad manager whose requests complete with no ad slots.
package tv.freewheel.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

public final class AdManager implements IAdManager {

    private AdManager() {
    }

    public static IAdManager getInstance(Context context) {
        return new AdManager();
    }

    @Override
    public void setNetwork(int networkId) {
    }

    @Override
    public IAdContext newContext() {
        return new Context2();
    }

    private static final class Constants implements IConstants {
        public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
        public String EVENT_AD_FIRST_QUARTILE() { return "firstQuartile"; }
        public String EVENT_AD_MIDPOINT() { return "midPoint"; }
        public String EVENT_AD_THIRD_QUARTILE() { return "thirdQuartile"; }
        public String EVENT_AD_COMPLETE() { return "complete"; }
        public String EVENT_AD_CLICK() { return "defaultClick"; }
        public String EVENT_TYPE_CLICK() { return "CLICK"; }
        public String EVENT_TYPE_CLICK_TRACKING() { return "CLICKTRACKING"; }
        public String EVENT_TYPE_IMPRESSION() { return "IMPRESSION"; }
        public String INFO_KEY_SUCCESS() { return "success"; }
    }

    /** The request completes at once, with no slots. */
    private static final class Context2 implements IAdContext {
        private final IConstants constants = new Constants();
        private final Map<String, List<IEventListener>> listeners = new HashMap<>();

        public void setActivity(Activity activity) { }
        public IConstants getConstants() { return constants; }

        public void addEventListener(String eventName, IEventListener listener) {
            List<IEventListener> list = listeners.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventName, list);
            }
            list.add(listener);
        }

        public void setActivityState(IConstants.ActivityState state) { }

        /**
         * Unlike FreeWheel's SDK, which sends the request to the ad server and reports the result
         * when it returns, this stub ignores the configuration and timeout and posts a success
         * event on the main thread at once, only to listeners added before this call.
         */
        public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
            final String name = constants.EVENT_REQUEST_COMPLETE();
            final Map<String, Object> data = new HashMap<>();
            data.put(constants.INFO_KEY_SUCCESS(), "true");
            final List<IEventListener> list = listeners.get(name);
            if (list == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                IEvent event = new IEvent() {
                    public String getType() { return name; }
                    public Map<String, Object> getData() { return data; }
                };
                for (IEventListener listener : list) {
                    listener.run(event);
                }
            });
        }

        public void setVideoState(IConstants.VideoState state) { }

        /**
         * This stub always returns an empty list, whereas FreeWheel returns the slots from the ad
         * response.
         */
        public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
            return new ArrayList<>();
        }
    }
}
