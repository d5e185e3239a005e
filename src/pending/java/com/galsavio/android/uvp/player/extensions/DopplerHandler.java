/*
 * Keeps one lazily created instance that owns a single Doppler client. On its first run,
 * initialize builds the client from the configuration given to setConfig, or with the plain
 * constructor, and then resumes it. start resumes the client and stop pauses it. Each of these
 * logs failures instead of throwing them.
 */
package com.galsavio.android.uvp.player.extensions;

import android.content.Context;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.CustomData;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.elrito.coremodule.doppler.ClientSettings;
import com.elrito.coremodule.doppler.ConnectionType;
import com.elrito.coremodule.doppler.Doppler;

import java.util.Map;

public class DopplerHandler {
    private static final String TAG = DopplerHandler.class.getName();
    public static final String DEVELOPMENT = "development";
    public static final String REPEAT_INTERVAL = "repeatInterval";
    public static final String STARTUP_DELAY = "startupDelay";
    /**
     * Read only inside initialize, so setConfig must come before initialize for its values to take
     * effect.
     */
    private DopplerConfiguration dopplerConfiguration = null;

    private Doppler doppler;
    private static DopplerHandler thisInstance = null;

    public static DopplerHandler getInstance(){
        if (thisInstance == null){
            thisInstance = new DopplerHandler();
        }
        return thisInstance;
    }

    /**
     * Does work only while no client exists, so later calls are no-ops. If building the client
     * throws, it is reset to null so that a later call can try again.
     */
    public void initialize(Context context, Map<String, CustomData<?>> dopplerData){
        if (doppler == null) {
            try {
                if (dopplerConfiguration != null){
                    try {
                        // Passes the startup delay, the repeat interval, the fixed MOBILE_4G
                        // connection type, the development flag and the negation of UVPAPI's debug
                        // mode.
                        ClientSettings clientSettings = new ClientSettings(dopplerConfiguration.getStartupDelay(), dopplerConfiguration.getRepeatInterval(), ConnectionType.MOBILE_4G, dopplerConfiguration.isDevelopment(), !UVPAPI.getInstance().isDebugMode());
                        doppler = new Doppler(context, clientSettings);
                    } catch (Exception e) {
                        AviaLog.e("Doppler (1.0.9): Initialize Exception: " + e.getMessage(), e);
                    }
                }
                // Falls back to the context-only constructor when no configuration was set or
                // building from it threw.
                if(doppler == null) {
                    doppler = new Doppler(context);
                }
                start();
                AviaLog.d("Doppler (1.0.9): Initialize");
            } catch (Exception e) {
                doppler = null;
                AviaLog.e("Doppler Initialize Exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Does nothing before a client exists. If resume throws, the error is logged and not rethrown.
     */
    public void start(){
        if (doppler != null){
            try {
                doppler.resume();
                AviaLog.d("Doppler: Start");
            } catch (Exception e) {
                AviaLog.e("Doppler Start Exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Pauses the client. This can be undone by start, which resumes the same client.
     */
    public void stop(){
        if (doppler != null){
            try {
                doppler.pause();
            } catch (Exception e) {
                AviaLog.e("Doppler Stop Exception: " + e.getMessage(), e);
            }
        }
    }

    public void setConfig(DopplerConfiguration dopplerConfiguration) {
        this.dopplerConfiguration = dopplerConfiguration;
    }
}
