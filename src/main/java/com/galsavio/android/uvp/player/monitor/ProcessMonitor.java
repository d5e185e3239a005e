/*
 * Watches a playing player's resource use and raises warnings through PlaybackManager when limits
 * are passed. analyze returns at once unless the player is playing, then checks a thread count,
 * the Java heap size and a metadata value compared against CPU_THRESHOLD. The heap checks use a
 * baseline and a timer kept in the single shared instance, so results depend on the order of
 * earlier calls. getDeviceParameters is static and separate, reporting Build fields under fixed
 * keys.
 */
package com.galsavio.android.uvp.player.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.exception.MonitoringException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.HashMap;
import java.util.Map;

/**
 *  Analyzes Process Metrics (CPU, Memory, etc)
 */
public class ProcessMonitor {
	/**
	 * analyze compares metadata entry 415 against this value; 81 passes it, 80 does not.
	 */
	private static final double CPU_THRESHOLD = 80; // Max CPU Usage 
	private static final String TAG = ProcessMonitor.class.getName();
	public static final String DEVICE = "DEVICE";
	public static final String DEVICE_API = "API";
	public static final String DEVICE_BRAND = "BRAND"; 
	public static final String DEVICE_MANUFACTURER = "MANUFACTURER";
	public static final String DEVICE_MODEL = "MODEL";  
	public static final String DEVICE_PRODUCT = "PRODUCT";
	
    /**
     * Created on first getInstance call; the memory fields below live here, so every caller shares
     * one baseline and one timer.
     */
    private static ProcessMonitor thisInstance;

    /**
     * -1 means no baseline yet; the first eligible analyze call stores totalMemory here instead of
     * comparing.
     */
    private long lastMemoryAllocation = -1;
    /**
     * Set when the instance is built and moved forward only when a memory warning is raised, so
     * checks run on every eligible call until a warning, then pause for 60 seconds.
     */
    private long memoryAllocationCheckTime = System.currentTimeMillis();

    private ProcessMonitor() {}

    /**
     * The lock makes sure only one instance is ever built when threads race on the first call.
     */
    public static ProcessMonitor getInstance() {
        synchronized(ProcessMonitor.class) {
            if(thisInstance == null){
                thisInstance = new ProcessMonitor();
            }
        }
        return thisInstance;
    }

	/**
	 * Builds a new map on each call; the API level is stored as a decimal string, such as 30
	 * becoming "30".
	 */
	public static Map<String, String> getDeviceParameters(){
		Map<String, String> map = new HashMap<String, String>();
		map.put(DEVICE_BRAND, Build.BRAND);
		map.put(DEVICE, Build.DEVICE);
		map.put(DEVICE_MANUFACTURER, Build.MANUFACTURER);
		map.put(DEVICE_MODEL, Build.MODEL);
		map.put(DEVICE_PRODUCT, Build.PRODUCT);
		map.put(DEVICE_API, ""+Build.VERSION.SDK_INT);
		return map;
	}

    /**
     * Check Threads Count, Memory Usage & CPU Usage
     *
     * @param playerId player identifier
     */
    public void analyze(String playerId) {
        // A UVPAPIException from any step below ends the checks and becomes warning code 44.
        try {
            UVPAPI api = UVPAPI.getInstance();
            if(!api.isPlaying(playerId)){
                return;
            }

            // Thread Count
            final int maxCount = 10;
            // Only a count above maxCount warns: 11 raises code 42, 10 does not.
            int count = PlaybackManager.getInstance().getCustomThreadCount(playerId);
            if (count > maxCount) {
                PlaybackManager.getInstance().setWarning(playerId, "High Thread Count",
                        Util.concatenate("Thread Count = ", count, "/", maxCount),
                        new MonitoringException("High Thread Count", null), 42);
                AviaLog.w("Thread Count = " + count + "/" + maxCount);
            }

            VideoPlayer.VideoData videoData = Util.getVideoData(playerId);
            if(videoData != null){
                Object durationObj = videoData.getMetadata(602);
                // The metadata value is cast to long, so 60000 is skipped and 60001 is checked.
                if ((durationObj != null) && ((long) durationObj > 60000)) { // after 1 minute, monitor for anomalies
                    Context context = Util.getContext(playerId);
                    long currentTime = System.currentTimeMillis();
                    // Comparisons start only once an earlier call has stored a baseline.
                    if (lastMemoryAllocation > -1 ) {
                        if (currentTime - memoryAllocationCheckTime > 60000) { // every 60 seconds, adjust for heap size growth over long periods (if any)
                            boolean hadWarning = false;
                            long currentMemoryAllocation = Runtime.getRuntime().totalMemory();  // memory being managed by the Java runtime
                            // Growth to more than twice the baseline warns and resets the
                            // baseline: 50 MB then 101 MB warns, and 101 MB becomes the new
                            // baseline; 100 MB does not warn here.
                            if (currentMemoryAllocation > (lastMemoryAllocation*2)) {
                                lastMemoryAllocation = currentMemoryAllocation;
                                hadWarning = true;
                            } else if (context != null) {
                                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                if (activityManager != null) {
                                    int memoryClass = activityManager.getMemoryClass(); //  application's per-app Dalvik heap size limit
                                    // The memory class is in megabytes, so 256 becomes 268435456
                                    // bytes. This tests the current heap against that limit.
                                    if (currentMemoryAllocation > (memoryClass*1024L*1024L)) {
                                        hadWarning = true;
                                    }
                                }
                            }
                            if (hadWarning) {
                                PlaybackManager.getInstance().setWarning(playerId, "High Memory Usage", "Memory Usage Increased Significantly",
                                        new MonitoringException("High Memory Usage", null), 43);
                                // The timer resets only here, so a quiet check leaves it unchanged
                                // and the next call checks again.
                                memoryAllocationCheckTime = currentTime;
                            }
                        }
                    } else {
                        lastMemoryAllocation = Runtime.getRuntime().totalMemory();  // memory being managed by the Java runtime
                    }
                    // The value is unboxed as int and widened to double for the comparison; above
                    // the threshold, 4 is stored under a key made from the prefix and the player
                    // id.
                    if (videoData.getMetadata(415) != null &&
                            ((int) videoData.getMetadata(415) > CPU_THRESHOLD)){
                        ObjectStore.getInstance().put(Util.concatenate("AVIA.postSeekBitrateAdjustment_", playerId), 4);
                    }
                }
            }
        } catch (UVPAPIException e) {
            PlaybackManager.getInstance().setWarning(playerId, "Metrics Error", e.getMessage(), new MonitoringException("Metrics Error",e), 44);
        }
    }

}
