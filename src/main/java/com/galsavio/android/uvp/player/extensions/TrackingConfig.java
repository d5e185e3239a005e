/*
 * Loads a player's tracking configuration from a URL or inline text and turns it into typed values
 * the player can look up by module and key. The text is sniffed as XML, JSON with a top-level
 * "modules" key, or other JSON. The first two are handed to ConfigManager; the last is parsed here
 * by loadByContent into per-player raw module params and declared data types. process then fills
 * the placeholders in one module's string params from caller maps and shared preferences, and
 * stores the result where getValue and getKeys read it. So a load, then process, must run before
 * lookups, or getValue throws. All state lives in one lazily created instance, keyed by player id,
 * with "AVIA.playerConfig" as the fallback id for module and type lookups.
 */
package com.galsavio.android.uvp.player.extensions;

import android.content.Context;
import android.webkit.URLUtil;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.common.tracking.ConfigParser;
import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.util.ObjectStore;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.util.UVPUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

public class TrackingConfig {
    private static final String CATEGORY_NAME = "category";
    private static final String DATA_TYPE_NAME = "dataType";
    public static final String ENABLED_NAME = "enabled";
    private static final String ERROR_EMPTY_CONFIG = "Empty Config";
    private static final String ERROR_NO_CONFIG_LOADED = "No Config Loaded";
    private static final String ERROR_NO_PROCESSED_CONFIG = "No Processed Config";
    private static final String PARAMS_NAME = "params";
    public static final String PARAM_SEPARATOR = ".";
    private static final String TAG = "com.galsavio.android.uvp.player.extensions.TrackingConfig";
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_FLOAT = "float";
    private static final String TYPE_INTEGER = "int";
    private static final boolean UNDEFINED_BOOLEAN_VALUE = false;
    private static final float UNDEFINED_FLOAT_VALUE = 0.0f;
    private static final int UNDEFINED_INTEGER_VALUE = 0;
    private static final String UNDEFINED_VALUE = "undefined";
    /**
     * Set by loadTrackingConfiguration; process throws "No Config Loaded" while this is null, so
     * at least one load call must come first.
     */
    private Context appContext;

    private enum ConfigType {
        XML,
        JSON_LEGACY,
        JSON,
        UNKNOWN
    }
    /**
     * Preference names captured from {localStorage.name} placeholders in every loaded content,
     * without duplicates; unload never clears them.
     */
    private final List<String> sharedPrefKeys = new ArrayList();
    /**
     * Matches text such as "{localStorage.userId}" and captures "userId"; names are limited to
     * letters, digits and underscore.
     */
    private final Pattern localStorageRegex = Pattern.compile("\\{localStorage\\." + "(\\w+)" + "\\}");
    /**
     * Downloaded config text keyed by its URL, so a second load of the same URL skips the network;
     * unload clears it for every player.
     */
    private final Map<String, String> configurationContentMap = new HashMap();
    /**
     * playerId → module name → raw params, including the "enabled" string and one-level nested
     * maps whose keys carry a "parent." prefix.
     */
    private final Map<String, Map<String, Object>> moduleMap = new HashMap();
    /**
     * playerId → module name → param name → declared type string taken from the module's
     * "dataType" object.
     */
    private final Map<String, Map<String, Map<String, String>>> moduleTypeMap = new HashMap();
    /**
     * playerId → module name → params after placeholder substitution; this is the only map
     * getValue and getKeys read.
     */
    private final Map<String, Map<String, Map<String, Object>>> processedMap = new HashMap();
    private final Map<String, String> versionMap = new HashMap();
    /**
     * Created on the first getInstance call and shared by all players.
     */
    private static TrackingConfig thisInstance = null;

    private TrackingConfig() {
    }

    /**
     * Deep-copies nested maps so that process can substitute values into the copy while moduleMap
     * keeps the original templates for later calls; entries with null values are dropped, and
     * other non-map values are shared by reference.
     */
    private Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> copy = new HashMap<>();
        for (String key : map.keySet()) {
            if (!(map.get(key) instanceof String)) {
                if (map.get(key) instanceof Map) {
                    copy.put(key, copyMap((Map) map.get(key)));
                } else if (map.get(key) != null) {
                    copy.put(key, map.get(key));
                }
            } else {
                copy.put(key, map.get(key));
            }
        }
        return copy;
    }

    /**
     * An XML parse is tried first, and any failure falls through to JSON; text that is neither
     * becomes UNKNOWN. For example, "{"modules":[]}" gives JSON_LEGACY and "{"ads":{}}" gives
     * JSON.
     */
    private TrackingConfig.ConfigType getConfigType(String content) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content.getBytes()));
            return TrackingConfig.ConfigType.XML;
        } catch (Exception unused) {
            try {
                if (new JSONObject(content).has("modules")) {
                    return TrackingConfig.ConfigType.JSON_LEGACY;
                }
                return TrackingConfig.ConfigType.JSON;
            } catch (Exception unused2) {
                return TrackingConfig.ConfigType.UNKNOWN;
            }
        }
    }

    public static TrackingConfig getInstance() {
        if (thisInstance == null) {
            thisInstance = new TrackingConfig();
        }
        return thisInstance;
    }

    /**
     * Converts params.get(key) into a Value. A declared type for the param is looked up under the
     * player, or else under "AVIA.playerConfig". A declared int, boolean or float turns the raw
     * value into that type; otherwise the raw Java type decides. A non-numeric raw value with a
     * declared int or float type throws NumberFormatException out to getValue's caller.
     */
    private Value getValueInternal(String playerId, String module, Map<String, Map<String, Map<String, String>>> typeMap, String key, Map<String, Object> params) {
        Map<String, Map<String, String>> playerTypes = typeMap.get(playerId);
        if (playerTypes == null) {
            playerTypes = typeMap.get("AVIA.playerConfig");
        }
        if (playerTypes != null && playerTypes.get(module) != null) {
            Map<String, String> moduleTypes = playerTypes.get(module);
            Object rawValue = params.get(key);
            if (moduleTypes == null) {
                return new Value(rawValue);
            }
            // The type is declared under the part after the first separator, e.g. key
            // "ads.timeout" looks up type "timeout"; a key without a separator is used whole.
            String paramName = key.contains(".") ? key.substring(key.indexOf(".") + PARAM_SEPARATOR.length()) : key;
            if (moduleTypes.get(paramName) != null) {
                String dataType = moduleTypes.get(paramName);
                // A declared type with no raw value still yields a non-null Value, so getValue
                // will not fall back to its default.
                if (dataType == null || rawValue == null) {
                    return new Value(rawValue);
                }
                // A raw "undefined" becomes the type's zero value: 0, false or 0.0f.
                if (rawValue.equals("undefined")) {
                    // The hash switch picks 0, 1 or 2 for "int", "boolean" or "float", each case
                    // confirmed with equals. Any other type string keeps 65535, matches no case
                    // below, and falls through to the instanceof chain at the end.
                    char typeIndex = 65535;
                    switch (dataType.hashCode()) {
                        case 104431:
                            if (dataType.equals("int")) {
                                typeIndex = 0;
                                break;
                            }
                            break;
                        case 64711720:
                            if (dataType.equals("boolean")) {
                                typeIndex = 1;
                                break;
                            }
                            break;
                        case 97526364:
                            if (dataType.equals(TYPE_FLOAT)) {
                                typeIndex = 2;
                                break;
                            }
                            break;
                    }
                    switch (typeIndex) {
                        case 0:
                            return new Value(Integer.valueOf(0));
                        case 1:
                            return new Value(Boolean.FALSE);
                        case 2:
                            return new Value(Float.valueOf(0.0f));
                    }
                } else {
                    AviaLog.d("Tracking Config Value: Player=" + playerId + ", Module=" + module + ", Param=" + key + ", Type=" + dataType);
                    // Same type selection as above; here the value is parsed from its string form,
                    // e.g. type "int" with raw "42" gives Integer 42.
                    char typeIndex = 65535;
                    switch (dataType.hashCode()) {
                        case 104431:
                            if (dataType.equals("int")) {
                                typeIndex = 0;
                                break;
                            }
                            break;
                        case 64711720:
                            if (dataType.equals("boolean")) {
                                typeIndex = 1;
                                break;
                            }
                            break;
                        case 97526364:
                            if (dataType.equals(TYPE_FLOAT)) {
                                typeIndex = 2;
                                break;
                            }
                            break;
                    }
                    switch (typeIndex) {
                        case 0:
                            return new Value(Integer.valueOf(Integer.parseInt(String.valueOf(rawValue))));
                        case 1:
                            return new Value(Boolean.valueOf(Boolean.parseBoolean(String.valueOf(rawValue))));
                        case 2:
                            return new Value(Float.valueOf(Float.parseFloat(String.valueOf(rawValue))));
                    }
                }
            }
        }
        // Reached when no type is declared or the type is unrecognised. Double is narrowed to
        // Float, and any other type, such as a nested JSONObject, gives null so that getValue uses
        // its default.
        Object rawValue = params.get(key);
        if (rawValue instanceof String) {
            return new Value((String) rawValue);
        }
        if (rawValue instanceof Boolean) {
            return new Value((Boolean) rawValue);
        }
        if (rawValue instanceof Integer) {
            return new Value((Integer) rawValue);
        }
        if (rawValue instanceof Float) {
            return new Value((Float) rawValue);
        }
        if (rawValue instanceof Double) {
            return new Value(Float.valueOf(((Double) rawValue).floatValue()));
        }
        if (rawValue instanceof Long) {
            return new Value((Long) rawValue);
        }
        return null;
    }

    /**
     * Lists the keys of a nested section map that start with the section name, e.g. section "ads"
     * holding {"ads.timeout":5} gives ["ads.timeout"]. The list is empty when the player, module
     * or section is unprocessed or the section is not a map; exceptions are logged and the keys
     * gathered so far are returned.
     */
    public List<String> getKeys(String playerId, String module, String section) {
        Map<String, Object> params;
        ArrayList keys = new ArrayList();
        try {
            Map<String, Map<String, Object>> playerModules = this.processedMap.get(playerId);
            if (playerModules == null || (params = playerModules.get(module)) == null) {
                return keys;
            }
            Object sectionValue = params.get(section);
            if (sectionValue instanceof Map) {
                Map sectionMap = (Map) sectionValue;
                for (String key : (Set<String>) sectionMap.keySet()) {
                    if (key.startsWith(section) && sectionMap.get(key) != null) {
                        keys.add(key);
                    }
                }
            }
        } catch (Exception e) {
            AviaLog.e(e);
        }
        return keys;
    }

    public Value getValue(String playerId, String module, String key, Object defaultValue, boolean escape) throws Exception {
        // No player fallback here: a player that process never stored makes this throw "No
        // Processed Config".
        if (this.processedMap.get(playerId) != null) {
            Map<String, Map<String, Object>> playerModules = this.processedMap.get(playerId);
            Value value = null;
            if (playerModules == null) {
                return null;
            }
            if (playerModules.get(module) != null) {
                Map<String, Object> params = playerModules.get(module);
                if (params != null) {
                    // Nested params are looked up by the part before the first separator
                    String paramKey = key.contains(".") ? key.substring(0, key.indexOf(".")) : key;
                    if (params.get(paramKey) != null) {
                        Object nestedParams = params.get(paramKey);
                        // When the prefix names a nested map, the full key, e.g. "ads.timeout", is
                        // looked up inside it, matching how loadByContent flattened it; otherwise
                        // the full key is looked up in the top-level params.
                        if (nestedParams instanceof Map) {
                            params = (Map) nestedParams;
                        }
                        Value valueInternal = getValueInternal(playerId, module, this.moduleTypeMap, key, params);
                        if (valueInternal != null) {
                            value = valueInternal;
                        }
                    }
                }
            }
            if (value == null) {
                // With no resolved value and no default, the result is the string "undefined".
                value = defaultValue != null ? new Value(defaultValue) : new Value("undefined");
            }
            // Only string values are escaped: say "hi" becomes say \"hi\".
            if (escape && value.getType() == Value.TYPE_STRING) {
                String text = (String) value.getValue();
                if (text.contains("\"")) {
                    value = new Value(value.getType(), text.replace("\"", "\\\""));
                }
            }
            return value;
        }
        throw new Exception("No Processed Config");
    }

    public String getVersion(String playerId) {
        return this.versionMap.get(playerId);
    }

    /**
     * Parses the plain JSON format, where each top-level key is a module object with optional
     * "enabled", "category" and "params". Blank or null content throws "Empty Config"; invalid
     * JSON throws JSONException to the caller.
     */
    public void loadByContent(String playerId, String content) throws Exception {
        if (content == null || content.trim().length() == 0) {
            throw new Exception("Empty Config");
        }
        ConfigManager.getInstance().setContent(playerId, content);
        // Fresh maps replace any earlier ones for this player, so a reload discards old modules
        // and types; processedMap keeps its old entries until process runs again.
        HashMap modules = new HashMap();
        this.moduleMap.put(playerId, modules);
        HashMap moduleTypes = new HashMap();
        this.moduleTypeMap.put(playerId, moduleTypes);
        // The whole raw text is scanned, so placeholders anywhere in the content register
        // preference names.
        Matcher matcher = this.localStorageRegex.matcher(content);
        while (matcher.find()) {
            if (matcher.groupCount() >= 1 && !this.sharedPrefKeys.contains(matcher.group(1))) {
                this.sharedPrefKeys.add(matcher.group(1));
            }
        }
        JSONObject config = new JSONObject(content);
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String moduleName = keys.next();
            AviaLog.d("Processing Module: " + moduleName + " for Player: " + playerId);
            if (config.has(moduleName)) {
                // A top-level value that is not an object throws here and stops loading of the
                // remaining modules.
                JSONObject moduleConfig = config.getJSONObject(moduleName);
                // optString gives "" when "enabled" is missing, so a module is skipped only when
                // the value is "false" in any letter case.
                String enabled = moduleConfig.optString("enabled");
                if (enabled.equalsIgnoreCase("false")) {
                    AviaLog.d(moduleName + " disabled in TrackingConfig. It won't be loaded");
                } else {
                    String category = moduleConfig.has(CATEGORY_NAME) ? moduleConfig.getString(CATEGORY_NAME) : "";
                    com.galsavio.android.uvp.player.config.dao.Module module = new com.galsavio.android.uvp.player.config.dao.Module(moduleName, category);
                    module.setEnabledFlag(true);
                    // A module that ConfigManager refuses is skipped entirely and never reaches
                    // moduleMap.
                    try {
                        ConfigManager.getInstance().addModule(playerId, module);
                    } catch (Exception unused) {
                        continue;
                    }
                    HashMap moduleValues = new HashMap();
                    moduleValues.put("enabled", enabled);
                    modules.put(moduleName, moduleValues);
                    if (moduleConfig.has(PARAMS_NAME)) {
                        JSONObject params = (JSONObject) moduleConfig.get(PARAMS_NAME);
                        Iterator<String> paramNames = params.keys();
                        while (paramNames.hasNext()) {
                            String paramName = paramNames.next();
                            // The "dataType" object is stored as types, not as a param; each of
                            // its values must be a string, or the cast throws.
                            if (paramName.equals(DATA_TYPE_NAME)) {
                                HashMap dataTypes = new HashMap();
                                moduleTypes.put(moduleName, dataTypes);
                                JSONObject dataTypeConfig = (JSONObject) params.get(paramName);
                                Iterator<String> dataTypeNames = dataTypeConfig.keys();
                                while (dataTypeNames.hasNext()) {
                                    String dataTypeName = dataTypeNames.next();
                                    dataTypes.put(dataTypeName, (String) dataTypeConfig.get(dataTypeName));
                                }
                            } else if ((params.get(paramName) instanceof String) || (params.get(paramName) instanceof Boolean) || (params.get(paramName) instanceof Integer) || (params.get(paramName) instanceof Float) || (params.get(paramName) instanceof Double) || (params.get(paramName) instanceof Long)) {
                                moduleValues.put(paramName, params.get(paramName));
                            } else if (params.get(paramName) instanceof JSONObject) {
                                HashMap nestedValues = new HashMap();
                                moduleValues.put(paramName, nestedValues);
                                JSONObject nestedParams = (JSONObject) params.get(paramName);
                                Iterator<String> nestedNames = nestedParams.keys();
                                while (nestedNames.hasNext()) {
                                    String nestedName = nestedNames.next();
                                    nestedValues.put(paramName + "." + nestedName, nestedParams.get(nestedName));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every exception is logged and swallowed, so a failed load gives the caller no signal and
     * sends no load-completed event.
     */
    public void loadTrackingConfiguration(String playerId, String config, Context context, Map<String, String> headers) {
        try {
            this.appContext = context.getApplicationContext();
            String url = config;
            // Only network URLs are fetched; any other string is treated as the config text
            // itself.
            if (URLUtil.isNetworkUrl(config)) {
                String cachedContent = this.configurationContentMap.get(config);
                if (cachedContent == null) {
                    config = Util.loadContentFromUrl(playerId, context, config, headers, -1L);
                    this.configurationContentMap.put(url, config);
                } else {
                    config = cachedContent;
                }
            }
            String trimSpecialCharacters = UVPUtil.trimSpecialCharacters(config);
            // Ordinal 0 is XML, 1 is JSON_LEGACY and 2 is JSON; UNKNOWN (3) throws and is logged
            // below.
            int ordinal = getConfigType(trimSpecialCharacters).ordinal();
            if (ordinal == 0) {
                ConfigManager.getInstance().loadXML(playerId, trimSpecialCharacters);
            } else if (ordinal == 1) {
                ConfigManager.getInstance().loadJSON(playerId, trimSpecialCharacters);
            } else if (ordinal != 2) {
                throw new Exception("Error in Parsing Configuration");
            } else {
                loadByContent(playerId, trimSpecialCharacters);
            }
            // Runs only after a successful load: the tracker-init entry for this player is
            // cleared, then ConfigManager announces the load.
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackerInit_", playerId));
            ConfigManager.getInstance().sendLoadCompletedEvent(playerId);
        } catch (Exception e) {
            AviaLog.e(e);
        }
    }

    /**
     * Null context, config or data maps count as empty. The method throws when no context is
     * stored or no modules are loaded for the player or the fallback id. A module that is not
     * loaded leaves processedMap unchanged.
     */
    public void process(String playerId, String module, Map<String, Object> contextMap, Map<String, Object> configMap, Map<String, Object> dataMap) throws Exception {
        if (contextMap == null) {
            contextMap = new HashMap<>();
        }
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        Context context = this.appContext;
        if (context != null) {
            if (this.moduleMap.get(playerId) != null || this.moduleMap.get("AVIA.playerConfig") != null) {
                Map<String, Object> playerModules = this.moduleMap.get(playerId);
                if (playerModules == null) {
                    playerModules = this.moduleMap.get("AVIA.playerConfig");
                }
                if (playerModules == null) {
                    return;
                }
                if (playerModules.get(module) != null) {
                    HashMap combineMaps = ConfigParser.combineMaps(configMap, contextMap, dataMap);
                    // Each registered preference name is added as "localStorage.name", with null
                    // when the preference is absent.
                    Map<String, ?> all = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getAll();
                    for (String prefKey : this.sharedPrefKeys) {
                        combineMaps.put("localStorage." + prefKey, all.get(prefKey));
                    }
                    Map<String, Object> copyMap = copyMap((Map) playerModules.get(module));
                    // Values are replaced only under existing keys while iterating, which is not a
                    // structural change to the HashMap, so the loop stays valid. Non-string
                    // scalars are put back unchanged.
                    for (String key : copyMap.keySet()) {
                        Object value = copyMap.get(key);
                        if (value instanceof String) {
                            value = ConfigParser.parse((String) value, combineMaps);
                        } else if (value instanceof Map) {
                            for (String nestedKey : (Set<String>) ((Map) value).keySet()) {
                                Object nestedValue = ((Map) value).get(nestedKey);
                                if (nestedValue instanceof String) {
                                    ((Map) value).put(nestedKey, ConfigParser.parse((String) nestedValue, combineMaps));
                                }
                            }
                            continue;
                        } else if (value == null) {
                            continue;
                        }
                        copyMap.put(key, value);
                    }
                    if (this.processedMap.get(playerId) == null) {
                        this.processedMap.put(playerId, new HashMap());
                    }
                    // Overwrites any earlier processed result for this module.
                    this.processedMap.get(playerId).put(module, copyMap);
                    return;
                }
                return;
            }
            throw new Exception("No Config Loaded");
        }
        throw new Exception("No Config Loaded");
    }

    public void setVersion(String playerId, String version) {
        this.versionMap.put(playerId, version);
    }

    /**
     * The URL cache is cleared for all players, while version and preference names stay;
     * ConfigManager's state is not touched here.
     */
    public void unload(String playerId) {
        this.configurationContentMap.clear();
        this.moduleMap.remove(playerId);
        this.moduleTypeMap.remove(playerId);
        this.processedMap.remove(playerId);
    }
}
