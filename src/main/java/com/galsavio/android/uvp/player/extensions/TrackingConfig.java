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
    private Context appContext;

    private enum ConfigType {
        XML,
        JSON_LEGACY,
        JSON,
        UNKNOWN
    }
    private final List<String> sharedPrefKeys = new ArrayList();
    private final Pattern localStorageRegex = Pattern.compile("\\{localStorage\\." + "(\\w+)" + "\\}");
    private final Map<String, String> configurationContentMap = new HashMap();
    private final Map<String, Map<String, Object>> moduleMap = new HashMap();
    private final Map<String, Map<String, Map<String, String>>> moduleTypeMap = new HashMap();
    private final Map<String, Map<String, Map<String, Object>>> processedMap = new HashMap();
    private final Map<String, String> versionMap = new HashMap();
    private static TrackingConfig thisInstance = null;

    private TrackingConfig() {
    }

    private Map<String, Object> copyMap(Map<String, Object> map) {
        Map<String, Object> hashMap = new HashMap<>();
        for (String str : map.keySet()) {
            if (!(map.get(str) instanceof String)) {
                if (map.get(str) instanceof Map) {
                    hashMap.put(str, copyMap((Map) map.get(str)));
                } else if (map.get(str) != null) {
                    hashMap.put(str, map.get(str));
                }
            } else {
                hashMap.put(str, map.get(str));
            }
        }
        return hashMap;
    }

    private TrackingConfig.ConfigType getConfigType(String str) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(str.getBytes()));
            return TrackingConfig.ConfigType.XML;
        } catch (Exception unused) {
            try {
                if (new JSONObject(str).has("modules")) {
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

    private Value getValueInternal(String str, String str2, Map<String, Map<String, Map<String, String>>> map, String str3, Map<String, Object> map2) {
        Map<String, Map<String, String>> map3 = map.get(str);
        if (map3 == null) {
            map3 = map.get("AVIA.playerConfig");
        }
        if (map3 != null && map3.get(str2) != null) {
            Map<String, String> map4 = map3.get(str2);
            Object obj = map2.get(str3);
            if (map4 == null) {
                return new Value(obj);
            }
            String substring = str3.contains(".") ? str3.substring(str3.indexOf(".") + PARAM_SEPARATOR.length()) : str3;
            if (map4.get(substring) != null) {
                String str4 = map4.get(substring);
                if (str4 == null || obj == null) {
                    return new Value(obj);
                }
                if (obj.equals("undefined")) {
                    char c = 65535;
                    switch (str4.hashCode()) {
                        case 104431:
                            if (str4.equals("int")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 64711720:
                            if (str4.equals("boolean")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 97526364:
                            if (str4.equals(TYPE_FLOAT)) {
                                c = 2;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                            return new Value(Integer.valueOf(0));
                        case 1:
                            return new Value(Boolean.FALSE);
                        case 2:
                            return new Value(Float.valueOf(0.0f));
                    }
                } else {
                    AviaLog.d("Tracking Config Value: Player=" + str + ", Module=" + str2 + ", Param=" + str3 + ", Type=" + str4);
                    char c2 = 65535;
                    switch (str4.hashCode()) {
                        case 104431:
                            if (str4.equals("int")) {
                                c2 = 0;
                                break;
                            }
                            break;
                        case 64711720:
                            if (str4.equals("boolean")) {
                                c2 = 1;
                                break;
                            }
                            break;
                        case 97526364:
                            if (str4.equals(TYPE_FLOAT)) {
                                c2 = 2;
                                break;
                            }
                            break;
                    }
                    switch (c2) {
                        case 0:
                            return new Value(Integer.valueOf(Integer.parseInt(String.valueOf(obj))));
                        case 1:
                            return new Value(Boolean.valueOf(Boolean.parseBoolean(String.valueOf(obj))));
                        case 2:
                            return new Value(Float.valueOf(Float.parseFloat(String.valueOf(obj))));
                    }
                }
            }
        }
        Object obj2 = map2.get(str3);
        if (obj2 instanceof String) {
            return new Value((String) obj2);
        }
        if (obj2 instanceof Boolean) {
            return new Value((Boolean) obj2);
        }
        if (obj2 instanceof Integer) {
            return new Value((Integer) obj2);
        }
        if (obj2 instanceof Float) {
            return new Value((Float) obj2);
        }
        if (obj2 instanceof Double) {
            return new Value(Float.valueOf(((Double) obj2).floatValue()));
        }
        if (obj2 instanceof Long) {
            return new Value((Long) obj2);
        }
        return null;
    }

    public List<String> getKeys(String str, String str2, String str3) {
        Map<String, Object> map;
        ArrayList arrayList = new ArrayList();
        try {
            Map<String, Map<String, Object>> map2 = this.processedMap.get(str);
            if (map2 == null || (map = map2.get(str2)) == null) {
                return arrayList;
            }
            Object obj = map.get(str3);
            if (obj instanceof Map) {
                Map map3 = (Map) obj;
                for (String str4 : (Set<String>) map3.keySet()) {
                    if (str4.startsWith(str3) && map3.get(str4) != null) {
                        arrayList.add(str4);
                    }
                }
            }
        } catch (Exception e) {
            AviaLog.e(e);
        }
        return arrayList;
    }

    public Value getValue(String str, String str2, String str3, Object obj, boolean z) throws Exception {
        if (this.processedMap.get(str) != null) {
            Map<String, Map<String, Object>> map = this.processedMap.get(str);
            Value value = null;
            if (map == null) {
                return null;
            }
            if (map.get(str2) != null) {
                Map<String, Object> map2 = map.get(str2);
                if (map2 != null) {
                    // Nested params are looked up by the part before the first separator
                    String paramKey = str3.contains(".") ? str3.substring(0, str3.indexOf(".")) : str3;
                    if (map2.get(paramKey) != null) {
                        Object obj2 = map2.get(paramKey);
                        if (obj2 instanceof Map) {
                            map2 = (Map) obj2;
                        }
                        Value valueInternal = getValueInternal(str, str2, this.moduleTypeMap, str3, map2);
                        if (valueInternal != null) {
                            value = valueInternal;
                        }
                    }
                }
            }
            if (value == null) {
                value = obj != null ? new Value(obj) : new Value("undefined");
            }
            if (z && value.getType() == 100) {
                String str4 = (String) value.getValue();
                if (str4.contains("\"")) {
                    value = new Value(value.getType(), str4.replace("\"", "\\\""));
                }
            }
            return value;
        }
        throw new Exception("No Processed Config");
    }

    public String getVersion(String str) {
        return this.versionMap.get(str);
    }

    public void loadByContent(String str, String str2) throws Exception {
        if (str2 == null || str2.trim().length() == 0) {
            throw new Exception("Empty Config");
        }
        ConfigManager.getInstance().setContent(str, str2);
        HashMap hashMap = new HashMap();
        this.moduleMap.put(str, hashMap);
        HashMap hashMap2 = new HashMap();
        this.moduleTypeMap.put(str, hashMap2);
        Matcher matcher = this.localStorageRegex.matcher(str2);
        while (matcher.find()) {
            if (matcher.groupCount() >= 1 && !this.sharedPrefKeys.contains(matcher.group(1))) {
                this.sharedPrefKeys.add(matcher.group(1));
            }
        }
        JSONObject jSONObject = new JSONObject(str2);
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            AviaLog.d("Processing Module: " + next + " for Player: " + str);
            if (jSONObject.has(next)) {
                JSONObject jSONObject2 = jSONObject.getJSONObject(next);
                String optString2 = jSONObject2.optString("enabled");
                if (optString2.equalsIgnoreCase("false")) {
                    AviaLog.d(next + " disabled in TrackingConfig. It won't be loaded");
                } else {
                    String string = jSONObject2.has(CATEGORY_NAME) ? jSONObject2.getString(CATEGORY_NAME) : "";
                    com.galsavio.android.uvp.player.config.dao.Module module = new com.galsavio.android.uvp.player.config.dao.Module(next, string);
                    module.setEnabledFlag(true);
                    try {
                        ConfigManager.getInstance().addModule(str, module);
                    } catch (Exception unused) {
                        continue;
                    }
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("enabled", optString2);
                    hashMap.put(next, hashMap3);
                    if (jSONObject2.has(PARAMS_NAME)) {
                        JSONObject jSONObject3 = (JSONObject) jSONObject2.get(PARAMS_NAME);
                        Iterator<String> keys2 = jSONObject3.keys();
                        while (keys2.hasNext()) {
                            String next2 = keys2.next();
                            if (next2.equals(DATA_TYPE_NAME)) {
                                HashMap hashMap4 = new HashMap();
                                hashMap2.put(next, hashMap4);
                                JSONObject jSONObject4 = (JSONObject) jSONObject3.get(next2);
                                Iterator<String> keys3 = jSONObject4.keys();
                                while (keys3.hasNext()) {
                                    String next3 = keys3.next();
                                    hashMap4.put(next3, (String) jSONObject4.get(next3));
                                }
                            } else if ((jSONObject3.get(next2) instanceof String) || (jSONObject3.get(next2) instanceof Boolean) || (jSONObject3.get(next2) instanceof Integer) || (jSONObject3.get(next2) instanceof Float) || (jSONObject3.get(next2) instanceof Double) || (jSONObject3.get(next2) instanceof Long)) {
                                hashMap3.put(next2, jSONObject3.get(next2));
                            } else if (jSONObject3.get(next2) instanceof JSONObject) {
                                HashMap hashMap5 = new HashMap();
                                hashMap3.put(next2, hashMap5);
                                JSONObject jSONObject5 = (JSONObject) jSONObject3.get(next2);
                                Iterator<String> keys4 = jSONObject5.keys();
                                while (keys4.hasNext()) {
                                    String next4 = keys4.next();
                                    hashMap5.put(next2 + "." + next4, jSONObject5.get(next4));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void loadTrackingConfiguration(String str, String str2, Context context) {
        try {
            this.appContext = context.getApplicationContext();
            String str3 = str2;
            if (URLUtil.isNetworkUrl(str2)) {
                String str4 = this.configurationContentMap.get(str2);
                if (str4 == null) {
                    str2 = Util.loadContentFromUrl(str, context, str2);
                    this.configurationContentMap.put(str3, str2);
                } else {
                    str2 = str4;
                }
            }
            String trimSpecialCharacters = UVPUtil.trimSpecialCharacters(str2);
            int ordinal = getConfigType(trimSpecialCharacters).ordinal();
            if (ordinal == 0) {
                ConfigManager.getInstance().loadXML(str, trimSpecialCharacters);
            } else if (ordinal == 1) {
                ConfigManager.getInstance().loadJSON(str, trimSpecialCharacters);
            } else if (ordinal != 2) {
                throw new Exception("Error in Parsing Configuration");
            } else {
                loadByContent(str, trimSpecialCharacters);
            }
            ObjectStore.getInstance().remove(Util.concatenate("AVIA.trackerInit_", str));
            ConfigManager.getInstance().sendLoadCompletedEvent(str);
        } catch (Exception e) {
            AviaLog.e(e);
        }
    }

    public void process(String str, String str2, Map<String, Object> map, Map<String, Object> map2, Map<String, Object> map3) throws Exception {
        if (map == null) {
            map = new HashMap<>();
        }
        if (map2 == null) {
            map2 = new HashMap<>();
        }
        if (map3 == null) {
            map3 = new HashMap<>();
        }
        Context context = this.appContext;
        if (context != null) {
            if (this.moduleMap.get(str) != null || this.moduleMap.get("AVIA.playerConfig") != null) {
                Map<String, Object> map5 = this.moduleMap.get(str);
                if (map5 == null) {
                    map5 = this.moduleMap.get("AVIA.playerConfig");
                }
                if (map5 == null) {
                    return;
                }
                if (map5.get(str2) != null) {
                    HashMap combineMaps = ConfigParser.combineMaps(map2, map, map3);
                    Map<String, ?> all = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getAll();
                    for (String str3 : this.sharedPrefKeys) {
                        combineMaps.put("localStorage." + str3, all.get(str3));
                    }
                    Map<String, Object> copyMap = copyMap((Map) map5.get(str2));
                    for (String str4 : copyMap.keySet()) {
                        Object obj = copyMap.get(str4);
                        if (obj instanceof String) {
                            obj = ConfigParser.parse((String) obj, combineMaps);
                        } else if (obj instanceof Map) {
                            for (String str5 : (Set<String>) ((Map) obj).keySet()) {
                                Object obj2 = ((Map) obj).get(str5);
                                if (obj2 instanceof String) {
                                    ((Map) obj).put(str5, ConfigParser.parse((String) obj2, combineMaps));
                                }
                            }
                            continue;
                        } else if (obj == null) {
                            continue;
                        }
                        copyMap.put(str4, obj);
                    }
                    if (this.processedMap.get(str) == null) {
                        this.processedMap.put(str, new HashMap());
                    }
                    this.processedMap.get(str).put(str2, copyMap);
                    return;
                }
                return;
            }
            throw new Exception("No Config Loaded");
        }
        throw new Exception("No Config Loaded");
    }

    public void setVersion(String str, String str2) {
        this.versionMap.put(str, str2);
    }

    public void unload(String str) {
        this.configurationContentMap.clear();
        this.moduleMap.remove(str);
        this.moduleTypeMap.remove(str);
        this.processedMap.remove(str);
    }
}
