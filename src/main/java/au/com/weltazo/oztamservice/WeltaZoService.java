package au.com.weltazo.oztamservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeltaZoService class provides access to the WeltaZo media metering service
 */
public class WeltaZoService {

    private Boolean _debugMode = false;

    /**
     * Specifies that the Android device's Device ID attribute should be submitted with the session.
     */
    public static final String PROP_DEVICE_ID = "deviceId";

    /**
     * (LIVE) Alternate identifier for a broadcast media such as RSID, Marketcast or National name
     */
    public static final String PROP_ALT_MEDIA_ID = "altMediaId";
    /**
     * Identifier for a media series
     */
    public static final String PROP_SERIES_ID = "seriesId";
    /**
     * (VOD) Identifier for an individual media episode
     */
    public static final String PROP_EPISODE_ID = "episodeId";
    /**
     * (LIVE) Used to alias series ID (TV station name, movie name etc)
     */
    public static final String PROP_SERIES_NAME = "seriesName";
    /**
     * (VOD) Used to alias episode ID
     */
    public static final String PROP_EPISODE_NAME = "episodeName";
    /**
     * (LIVE) Application specific name for this media channel ID
     */
    public static final String PROP_CHANNEL = "channel";
    /**
     * (LIVE) Classification of the media. Suggested values are "Movies", "News", and "FreeToAir"
     */
    public static final String PROP_CLASSIFICATION = "classification";
    /**
     * (LIVE) DVB triplet value for this media as specified in broadcast EIT tables
     */
    public static final String PROP_DVB_TRIPLET = "dvbTriplet";
    /**
     * Postal code for the user as understood. Could be used for reporting if required in absence of latitude + longitude details.
     */
    public static final String PROP_POST_CODE = "postCode";
    /**
     * (VOD) Identifier for the media program
     */
    public static final String PROP_PROGRAM_ID = "programId";
    /**
     * (VOD) Program name associated with the media
     */
    public static final String PROP_PROGRAM_NAME = "programName";
    /**
     * Classification of the media. Suggested values are "Movies", "News", "IMAX"
     */
    public static final String PROP_GENRE = "genre";
    /**
     * User defined attribute 1
     */
    public static final String PROP_DEMO1 = "demo1";
    /**
     * User defined attribute 2
     */
    public static final String PROP_DEMO2 = "demo2";
    /**
     * User defined attribute 3
     */
    public static final String PROP_DEMO3 = "demo3";
    /**
     * Description of the type of device connection, such as broadband, IPTV or OTT.
     */
    public static final String PROP_CONNECTION_TYPE = "connectionType";
    /**
     * (LIVE) Method of delivering associated media over public network. Possible values are "Streaming", "DownloadAndStream".
     */
    public static final String PROP_STREAMING_TYPE = "streamingType";
    /**
     * Where the viewer is located.
     */
    public static final String PROP_LATITUDE = "latitude";
    /**
     * Longitude of where the viewer is located.
     */
    public static final String PROP_LONGITUDE = "longitude";
    /**
     * (VOD) ID of the original media object that was progressively downloaded
     */
    public static final String PROP_ORIGIN_MEDIA_ID = "originMediaId";
    /**
     * (VOD) Original session ID for continuous watch session
     */
    public static final String PROP_ORIGINAL_SESSION_ID = "originalSessionId";
    /**
     * User defined attribute 1
     */
    public static final String PROP_USER1 = "usr1";
    /**
     * User defined attribute 2
     */
    public static final String PROP_USER2 = "usr2";
    /**
     * User defined attribute 3
     */
    public static final String PROP_USER3 = "usr3";
    private static final String[] VALID_PROPS = {
            PROP_ALT_MEDIA_ID, PROP_SERIES_ID, PROP_EPISODE_ID, PROP_SERIES_NAME, PROP_EPISODE_NAME,
            PROP_CHANNEL, PROP_CLASSIFICATION, PROP_DVB_TRIPLET, PROP_POST_CODE, PROP_PROGRAM_ID, PROP_PROGRAM_NAME,
            PROP_GENRE, PROP_DEMO1, PROP_DEMO2, PROP_DEMO3, PROP_DEVICE_ID, PROP_CONNECTION_TYPE, PROP_STREAMING_TYPE, PROP_LATITUDE,
            PROP_LONGITUDE, PROP_ORIGIN_MEDIA_ID, PROP_ORIGINAL_SESSION_ID, PROP_USER1, PROP_USER2, PROP_USER3
    };

    private static final String protocolVersion = "1.3.1";
    private static final String plugin = "native";
    private static final String userAgent = "AndroidSDK";

    //Event types
    private static final String EVENT_TYPE_PROGRESS = "PROGRESS";
    private static final String EVENT_TYPE_BEGIN = "BEGIN";
    private static final String EVENT_TYPE_COMPLETE = "COMPLETE";
    private static final String EVENT_TYPE_AD_BEGIN = "AD_BEGIN";
    private static final String EVENT_TYPE_AD_COMPLETE = "AD_COMPLETE";
    private static final String EVENT_TYPE_LOAD = "LOAD";

    //States
    private static final String STATE_CLEAR = "CLEAR";
    private static final String STATE_LOADING = "LOADING";
    private static final String STATE_PLAYING = "PLAYING";
    private static final String STATE_ADVERTISEMENT = "PLAYING_AD";
    private static final String STATE_AD_COMPLETE = "AD_COMPLETE";
    private static final String STATE_PAUSED = "PAUSED";
    private static final String STATE_SEEKING = "SEEKING";
    private static final String STATE_END = "END";

    /**
     * Callback that needs to be implemented by WeltaZoService Consumer.
     */
    public interface WeltaZoCallback {
        /**
         * Implement with code that will determine how far the player has progressed in the content in seconds
         * @return the current position of the player in seconds
         */
        double getMediaPosition();
    }

    /**
     * Initialize an instance of the WeltaZo Service.
     * @param context The application context
     * @param publisherId The provided publisher id
     * @param vendorVersion String describing the version of the vendor you are using
     * @param isProduction Select true , changes the target URL to be the production WeltaZo beaconer
     * @param debugMode flag to enable debug logging
     * @param useHttps flag to select a secure connection to the WeltaZo infrastructure. Recommend leaving this defaulted.
     * @param deviceType device type reported in the user agent; empty to omit it
     */
    public WeltaZoService(Context context, String publisherId, String vendorVersion, boolean isProduction, boolean debugMode, boolean useHttps, String deviceType) {

        this.publisherId = publisherId;
        mediaType = null;
        sessionId = null;
        mediaId = null;
        url = null;
        mediaDuration = 0;
        properties = null;
        callback = null;
        currentState = STATE_CLEAR;
        beginFlag = false;
        lastPosition = 0;
        // Progress events fire every 60000 ms (one minute) while playing; the first fires one
        // minute after the timers start.
        progressDelay = 60000;

        this.vendorVersion = vendorVersion;
        this.deviceType = deviceType;

        final String appPreferenceKey = "weltazo";
        final String idPrefKey = "a27e2eb13f36d845d35f06eff5781c66";

        SharedPreferences preferences = context.getSharedPreferences(appPreferenceKey, Context.MODE_PRIVATE);
        // The device id is created once per install and then reused for every session. An absent
        // key falls back to "", which triggers generation below.
        this.internalDeviceId = preferences.getString(idPrefKey, "");
        if (this.internalDeviceId == "") {
            this.internalDeviceId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(idPrefKey, this.internalDeviceId);
            // commit writes synchronously, so the id is on disk before any event can report it.
            editor.commit();
        }

        // Setting up the WeltaZo request queue for this application
        _requestQueue = Volley.newRequestQueue(context.getApplicationContext());

        // setting the correct target based off the isProduction flag
        this.serverTarget = (useHttps ? "https" : "http") + (isProduction ?  serverTargetProduction : serverTargetStaging);

        //setting the debug flag
        this._debugMode = debugMode;

    }

    /**
     * Initialize an instance of the WeltaZo Service.
     * @param context The application context
     * @param publisherId The provided publisher id
     * @param vendorVersion String describing the version of the vendor you are using
     * @param isProduction Select true , changes the target URL to be the production WeltaZo beaconer
     * @param debugMode flag to enable debug logging
     */
    public WeltaZoService(Context context, String publisherId, String vendorVersion, boolean isProduction, boolean debugMode) {
        this(context, publisherId, vendorVersion, isProduction, debugMode, true);
    }

    /**
     * Initialize an instance of the WeltaZo Service without a device type.
     * @param context The application context
     * @param publisherId The provided publisher id
     * @param vendorVersion String describing the version of the vendor you are using
     * @param isProduction Select true , changes the target URL to be the production WeltaZo beaconer
     * @param debugMode flag to enable debug logging
     * @param useHttps flag to select a secure connection to the WeltaZo infrastructure. Recommend leaving this defaulted.
     */
    public WeltaZoService(Context context, String publisherId, String vendorVersion, boolean isProduction, boolean debugMode, boolean useHttps) {
        this(context, publisherId, vendorVersion, isProduction, debugMode, useHttps, "");
    }

    private Timer progressInterval;

    /**
     * Method called automatically to check on the position of the stream being called against the playable position. Can also be called directly by an application to trigger this action
     *
     */
    public void onProgressFunction() {
        logMessage("Firing onProgress function");
        dispatchMeterEvents(EVENT_TYPE_PROGRESS);
    }

    /**
     * Generates a 4 digit hexadecimal sequence as part of the session ID
     */
    private String randomHexPart() {
        // Produces exactly four lowercase hex digits, keeping leading zeros. (1 + random) *
        // 0x10000 always lies in 0x10000..0x1FFFF, so the hex text is five characters starting
        // with "1", and substring(1) drops that "1". For example, random 0.25 gives 81920 =
        // 0x14000, which yields "4000".
        return Integer.toHexString((int) (Math.floor((1 + Math.random()) * 0x10000))).substring(1);
    }

    /**
     * Calculate and set a new session ID.
     * @return a valid WeltaZo session ID
     */
    public String newSessionID() {
        // Builds the 8-4-4-4-12 hex layout from eight four-digit parts, e.g.
        // "1a2b3c4d-0e5f-6a7b-8c9d-0e1f2a3b4c5d". The id is also stored in sessionId only when
        // startSession calls this.
        StringBuilder id = new StringBuilder();

        id.append(randomHexPart());
        id.append(randomHexPart());
        id.append("-");
        id.append(randomHexPart());
        id.append("-");
        id.append(randomHexPart());
        id.append("-");
        id.append(randomHexPart());
        id.append("-");
        id.append(randomHexPart());
        id.append(randomHexPart());
        id.append(randomHexPart());

        return id.toString();
    }

    //returns the index of the item in the list, or -1 if it is not present
    private static <T> int getIndexOfItem(T item, T[] list) {
        for (int i = 0; i < list.length; i++) {
            // A null item matches only a null entry; a non-null item is compared with equals.
            if (list[i] != null && list[i].equals(item) || item == null && list[i] == null) {
                return i;
            }
        }
        return -1;
    }

    //returns the timezone offset for the current time in minutes
    private int getTimezoneOffset() {
        Date dat = new Date();
        // The offset is for the current instant, so it includes daylight saving. A zone ten hours
        // ahead gives 36000000 ms / 60000 = 600.
        return  TimeZone.getDefault().getOffset(dat.getTime()) / (60 * 1000);
    }

    /**
     * Starts the metering service for the content specified in the parameters. Should only be called to buffering media and not for the actual playback of the content.
     *
     * @param mediaId Unique id for the content being metered
     * @param url
     * @param mediaDuration Specified in seconds
     * @param mediaType One of vod Live
     */
    public void startSession( final String mediaId, final String url, final float mediaDuration, final String mediaType ) {
        logMessage("startSession called");

        // A null media type is reported as "vod". The callback is not touched, so a callback left
        // from an earlier beginPlayback still supplies positions.
        this.mediaType = (mediaType == null ? "vod" : mediaType);
        this.mediaId = mediaId;
        this.url = url;
        this.mediaDuration = mediaDuration;

        this.sessionId = newSessionID();

        this.beginFlag = false;
        this.currentState = STATE_LOADING;

        // LOAD is one of the events allowed without a position callback, and it always reports
        // positions 0 to 0.
        dispatchMeterEvents(EVENT_TYPE_LOAD);

    }

    private String  internalDeviceId;
    private String  deviceType;
    private String  currentState;
    private String  mediaType;
    private String 	mediaId;
    private String 	url;
    private float 	mediaDuration;
    private String 	sessionId;
    private String 	publisherId;

    private double 	lastPosition;
    private Boolean beginFlag;
    private long progressDelay;

    private WeltaZoCallback callback;
    private JSONObject properties;

    private String vendorVersion = "unknown";

    private RequestQueue _requestQueue;

    private String serverTargetStaging = "://sdeliver.weltazo.com.au/api/meter";
    private String serverTargetProduction = "://deliver.weltazo.com.au/api/meter";
    private String serverTarget;

    /**
     * Method to start the actual collection of data related to the content. The implementation is required to implement the callback class that provides the current media position in seconds.
     *
     * @param callback The implementing class
     * @param properties Dictionary of Strings valid properties are specified as constants defined in this class.
     * @param mediaType One of vod or live
     */
    public synchronized void beginPlayback( final String publisherId, final String mediaId, final String url, final float mediaDuration, WeltaZoCallback callback, HashMap<String, String> properties, String mediaType) {
        logMessage("beginPlayback called");

        final WeltaZoCallback positionCallback = callback;

        this.publisherId = publisherId;

        // Flushes a progress event for the previous media before its fields are overwritten below.
        // In CLEAR with no callback set yet, dispatchMeterEvents returns without sending.
        switch (this.currentState) {
            case STATE_CLEAR:
            case STATE_PLAYING:
                dispatchMeterEvents(EVENT_TYPE_PROGRESS);
                break;
        }

        this.mediaType = (mediaType == null ? "vod" : mediaType);
        this.mediaId = mediaId;
        this.url = url;
        this.mediaDuration = mediaDuration;

		/* Wrap the media position callback with one that rounds down to 2dp */
        this.callback = new WeltaZoCallback() {
            @Override
            public double getMediaPosition() {
                double pos = positionCallback.getMediaPosition();
                return Math.floor(pos * 100) / 100;
            }
        };

        this.lastPosition = 0.0f;


        this.properties = new JSONObject();


        // add the deviceId to the properties
        try {
            // The device id is always put first. A caller-supplied deviceId entry is in
            // VALID_PROPS and would replace it.
            this.properties.put(PROP_DEVICE_ID, internalDeviceId);
        } catch( JSONException ex) {
            logMessage( "Failed to set device ID." );
        }


        if( properties != null ) {
            for(String prop : properties.keySet()) {
                // Keys not listed in VALID_PROPS are dropped, so only the documented properties
                // reach the BEGIN event.
                if (getIndexOfItem(prop, VALID_PROPS) > -1) {
                    try {
                        this.properties.put(prop, properties.get(prop) );
                        logMessage( "Property " + prop + " value " + properties.get(prop) + " has been stored" );
                    } catch (JSONException ex) {
                        logMessage("Property " + prop + " value " + properties.get(prop) + " failed with a JSON Exception");
                    }
                }
                else {
                    logMessage("Property " + prop + " value " + properties.get(prop) + " is not known, ignoring");
                }
            }
        }

        // The state must be PLAYING before BEGIN is sent and before startProgressTimers runs,
        // which only schedules in that state.
        this.currentState = STATE_PLAYING;
        dispatchMeterEvents(EVENT_TYPE_BEGIN);

        this.beginFlag = true;
        // BEGIN reports toPosition 0 because dispatch does not read the position for BEGIN. The
        // real starting position is recorded afterwards, so the first progress event measures from
        // it.
        this.lastPosition = this.callback.getMediaPosition();

        startProgressTimers();
    }
    //stops the progress of the stream
    public void haltProgress() {
        logMessage("haltProgress called");

        // Only a playing session can pause. The state changes before the dispatch, so the final
        // progress event is tagged while the session is already PAUSED.
        if( this.currentState != STATE_PLAYING ) {
            logMessage( "haltProgress called when state was " + this.currentState + ", ignoring" );
            return;
        }

        this.currentState = STATE_PAUSED;
        dispatchMeterEvents(EVENT_TYPE_PROGRESS);
        stopProgressTimers();

    }
    //Resumes the gathering of data after a halt
    public void resumeProgress() {
        logMessage("resumeProgress called");

        // Resuming requires that BEGIN has been sent. No event is dispatched here; the next
        // progress event covers the span from the last recorded position.
        if( this.beginFlag &&
                ((this.currentState == STATE_AD_COMPLETE ) ||
                        (this.currentState == STATE_PAUSED)) ) {
            this.currentState = STATE_PLAYING;
            startProgressTimers();
        } else {
            logMessage( "resumeProgress called at invalid state " + this.currentState + " and beginFlag " + this.beginFlag + ", ignoring" );
        }

    }

    //Starts the process of seeking in the stream.
    public void seekBegin() {
        logMessage("seekBegin called");

        // Seeking is accepted only from PLAYING or PAUSED after BEGIN. Every other state is listed
        // here as rejected.
        if( !this.beginFlag ||
                this.currentState == STATE_ADVERTISEMENT ||
                this.currentState == STATE_SEEKING ||
                this.currentState == STATE_CLEAR ||
                this.currentState == STATE_LOADING ||
                this.currentState == STATE_AD_COMPLETE ||
                this.currentState == STATE_END ) {
            logMessage("Ignoring seekBegin call - state is " + this.currentState + " and begin flag is " + this.beginFlag);
            return;
        }

    	/* Store the seek state and dispatch a progress request before going to seek */
        this.currentState = STATE_SEEKING;

        // Reports the position reached before the seek, so the skipped span never appears in a
        // progress event.
        dispatchMeterEvents(EVENT_TYPE_PROGRESS);

    	/* Suspend hit requests while seeking */
        stopProgressTimers();
    }

    //complete the seeking in the stream
    public synchronized void seekComplete() {
        logMessage("seekComplete called");

        if( this.currentState != STATE_SEEKING ) {
            logMessage("Ignoring seekComplete call - state is not seeking or paused, but rather " + this.currentState );
            return;
        }

    	/* Set the state at paused */
        this.currentState = STATE_PAUSED;

    	/* Record the media position reached by the seek */
        if(this.callback != null){
            // The post-seek position becomes the new starting point, so the next progress event
            // starts where the seek landed.
            this.lastPosition = this.callback.getMediaPosition();
        } else {
            logMessage( "Error on seek complete: No media position function defined!" );
        }

    }


    //Starts the playback of an advertisement in the stream.
    public void adBegin() {
        logMessage("adBegin called");

        if( this.currentState == STATE_ADVERTISEMENT ||
                this.currentState == STATE_SEEKING ||
                this.currentState == STATE_CLEAR ) {
            logMessage("Ignoring adBegin - state is "+ this.currentState);
            return;
        }

        // Content watched up to the ad is flushed first. This is skipped before BEGIN and after
        // END, where there is no content progress to report.
        if(this.beginFlag && this.currentState != STATE_END) {
            dispatchMeterEvents(EVENT_TYPE_PROGRESS);
        }

        this.currentState = STATE_ADVERTISEMENT;
        // The progress timer stops during ads so ad time is not reported as content progress.
        stopProgressTimers();

        dispatchMeterEvents(EVENT_TYPE_AD_BEGIN);
    }

    //Completes the playback of the advertisement
    public void adComplete() {
        logMessage("adComplete called");

        if( this.currentState != STATE_ADVERTISEMENT ) {
            logMessage("Ignoring adComplete - state is " + this.currentState);
            return;
        }

        // AD_COMPLETE is sent while the state is still PLAYING_AD. The session then waits in
        // AD_COMPLETE until resumeProgress restarts the timers.
        dispatchMeterEvents(EVENT_TYPE_AD_COMPLETE);
        this.currentState = STATE_AD_COMPLETE;

    }


    //Stops playback in the stream and resets the current state back to STATE_END
    public void stop() {
        logMessage("stop called");

        // Ignore if already stopped
        if( this.currentState == STATE_END || this.currentState == STATE_CLEAR ) {
            logMessage("stop call ignored - state is " + this.currentState);
            return;
        }

        // A final progress event is sent only from PLAYING. Paused or seeking sessions already
        // reported their position when they left PLAYING.
        if(this.currentState == STATE_PLAYING) {
            dispatchMeterEvents(EVENT_TYPE_PROGRESS);
        }

        stopProgressTimers();

        // Set the current state
        this.currentState = STATE_END;
    }

    //Completes the operations of the stream and fire the complete event.
    public synchronized void complete() {
        logMessage("complete called");

        // Ignore if already stopped
        if( this.currentState == STATE_END || this.currentState == STATE_CLEAR ) {
            logMessage("complete call ignored - state is " + this.currentState);
            return;
        }

        if(this.currentState == STATE_PLAYING) {
            dispatchMeterEvents(EVENT_TYPE_PROGRESS);
        }

        stopProgressTimers();

        // Set the current state
        this.currentState = STATE_END;

        // COMPLETE must be sent before callback is cleared, since dispatch reads the position
        // through it. After clearing, only LOAD and ad events can be sent until beginPlayback runs
        // again.
        dispatchMeterEvents(EVENT_TYPE_COMPLETE);

        this.lastPosition = 0;
        this.callback = null;
        this.properties = null;
    }


    //Starts the progress timer
    void startProgressTimers() {
        logMessage("startProgressTimers called");

        if( this.currentState == STATE_PLAYING ) {

            // Any earlier timer is cancelled first, so repeated starts never leave two timers
            // firing.
            if( this.progressInterval != null ) {
                this.progressInterval.cancel();
            }

            this.progressInterval = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    logMessage("Firing onProgress function");
                    dispatchMeterEvents(EVENT_TYPE_PROGRESS);
                }
            };

            // The task runs on the Timer's own thread, not the caller's, so dispatchMeterEvents
            // is synchronized against player-driven calls.
            this.progressInterval.scheduleAtFixedRate(task, this.progressDelay, this.progressDelay);
        }
    }


    //Stops all of the progress timers that are firing off data
    void stopProgressTimers() {
        logMessage("stopProgressTimers called");
        if( this.progressInterval != null ) {
            this.progressInterval.cancel();
        }
        // A cancelled Timer cannot be rescheduled, so the field is cleared and startProgressTimers
        // creates a new one.
        this.progressInterval = null;
    }


    //sends the media event information to the WeltaZo service. All of the methods in the library tie into this method.
    synchronized void dispatchMeterEvents( String eventType ) {
        // Get the current media position
        double mediaPosition = 0.0;
        if(this.callback == null) {
            // Without a callback, only LOAD, AD_BEGIN and AD_COMPLETE are sent, each with position
            // 0. Any other event is dropped.
            if(	eventType != EVENT_TYPE_LOAD &&
                    eventType != EVENT_TYPE_AD_BEGIN &&
                    eventType != EVENT_TYPE_AD_COMPLETE) {
                logMessage("dispatchMeterEvents(): No media position function is set and this is not a load event");
                return;
            }
        } else {
            // BEGIN deliberately leaves mediaPosition at 0, so BEGIN always reports toPosition 0.
            if(eventType != EVENT_TYPE_BEGIN) {
                mediaPosition = this.callback.getMediaPosition();
            }
        }

        // A load event always reports from and to position 0
        if(eventType == EVENT_TYPE_LOAD) {
            this.lastPosition = 0.0;
            mediaPosition = 0.0;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        Date date = new Date();

        try {
            JSONObject eventData = new JSONObject();
            eventData.put("timestamp", dateFormat.format(date));
            eventData.put("event", eventType);
            // Order matters here: fromPosition is the previous event's position, and it must be
            // read before lastPosition is advanced to the current one.
            eventData.put("fromPosition", this.lastPosition);
            this.lastPosition = mediaPosition;
            eventData.put("toPosition", this.lastPosition);

            // Check that from and to positions are not the same, and if they are cancel the event
            if(eventType == EVENT_TYPE_PROGRESS && Double.compare((double) eventData.get("fromPosition"), (double) eventData.get("toPosition")) == 0) {
                logMessage( "Ignoring progress event - to and from position are the same: " + eventData.get("toPosition") );
                return;
            }

            JSONObject serviceCallData = new JSONObject();
            serviceCallData.put("protocolVersion", this.protocolVersion);
            serviceCallData.put("vendorVersion", this.vendorVersion);
            serviceCallData.put("plugin", this.plugin);
            // The event timestamp and the payload timestamp share one Date, so both show the same
            // UTC instant.
            serviceCallData.put("timestamp", dateFormat.format(date));
            serviceCallData.put("sessionId", this.sessionId);
            serviceCallData.put("timezoneOffset", this.getTimezoneOffset() );
            serviceCallData.put("publisherId", this.publisherId);
            serviceCallData.put("mediaId", this.mediaId);
            serviceCallData.put("mediaType", this.mediaType);
            serviceCallData.put("mediaDuration", this.mediaDuration);
            serviceCallData.put("url", this.url);

            JSONArray eventArray = new JSONArray();
            eventArray.put(eventData);

            serviceCallData.put("events", eventArray);

            if(eventType == EVENT_TYPE_BEGIN) {
                // Properties travel only with BEGIN; the other events identify the session by
                // sessionId.
                serviceCallData.put("properties", this.properties);
            }

            try{
                JSONObject userAgentObject = new JSONObject();
                userAgentObject.put("browser", "native");
                userAgentObject.put("os", "Android");

                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                // Some devices already put the manufacturer at the start of the model name. This
                // avoids reporting the name twice, e.g. "Acme Acme X1".
                if (model.startsWith(manufacturer)) {
                    userAgentObject.put("platform",  model);
                } else {
                    userAgentObject.put("platform",  manufacturer + " " + model);
                }
                userAgentObject.put("version", Build.VERSION.RELEASE);
                // deviceType is omitted when constructed without one, since the shorter
                // constructors pass "".
                if (deviceType != "") userAgentObject.put("deviceType", deviceType);
                serviceCallData.put("userAgent", userAgentObject);
            } catch(JSONException ex) {
                logMessage("Unable to setup useragent object");
            }

            // now we have the payload assembled we dispatch that information
            JsonObjectRequest requestJsObject = new JsonObjectRequest(this.serverTarget, serviceCallData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // do nothing
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // errors are ignored
                }
            });

            // attaching the retry policy
            requestJsObject.setRetryPolicy(new DefaultRetryPolicy(10000, 3, (float) 1.8));

            //submitting the payload to the queue
            this._requestQueue.add(requestJsObject);

            logMessage( "Dispatching : " + serviceCallData.toString());

        } catch (JSONException ex) {
            logMessage("JSONException " + ex.getMessage());
        }
    }

    private void logMessage(String message){

        // Logging happens only when debug mode was requested at construction.
        if(this._debugMode) {

            String res = (new Date()).toString() + " : ";

            Logger.getGlobal().log(Level.INFO, res + message);
        }
    }

    /**
     * Returns current WeltaZoService session ID. Will return a null value if the session not active
     * @return the current session ID or null.
     */
    public String getSessionID(){
        return sessionId;
    }

    /**
     * Returns the version of the library api.
     */
    public String getVersion(){
        return protocolVersion;
    }
}
