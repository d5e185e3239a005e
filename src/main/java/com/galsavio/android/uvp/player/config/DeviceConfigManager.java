/*
 * Loads a JSON array of device rules and applies the settings of every rule that matches the
 * running device. Each rule pairs regex conditions on manufacturer, model, OS release, chip set
 * and network type with a set of player settings. load must run first: it fills configList, which
 * keeps rule order, and configMap, which maps each rule to its normalized Parameter list. process
 * then tests each rule against Build values and pushes matched settings to UVPAPI, ObjectStore and
 * the ResourceConfiguration metadata, while getDeviceSpecificConfig runs the same matching and
 * only reports the merged settings as text. The snap thresholds applied by process feed
 * isQuirkNeeded and the two quirk value getters, all reached through the one instance from
 * getInstance.
 */
package com.galsavio.android.uvp.player.config;

import android.content.Context;
import android.os.Build;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.core.PlaybackManager;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.exception.ConfigurationException;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue", "Convert2Diamond", "TryWithIdenticalCatches"})
public class DeviceConfigManager {

    // Condition half of a rule: each field holds a regular expression that must fully match the
    // corresponding device value, and a null field places no constraint. Device does not override
    // equals or hashCode, so configMap finds a rule only through the very instance stored in
    // configList.
    public static class Device {

        private String manufacturer;
        private String model;
        private String os;
        private String chipSet;
        private String network;

        public String getChipSet() {

            return chipSet;
        }

        public String getManufacturer() {

            return manufacturer;
        }

        public String getModel() {

            return model;
        }

        public String getNetwork() {

            return network;
        }

        public String getOs() {

            return os;
        }

        public void setChipSet(String value) {

            chipSet = value;
        }

        public void setManufacturer(String value) {

            manufacturer = value;
        }

        public void setModel(String value) {

            model = value;
        }

        public void setNetwork(String value) {

            network = value;
        }

        public void setOs(String value) {

            os = value;
        }
    }


    // One setting of a rule. load stores every value as an already normalized string: numbers as
    // decimal text, booleans as "true" or "false", other strings lower-cased. process parses the
    // value back according to its key.
    public static class Parameter {

        private String key;
        private String value;

        public String getKey() {

            return key;
        }

        public String getValue() {

            return value;
        }

        public void setKey(String value) {

            key = value;
        }

        public void setValue(String value) {

            this.value = value;
        }
    }

    private static final String TAG = "com.galsavio.android.uvp.player.config.DeviceConfigManager";

    // Shared instance, created lazily by getInstance on first use.
    private static DeviceConfigManager thisInstance;

    // Set only to true, by process, when a matched rule gives dashAdSnapBackThreshold above zero;
    // nothing shown resets it, so it stays true for the life of the instance.
    private boolean adQuirkFlag = false;
    // Set only to true, by process, when a matched rule gives dashAdSnapForwardThreshold above
    // zero; like adQuirkFlag it is never reset here.
    private boolean contentQuirkFlag = false;

    // Last dashAdSnapBackThreshold value applied by process, in the configuration's own units;
    // getAdQuirkValue scales it by 1000.
    private int adQuirkValue = 0;
    // Last dashAdSnapForwardThreshold value applied by process; getContentQuirkValue scales it by
    // 1000.
    private int contentQuirkValue = 0;

    // Becomes true when load sees either snap threshold key in any rule, matching or not. It is
    // not cleared when load replaces the rules, and while it is false isQuirkNeeded falls back to
    // a manufacturer check.
    private boolean quirksDefinedFlag = false;
    // Parameters for each rule, keyed by Device identity; every Device that load adds gets an
    // entry, possibly an empty list.
    private final Map<Device, List<Parameter>> configMap;
    // Rules in the order they appear in the JSON array; both matching loops iterate this list, so
    // the order decides which rule's value is applied last.
    private final List<Device> configList;


    {
        // Both collections are created once per instance and afterwards only cleared and refilled
        // by load, which lets the fields stay final.
        configMap = new HashMap<Device, List<Parameter>>();
        configList = new ArrayList<Device>();
    }

    // Returns the shared instance, creating it on the first call; the null check and assignment
    // run without any locking.
    public static DeviceConfigManager getInstance() {

        if (thisInstance == null) thisInstance = new DeviceConfigManager();

        return (thisInstance);
    }

    // Compiles regex and tests whether it matches all of field, not just a part, so the pattern
    // "SM-G" does not match "SM-G950F" while "SM-G.*" does. A malformed pattern or a null field
    // throws inside the try and yields false, so a broken rule simply never matches instead of
    // stopping the scan.
    private boolean matches(final String regex, final String field) {

        try {

            final Pattern pattern = Pattern.compile(regex);

            if (pattern != null) {

                final Matcher matcher = pattern.matcher(field);

                if (matcher != null) return (matcher.matches());
            }

        } catch (final Exception ignore) {
        }

        return (false);
    }

    // Scales the stored snap-back threshold by 1000: a rule value of 5 gives 5000, and 0 is
    // returned until a matched rule sets it.
    public int getAdQuirkValue() {

        return (adQuirkValue * 1000);
    }

    // Scales the stored snap-forward threshold by 1000 in the same way as getAdQuirkValue.
    public int getContentQuirkValue() {

        return (contentQuirkValue * 1000);
    }

    // Runs the same rule matching as process but only collects the matched settings, returning one
    // text line per key, for example     "maxBitRate" : 2000000 followed by CR LF. The result is
    // an empty string when no rules are loaded or none matches.
    public String getDeviceSpecificConfig(final Context context) {

        final StringBuilder builder;
        final String manufacturer;
        final String model;
        final String os;
        final String chipSet;
        final String network;
        final Map<String, String> parameterMap;
        boolean matches;

        builder = new StringBuilder();

        // Device values come from Build; the chip set is HARDWARE and BOARD joined by a hyphen,
        // and the network type comes from Util using the Context and no player id.
        manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        os = android.os.Build.VERSION.RELEASE;
        chipSet = Util.concatenate(Build.HARDWARE, "-", Build.BOARD);
        network = Util.getNetworkType(context, null);

        // Values are trimmed only; unlike process they are not lower-cased, so patterns here are
        // compared against the original case of the Build strings.
        String currentManufacturer = manufacturer;
        String currentModel = model;
        String currentOS = os;
        String currentChipSet = chipSet;
        String currentNetwork = network;

        if (currentManufacturer != null) currentManufacturer = currentManufacturer.trim();
        if (currentModel != null) currentModel = currentModel.trim();
        if (currentOS != null) currentOS = currentOS.trim();
        if (currentChipSet != null) currentChipSet = currentChipSet.trim();
        if (currentNetwork != null) currentNetwork = currentNetwork.trim();

        // Merged result keyed by setting name: a later matching rule overwrites an earlier one's
        // value for the same key, so the last match in configList wins.
        parameterMap = new HashMap<String, String>();

        for (final Device device : configList) {

            try {

                // Rules without a parameter list are skipped; load always stores a list, so this
                // only guards against a Device absent from configMap.
                if (configMap.get(device) == null) continue;

                // A rule starts as matching and each constrained field can only clear it; a field
                // whose device value is null is not tested and so never rejects the rule.
                matches = true;

                // Manufacturer and model are tested together only when the rule and the device
                // both have both values. Otherwise the branches below test whichever one the rule
                // gives and the device knows; a rule with both fields on a device whose model is
                // null falls to the last branch and is judged by manufacturer alone.
                if (device.getManufacturer() != null && device.getModel() != null && currentManufacturer != null && currentModel != null) {

                    matches = (matches(device.getManufacturer(), currentManufacturer) && matches(device.getModel(), currentModel));

                } else if (device.getManufacturer() == null && device.getModel() != null) {

                    if (currentModel != null) {

                        //noinspection ConstantConditions
                        matches = (matches(device.getModel(), currentModel));
                    }

                } else if (device.getManufacturer() != null) {

                    if (currentManufacturer != null) {

                        //noinspection ConstantConditions
                        matches = (matches(device.getManufacturer(), currentManufacturer));
                    }
                }

                // OS release, chip set and network are checked only while the rule still matches,
                // and each is skipped when the rule leaves it null or the device value is unknown.
                if (matches && device.getOs() != null) {

                    if (currentOS != null) {

                        //noinspection ConstantConditions
                        matches = (matches(device.getOs(), currentOS));
                    }
                }

                if (matches && device.getChipSet() != null) {

                    if (currentChipSet != null) {

                        //noinspection ConstantConditions
                        matches = (matches(device.getChipSet(), currentChipSet));
                    }
                }

                if (matches && device.getNetwork() != null) {

                    if (currentNetwork != null) {

                        //noinspection ConstantConditions
                        matches = (matches(device.getNetwork(), currentNetwork));
                    }
                }

                // Copies every setting of the matched rule into the merged map.
                if (matches && configMap.get(device) != null) {

                    for (final Parameter parameter : configMap.get(device)) {

                        parameterMap.put(parameter.getKey(), parameter.getValue());
                    }
                }

            } catch (Exception e) {

                AviaLog.e(e);
            }
        }

        // Lines are written in HashMap iteration order, not rule order, and values are appended as
        // stored, without quotes.
        if (parameterMap.size() > 0) {

            for (String key : parameterMap.keySet()) {

                builder.append("    \"").append(key).append("\" : ").append(parameterMap.get(key)).append("\r\n");
            }
        }

        return (builder.toString());
    }

    // Turns a comma-separated list of codec names into MIME types: ac3 gives audio/ac3, eac3 or
    // ec3 gives audio/eac3, and eac3-joc or ec3-joc gives audio/eac3-joc. Names are lower-cased
    // but not trimmed, so "AC3,ec3,foo" gives [audio/ac3, audio/eac3] while "ac3, eac3" loses the
    // second entry to its leading space. Unknown names are dropped, duplicates are kept, and a
    // null value throws.
    public List<String> getLimitedPremiumAudioValues(final String value) {

        String sourceValue;
        String[] valueArray;
        List<String> resultList;

        resultList = new ArrayList<String>();

        valueArray = value.split(",");

        for (final String currentValue : valueArray) {

            sourceValue = currentValue.toLowerCase();

            if (sourceValue.equals("ac3")) {
                resultList.add("audio/ac3");

            } else if (sourceValue.equals("eac3") || sourceValue.equals("ec3")) {
                resultList.add("audio/eac3");

            } else if (sourceValue.equalsIgnoreCase("eac3-joc") || sourceValue.equals("ec3-joc")) {
                resultList.add("audio/eac3-joc");
            }
        }

        return (resultList);
    }

    // Until any rule has defined a snap threshold, quirks are assumed needed only on devices whose
    // trimmed manufacturer equals amazon in any case. Once a threshold key has been loaded, the
    // answer is the flag that process set for ads or for content, which stays false unless a
    // matched rule gave a value above zero.
    public boolean isQuirkNeeded(boolean isForAd) {

        if (quirksDefinedFlag == false) {

            String manufacturer = Build.MANUFACTURER;

            if (manufacturer != null) manufacturer = manufacturer.trim().toLowerCase();

            return (manufacturer != null && manufacturer.equals("Amazon".toLowerCase()));

        } else if (isForAd) {

            return (adQuirkFlag);

        } else {

            return (contentQuirkFlag);
        }
    }

    // Reads rules from an http or https URL, or takes the argument itself as JSON text, and
    // replaces the loaded rules with the parsed array. loaded is never set, so the result is true
    // exactly when at least one rule is held afterwards.
    public boolean load(final Context context, final String contentOrUrl) {

        final JSONArray jsonArray;

        boolean loaded;
        String jsonContent;
        StringBuilder builder;
        String line;
        String[] lines;

        // URLUtil.isNetworkUrl accepts http and https URLs; any other string, a file path
        // included, is parsed as JSON content.
        if (URLUtil.isNetworkUrl(contentOrUrl)) {

            try {

                // A failed download returns false before the current rules are touched.
                jsonContent = Util.loadContentFromUrl("AVIA.playerConfig", context, contentOrUrl);

            } catch (Exception e) {

                return (false);
            }

        } else {

            jsonContent = contentOrUrl;
        }

        loaded = false;

        // A null download result likewise leaves the current rules in place.
        if (jsonContent == null) return (false);

        builder = new StringBuilder();

        // Each line is trimmed and blank lines are dropped before parsing; the lines are rejoined
        // with CR LF, which the JSON parser treats as whitespace.
        lines = jsonContent.split("\n");

        for (String ln : lines) {

            line = ln.trim();

            if (line.length() == 0) continue;

            builder.append(line).append("\r\n");
        }

        try {

            // Parsing happens before the collections are cleared, so text that is not a JSON array
            // keeps the previous rules, and the final return reports success if those exist.
            jsonArray = new JSONArray(builder.toString());

            // From here on a failing entry aborts the loop through the outer catch, so rules
            // parsed before it stay loaded and those after it are lost.
            configMap.clear();
            configList.clear();

            JSONObject condition;
            JSONObject configuration;

            for (int i = 0; i < jsonArray.length(); ++i) {

                // getJSONObject throws for an element that is not an object, so a returned object
                // always passes the null check below.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject != null) {

                    // Every condition field starts null, meaning unconstrained, and is set only
                    // when the condition object has that key.
                    Device device = new Device();

                    device.setManufacturer(null);
                    device.setModel(null);
                    device.setChipSet(null);
                    device.setNetwork(null);
                    device.setOs(null);

                    List<Parameter> parameterList = new ArrayList<Parameter>();
                    Parameter parameter;

                    if (jsonObject.has("description")) {
                        AviaLog.d("DeviceConfigManager: Load ('" + jsonObject.getString("description") + "')");
                    }

                    // condition and configuration are both required, because getJSONObject throws
                    // when a key is missing and loading ends at this entry. An empty condition
                    // object matches every device.
                    condition = jsonObject.getJSONObject("condition");

                    if (condition != null) {

                        if (condition.has("manufacturer")) {
                            device.setManufacturer(condition.getString("manufacturer"));
                        }

                        if (condition.has("model")) {
                            device.setModel(condition.getString("model"));
                        }

                        if (condition.has("os")) {
                            device.setOs(condition.getString("os"));
                        }

                        if (condition.has("chipSet")) {
                            device.setChipSet(condition.getString("chipSet"));
                        }

                        if (condition.has("network")) {
                            device.setNetwork(condition.getString("network"));
                        }
                    }

                    configuration = jsonObject.getJSONObject("configuration");

                    if (configuration != null) {

                        // Numeric limits are read with getLong and any negative value is stored as
                        // "-1": -500 and -1 both become "-1", while 0 stays "0". A value that
                        // cannot be read as a number throws and ends loading.
                        if (configuration.has("maxBitRate")) {

                            parameter = new Parameter();

                            parameter.setKey("maxBitRate");

                            long maxBitRate = configuration.getLong("maxBitRate");

                            if (maxBitRate < 0) {
                                parameter.setValue("-1");

                            } else {
                                parameter.setValue(String.valueOf(maxBitRate));
                            }

                            parameterList.add(parameter);
                        }

                        if (configuration.has("seekSync")) {

                            parameter = new Parameter();

                            parameter.setKey("seekSync");
                            // String settings are lower-cased so process can compare them; "Exact"
                            // becomes "exact".
                            parameter.setValue(configuration.getString("seekSync").toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("releasePlayerOnBackground")) {

                            parameter = new Parameter();

                            parameter.setKey("releasePlayerOnBackground");
                            // Booleans are read with getBoolean and stored as "true" or "false",
                            // so the extra lower-casing has no effect on them.
                            parameter.setValue(String.valueOf(configuration.getBoolean("releasePlayerOnBackground")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("enableHdrFilter")) {

                            parameter = new Parameter();

                            parameter.setKey("enableHdrFilter");
                            parameter.setValue(String.valueOf(configuration.getBoolean("enableHdrFilter")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("disableAdaptiveVR360")) {

                            parameter = new Parameter();

                            parameter.setKey("disableAdaptiveVR360");
                            parameter.setValue(String.valueOf(configuration.getBoolean("disableAdaptiveVR360")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("disablePremiumAudio")) {

                            parameter = new Parameter();

                            parameter.setKey("disablePremiumAudio");
                            parameter.setValue(String.valueOf(configuration.getBoolean("disablePremiumAudio")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("disablePremiumAudioForAds")) {

                            parameter = new Parameter();

                            parameter.setKey("disablePremiumAudioForAds");
                            parameter.setValue(String.valueOf(configuration.getBoolean("disablePremiumAudioForAds")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("httpVersions")) {

                            parameter = new Parameter();

                            parameter.setKey("httpVersions");
                            parameter.setValue(configuration.getString("httpVersions").toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("maxFrameRate")) {

                            parameter = new Parameter();

                            parameter.setKey("maxFrameRate");

                            // Same negative-to-"-1" rule as maxBitRate.
                            long maxFrameRate = configuration.getLong("maxFrameRate");

                            if (maxFrameRate < 0) {
                                parameter.setValue("-1");

                            } else {
                                parameter.setValue(String.valueOf(maxFrameRate));
                            }

                            parameterList.add(parameter);
                        }

                        if (configuration.has("maxClientSideAdBitrate")) {

                            parameter = new Parameter();

                            parameter.setKey("maxClientSideAdBitrate");

                            long maxClientSideAdBitrate = configuration.getLong("maxClientSideAdBitrate");

                            if (maxClientSideAdBitrate < 0) {
                                parameter.setValue("-1");

                            } else {
                                parameter.setValue(String.valueOf(maxClientSideAdBitrate));
                            }

                            parameterList.add(parameter);
                        }

                        if (configuration.has("maxResolution")) {

                            parameter = new Parameter();

                            parameter.setKey("maxResolution");

                            long maxResolution = configuration.getLong("maxResolution");

                            if (maxResolution < 0) {
                                parameter.setValue("-1");

                            } else {
                                parameter.setValue(String.valueOf(maxResolution));
                            }

                            parameterList.add(parameter);
                        }

                        if (configuration.has("dashAdSnapBackThreshold")) {

                            parameter = new Parameter();

                            parameter.setKey("dashAdSnapBackThreshold");
                            // Integers come from getInt. Seeing either snap threshold key sets
                            // quirksDefinedFlag even when the rule never matches this device.
                            parameter.setValue(String.valueOf(configuration.getInt("dashAdSnapBackThreshold")).toLowerCase());

                            parameterList.add(parameter);
                            quirksDefinedFlag = true;
                        }

                        if (configuration.has("dashAdSnapForwardThreshold")) {

                            parameter = new Parameter();

                            parameter.setKey("dashAdSnapForwardThreshold");
                            parameter.setValue(String.valueOf(configuration.getInt("dashAdSnapForwardThreshold")).toLowerCase());

                            parameterList.add(parameter);
                            quirksDefinedFlag = true;
                        }

                        // Buffer sizes are stored as given; process multiplies them by 1000.
                        if (configuration.has("minBuffer")) {

                            parameter = new Parameter();

                            parameter.setKey("minBuffer");
                            parameter.setValue(String.valueOf(configuration.getInt("minBuffer")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("maxBuffer")) {

                            parameter = new Parameter();

                            parameter.setKey("maxBuffer");
                            parameter.setValue(String.valueOf(configuration.getInt("maxBuffer")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("enableSoftwareDecoder")) {

                            parameter = new Parameter();

                            parameter.setKey("enableSoftwareDecoder");
                            parameter.setValue(String.valueOf(configuration.getBoolean("enableSoftwareDecoder")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("enableSmallSeekThumbnail")) {

                            parameter = new Parameter();

                            parameter.setKey("enableSmallSeekThumbnail");
                            parameter.setValue(String.valueOf(configuration.getBoolean("enableSmallSeekThumbnail")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        if (configuration.has("enableHdmiSwitch")) {

                            parameter = new Parameter();

                            parameter.setKey("enableHdmiSwitch");
                            parameter.setValue(String.valueOf(configuration.getBoolean("enableHdmiSwitch")).toLowerCase());

                            parameterList.add(parameter);
                        }

                        // Kept as the raw lower-cased list; process maps it to MIME types through
                        // getLimitedPremiumAudioValues.
                        if (configuration.has("limitPremiumAudio")) {

                            parameter = new Parameter();

                            parameter.setKey("limitPremiumAudio");
                            parameter.setValue(configuration.getString("limitPremiumAudio").toLowerCase());

                            parameterList.add(parameter);
                        }

                        // The rule is added even when its configuration yields no known keys; keys
                        // other than those checked above are ignored.
                        configMap.put(device, parameterList);
                        configList.add(device);
                    }
                }
            }

            return ((configMap.size() > 0) ? true : loaded);

        } catch (Exception e) {

            AviaLog.e("DeviceConfigManager Exception: " + e.getMessage(), e);
        }

        // Reached after a parse or entry error: rules held from before a failed parse, or loaded
        // before the failing entry, still count as success.
        return ((configMap.size() > 0) ? true : loaded);
    }

    // Applies the settings of every rule that matches the running device to the player named by
    // playerId and, when given, to configuration. Rules are visited in configList order and each
    // matched rule's settings in the order load stored them, so a later match repeats the setter
    // calls and its values take effect last.
    public void process(final String playerId, final ResourceConfiguration configuration) {

        String manufacturer;
        String model;
        String os;
        String chipSet;
        String network;
        boolean matches;
        String sourceValue;

        // Nothing is done until load has stored at least one rule.
        if (configMap.size() == 0) return;

        try {

            manufacturer = android.os.Build.MANUFACTURER;
            model = android.os.Build.MODEL;
            os = android.os.Build.VERSION.RELEASE;
            chipSet = Util.concatenate(Build.HARDWARE, "-", Build.BOARD);
            // The network type is looked up by player id here, while getDeviceSpecificConfig
            // passes a Context instead.
            network = Util.getNetworkType(null, playerId);

            // All device values are lower-cased and matching is case-sensitive, so a rule pattern
            // needs lower-case text or an inline flag such as (?i); the pattern "Amazon" does not
            // match "amazon".
            if (manufacturer != null) manufacturer = manufacturer.trim().toLowerCase();
            if (model != null) model = model.trim().toLowerCase();
            if (os != null) os = os.trim().toLowerCase();
            if (chipSet != null) chipSet = chipSet.trim().toLowerCase();
            if (network != null) network = network.trim().toLowerCase();


            for (final Device device : configList) {

                // An error in any parameter skips the remaining parameters of this device
                try {

                    if (configMap.get(device) == null) continue;

                    matches = true;

                    // Same branch selection as in getDeviceSpecificConfig: manufacturer and model
                    // together when rule and device have both, otherwise whichever the rule gives
                    // and the device knows.
                    if (device.getManufacturer() != null && device.getModel() != null && manufacturer != null && model != null) {

                        matches = (matches(device.getManufacturer(), manufacturer) && matches(device.getModel(), model));

                    } else if (device.getManufacturer() == null && device.getModel() != null) {

                        if (model != null) {

                            //noinspection ConstantConditions
                            matches = (matches(device.getModel(), model));
                        }

                    } else if (device.getManufacturer() != null) {

                        if (manufacturer != null) {

                            //noinspection ConstantConditions
                            matches = (matches(device.getManufacturer(), manufacturer));
                        }
                    }

                    if (matches && device.getOs() != null) {

                        if (os != null) {

                            //noinspection ConstantConditions
                            matches = (matches(device.getOs(), os));
                        }
                    }

                    if (matches && device.getChipSet() != null) {

                        if (chipSet != null) {

                            //noinspection ConstantConditions
                            matches = (matches(device.getChipSet(), chipSet));
                        }
                    }

                    if (matches && device.getNetwork() != null) {

                        if (network != null) {

                            //noinspection ConstantConditions
                            matches = (matches(device.getNetwork(), network));
                        }
                    }

                    if (matches && configMap.get(device) != null) {

                        // Each setting is dispatched by key, ignoring case; the boolean-like keys
                        // further down are also gated on values starting with t or f.
                        for (final Parameter parameter : configMap.get(device)) {

                            // A stored "-1" is passed on as -1, and the bitrate goes through
                            // Util.getBandwidthFactor before reaching UVPAPI. A non-numeric value
                            // makes parseLong throw, which the catch below turns into a warning
                            // and skips this rule's remaining settings.
                            if (parameter.getKey().equalsIgnoreCase("maxBitRate")) {

                                long bitRate = Long.parseLong(parameter.getValue());

                                UVPAPI.getInstance().setMaximumBitrate(playerId, Util.getBandwidthFactor(bitRate));

                                AviaLog.d("Device based 'maxBitrate': " + bitRate);

                            } else if (parameter.getKey().equalsIgnoreCase("maxClientSideAdBitrate")) {

                                long maxClientSideAdBitrate = Long.parseLong(parameter.getValue());

                                UVPAPI.getInstance().setMaximumClientSideAdBitrate(playerId, Util.getBandwidthFactor(maxClientSideAdBitrate));

                                AviaLog.d("Device based 'maxClientSideAdBitrate': " + maxClientSideAdBitrate);

                            } else if (parameter.getKey().equalsIgnoreCase("maxFrameRate")) {

                                // parseInt requires the value to fit in an int; a larger number
                                // accepted by load throws here.
                                int maximumFrameRate = Integer.parseInt(parameter.getValue());

                                UVPAPI.getInstance().setMaximumFrameRate(playerId, maximumFrameRate);

                                AviaLog.d("Device based 'maxFramerate': " + maximumFrameRate);

                            } else if (parameter.getKey().equalsIgnoreCase("maxResolution")) {

                                long maximumResolution = Long.parseLong(parameter.getValue());

                                UVPAPI.getInstance().setMaximumResolution(playerId, maximumResolution);

                                AviaLog.d("Device based 'maxResolution': " + maximumResolution);

                            } else if (parameter.getKey().equalsIgnoreCase("seekSync")) {

                                // Only exact and syncpoint change the seek mode; any other value
                                // is logged and otherwise ignored.
                                sourceValue = parameter.getValue();

                                if (sourceValue.equalsIgnoreCase("exact")) {

                                    UVPAPI.getInstance().setSeekSync(true);

                                } else if (sourceValue.equalsIgnoreCase("syncpoint")) {

                                    UVPAPI.getInstance().setSeekSync(false);
                                }

                                AviaLog.d("Device based 'seekSync': " + sourceValue);

                            } else if (parameter.getKey().equalsIgnoreCase("disablePremiumAudio") && (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase()))) {

                                // With a configuration, the setting is applied only when metadata
                                // 641 is unset or false. Once a rule sets it to true, a later rule
                                // cannot turn it back to false for this configuration. Otherwise
                                // the value is written both to ObjectStore and to the metadata.
                                if (configuration != null) {

                                    // A 641 entry that is not a Boolean makes the cast throw,
                                    // which skips the rest of this rule.
                                    if (configuration.getMetadata(641) == null || !((boolean) configuration.getMetadata(641))) {

                                        boolean newValue;

                                        // "t" and "f" alone map directly; anything else goes
                                        // through Boolean.parseBoolean, so "true" gives true and
                                        // "tru" gives false.
                                        if (parameter.getValue().equals("t")) {
                                            newValue = true;
                                        } else if (parameter.getValue().equals("f")) {
                                            newValue = false;
                                        } else {
                                            newValue = Boolean.parseBoolean(parameter.getValue());
                                        }

                                        ObjectStore.getInstance().put("AVIA.disablePremiumAudio", newValue);

                                        configuration.setMetadata(641, newValue);

                                        AviaLog.d("Device based 'disablePremiumAudio': " + newValue);
                                    }

                                } else {

                                    // Without a configuration only ObjectStore is updated, and an
                                    // earlier true can be overwritten.
                                    boolean newValue;

                                    if (parameter.getValue().equals("t")) {
                                        newValue = true;
                                    } else if (parameter.getValue().equals("f")) {
                                        newValue = false;
                                    } else {
                                        newValue = Boolean.parseBoolean(parameter.getValue());
                                    }

                                    ObjectStore.getInstance().put("AVIA.disablePremiumAudio", newValue);
                                    AviaLog.d("Device based 'disablePremiumAudio': " + newValue);
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("releasePlayerOnBackground") && (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase()))) {

                                // Applied only when a configuration is given, although the value
                                // itself goes to UVPAPI rather than to the configuration.
                                if (configuration != null) {

                                    boolean newValue = Boolean.parseBoolean(parameter.getValue().toLowerCase());

                                    UVPAPI.getInstance().setReleasePlayerOnBackground(newValue);

                                    AviaLog.d("Device based 'releasePlayerOnBackground': " + newValue);
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("enableHdrFilter") && (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase()))) {

                                // Applied only with a configuration whose metadata 653 is unset or
                                // false. The value is recorded there and passed to setHdrFilter,
                                // so a true from an earlier rule blocks later ones.
                                if (configuration != null && (configuration.getMetadata(653) == null || !((boolean) configuration.getMetadata(653)))) {

                                    boolean newValue;

                                    if (parameter.getValue().equals("t")) {
                                        newValue = true;
                                    } else if (parameter.getValue().equals("f")) {
                                        newValue = false;
                                    } else {
                                        newValue = Boolean.parseBoolean(parameter.getValue());
                                    }

                                    configuration.setMetadata(653, newValue);

                                    UVPAPI.getInstance().setHdrFilter(newValue);

                                    AviaLog.d("Device based 'enableHdrFilter': " + newValue);
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("disableAdaptiveVR360") && (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase()))) {

                                // Applied whether or not a configuration is given; the parsed
                                // value is passed as is to setAdaptive360.
                                boolean newValue;

                                if (parameter.getValue().equals("t")) {
                                    newValue = true;
                                } else if (parameter.getValue().equals("f")) {
                                    newValue = false;
                                } else {
                                    newValue = Boolean.parseBoolean(parameter.getValue());
                                }

                                UVPAPI.getInstance().setAdaptive360(newValue);

                                AviaLog.d("Device based 'disableAdaptive360': " + newValue);

                            } else if (parameter.getKey().equalsIgnoreCase("disablePremiumAudioForAds") && (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase()))) {

                                // Same guard as disablePremiumAudio, using metadata 642 and the
                                // ads key in ObjectStore.
                                if (configuration != null) {

                                    if (configuration.getMetadata(642) == null || !((boolean) configuration.getMetadata(642))) {

                                        boolean newValue;

                                        if (parameter.getValue().equals("t")) {
                                            newValue = true;
                                        } else if (parameter.getValue().equals("f")) {
                                            newValue = false;
                                        } else {
                                            newValue = Boolean.parseBoolean(parameter.getValue());
                                        }

                                        ObjectStore.getInstance().put("AVIA.disablePremiumAudioForAds", newValue);

                                        configuration.setMetadata(642, newValue);

                                        AviaLog.d("Device based 'disablePremiumAudioForAds': " + newValue);
                                    }

                                } else {

                                    // Without a configuration only ObjectStore is updated, with no
                                    // guard against an earlier true.
                                    boolean newValue = false;

                                    if (parameter.getValue().equals("t")) {
                                        newValue = true;
                                    } else if (parameter.getValue().equals("f")) {
                                        newValue = false;
                                    } else {
                                        newValue = Boolean.parseBoolean(parameter.getValue());
                                    }

                                    ObjectStore.getInstance().put("AVIA.disablePremiumAudioForAds", newValue);

                                    AviaLog.d("Device based 'disablePremiumAudioForAds': " + newValue);
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("httpVersions")) {

                                // Versions are matched exactly, without trimming: "1.1,2.0" gives
                                // http/1.1 and http/2.0, while "1.1, 2.0" gives only http/1.1.
                                // setHttpVersion is not called when no version is recognized.
                                String[] versionArray = parameter.getValue().split(",");

                                List<String> http = new ArrayList<>();

                                for (String item : versionArray) {

                                    switch (item) {
                                        case "1.0":
                                            http.add("http/1.0");
                                            break;
                                        case "1.1":
                                            http.add("http/1.1");
                                            break;
                                        case "2.0":
                                            http.add("http/2.0");
                                            break;
                                    }
                                }

                                if (http.size() > 0) {
                                    UVPAPI.getInstance().setHttpVersion(playerId, http.toArray(new String[0]));
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("minBuffer")) {

                                // The stored value is multiplied by 1000 before it reaches UVPAPI,
                                // so 15 becomes 15000; values above 2147483 overflow the int
                                // product.
                                int value = Integer.parseInt(parameter.getValue());

                                UVPAPI.getInstance().setMinimumVideoBuffer(playerId, value * 1000);

                                AviaLog.d("Device based 'minBuffer': " + value);

                            } else if (parameter.getKey().equalsIgnoreCase("maxBuffer")) {

                                // Same scaling by 1000 as minBuffer, with the same int range.
                                int value = Integer.parseInt(parameter.getValue());

                                UVPAPI.getInstance().setMaximumVideoBuffer(playerId, value * 1000);

                                AviaLog.d("Device based 'maxBuffer': " + value);

                            } else if (parameter.getKey().equalsIgnoreCase("enableSoftwareDecoder")) {

                                // Boolean.parseBoolean gives true only for "true" in any case;
                                // this setting has no t/f prefix check.
                                boolean useSoftwareDecoder = Boolean.parseBoolean(parameter.getValue());

                                UVPAPI.getInstance().enableSoftwareCodec(playerId, useSoftwareDecoder);

                                AviaLog.d("Device based 'enableSoftwareDecoder': " + useSoftwareDecoder);

                            } else if (parameter.getKey().equalsIgnoreCase("enableSmallSeekThumbnail")) {

                                boolean enableSmallThumbnail = Boolean.parseBoolean(parameter.getValue());

                                // The stored flag is the inverse: enableSmallSeekThumbnail true
                                // stores useLargeSeekThumbnail false.
                                ObjectStore.getInstance().put("AVIA.useLargeSeekThumbnail", !enableSmallThumbnail);

                                AviaLog.d("Device based 'enableSmallSeekThumbnail': " + enableSmallThumbnail);

                            } else if (parameter.getKey().equalsIgnoreCase("enableHdmiSwitch")) {

                                // Values not starting with t or f are ignored without a log entry.
                                if (parameter.getValue().toLowerCase().startsWith("t".toLowerCase()) || parameter.getValue().toLowerCase().startsWith("f".toLowerCase())) {

                                    boolean newValue;

                                    if (parameter.getValue().equals("t")) {
                                        newValue = true;
                                    } else if (parameter.getValue().equals("f")) {
                                        newValue = false;
                                    } else {
                                        newValue = Boolean.parseBoolean(parameter.getValue());
                                    }

                                    ObjectStore.getInstance().put("AVIA.hdmiSwitch", newValue);

                                    AviaLog.d("Device based 'enableHdmiSwitch': " + newValue);
                                }

                            } else if (parameter.getKey().equalsIgnoreCase("dashAdSnapBackThreshold")) {

                                // The threshold is always stored, but only a value above zero sets
                                // adQuirkFlag; 0 or a negative value leaves an earlier true flag
                                // in place.
                                adQuirkValue = Integer.parseInt(parameter.getValue());

                                if (adQuirkValue > 0) adQuirkFlag = true;

                                AviaLog.d("Device based 'adSnapBackThreshold': " + adQuirkValue);

                            } else if (parameter.getKey().equalsIgnoreCase("dashAdSnapForwardThreshold")) {

                                // Same rule for the forward threshold and contentQuirkFlag.
                                contentQuirkValue = Integer.parseInt(parameter.getValue());

                                if (contentQuirkValue > 0) contentQuirkFlag = true;

                                AviaLog.d("Device based 'adSnapForwardThreshold': " + contentQuirkValue);

                            } else if (parameter.getKey().equalsIgnoreCase("limitPremiumAudio")) {

                                // The MIME list goes to ObjectStore as an array, empty when no
                                // name is recognized; audioTypes only builds short names for the
                                // log, such as "AC3 EAC3 ".
                                StringBuilder audioTypes = new StringBuilder();

                                List<String> audioList = getLimitedPremiumAudioValues(parameter.getValue());

                                for (String audio : audioList) {

                                    switch (audio) {

                                        case "audio/ac3":

                                            audioTypes.append("AC3").append(" ");
                                            break;

                                        case "audio/eac3":

                                            audioTypes.append("EAC3").append(" ");
                                            break;

                                        case "audio/eac3-joc":

                                            audioTypes.append("EAC3-JOC").append(" ");
                                            break;
                                    }
                                }

                                ObjectStore.getInstance().put("AVIA.limitPremiumAudio", audioList.toArray(new String[0]));

                                AviaLog.d("Device based 'limitPremiumAudio': " + audioTypes);
                            }
                        }
                    }

                } catch (Exception e) {

                    // A failure while applying one rule is reported as a player warning with code
                    // -1, and the loop continues with the next rule.
                    PlaybackManager.getInstance()
                            .setWarning(
                                    playerId,
                                    "Configuration Error",
                                    e.getMessage(),
                                    new ConfigurationException("Configuration Error", e),
                                    -1);

                    AviaLog.e("DeviceConfigManager Exception: " + e.getMessage(), e);
                }
            }

        } catch (Exception e) {

            // Failures outside the per-rule handling, such as while reading device values, end
            // processing and are reported the same way.
            PlaybackManager.getInstance()
                    .setWarning(
                            playerId,
                            "Configuration Error",
                            e.getMessage(),
                            new ConfigurationException("Configuration Error", e),
                            -1);

            AviaLog.e("DeviceConfigManager Exception: " + e.getMessage(), e);
        }
    }
}
