/*
 * Loads a per-player JSON tracking configuration, keeps each enabled module's parameters as
 * templates, and later resolves them into typed values. Loading, by URL or by content, registers
 * modules with ConfigManager and fills moduleMap with parameter templates and moduleTypeMap with
 * declared data types. process then copies one module's templates, substitutes {context.x},
 * {config.x} and {data.x} placeholders, evaluates a small ternary, ||, && and | syntax, and stores
 * the result in processedMap. getValue reads that result and converts it by declared type. Calls
 * must come in that order: process throws before any load for the player, and getValue throws
 * before any process.
 */
package com.caldelin.ott.models.videoplayer.uvp;

import android.content.Context;

import com.galsavio.android.uvp.player.config.ConfigManager;
import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.config.dao.Value;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.caldelin.cbsncommon.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TrackingConfig
{
    private static final String TAG = TrackingConfig.class.getName();

    private final static String EMPTY_STRING = "";
    /**
     * Stands in for a whole parameter value when a placeholder is left unresolved;
     * getValueInternal returns it as a plain string and never parses it into a declared type.
     */
    private final static String UNDEFINED_VALUE = "undefined";
    
    private static final String TYPE_BOOLEAN = "boolean";
    private static final String TYPE_INTEGER = "int";
    private static final String TYPE_FLOAT = "float";

    private static final String DATA_TYPE_NAME = "dataType";
    private static final String PARAMS_NAME = "params";
    private static final String ENABLED_NAME = "enabled";
    private static final String CATEGORY_NAME = "category";

    /**
     * A placeholder has the form {prefix.key}, for example {data.title}, where the prefix is one
     * of the three variable prefixes below.
     */
    private static final String VARIABLE_PREFIX = "{";
    private static final String VARIABLE_SUFFIX = "}";
    private static final String PARAM_SEPARATOR = ".";

    private static final String CONFIG_VARIABLE_PREFIX = "config";
    private static final String CONTEXT_VARIABLE_PREFIX = "context";
    private static final String DATA_VARIABLE_PREFIX = "data";

    /**
     * processExpression checks these in a fixed order: ternary first, then ||, then &&, then the
     * single | selector, so || binds looser than && and a ternary wraps everything.
     */
    private static final String TERNARY_OPERATOR_CHECK = "?";
    private static final String TERNARY_OPERATOR_SEPARATOR = ":";
    private static final String LOGICAL_OR_OPERATOR_CHECK = "||";
    private static final String LOGICAL_AND_OPERATOR_CHECK = "&&";
    private static final String SELECTOR_CHECK = "|";
    
    private static final String FALSE_VALUE = "false";
    private static final String TRUE_VALUE = "true";

    private static final String ERROR_EMPTY_CONFIG = "Empty Config";
    private static final String ERROR_NO_CONFIG_LOADED = "No Config Loaded";
    private static final String ERROR_NO_PROCESSED_CONFIG = "No Processed Config";
    private static final String ERROR_PARAMETER_NOT_FOUND = "Parameter Not Found";

    /**
     * Player id, then module name, then parameter name, mapped to a String, Boolean or number, or
     * to a nested map whose keys keep the parent prefix, such as "site.id".
     */
    private final Map<String, Map<String, Object>> moduleMap = new HashMap<>();
    /**
     * Player id, then module name, then full parameter name, mapped to a declared type name such
     * as "int"; filled from a module's dataType object.
     */
    private final Map<String, Map<String, Map<String, String>>> moduleTypeMap = new HashMap<>();
    /**
     * Same shape as moduleMap, but holding the values that process produced with placeholders and
     * expressions resolved.
     */
    private final Map<String, Map<String, Map<String, Object>>> processedMap = new HashMap<>();

    private static TrackingConfig thisInstance = null;

    private TrackingConfig()
    {
    }

    /**
     * @return TrackingConfig
     */
    public static TrackingConfig getInstance()
    {
        // Created lazily on first use and then reused, so every caller shares the three maps
        // above.
        if (thisInstance == null)
        {
            thisInstance = new TrackingConfig();
        }
        
        return thisInstance;
    }

    /**
     * Use Trackers
     * @param playerId String
     * @param trackingClassMapping Map<String, String>
     */
    public static void useTrackers(String playerId, Map<String, String> trackingClassMapping)
    {
        // -- pass in the Tracker Class Mappings
        UVPAPI.getInstance().setTrackingClassMapping(playerId, trackingClassMapping);
    }

    /**
     * Load Tracking Configuration
     * @param playerId String
     * @param configInfo String
     * @param context Context
     * @return boolean
     */
    public boolean loadTrackingConfiguration(String playerId, String configInfo, Context context)
    {
        // Any failure, including empty content, unreadable JSON or a failed download, is swallowed
        // and reported only as false.
        try
        {
            // Only these two lowercase scheme prefixes mark a URL; any other string is parsed as
            // JSON content directly.
            if (configInfo.startsWith("https://") || configInfo.startsWith("http://"))
            {
                getInstance().loadByUrl(playerId, context, configInfo);
            }
            else
            {
                getInstance().loadByContent(playerId, configInfo);
            }

            // True means the load finished without an exception; it does not report how many
            // modules were enabled.
            return true;
        }
        catch (Exception ignored)
        {
            // not loading
        }

        return false;
    }

    /**
     * Load By URL
     * @param playerId String
     * @param context Context
     * @param urlInfo String
     * @return boolean
     * @throws Exception
     */
    public boolean loadByUrl(String playerId, Context context, String urlInfo) throws Exception
    {
        // The downloaded text goes through the same checks and parsing as inline content.
        String contentStr = Util.loadContentFromUrl(playerId, context, urlInfo);

        return loadByContent(playerId, contentStr);
    }


    /**
     * Load By Content String
     * @param playerId String
     * @param contentStr String
     * @return boolean
     * @throws Exception
     */
    public boolean loadByContent(String playerId, String contentStr) throws Exception
    {
        if (contentStr == null)
        {
            throw new Exception(ERROR_EMPTY_CONFIG);
        }
        
        // Whitespace-only content is rejected the same way as null.
        if (contentStr.trim().length() == 0)
        {
            throw new Exception(ERROR_EMPTY_CONFIG);
        }

        // The raw content is handed to ConfigManager before it is parsed, so it is set there even
        // if parsing fails below.
        ConfigManager.getInstance().setContent(playerId, contentStr);

        Map<String, Object> thisModuleMap = new HashMap<>();

        // Each load replaces the player's module and type maps with new empty ones. processedMap
        // is not reset, so earlier processed values stay readable until process runs again for
        // that module.
        moduleMap.put(playerId, thisModuleMap);

        Map<String, Map<String, String>> thisModuleTypeMap = new HashMap<>();

        moduleTypeMap.put(playerId, thisModuleTypeMap);

        // Unreadable JSON throws here and propagates to the caller.
        JSONObject configData = new JSONObject(contentStr);
        
        Iterator<?> keys = configData.keys();

        while (keys.hasNext())
        {
            String moduleName = (String)keys.next();
            LogUtils.d(TAG, Util.concatenate("Processing Module: ", moduleName, " for Player: ", playerId));

            if (configData.has(moduleName))
            {
                // A top-level value that is not a JSON object throws, which stops the whole load
                // part way and skips the load-completed event.
                JSONObject obj = configData.getJSONObject(moduleName);

                if (obj == null)
                {
                    continue;
                }

                // -- if not enabled, do not process
                if (obj.has(ENABLED_NAME))
                {
                    // A module without an enabled key counts as enabled; only an explicit false
                    // skips it, and a skipped module never reaches ConfigManager or moduleMap.
                    if (!obj.getBoolean(ENABLED_NAME))
                    {
                        continue;
                    }
                }

                String moduleCategory = EMPTY_STRING;
                
                if (obj.has(CATEGORY_NAME))
                {
                    moduleCategory = obj.getString(CATEGORY_NAME);
                }

                Module module = new Module(moduleName, moduleCategory);
                module.setEnabledFlag(true);

                try
                {
                    // A module is stored in moduleMap only after ConfigManager accepts it, so
                    // process later returns without effect for a rejected module.
                    ConfigManager.getInstance().addModule(playerId, module);
                }
                catch (Exception e)
                {
                    // -- if an exception is returned consider this module disabled
                    continue;
                }

                Map<String, Object> paramMap = new HashMap<>();
                // An empty parameter map is still stored, so a module with no params is treated as
                // loaded.
                thisModuleMap.put(moduleName, paramMap);

                if (obj.has(PARAMS_NAME))
                {
                    JSONObject params = (JSONObject)obj.get(PARAMS_NAME);

                    Iterator<?> paramKeys = params.keys();

                    while (paramKeys.hasNext())
                    {
                        String key = (String)paramKeys.next();

                        // dataType is not a parameter itself; its entries declare types by full
                        // parameter name, so a nested value is typed as "parent.child".
                        if (key.equals(DATA_TYPE_NAME))
                        {
                            Map<String, String> paramTypeMap = new HashMap<>();
                            thisModuleTypeMap.put(moduleName, paramTypeMap);
                            
                            JSONObject paramMapTypes = (JSONObject)params.get(key);
                            Iterator<?> subKeys = paramMapTypes.keys();

                            while (subKeys.hasNext())
                            {
                                String subKey = (String)subKeys.next();
                                // Each type entry must be a JSON string, otherwise the cast throws
                                // and aborts the load.
                                paramTypeMap.put(subKey, (String)paramMapTypes.get(subKey));
                            }
                        }
                        else
                        {
                            // Strings, booleans and numbers are stored unchanged; strings are the
                            // only ones process later rewrites.
                            if (params.get(key) instanceof String)
                            {
                                paramMap.put(key, params.get(key));
                            }
                            else
                            {
                                if (params.get(key) instanceof Boolean)
                                {
                                    paramMap.put(key, params.get(key));
                                }
                                else
                                {
                                    if (params.get(key) instanceof Integer)
                                    {
                                        paramMap.put(key, params.get(key));
                                    }
                                    else
                                    {
                                        if (params.get(key) instanceof Float || params.get(key) instanceof Double || params.get(key) instanceof Long)
                                        {
                                            paramMap.put(key, params.get(key));
                                        }
                                        else
                                        {
                                            // Values of any other JSON type, such as arrays, are
                                            // not stored, so getValue falls back to the default
                                            // for them.
                                            if (params.get(key) instanceof JSONObject)
                                            {
                                                Map<String, Object> subParamMap = new HashMap<>();
                                                paramMap.put(key, subParamMap);

                                                JSONObject subParams = (JSONObject)params.get(key);

                                                Iterator<?> subParamKeys = subParams.keys();

                                                while (subParamKeys.hasNext())
                                                {
                                                    String subKey = (String)subParamKeys.next();
                                                    // One level of nesting is flattened into prefixed
                                                    // keys: params {"site": {"id": "x"}} become paramMap
                                                    // entry "site" holding {"site.id": "x"}.
                                                    subParamMap.put((key + PARAM_SEPARATOR + subKey), subParams.get(subKey));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The load-completed event is sent only after every module has been handled without an
        // exception.
        ConfigManager.getInstance().sendLoadCompletedEvent(playerId);

        return true;
    }

    /**
     * Replace
     * @param value String
     * @param prefix String
     * @param paramMap Map<String, Object>
     * @return String
     */
    private String replace(String value, String prefix, Map<String, Object> paramMap)
    {
        // Substitutes every {prefix.key} found in value with the matching map entry; with prefix
        // "context" and map {user: "bob"}, "{context.user}/x" becomes "bob/x".
        String tempValue = value;

        // A missing map leaves the text unchanged, so its placeholders stay and applyRules later
        // turns the value into "undefined".
        if (prefix == null || paramMap == null) { return tempValue; }

        for (String key : paramMap.keySet())
        {
            String keyStr = (VARIABLE_PREFIX + prefix + PARAM_SEPARATOR + key + VARIABLE_SUFFIX);

            while (tempValue.contains(keyStr))
            {
                // The entry is turned into text by concatenation, so a null entry is written as
                // "null".
                tempValue = tempValue.replace(keyStr, ("" + paramMap.get(key)));
            }
        }

        return tempValue;
    }

    /**
     * Process Expression
     * @param value String
     * @return String
     */
    private String processExpression(String value)
    {
        // Evaluates a value after substitution and always returns trimmed text; results of || and
        // && are only ever "true" or "false".
        String tempValue = value.trim();

        // Both characters must appear anywhere in the value, so this branch is taken before any ||
        // or && is looked at.
        if (tempValue.contains(TERNARY_OPERATOR_CHECK) && tempValue.contains(TERNARY_OPERATOR_SEPARATOR))
        {
            int q = tempValue.indexOf(TERNARY_OPERATOR_CHECK);
            // The colon is searched only after the question mark. In "x ? y : z ? p : q" the split
            // gives a = "y" and b = "z ? p : q", and b is evaluated recursively.
            int c = tempValue.indexOf(TERNARY_OPERATOR_SEPARATOR, q);

            // A value that starts with "?" or has no colon after it falls through and is returned
            // unchanged.
            if  (q > 0 && c > 0)
            {
                String condition = processExpression(tempValue.substring(0, q).trim());
                String a = tempValue.substring(q + 1, c).trim();
                String b = tempValue.substring(c + 1).trim();

                // A condition that is neither "true" nor "false" selects no branch, and the whole
                // trimmed expression is returned as is.
                if (condition.equals(TRUE_VALUE))
                {
                    tempValue = processExpression(a);
                    return tempValue.trim();
                }
                else if (condition.equals(FALSE_VALUE))
                {
                    tempValue = processExpression(b);
                    return tempValue.trim();
                }
            }
        }
        else
        {
            if (tempValue.contains(LOGICAL_OR_OPERATOR_CHECK))
            {
                // Splits at the first ||; the right side is evaluated recursively, so "a || b ||
                // c" is handled as a || (b || c).
                String a = tempValue.substring(0, tempValue.indexOf(LOGICAL_OR_OPERATOR_CHECK));
                String b = tempValue.substring(tempValue.indexOf(LOGICAL_OR_OPERATOR_CHECK) + LOGICAL_OR_OPERATOR_CHECK.length());

                a = processExpression(a);

                // The right side is evaluated only when the left is not "true".
                if (a.trim().equals(TRUE_VALUE))
                {
                    return TRUE_VALUE;
                }

                b = processExpression(b);
                
                if (b.trim().equals(TRUE_VALUE))
                {
                    return TRUE_VALUE;
                }
                
                return FALSE_VALUE;
            }
            
            if (tempValue.contains(LOGICAL_AND_OPERATOR_CHECK))
            {
                // Reached only when no || is present, so in "a && b || c" the split is made at ||
                // first.
                String a = tempValue.substring(0, tempValue.indexOf(LOGICAL_AND_OPERATOR_CHECK));
                String b = tempValue.substring(tempValue.indexOf(LOGICAL_AND_OPERATOR_CHECK) + LOGICAL_AND_OPERATOR_CHECK.length());

                a = processExpression(a);

                // Anything other than "true" on the left yields "false" without evaluating the
                // right side.
                if (!a.trim().equals(TRUE_VALUE))
                {
                    return FALSE_VALUE;
                }

                b = processExpression(b);

                return b.trim().equals(TRUE_VALUE) ? TRUE_VALUE : FALSE_VALUE;
            }
            
            if (tempValue.contains(SELECTOR_CHECK))
            {
                int s = tempValue.indexOf(SELECTOR_CHECK);

                // A leading | picks what follows. Substituting an empty value into "{data.x}|none"
                // gives "|none", which resolves to "none", while a value "v" gives "v|none", which
                // resolves to "v".
                if (s == 0)
                {
                    if (tempValue.length() > 1)
                    {
                        return tempValue.substring((s + 1)).trim();
                    }
                    
                    return EMPTY_STRING;
                }
                
                return tempValue.substring(0, s).trim();
            }
        }

        return tempValue.trim();
    }

    /**
     * Apply Rules
     * @param value String
     * @param contextVariablesMap Map<String, Object>
     * @param configVariablesMap Map<String, Object>
     * @param dataVariablesMap Map<String, Object>
     * @return Object
     */
    private Object applyRules(String value, Map<String, Object> contextVariablesMap, Map<String, Object> configVariablesMap, Map<String, Object> dataVariablesMap)
    {
        String tempValue = (value).trim();

        // A value needs both brace characters to be substituted or evaluated; "true ? a : b" with
        // no braces is returned literally.
        if (!tempValue.contains(VARIABLE_PREFIX) || !tempValue.contains(VARIABLE_SUFFIX))
        {
            return tempValue;
        }

        // Prefixes are replaced in the order context, config, data, so a substituted context value
        // may itself hold a config or data placeholder that the later passes expand.
        tempValue = replace(tempValue, CONTEXT_VARIABLE_PREFIX, contextVariablesMap);
        tempValue = replace(tempValue, CONFIG_VARIABLE_PREFIX, configVariablesMap);
        tempValue = replace(tempValue, DATA_VARIABLE_PREFIX, dataVariablesMap);

        // -- check to make sure all have been expanded
        if (tempValue.contains(VARIABLE_PREFIX) && tempValue.contains(VARIABLE_SUFFIX))
        {
            tempValue = UNDEFINED_VALUE;
        }

        tempValue = processExpression(tempValue);

        return tempValue;
    }

    /**
     * Copy Map
     * @param source Map<String, Object>
     * @return Map<String, Object>
     */
    private Map<String, Object> copyMap(Map<String, Object> source)
    {
        // Copies nested maps deeply so that process can overwrite string entries without changing
        // the loaded templates; non-map values are shared and null entries are dropped.
        Map<String, Object> target = new HashMap<>();

        for (String key : source.keySet())
        {
            if (source.get(key) instanceof String)
            {
                target.put(key, source.get(key));
            }
            else if (source.get(key) instanceof Map)
            {
                Map<?, ?> subSource = (Map<?, ?>)source.get(key);
                target.put(key, copyMap((Map<String, Object>)subSource));
            }
            else
            {
                if (source.get(key) != null)
                {
                    target.put(key, source.get(key));
                }
            }
        }

        return target;
    }

    /**
     * Process
     * @param playerId String
     * @param moduleName String
     * @param contextVariablesMap Map<String, Object>
     * @param configVariablesMap Map<String, Object>
     * @param dataVariablesMap Map<String, Object>
     * @throws Exception
     */
    public void process(String playerId, String moduleName, Map<String, Object> contextVariablesMap, Map<String, Object> configVariablesMap, Map<String, Object> dataVariablesMap) throws Exception
    {
        // Throws only when nothing has been loaded for the player; an unknown, disabled or
        // rejected module returns silently instead.
        if (moduleMap.get(playerId) == null)
        {
            throw new Exception(ERROR_NO_CONFIG_LOADED);
        }

        Map<String, Object> thisModuleMap = moduleMap.get(playerId);

        if (thisModuleMap == null)
        {
            return;
        }

        if (thisModuleMap.get(moduleName) == null) { return; }

        // Works on a copy so the stored templates can be processed again later with other
        // variables.
        Map<String, Object> paramMap = copyMap((Map<String, Object>)thisModuleMap.get(moduleName));
        
        // Putting a new value under an existing key is not a structural change to a HashMap, so
        // rewriting entries while iterating keySet is allowed.
        for (String key : paramMap.keySet())
        {
            if (paramMap.get(key) instanceof String)
            {
                paramMap.put(key, applyRules( (String)paramMap.get(key), contextVariablesMap, configVariablesMap, dataVariablesMap));
            }
            else
            {
                if (paramMap.get(key) instanceof Map)
                {
                    Map<String, Object> subParamMap = (Map<String, Object>)paramMap.get(key);
                    
                    if (subParamMap != null)
                    {
                        // Only string entries of the nested map are resolved; other nested values
                        // are kept as loaded.
                        for (String subKey : subParamMap.keySet())
                        {
                            if (subParamMap.get(subKey) instanceof String)
                            {
                                subParamMap.put(subKey, applyRules((String)subParamMap.get(subKey), contextVariablesMap, configVariablesMap, dataVariablesMap));
                            }
                        }
                    }
                }
                else
                {
                    if (paramMap.get(key) != null)
                    {
                        paramMap.put(key, paramMap.get(key));
                    }
                }
            }
        }

        // Each call replaces the earlier result for this module only; other processed modules of
        // the player are kept.
        if (processedMap.get(playerId) == null)
        {
            Map<String, Map<String, Object>> thisProcessedMap = new HashMap<>();
            processedMap.put(playerId, thisProcessedMap);

            thisProcessedMap.put(moduleName, paramMap);
        }
        else
        {
            Map<String, Map<String, Object>> thisProcessedMap = processedMap.get(playerId);

            if (thisProcessedMap != null)
            {
                thisProcessedMap.put(moduleName, paramMap);
            }
        }
    }

    /**
     * Get Value
     * @param playerId String
     * @param moduleName String
     * @param parameterName String
     * @param defaultValue Object
     * @throws Exception
     * @return Value
     */
    public Value getValue(String playerId, String moduleName, String parameterName, Object defaultValue) throws Exception
    {
        // Throws until process has run at least once for this player, even if a default is given.
        if (processedMap.get(playerId) == null)
        {
            throw new Exception(ERROR_NO_PROCESSED_CONFIG);
        }

        Map<String, Map<String, Object>> thisProcessedMap = processedMap.get(playerId);

        if (thisProcessedMap == null)
        {
            return null;
        }

        if (thisProcessedMap.get(moduleName) != null)
        {
            Map<String, Object> thisProcessedModuleMap = thisProcessedMap.get(moduleName);

            if (thisProcessedModuleMap != null)
            {
                String tempKey = parameterName;

                // A dotted name such as "site.id" is found by its first segment, "site". The
                // nested map under it is then searched for the full name.
                if (tempKey.contains(PARAM_SEPARATOR))
                {
                    tempKey = tempKey.substring(0, tempKey.indexOf(PARAM_SEPARATOR));
                }

                if (thisProcessedModuleMap.get(tempKey) != null)
                {
                    Map<String, Map<String, String>> thisProcessedModuleTypeMap = moduleTypeMap.get(playerId);
                    
                    if (thisProcessedModuleTypeMap == null)
                    {
                        return null;
                    }
                    
                    Object subObj = thisProcessedModuleMap.get(tempKey);

                    // When the top-level entry is itself a map, asking for its plain name, for
                    // example "site", searches the nested map for "site", finds nothing and falls
                    // back to the default.
                    Value id = getValueInternal(moduleName, thisProcessedModuleTypeMap, parameterName, subObj instanceof Map ? (Map<String, Object>)subObj : thisProcessedModuleMap);

                    if (id != null)
                    {
                        return id;
                    }
                }
            }
        }

        // The default is used when the module or parameter is missing or the lookup gives null; a
        // null default turns that case into an exception.
        if (defaultValue == null)
        {
            throw new Exception(ERROR_PARAMETER_NOT_FOUND);
        }

        return new Value(defaultValue);
    }

    /**
     * Get Value Internal
     * @param moduleName String
     * @param subModuleMap Map<String, Map<String, String>>
     * @param parameterName String
     * @param thisProcessedModuleMap Map<String, Object>
     * @return Value
     */
    private Value getValueInternal(String moduleName, Map<String, Map<String, String>> subModuleMap, String parameterName, Map<String, Object> thisProcessedModuleMap)
    {
        // The declared type is looked up by the full parameter name; when none applies, the value
        // is wrapped according to its runtime type.
        if (subModuleMap.get(moduleName) != null)
        {
            Map<String, String> thisSubModuleMap = subModuleMap.get(moduleName);
            // The whole name is used, since nested keys keep their parent prefix.
            Object subValue2 = thisProcessedModuleMap.get(parameterName);

            // -- sub map has not been defined
            if (thisSubModuleMap == null)
            {
                return new Value(subValue2);
            }

            if (thisSubModuleMap.get(parameterName) != null)
            {
                String subType2 = thisSubModuleMap.get(parameterName);

                if (subType2 != null)
                {
                    // When a type is declared, a missing value yields a Value holding null instead
                    // of null, so getValue does not use the default for it.
                    if (subValue2 == null)
                    {
                        return new Value(subValue2);
                    }

                    if (subValue2.equals(UNDEFINED_VALUE))
                    {
                        return new Value(subValue2);
                    }

                    // Each value is parsed from its text form: "5" declared "int" gives 5, and
                    // "1.5" declared "float" gives 1.5f. Text that does not parse throws a
                    // NumberFormatException out of getValue.
                    switch (subType2)
                    {
                        case TYPE_BOOLEAN:
                            return new Value(Boolean.valueOf(String.valueOf(subValue2)));

                        case TYPE_INTEGER:
                            return new Value(Integer.valueOf(String.valueOf(subValue2)));

                        case TYPE_FLOAT:
                            return new Value(Float.valueOf(String.valueOf(subValue2)));

                        default:
                            // An unrecognised type name falls through to the untyped checks below.
                            break;
                    }
                }
                else
                {
                    return new Value(subValue2);
                }
            }
        }

        // Values from process are strings, while numbers and booleans copied from the JSON keep
        // their types.
        Object subValue = thisProcessedModuleMap.get(parameterName);

        if (subValue instanceof String)
        {
            return new Value((String)subValue);
        }

        if (subValue instanceof Boolean)
        {
            return new Value((Boolean)subValue);
        }

        if (subValue instanceof Integer)
        {
            return new Value((Integer)subValue);
        }

        if (subValue instanceof Float)
        {
            return new Value((Float)subValue);
        }

        if (subValue instanceof Double || subValue instanceof Long)
        {
            return new Value(subValue);
        }

        // Null here, for example for a missing name or a nested map, makes getValue use the
        // default.
        return null;
    }
}
