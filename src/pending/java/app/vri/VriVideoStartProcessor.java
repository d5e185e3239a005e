/*
 * Turns player events into a start ping. execute sends metadata to loadMetadata, session starts to
 * startSession and playhead positions to processPlayhead, and ignores the other listed event
 * types. loadMetadata sorts the metadata into content, static or ad and runs the dictionary's
 * callbacks; for content with a new asset id it sets startPending. processPlayhead then calls
 * sendStartPing when a start is pending, when the playhead jumps back to 0 or 1, or when the
 * metadata flagged resumed content. startPending, contentResumed and lastPlayhead carry this state
 * from one call to the next.
 */
package app.vri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseProcessor and reads and writes its inherited fields, such as videoType, disabled,
 * paused, currentAssetId and deviceInfo.
 */
class VriVideoStartProcessor extends BaseProcessor {

    /**
     * Last accepted playhead, compared with the next one to spot a jump back to 0 or 1; a rejected
     * playhead leaves it unchanged.
     */
    private long lastPlayhead = 0;
    /**
     * True until an accepted playhead sends a start ping, and set again by loadMetadata when
     * content metadata carries a new asset id.
     */
    private boolean startPending = true;
    /**
     * Set by loadMetadata when the metadata marks resumed content, and cleared by every accepted
     * playhead, so it forces at most one extra start ping.
     */
    private boolean contentResumed = false;

    public VriVideoStartProcessor(int appId, DataDictionary dataDictionary,
                                  AppSettings appSettings, LiveItemMetadata liveItemMetadata, Logger logger){
        super(appId, 9, 0,
                dataDictionary, appSettings, liveItemMetadata, logger);
    }

    /**
     * Returns true only for type 0; every other type returns false, even after a successful
     * dispatch. type starts at 18 so the catch blocks have an index to log if getType itself
     * throws.
     */
    @Override
    boolean execute(AppProcessor.ProcessData appProcessorData) {

        if(null == appProcessorData){
            logger.log('E', "Received null AppProcessorData on execute");
            return false;
        }

        if(dataDictionary == null) {
            logger.log('E', "(%s) There is no data dictionary object", name);
            return false;
        }

        int type = 18;
        try {

            type = appProcessorData.getType();
            switch (type) {
                case 5:
                    loadMetadata(appProcessorData);
                    break;

                case 1:
                    startSession(appProcessorData);
                    break;

                case 0:
                    return true;

                case 4:
                    processPlayhead(appProcessorData);
                    break;

                // These types are accepted without any action and without the warning logged by
                // the default case.
                case 2:
                case 3:
                case 6:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                    break;

                default:
                    logger.log('W', "(%s) Failed processing (%s)", name, AppProcessor.typeNames[type]);
            }
        }
        catch (Exception exception) {
            // A failure in any handler is logged here rather than propagated, and execute still
            // returns false.
            logger.logWithId(22, 'E', "(%s) Failed processing (%s)",
                    name, AppProcessor.typeNames[type]);
            logger.logException(exception, 'E', "(%s) Failed processing (%s)", name, AppProcessor.typeNames[type]);
        }
        catch (Error error){
            logger.logException(error, 'E', "An unrecoverable error encountered inside AppVriVideoStartProcessor#execute : "
                    + "%s ", error.getMessage());
        }
        return false;
    }

    @Override
    boolean isBlocking() { return false; }

    /**
     * Counts postroll (0), preroll (1), midroll (2) and any unrecognized type (6) as an ad break,
     * using the mapping loadMetadata writes to videoType.
     */
    @Override
    boolean isAdBreak() { return videoType == 0 ||
            videoType == 1 || videoType == 2 ||
            videoType == 6; }

    /**
     * The processor holds no resources, so closing it does nothing.
     */
    @Override
    public void close() { }

    /**
     * Every event is accepted here; the choice by type happens in execute.
     */
    @Override
    boolean canProcess(AppProcessor.ProcessData processData) { return true; }

    /**
     * Builds the list of mapped keys that loadMetadata passes to filterMetadata, where videoType
     * is the value from videoTypeOf. Returns an empty list when the dictionary is missing or the
     * type is 6 or 4, otherwise the ten keys below in a fixed order.
     */
    private List<String> metadataKeys(int videoType) {

        List<String> keys = new ArrayList<>();
        if (null != dataDictionary) {
            if (videoType == 6 || videoType == 4) {
                return keys;
            }

            keys.add(dataDictionary.mapKey("nol_programId"));
            keys.add(dataDictionary.mapKey("nol_tvStationId"));
            keys.add(dataDictionary.mapKey("nol_length"));
            keys.add(dataDictionary.mapKey("nol_vidtype"));
            keys.add(dataDictionary.mapKey("nol_assetid"));
            keys.add(dataDictionary.mapKey("nol_isFullEpisode"));
            keys.add(dataDictionary.mapKey("nol_title"));
            keys.add(dataDictionary.mapKey("nol_airDate"));
            keys.add(dataDictionary.mapKey("nol_adLoadType"));
            keys.add(dataDictionary.mapKey("nol_category"));
        }
        return keys;
    }

    /**
     * Merges the metadata into the dictionary only when videoTypeOf maps its type string to 3;
     * other types are dropped without a log. handleNewMetadata runs before the new values are
     * merged in.
     */
    void storeMetadata(JSONObject cmsJson, String metadataType) {

        if (null != dataDictionary) {
            
            if (videoTypeOf(metadataType) == 3) {
                if (isNewMetadata(cmsJson)) {
                    handleNewMetadata();
                }
                dataDictionary.addMetadata(cmsJson);
            }
        }
        else {
            logger.log('E', "Failed to store metadata to dictionary due to missing data dictionary object");
        }
    }

    /**
     * Parses the session data as JSON, merges it into the dictionary and keeps the parsed object
     * in playJson. Empty data, a missing dictionary or bad JSON leaves both unchanged and is only
     * logged.
     */
    void startSession(AppProcessor.ProcessData processData) {
        if (null == processData) {
            logger.log('E', "(%s) Received empty process data on start session", name);
            return;
        }

        String data = "";
        try {
            data = processData.getData();
            if (data == null || data.isEmpty()) {
                logger.log('E', "(%s) Received empty data on start session", name);
                return;
            }

            if (dataDictionary == null) {
                logger.log('E', "(%s) Failed to start session (%s). Missing dictionary object", name, data);
                return;
            }

            JSONObject inputMetaJsonObj = new JSONObject(data);
            dataDictionary.addMetadata(inputMetaJsonObj);
            playJson = inputMetaJsonObj;

        } catch (JSONException jException) {
            logger.log('D', "Failed parsing play JSON - %s ", data + " - " + jException.getMessage());
            logger.logException(jException, 'E', "(%s) Failed to start session(%s)", name, data);
        }
        catch (Exception t) {
            logger.logException(t, 'E', "(%s) Failed to start session(%s)", name, data);
        }
    }

    /**
     * Handles one metadata event from start to end: it filters, stores and classifies the
     * metadata, runs callbacks, then starts content or ad measurement. Early returns leave
     * startPending and currentAssetId as they were, except the disabled paths, which record the
     * asset id first.
     */
    void loadMetadata(AppProcessor.ProcessData processData) {

        if (null == processData) {
            logger.log('E', "Received empty process data on load metadata");
            return;
        }

        String data = "";
        // This local videoType hides the inherited field and only chooses the keys for
        // filterMetadata; the field is set further down from the type string.
        int videoType = 8;

        JSONObject cmsJson = parseJson(processData.getData());
        if (null != cmsJson) {
            String metadataTag = dataDictionary.mapKey("nol_vidtype");
            videoType = videoTypeOf(deviceInfo.getJsonValue(cmsJson, metadataTag));
            // Types 7 and 8 are filtered with the keys for type 3. Data that fails to parse keeps
            // 8, which still gets the full key list.
            if (videoType == 7
                    || videoType == 8) {

                videoType = 3;
            }
        }
        else {
            videoType = 8;
        }

        filterMetadata(processData, metadataKeys(videoType));
        try {

            data = processData.getData();
            long timestamp = processData.getTimestamp();

            if (null != data && !data.isEmpty()) {

                if (dataDictionary == null) {
                    logger.log('E', "Failed to process metadata (" + data + "). Missing data dictionary object");
                    return;
                }
                String asset;
                JSONObject jObj = parseJson(data);
                if (null == jObj) {
                    logger.log('E', "Received invalid metadata (%s) ", data);
                    return;
                }

                if (!hasValidVideoType(jObj)) {
                    logger.log('E', "Invalid video type detected in metadata (%s) ", data);
                    return;
                }
                // data is replaced by the re-serialized JSON, so later error logs show the parsed
                // form.
                data = jObj.toString();
                String metadataTag = dataDictionary.mapKey("nol_vidtype");
                String metadataType = deviceInfo.getJsonValue(jObj, metadataTag);
                storeMetadata(jObj, metadataType);
                String contentTypes = dataDictionary.getValue("nol_contentType");
                String staticTypes = dataDictionary.getValue("nol_staticType");

                // A missing list gets a default that is written back to the dictionary, so later
                // metadata events reuse it.
                if (contentTypes != null && !(contentTypes.isEmpty())) {

                } else {
                    contentTypes = "radio,content";
                    dataDictionary.setValue("nol_contentType", contentTypes);
                }

                if (staticTypes != null && !(staticTypes.isEmpty())) {

                } else {
                    staticTypes = "static,text";
                    dataDictionary.setValue("nol_staticType", staticTypes);
                }

                // Maps the type string to videoType, ignoring case: postroll 0, preroll 1, midroll
                // 2, content 3, static 4, radio 5, anything else 6. An empty or absent type counts
                // as content and is written back as nol_vidtype.
                if (metadataType != null && !(metadataType.isEmpty())) {

                    if (metadataType.equalsIgnoreCase("postroll"))
                        this.videoType = 0;
                    else if (metadataType.equalsIgnoreCase("midroll"))
                        this.videoType = 2;
                    else if (metadataType.equalsIgnoreCase("preroll"))
                        this.videoType = 1;
                    else if (metadataType.equalsIgnoreCase("content"))
                        this.videoType = 3;
                    else if (metadataType.equalsIgnoreCase("static"))
                        this.videoType = 4;
                    else if (metadataType.equalsIgnoreCase("radio"))
                        this.videoType = 5;
                    else
                        this.videoType = 6;
                } else {
                    metadataType = "content";
                    this.videoType = 3;
                    dataDictionary.setValue("nol_vidtype", metadataType);
                }

                // kbMetatype starts as ad and is overridden by list membership. The static list is
                // checked second, so a type found in both lists ends as static. With the defaults,
                // radio gives content, text gives static and preroll stays ad.
                String kbMetatype = "ad";
                String contentTypeValues[] = contentTypes.split(",");
                if (contentTypeValues.length > 0) {
                    for (String value : contentTypeValues) {
                        if (value.equalsIgnoreCase(metadataType)) {
                            kbMetatype = "content";
                            break;
                        }
                    }
                }

                String staticTypeValues[] = staticTypes.split(",");
                if (staticTypeValues.length > 0) {
                    for (String value : staticTypeValues) {
                        if (value.equalsIgnoreCase(metadataType)) {
                            kbMetatype = "static";
                            break;
                        }
                    }
                }

                if (kbMetatype.equalsIgnoreCase("content"))
                    dataDictionary.setValue("nol_ac", "content");
                else if (kbMetatype.equalsIgnoreCase("static"))
                    dataDictionary.setValue("nol_ac", "static");
                else
                    dataDictionary.setValue("nol_ac", "ad");

                // A missing asset id becomes an empty string before it is compared with
                // currentAssetId.
                String assetId = dataDictionary.getValue("nol_assetid");
                if (null != assetId)
                    asset = assetId;
                else
                    asset = "";

                // onLoadMetadata is used only when there is no onCmsDetected list. The callbacks
                // may set nol_disabled, which is read back right after they run.
                List<CallbackRegistry.Callback2> callbackArray = dataDictionary.getCallbacks("onCmsDetected");
                if (callbackArray == null) {
                    callbackArray = dataDictionary.getCallbacks("onLoadMetadata");
                }

                if (callbackArray != null) {
                    dataDictionary.runCallbacks(callbackArray, null, true);

                    disabled = dataDictionary.getBoolean("nol_disabled");
                    if (disabled) {
                        currentAssetId = asset;
                        return;
                    }
                }

                // A change of asset id runs onAssetIdChanged and then onComplete, and re-reads
                // nol_disabled afterwards. When enabled, only the content branch below updates
                // currentAssetId, so ad metadata whose id differs runs these callbacks on every
                // event.
                if (!asset.equalsIgnoreCase(currentAssetId)) {
                    callbackArray = dataDictionary.getCallbacks("onAssetIdChanged");
                    if (callbackArray != null) {
                        dataDictionary.runCallbacks(callbackArray, null, true);
                    }
                    callbackArray = dataDictionary.getCallbacks("onComplete");
                    if (callbackArray != null) {
                        dataDictionary.runCallbacks(callbackArray, null, true);
                    }

                    disabled = dataDictionary.getBoolean("nol_disabled");
                    if (disabled) {
                        currentAssetId = asset;
                        return;
                    }
                }

                // Catches a disabled flag left from earlier, for example one written by
                // preparePing, even when no callback ran in this call.
                if (disabled) {
                    currentAssetId = asset;
                    logger.log('I', "(%s) Product is disabled on metadata processing", name);
                    return;
                }

                // For content, a new asset id (compared ignoring case) re-arms startPending, so
                // the next accepted playhead sends a start ping. Repeated metadata with the same
                // id keeps the current state and does not restart.
                if (kbMetatype.equalsIgnoreCase("content")) {

                    if (asset.compareToIgnoreCase(currentAssetId) != 0) {
                        currentAssetId = asset;
                        startPending = true;
                    }

                    startContent(timestamp);
                } else {
                    startAd(timestamp);
                }

                // The resumed flag is set here and never cleared here. A later event without the
                // key leaves a pending resume in place until processPlayhead consumes it.
                String isContentResumed = dataDictionary.mapKey("nol_isContentResumed");
                if (deviceInfo.hasJsonKey(jObj, isContentResumed) &&
                        DeviceInfo.isTrue(deviceInfo.getJsonValue(jObj, isContentResumed))) {
                    contentResumed = true;
                }
            }
            else {
                logger.log('E', "Received empty data on load metadata");
            }
        }
        catch (NumberFormatException exception) {
            logger.log('W', "NumberFormatException occurred --> %s ",
                    exception.getMessage());
        }
        catch (Exception exception) {
            logger.logException(exception,
                    'E', "(%s) Failed to load metadata(%s)", name, data);
        }
    }

    /**
     * Accepts a playhead only if it parses as a non-negative long, the dictionary exists, the
     * product is neither disabled nor paused, timerController is 0 and the value is at most 86400.
     * A rejected playhead changes no state. A value that fails to parse lands in the catch below
     * and is logged with playhead still 0.
     */
    void processPlayhead(AppProcessor.ProcessData processData) {
        if (null == processData) {
            logger.log('E', "(%s) Received empty process data", name);
            return;
        }

        long playhead = 0;
        try {
            String data = processData.getData();
            playhead = Long.parseLong(data);

            if (playhead < 0) {
                logger.log('W', "(%s) Negative playhead detected ! Rejecting the playhead (%d)", name, playhead);
                return;
            }

            if (dataDictionary == null) {
                logger.log('E', "(%s) There is no data dictionary object", name);
                return;
            }

            if (disabled) {
                logger.log('W', "(%s) Product is disabled on playhead processing", name);
                return;
            }

            if (paused) {
                logger.log('W', "(%s) Product is paused on playhead processing", name);
                return;
            }

            if (timerController != 0) {
                logger.log('W', "(%s) Ignoring non-CMS timer controllers for PLAYHEAD driven controllers", name);
                return;
            }

            if (playhead > 86400L) {
                logger.log('W', "(%s) VOD playhead limit crossed! Rejecting the playhead (%d)", name, playhead);
                return;
            }

            // a playhead jumping back to 0 or 1 means the content was restarted
            if(startPending || (lastPlayhead > playhead && (0 == playhead || 1 == playhead) )){

                // Example: lastPlayhead 120 followed by playhead 1 sends a start ping, while 0
                // after 0 does not, because lastPlayhead must be greater. Clearing startPending
                // makes a pending start fire only once.
                startPending = false;
                sendStartPing(processData.getTimestamp(), playhead);
            }
            else if(contentResumed) {
                 // A resume sends a start ping without changing startPending.
                 sendStartPing(processData.getTimestamp(), playhead);
            }
            // Cleared after every accepted playhead, whichever branch ran, so a resume affects
            // only the next one.
            contentResumed = false;
            lastPlayhead = playhead;
            return;

        } catch (Exception exception) {
            logger.logException(exception,
                    'E', "(%s) Failed to process playhead(%d)", name, playhead);
        }
    }

    /**
     * Merges the start parameters into the dictionary, builds the ping and hands it to metadata
     * for sending; nothing happens without settings or a dictionary. scheduledTask is notified
     * even when the ping is empty or metadata is null.
     */
    void sendStartPing(long timestamp, long currentPos) {

        if (null == settings || null == dataDictionary) {
            return;
        }

       Map<String, String> params = new HashMap<>();
        params.put("nol_vriEvent", "start");
        // Add Random number, UID, IDFA
        if(null != deviceInfo) {
            params.put("nol_random", deviceInfo.getRandom());

            // When the user has opted out, fixed optout strings replace the uid and the
            // advertising id.
            if (logger.isOptedOut()) {
                params.put("nol_uid", "optout");
                params.put("nol_vriIDFA", "optout");
            }
            else {
                params.put("nol_uid", deviceInfo.getUid());
                params.put("nol_vriIDFA", deviceInfo.getAdvertisingId(false));
            }
        }

        // Add current pos
        params.put("nol_currPos", (0 == currentPos || 1 == currentPos)? "0": String.valueOf(currentPos));
        // nol_currPos reports a position of 1 as 0 too, matching the 0-or-1 restart check in
        // processPlayhead.
        dataDictionary.putAll(params);

        // An empty message means the ping was disabled or could not be built, and nothing is sent.
        String playMessage = preparePing();
        if(!playMessage.isEmpty() && null != metadata) {
            String urlWithOverrides = buildUrl(dataDictionary, settings);
            metadata.sendRequest(1, instanceId, 4,
                    timestamp, playMessage, urlWithOverrides, null);
        }
        if(null != scheduledTask){
            scheduledTask.notifyPingSent();
        }
    }

    /**
     * Runs the onPingSend callbacks and checks nol_appdisable, then builds the ping with the
     * current time unless either one disabled it. The result overwrites the inherited disabled
     * field, so it can also clear an earlier disabled state. A true value makes processPlayhead
     * reject later playheads. Returns an empty string when disabled or when there is no
     * dictionary.
     */
    String preparePing() {

        if(null == dataDictionary){
            logger.log('E', "(%s) Cannot prepare ping without accessing dictionary object", name);
            return "";
        }

        List<CallbackRegistry.Callback2> callbackArray;
        callbackArray = dataDictionary.getCallbacks("onPingSend");
        boolean disabledState = false;

        if (callbackArray != null) {
            dataDictionary.runCallbacks(callbackArray, null, true);
            disabledState = dataDictionary.getBoolean("nol_disabled");
            if (disabledState) {
                logger.log('W', "(%s) Upload ping disabled by onPingSend filter", name);
            }
        }

        if (dataDictionary.getBoolean("nol_appdisable")) {
            logger.log('W', "(%s) Upload ping disabled by App SDK disabled", name);
            disabledState = true;
        }

        disabled = disabledState;

        String playMessage = "";
        if (disabledState != true) {
            String time = currentTime();
            playMessage = dataDictionary.buildPing(time);
            if (playMessage.isEmpty() != true) {
                logger.log('I', "(%s) PING generated", name);
            }
        }
        return playMessage;
    }

}
