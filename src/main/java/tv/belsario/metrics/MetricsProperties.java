/*
 * Accumulates metrics properties in one JSON object, keyed either by Key constant names or by raw
 * strings. put, append and combine all write into that object but differ on a clash: put and
 * append overwrite existing entries, while combine keeps this instance's values over the given
 * ones. sanitizeProperties prunes keys by pattern, and getProperties hands out the object itself
 * rather than a copy.
 */
package tv.belsario.metrics;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class MetricsProperties {
    
    private static final String LOG_TAG = "MetricsProperties";
    
    /**
     * Replaced wholesale by combine, so a reference obtained earlier from getProperties stops
     * tracking this instance after a combine.
     */
    private JSONObject properties;
    
    public MetricsProperties() {
        properties = new JSONObject();
    }

    /**
     * Stores under the enum constant name, e.g. Key.VIDEO_ID goes in as "VIDEO_ID", replacing any
     * earlier value. If the JSON library rejects the value, the error is logged and the property
     * is dropped rather than thrown.
     */
    public void put(Key key, Object propertyValue) {
        try {
            properties.put(key.toString(), propertyValue);
        } catch (JSONException e) {
            Logger.e(LOG_TAG, "Error appending metrics property: " + e.getLocalizedMessage());
        }
    }
    
    /**
     * Copies every entry of the argument over ours, so on a shared key the argument's value wins,
     * the reverse of combine. A key that fails is logged and skipped while the loop continues; a
     * null argument is not checked and fails at keys().
     */
    public void append(JSONObject propertiesToAppend) {
        @SuppressWarnings("unchecked")
        Iterator<String> keys = propertiesToAppend.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                properties.put(key, propertiesToAppend.get(key));
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error appending property: key = " + key);
            }
        }
    }
    
    /**
     * Add our properties as the last one, so they win over the given ones
     * @param propertiesToCombine
     */
    public void combine(JSONObject propertiesToCombine) {
        // Order matters: entries from the argument go in first and ours second, so ours overwrite.
        // Example: argument {"A":1,"B":2} with ours {"B":3} yields {"A":1,"B":3}. A null argument
        // leaves a new object holding only our entries.
        JSONObject combinedProperties = new JSONObject();

        if (propertiesToCombine != null) {
            // Add the new properties first
            @SuppressWarnings("unchecked")
            Iterator<String> keys = propertiesToCombine.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    combinedProperties.put(key, propertiesToCombine.get(key));
                } catch (JSONException e) {
                    Logger.e(LOG_TAG, "Error appending property: key = " + key);
                }
            }
        }

        // Now add our properties
        @SuppressWarnings("unchecked")
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                combinedProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "Error appending property: key = " + key);
            }
        }
        // Override our properites with the combined ones
        properties = combinedProperties;
    }
    
    /**
     * Looks up the same constant-name string that put writes.
     */
    public boolean has(Key key) {
        return properties.has(key.toString());
    }
    
    /**
     * Removes properties whose keys do not match the specified pattern
     * (case insensitive)
     * 
     * @param patternString
     */
    public void sanitizeProperties(String patternString) {

        try {

            // Compiled on every call; an invalid or null pattern throws here inside the try, is
            // logged, and leaves all properties in place.
            Pattern keyPattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);

            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Matcher keyMatcher = keyPattern.matcher(key);                
                // find() accepts a match anywhere in the key, so "video" keeps both "VIDEO_ID" and
                // "IS_VIDEO_LAUNCHED_FROM_PHONE"; a whole-key match needs ^ and $ in the pattern.
                if (!keyMatcher.find()) {
                    // Deletes through the iterator itself while the loop is still walking the
                    // keys.
                    keys.remove();
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception thrown when checking event filter: " + e.getLocalizedMessage());
        }        

    }
    
    public JSONObject getProperties() {
        return properties;
    }
    
    /**
     * Constant names are written verbatim as JSON keys, so renaming a constant changes the emitted
     * key; the lowercase constants at the end produce lowercase keys such as "distinct_id".
     */
    public enum Key {
        // Core Application related properties
        APP_ID,
        
        // Ad
        AD_ID,
        AD_DURATION,
        
        // Network related properties
        WIFI_CONNECTED,
        WIFI_BSSID,
        WIFI_SSID,
        EXTERNAL_IP_ADDRESS,
        INTERNAL_IP_ADDRESS,
        
        // Video related properties
        VIDEO_ID,
        VIDEO_TITLE,
        VIDEO_IS_LIVE,
        IS_LIVE,
        VIDEO_LENGTH,
        VIDEO_POSITION_MS,
        VIDEO_DURATION_MS,
        VIDEO_POSITION_MIN,
        VIDEO_ELAPSED_TIME_MS,
        VIDEO_ELAPSED_TIME_MIN,
        VIDEO_POSITION_4XMIN,
        
        // Smart Play properties
        SDK_ENTRY_POINT,
        VIA_SMART_PLAY,
        IS_ANY_SCREEN_DEVICE_AVAILABLE,
        IS_ALLOWED_SCREEN_DEVICE_AVAILABLE,
        IS_SCREEN_DEVICE_SELECTED,
        IS_VIDEO_LAUNCHED_FROM_PHONE,
        ALL_SCREEN_DEVICES_LIST,
        ALLOWED_SCREEN_DEVICES_LIST,
        
        // ScreenDevice related properties
        SCREEN_DEVICE_ID,
        SCREEN_DEVICE_TYPE,
        SCREEN_DEVICE_MAKE,
        SCREEN_DEVICE_MODEL,
        SCREEN_FRIENDLY_NAME,
        SCREEN_SERIAL_NUMBER,
        SCREEN_DEVICE_VERSION,
        SCREEN_MODEL_NAME,
        SCREEN_MODEL_NUMBER,
        SCREEN_MANUFACTURER,
        SCREEN_ALLOWED_STATUS,
        SCREEN_MAC_ADDRESS,
        SCREEN_INTERNAL_IP,
        SCREEN_IDFA,
        SCREEN_IDFV,
        SCREEN_LIMIT_AD_TRACKING,
        SCREEN_LAUNCHED_WITH_BELSARIO,
        SCREEN_VZB_LAUNCH_PARAM,
        SCREEN_SDK_VERSION,
        SCREEN_OS_VERSION,
        CONNECTED_REMOTE,
        VZB_SCREEN_APP_ID,
        SCREEN_REQUIRES_APP_INSTALL,
        SCREEN_APP_INSTALLED,        

        // App install tracking properties
        CURRENT_STAGE,
        CURRENT_STAGE_TIME,
        PREVIOUS_STAGE_TIME,
        TOTAL_STAGE_TIME,
        APP_INSTALL_STAGE,
        APP_INSTALL_STAGE_TIME,
        APP_INSTALL_ERROR_VALUE,

        // App install failure/success properties
        CANCELLATION_VALUE,
        FAILURE_VALUE,
        EXCEEDED_TIMEOUT,
        COMMAND_FAILED,
        EXIT_WITH_OLLEH,
        
        // Reconnection
        RECONNECTION,
        
        UNKNOWN,
        NONE,

        
        /*
         * Remote Control Tracking
         */
        
        // Remote Screen Device Properties
        REMOTE_FRIENDLY_NAME,
        REMOTE_SDK_VERSION,
        REMOTE_OS_VERSION,
        REMOTE_DEVICE_TYPE,
        REMOTE_DEVICE_MAKE,
        REMOTE_DEVICE_MODEL,
        REMOTE_DEVICE_ID,
        IDFA,
        REMOTE_IDFV,
        REMOTE_LIMIT_AD_TRACKING,
        REMOTE_DEVICE_SCREEN_TYPE,
        REMOTE_REFERRER,
        REMOTE_SESSION_ID,
        
        // Source Application
        SOURCE_APPLICATION,

        // User, location and session properties
        USER_ID,
        USER_LOGIN,
        USER_FULLNAME,
        GEO_LAT,
        GEO_LONG,
        TIMEZONE,
        VZB_TIMESTAMP,
        VZB_SESSION_ID,

        distinct_id,
        token,
        mobile,
        tablet
        
        
    }
    
}
