/*
 * Turns playback events for one channel into "loop" and "ended" pings. execute routes each item by
 * its type: session start merges play JSON into the data dictionary; metadata sets the content
 * length, classifies the asset as content, static or ad, and runs the dictionary's callbacks;
 * playhead updates send a loop ping at whole-minute marks; the end event sends an ended ping. The
 * playhead position, content length, resume flag and event name are fields shared across these
 * calls. Metadata must therefore arrive before playheads: until it does, contentLength is 0 and no
 * loop ping can pass the length check.
 */
package app.vri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VideoLoopProcessor extends BaseProcessor {
    /**
     * Last accepted playhead. It is reset to 0 after each end event and when a new content asset
     * id is seen.
     */
    private long playheadPosition = 0;
    /**
     * Rounded length from the metadata. It stays 0 until metadata parses, so "playhead <
     * contentLength" blocks every loop ping before then.
     */
    private long contentLength = 0;

    /**
     * Set just before each sendEvent call and copied into nol_vriEvent, so it always names the
     * ping being built.
     */
    private String eventName = "";
    /**
     * Set by metadata that marks content as resumed. The next playhead that reaches the ping check
     * sends nothing and clears it.
     */
    private boolean contentResumed = false;

    /**
     * Class constructor
     *
     * @param channelIndex    The index to correlate it with other the channels
     * @param ds              The data dictionary to be used
     * @param context         The application context
     * @param eventDispatcher The event dispatcher to be used
     * @param logger          The logger to be used
     */
    public VideoLoopProcessor(int channelIndex, DataDictionary ds, AppContext context, EventDispatcher eventDispatcher, Logger logger) {
        super(channelIndex, 9, 7, ds, context, eventDispatcher, logger);
    }

    /* PRIVATE METHODS */
    /**
     * Sends a ping (SDK Outbound event)
     *
     * @param ts             The timestamp to be associated with the request
     * @param currentContent the current playhead of content being looped
     */
    private void sendEvent(long ts, long currentContent) {
        // Returns with no effect at all without context or dictionary; even the scheduled task's
        // checkCondition is skipped.
        if (appContext == null || dataDictionary == null)
            return;

        // These values go into the dictionary rather than straight into the ping, because
        // preparePing builds the ping from dictionary contents.
        Map<String, String> vriMap = new HashMap<>();
        vriMap.put("nol_currPos", String.valueOf(currentContent));
        vriMap.put("nol_vriEvent", eventName);

        if (deviceInfo != null) {
            vriMap.put("nol_random", deviceInfo.getRandom());

            String idfa;
            // When opted out, both the uid and the IDFA fields carry "optout", and the device
            // identifiers are not read.
            if (logger.isOptedOut()) {
                idfa = "optout";
                vriMap.put("nol_uid", "optout");
            } else {
                vriMap.put("nol_uid", deviceInfo.getUid());
                idfa = deviceInfo.getIdfa(false);
            }
            vriMap.put("nol_vriIDFA", idfa);
        }

        // The merge must come before preparePing, or the ping would carry the previous event's
        // position and name.
        dataDictionary.putAll(vriMap);

        String ping = preparePing();
        // An empty ping means it was disabled or built nothing. Dispatch is skipped, but
        // checkCondition below still runs.
        if (!ping.isEmpty() && eventDispatcher != null) {
            String conviva = buildPayload(dataDictionary, appContext);
            eventDispatcher.dispatch(1, processorId, 4, ts, ping, conviva, null);
        }

        //	Let the scheduled task check its condition
        if (scheduledTask != null) {
            // The boolean result is ignored here.
            scheduledTask.checkCondition();
        }
    }

    /**
     * Stores the metadata to the dictionary object when the video type parses to 3
     *
     * @param jobj     The JSONObject raw metadata
     * @param vidTypep The video type as string parsed from metadata
     */
    private void storeMetadata(JSONObject jobj, String vidTypep) {
        if (dataDictionary != null) {
            // Only a parsed type of 3 is merged. When hasChanged reports different metadata,
            // reset() runs before the merge so the new values are not mixed with the old asset's.
            if (parseType(vidTypep) == 3) {
                if (hasChanged(jobj)) {
                    reset();
                }
                dataDictionary.merge(jobj);
            }
        } else {
            logger.log('E', "Failed to store metadata to dictionary due to missing data dictionary object");
        }
    }

    /**
     * Returns list of keys to be fetched along with metadata to prefetch static information
     *
     * @param vidType The parsed video type
     * @return The list of keys, empty for video types 4 and 6
     */
    private List<String> collectKeys(int vidType) {

        List<String> keys = new ArrayList<>();
        if (dataDictionary == null)
            return keys;

        // Types 4 and 6 get an empty list. Every other type gets the dictionary's values for these
        // ten key names, in the order given by the index comments.
        if (vidType != 6 && vidType != 4) {
            keys.add(dataDictionary.getString("nol_programId")); //0
            keys.add(dataDictionary.getString("nol_tvStationId")); //1
            keys.add(dataDictionary.getString("nol_length")); //2
            keys.add(dataDictionary.getString("nol_vidtype")); //3
            keys.add(dataDictionary.getString("nol_assetid")); //4
            keys.add(dataDictionary.getString("nol_isFullEpisode")); //5
            keys.add(dataDictionary.getString("nol_title")); //6
            keys.add(dataDictionary.getString("nol_airDate")); //7
            keys.add(dataDictionary.getString("nol_adLoadType")); //8
            keys.add(dataDictionary.getString("nol_category")); //9
        }

        return keys;
    }


    /* API METHODS */

    /**
     * API Method to initialize the dictionary with the current playback session data
     *
     * @param data The play data
     */
    void startSession(AppProcessor.ProcessData data) {
        // The checks run in order: null item, empty string, missing dictionary, then parsing. Only
        // JSON that parses is merged and kept in playJson.
        if (data == null) {
            logger.log('E', "(%s) Received empty process data on start session", processorName);
            return;
        }

        String input = "";
        try {
            input = data.getData();
            if (input == null || input.isEmpty()) {
                logger.log('E', "(%s) Received empty data on start session", processorName);
                return;
            }

            if (dataDictionary == null) {
                logger.log('E', "(%s) Failed to start session (%s). Missing dictionary object", processorName, input);
                return;
            }

            JSONObject jo = new JSONObject(input);
            dataDictionary.merge(jo);
            playJson = jo;
        } catch (JSONException ex) {
            // A JSON error is logged twice: once at debug level with the raw input, and once at
            // error level with the exception.
            logger.log('D', "Failed parsing play JSON - " + input + " - " + ex.getMessage());
            logger.logException(ex, 'E', "(%s) Failed to start session(%s)", processorName, input);
        } catch (Exception ex) {
            logger.logException(ex, 'E', "(%s) Failed to start session(%s)", processorName, input);
        }
    }

    /**
     * API Method to initialize the dictionary with the current metadata
     *
     * @param data The metadata
     */
    void loadMetadata(AppProcessor.ProcessData data) {
        String mediaId = "";

        if (data == null) {
            logger.log('E', "Received empty process data on load metadata");
            return;
        }

        //  try a lite parsing and fetch only the video type and fetch less static keys
        JSONObject jo = parseJson(data.getData());
        // If the lite parse fails, type 8 is kept, and collectKeys then returns the full key list.
        int vidType = 8;
        if (jo != null) {
            String key = dataDictionary.getString("nol_vidtype");
            vidType = parseType(deviceInfo.getJsonString(jo, key));
            // Types 7 and 8 are treated as 3 when choosing keys.
            vidType = (vidType == 7 || vidType == 8) ? 3 : vidType;
        }

        List<String> keys = collectKeys(vidType);
        // Keys are attached before the full parse below, so they are added even when the later
        // checks reject the metadata.
        addKeys(data, keys);

        String metadata = "";

        try {
            if ((metadata = data.getData()) == null || metadata.isEmpty()) {
                logger.log('E', "Received empty data on load metadata");
                return;
            }
            long ts = data.getTimestamp();

            if (dataDictionary == null) {
                logger.log('E', "Failed to process metadata (" + metadata + "). Missing data dictionary object");
                return;
            }

            // The metadata is parsed again here; the lite parse above only chose the keys.
            if ((jo = parseJson(metadata)) == null) {
                logger.log('E', "Received invalid metadata (%s) ", metadata);
                return;
            }

            if (!isValidType(jo)) {
                logger.log('E', "Invalid video type detected in metadata (%s) ", metadata);
                return;
            }

            // The normalized JSON text replaces the raw input, so later log lines show the parsed
            // form.
            metadata = jo.toString();

            String key = dataDictionary.getString("nol_vidtype");
            String vidTypep = deviceInfo.getJsonString(jo, key);

            key = dataDictionary.getString("nol_length");
            String lengthp = deviceInfo.getJsonString(jo, key);
            // For example, a length of "59.6" becomes 60. Non-numeric text throws
            // NumberFormatException, caught at the end as a warning, and nothing after this line
            // runs; a missing length also throws, and is logged as an error.
            contentLength = Math.round(Float.parseFloat(lengthp));

            //  store metadata first
            storeMetadata(jo, vidTypep);

            // Defaults are written into the dictionary when absent, so later calls find them and
            // skip this step.
            String contentType = dataDictionary.findString("nol_contentType");
            if (contentType == null || contentType.isEmpty()) {
                contentType = "radio,content";
                dataDictionary.put("nol_contentType", contentType);
            }

            String staticType = dataDictionary.findString("nol_staticType");
            if (staticType == null || staticType.isEmpty()) {
                staticType = "static,text";
                dataDictionary.put("nol_staticType", staticType);
            }

            if (vidTypep != null && !vidTypep.isEmpty()) {
                // Unknown type strings map to 6, which isAdBreak counts as an ad break. A missing
                // type is stored as "content" with adType 3.
                if (vidTypep.equalsIgnoreCase("postroll")) {
                    adType = 0;
                } else if (vidTypep.equalsIgnoreCase("midroll")) {
                    adType = 2;
                } else if (vidTypep.equalsIgnoreCase("preroll")) {
                    adType = 1;
                } else if (vidTypep.equalsIgnoreCase("content")) {
                    adType = 3;
                } else if (vidTypep.equalsIgnoreCase("static")) {
                    adType = 4;
                } else if (vidTypep.equalsIgnoreCase("radio")) {
                    adType = 5;
                } else {
                    adType = 6;
                }
            } else {
                dataDictionary.put("nol_vidtype", "content");
                adType = 3;
                vidTypep = "content";
            }

            //  Determine the assetClass
            String assetClass = "ad";
            // Class starts as "ad". It becomes "content" if the type is in the content list, then
            // "static" if it is in the static list, so static wins when a type is in both. With
            // the defaults, "radio" becomes content, "text" becomes static, and "preroll" stays
            // ad.
            String[] keywords = contentType.split(",");
            if (keywords.length > 0) {
                for (String word : keywords) {
                    if (word.equalsIgnoreCase(vidTypep)) {
                        assetClass = "content";
                        break;
                    }
                }
            }

            keywords = staticType.split(",");
            if (keywords.length > 0) {
                for (String word : keywords) {
                    if (word.equalsIgnoreCase(vidTypep)) {
                        assetClass = "static";
                        break;
                    }
                }
            }

            if (assetClass.equalsIgnoreCase("content")) {
                dataDictionary.put("nol_ac", "content");
            } else if (assetClass.equalsIgnoreCase("static")) {
                dataDictionary.put("nol_ac", "static");
            } else {
                dataDictionary.put("nol_ac", "ad");
            }

            //  Fetch other information
            String asset = dataDictionary.findString("nol_assetid");
            // A missing asset id becomes "", so the comparisons below never see null.
            mediaId = asset != null ? asset : "";

            // onLoadMetadata is used only when no onCmsDetected callbacks are registered.
            List<Callbacks.Callback2> callbacks = dataDictionary.getCallbacks(("onCmsDetected"));
            if (callbacks == null) {
                //	Fall back to the onLoadMetadata keyword
                callbacks = dataDictionary.getCallbacks("onLoadMetadata");
            }

            if (callbacks != null) {
                dataDictionary.invokeCallbacks(callbacks, null, true);
                // The assignment refreshes disabled from whatever the callbacks left in
                // nol_disabled. When it is set, lastAssetId is recorded so the change callbacks
                // below do not fire again for this asset.
                if (disabled = dataDictionary.getBoolean("nol_disabled")) {
                    lastAssetId = mediaId;
                    return;
                }
            }

            // The change callbacks run only when the asset id differs from the last one, ignoring
            // case.
            if (mediaId.equalsIgnoreCase(lastAssetId) == false) {
                callbacks = dataDictionary.getCallbacks("onAssetIdChanged");
                if (callbacks != null) {
                    dataDictionary.invokeCallbacks(callbacks, null, true);
                }

                callbacks = dataDictionary.getCallbacks("onComplete");
                if (callbacks != null) {
                    dataDictionary.invokeCallbacks(callbacks, null, true);
                }

                if (disabled = dataDictionary.getBoolean("nol_disabled")) {
                    lastAssetId = mediaId;
                    return;
                }
            }

            // disabled may still be true from an earlier call, for example from preparePing, even
            // when no callbacks ran in this call.
            if (disabled) {
                lastAssetId = mediaId;
                logger.log('I', "(%s) Product is disabled on metadata processing", processorName);
                return;
            }

            if (assetClass.equalsIgnoreCase("content")) {
                // Only content updates lastAssetId and resets the playhead here; ads leave both
                // unchanged.
                if (mediaId.compareToIgnoreCase(lastAssetId) != 0) {
                    lastAssetId = mediaId;
                    playheadPosition = 0;
                }
                processContent(ts);
            } else {
                processAd(ts);
            }

            //  Set the resumed flag
            key = dataDictionary.getString("nol_isContentResumed");
            // The flag is only ever set here, never cleared; processPlayhead clears it.
            if (deviceInfo.hasKey(jo, key)) {
                String value = deviceInfo.getJsonString(jo, key);
                if (DeviceInfo.isTrue(value)) {
                    contentResumed = true;
                }
            }

        } catch (NumberFormatException ex) {
            logger.log('W', "NumberFormatException occurred --> %s ", ex.getMessage());
        } catch (Exception ex) {
            logger.logException(ex, 'E', "(%s) Failed to load metadata(%s)", processorName, metadata);
        }
    }

    /**
     * Sends a loop ping on every full minute of the playhead
     *
     * @param data The playhead data
     */
    void processPlayhead(AppProcessor.ProcessData data) {
        // The playhead must be a whole number; text such as "12.5" fails Long.parseLong and is
        // logged through the general catch.
        long playhead = 0;

        if (data == null) {
            logger.log('E', "(%s) Received empty process data", processorName);
            return;
        }
        try {
            playhead = Long.parseLong(data.getData());
            if (playhead < 0) {
                logger.log('W', "(%s) Negative playhead detected ! Rejecting the playhead (%d)", processorName, playhead);
                return;
            }

            if (dataDictionary == null) {
                logger.log('E', "(%s) There is no data dictionary object", processorName);
                return;
            }

            if (disabled) {
                logger.log('W', "(%s) Product is disabled on playhead processing", processorName);
                return;
            }

            if (paused) {
                logger.log('W', "(%s) Product is paused on playhead processing", processorName);
                return;
            }

            if (controllerType != 0) {
                logger.log('W', "(%s) Ignoring non-CMS timer controllers for PLAYHEAD driven controllers", processorName);
                return;
            }

            // Values above 86400 are rejected even when they are below the content length.
            if (playhead > 86400) {
                logger.log('W', "(%s) VOD playhead limit crossed! Rejecting the playhead (%d)", processorName, playhead);
                return;
            }

            // Example with contentLength 300: playheads 60, 120, 180 and 240 each send a loop
            // ping; 0 and 300 do not, and 90 is not a minute mark. If contentResumed is set, that
            // playhead sends nothing and the flag is cleared.
            if (playhead != 0 && (playhead % 60 == 0) && (playhead < contentLength) && contentResumed == false) {
                eventName = "loop";
                sendEvent(data.getTimestamp(), playhead);
            } else if (contentResumed) {
                contentResumed = false;
            }
            // The position is stored whether or not a ping was sent, so processEnded sees the
            // latest playhead.
            playheadPosition = playhead;
        } catch (Exception ex) {
            logger.logException(ex, 'E', "(%s) Failed to process playhead(%d)", processorName, playhead);
        }
    }

    /**
     * Sends an ended ping once the playhead reached the content length
     *
     * @param data The end data
     */
    void processEnded(AppProcessor.ProcessData data) {
        if (data == null) {
            logger.log('E', "(%s) Received empty process data", processorName);
            return;
        }

        // When no metadata set a length, contentLength is 0, so any position, even 0, passes and
        // an ended ping is sent.
        if (playheadPosition >= contentLength) {
            eventName = "ended";
            sendEvent(data.getTimestamp(), playheadPosition);
        }
        // Reset on every end event, whether or not a ping was sent.
        playheadPosition = 0;
    }

    /**
     * Builds the ping from the dictionary unless the upload is disabled
     *
     * @return The ping, empty if none was generated
     */
    String preparePing() {
        String ping = "";
        if (dataDictionary == null) {
            logger.log('E', "(%s) Cannot prepare ping without accessing dictionary object", processorName);
            return ping;
        }

        boolean disablePing = false;

        List<Callbacks.Callback2> callbacks = dataDictionary.getCallbacks("onPingSend");
        //	Select the contents to be uploaded
        if (callbacks != null) {
            dataDictionary.invokeCallbacks(callbacks, null, true);

            //	Skip upload if the application advises not to send ping (via onPingSend)
            if (dataDictionary.getBoolean("nol_disabled") == true) {
                logger.log('W', "(%s) Upload ping disabled by onPingSend filter", processorName);
                disablePing = true;
            }
        }

        //	Skip upload if the App SDK is disabled
        if (dataDictionary.getBoolean("nol_appdisable") == true) {
            logger.log('W', "(%s) Upload ping disabled by App SDK disabled", processorName);
            disablePing = true;
        }

        // Overwritten on every ping attempt, so building a ping can set or clear the flag that
        // processPlayhead and loadMetadata check.
        disabled = disablePing;

        if (!disablePing) {
            String keys = getPingKeys();
            ping = dataDictionary.buildPing(keys);
            if (!ping.isEmpty()) {
                logger.log('I', "(%s) PING generated", processorName);
            }
        }

        return ping;
    }

    @Override
    boolean isAdBreak() {
        // Following loadMetadata's mapping, 0, 1, 2 and 6 are postroll, preroll, midroll and
        // unknown types; 3, 4 and 5 are not breaks.
        return adType == 0 || adType == 1 || adType == 2 || adType == 6;
    }

    @Override
    boolean requiresData() {
        return false;
    }

    /**
     * Accepts all data that flows through in the app
     *
     * @return always true
     */
    @Override
    boolean accepts(AppProcessor.ProcessData data) {
        return true;
    }

    @Override
    boolean execute(AppProcessor.ProcessData dataa) {
        if (dataa == null) {
            logger.log('E', "Received null AppProcessorData on execute");
            return false;
        }

        if (dataDictionary == null) {
            logger.log('E', "(%s) There is no data dictionary object", processorName);
            return false;
        }

        // 18 is the value logged by the catch blocks if getType itself throws.
        int state = 18;

        try {
            state = dataa.getType();

            switch (state) {
                case 0:
                    // Type 0 is the only path that returns true; every handled type below still
                    // returns false.
                    return true;

                case 1:
                    startSession(dataa);
                    break;

                // These types are accepted but ignored by this processor.
                case 2:
                case 3:
                case 6:
                case 9:
                case 10:
                case 11:
                case 12:
                case 17:
                    break;

                case 5:
                    loadMetadata(dataa);
                    break;

                case 4:
                    processPlayhead(dataa);
                    break;

                case 8:
                    processEnded(dataa);
                    break;

                default:
                    logger.log('W', "(%s) Failed processing (%s)", processorName, AppProcessor.stateNames[state]);
                    break;
            }

        } catch (Exception ex) {
            logger.logWithCode(22, 'E', "(%s) Failed processing (%s)", processorName, AppProcessor.stateNames[state]);
            logger.logException(ex, 'E', "(%s) Failed processing (%s)", processorName, AppProcessor.stateNames[state]);
        } catch (Error err) {
            logger.logException(err, 'E', "An unrecoverable error encountered inside AppVriVideoLoopProcessor#execute : %s ", err.getMessage());
        }

        return false;
    }

    @Override
    public void close() {

    }
};
