/*
 * Keeps module settings per player name, with "AVIA.playerConfig" acting as the default player
 * that lookups fall back to. Modules come from parsing JSON or XML text (loadJSON, loadXML) or
 * directly from addModule and updateModule. Each module is indexed twice, by name in
 * moduleMapByName and in a per-category list in moduleMapByCategory, and every one of these write
 * paths updates both indexes. The raw text last given for each player is kept in contentMap, and
 * one shared instance is handed out by getInstance.
 */
package com.galsavio.android.uvp.player.config;

import com.galsavio.android.uvp.player.config.dao.Module;
import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.exception.ConfigurationException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ConfigManager {
    private static final String UVP_MODULES_TAG = "modules";
    private static final String UVP_MODULE_PARAM_NAME_ATTRIBUTE_TAG = "name";
    private static final String UVP_MODULE_PARAM_VALUE_ATTRIBUTE_TAG = "value";
    private static final String UVP_MODULE_PARAM_TAG = "param";
    private static final String UVP_MODULE_PARAMS_TAG = "params";
    private static final String UVP_MODULE_CATEGORY_ATTRIBUTE_TAG = "category";
    private static final String UVP_MODULE_ENABLED_ATTRIBUTE_TAG = "enabled";
    private static final String UVP_MODULE_ENABLED_TRUE_TAG = "true";
    private static final String UVP_MODULE_ENABLED_YES_TAG = "y";
    private static final String UVP_MODULE_NAME_ATTRIBUTE_TAG = "name";
    private static final String UVP_MODULE_TAG = "module";
    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static ConfigManager configManager;
    /**
     * Maps a player name to the raw configuration text last loaded or set for it.
     */
    private final Map<String, String> contentMap = (Map) (new HashMap());
    /**
     * Maps a player name to a map from module name to Module, so each name maps to one module per
     * player.
     */
    private final Map<String, Map<String, Module>> moduleMapByName = (Map) (new HashMap());
    /**
     * Maps a player name to a map from category to that category's modules, in insertion order.
     * For each player it must hold the same modules as moduleMapByName, or name and category
     * lookups disagree.
     */
    private final Map<String, Map<String, List<Module>>> moduleMapByCategory = (Map) (new HashMap());

    /**
     * Package-private, so code outside this package gets the shared instance through getInstance.
     */
    ConfigManager() {
    }

    /**
     * Synchronizing on the class object makes the null check and the creation one atomic step, so
     * concurrent first calls still create only one instance.
     */
    public static ConfigManager getInstance() {
        synchronized (ConfigManager.class) {
            if (configManager == null) {
                configManager = new ConfigManager();
            }
            return configManager;
        }
    }

    /**
     * Registers the module under the default player.
     */
    public void addModule(com.galsavio.android.uvp.player.config.dao.Module module) {
        this.addModule("AVIA.playerConfig", module);
    }

    /**
     * Adds a module, or replaces one with the same name. Unlike the loaders, it does not skip
     * names that already exist for the player.
     */
    public void addModule(String playerName, com.galsavio.android.uvp.player.config.dao.Module module) {
        if (this.moduleMapByName.get(playerName) == null) {
            this.moduleMapByName.put(playerName, (Map) (new HashMap()));
        }

        String moduleName = module.getName();
        Map modules = (Map) this.moduleMapByName.get(playerName);
        // A repeated name replaces the entry here and in its category list below.
        com.galsavio.android.uvp.player.config.dao.Module previous = (com.galsavio.android.uvp.player.config.dao.Module) modules.put(moduleName, module);
        if (this.moduleMapByCategory.get(playerName) == null) {
            this.moduleMapByCategory.put(playerName, (Map) (new HashMap()));
        }

        // Looks up the list for the new module's category, creating an empty one if this is the
        // first module in that category for this player.
        List<com.galsavio.android.uvp.player.config.dao.Module> categoryList = (List) ((Map) this.moduleMapByCategory.get(playerName))
                .get(module.getCategory());
        if (categoryList == null) {
            String category = module.getCategory();
            categoryList = new ArrayList();
            Map categoryMap = (Map) this.moduleMapByCategory.get(playerName);
            categoryMap.put(category, categoryList);
        }

        // The replaced module is removed from its own category list, which may differ from the new
        // one. For example, adding "ads" in category "core" after an "ads" in "plugin" takes the
        // old one out of plugin's list, and core's list then holds the new one.
        if (previous != null) {
            List previousList = (List) ((Map) this.moduleMapByCategory.get(playerName)).get(previous.getCategory());
            if (previousList != null) {
                previousList.remove(previous);
            }
        }
        // The append comes after the removal, so re-adding the same instance still leaves exactly
        // one entry in its category list.
        categoryList.add(module);
    }

    public void cleanup() {
    }

    /**
     * Returns a snapshot copy of the player names that have a module map. A name known only
     * through setContent, or through a load that stored text but registered no modules, is not
     * included.
     */
    public java.util.List<java.lang.String> getActivePlayers() {
        Set<java.lang.String> keys = moduleMapByName.keySet();
        return new ArrayList<java.lang.String>(keys);
    }

    /**
     * Falls back to the default player's text when none is stored for playerName, and returns null
     * if neither has any.
     */
    public String getContent(String playerName) {
        String content = this.contentMap.get(playerName);
        if (content == null) {
            content = this.contentMap.get("AVIA.playerConfig");
        }

        return content;
    }

    /**
     * First picks the player's map, or the default map if the player has none. If the chosen map
     * lacks the module, the lookup is retried once against the default player. Example: for ("p1",
     * "ads") where p1 has a map without "ads", the result is whatever
     * getModuleByName("AVIA.playerConfig", "ads") returns.
     */
    public Module getModuleByName(String playerName, String moduleName) {
        Map moduleMap = (Map) this.moduleMapByName.get(playerName);
        if (moduleMap == null) {
            moduleMap = (Map) this.moduleMapByName.get("AVIA.playerConfig");
        }

        if (moduleMap != null) {
            if (moduleMap.get(moduleName) != null) {
                return (Module) moduleMap.get(moduleName);
            }

            // The default player is never retried for itself, which ends the recursion after at
            // most one extra call.
            if (!playerName.equals("AVIA.playerConfig")) {
                return this.getModuleByName("AVIA.playerConfig", moduleName);
            }
        }

        return null;
    }

    /**
     * Returns one element per player, in the HashMap's unspecified key order. Each element is the
     * stored map itself, so changes to it change this manager.
     */
    public List<Map<String, Module>> getModules() {
        ArrayList res = new ArrayList();
        Iterator iterator = this.moduleMapByName.keySet().iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            res.add(this.moduleMapByName.get(name));
        }
        return res;
    }

    /**
     * Falls back only when the player has no map at all. A player whose map lacks a module still
     * gets its own map, not the default one.
     */
    public Map<String, Module> getModules(String playerName) {
        Map<String, Module> modules = (Map) this.moduleMapByName.get(playerName);
        if (modules == null) {
            modules = (Map) this.moduleMapByName.get("AVIA.playerConfig");
        }

        return modules;
    }

    /**
     * Uses the same two-step fallback as getModuleByName and returns the stored list itself, or
     * null when neither the player nor the default has the category.
     */
    public List<Module> getModulesByCategory(String playerName, String category) {
        Map modulesByCategory = (Map) this.moduleMapByCategory.get(playerName);
        if (modulesByCategory == null) {
            modulesByCategory = (Map) this.moduleMapByCategory.get("AVIA.playerConfig");
        }

        if (modulesByCategory != null) {
            if (modulesByCategory.get(category) != null) {
                return (List) modulesByCategory.get(category);
            }

            if (!playerName.equals("AVIA.playerConfig")) {
                return this.getModulesByCategory("AVIA.playerConfig", category);
            }
        }

        return null;
    }

    /**
     * Accepts two JSON shapes. With a "modules" key, the value is an array of objects, each
     * carrying name, category, enabled and a params array of {name, value} objects. Otherwise
     * every top-level key is a module name whose object carries category, enabled and a params
     * object mapping names to values. The text is stored before parsing, so it is kept even if
     * parsing then throws, and org.json getters throw JSONException when a key is missing.
     */
    public void loadJSON(String playerName, String jsonString) throws Exception {
        if (jsonString != null) {
            this.contentMap.put(playerName, jsonString);
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray jsonParams;
            int j;
            if (jsonObj.has("modules")) {
                JSONArray modulesArray = jsonObj.getJSONArray("modules");
                int moduleCount = modulesArray.length();

                for (int i = 0; i < moduleCount; ++i) {
                    JSONObject inner = (JSONObject) modulesArray.get(i);
                    if (inner != null) {
                        String name = inner.getString("name");
                        Map playerModules = (Map) this.moduleMapByName.get(playerName);
                        // A name already registered for this player is skipped. Existing modules
                        // therefore win over loaded ones, and within one text the first of any
                        // duplicates wins.
                        if (playerModules == null || playerModules.get(name) == null) {
                            String category = inner.getString("category");
                            String temp = inner.getString("enabled");
                            Module module = new Module(name, category);
                            // Enabled when the text starts with "true" in any letter case, so
                            // "TRUE" enables and "yes" does not.
                            module.setEnabledFlag(temp.toLowerCase().startsWith("true"));
                            jsonParams = inner.getJSONArray("params");
                            j = jsonParams.length();

                            for (int k = 0; k < j; ++k) {
                                JSONObject jsonParam = (JSONObject) jsonParams.get(k);
                                if (jsonParam != null) {
                                    String paramName = jsonParam.getString("name");
                                    String paramValue = jsonParam.getString("value");
                                    module.setParameter(paramName, paramValue);
                                }
                            }

                            // The player's maps are created on first use, so loading into a new
                            // player needs no prior setup.
                            Map map = (Map) this.moduleMapByName.get(playerName);
                            if (map == null) {
                                map = new HashMap();
                                this.moduleMapByName.put(playerName, map);
                            }

                            map.put(module.getName(), module);
                            map = (Map) this.moduleMapByCategory.get(playerName);
                            if (map == null) {
                                map = new HashMap();
                                this.moduleMapByCategory.put(playerName, map);
                            }

                            List categoryList = (List) map.get(module.getCategory());
                            if (categoryList == null) {
                                categoryList = new ArrayList();
                                map.put(module.getCategory(), categoryList);
                            }

                            // New modules go to the end of their category list, so list order
                            // follows the order in the array.
                            categoryList.add(module);
                        }
                    }
                }
            } else {
                // names() gives null for an empty object, in which case nothing is registered,
                // although the text has already been stored.
                JSONArray names = jsonObj.names();
                if (names == null) {
                    return;
                }

                int nameCount = names.length();

                for (int i = 0; i < nameCount; ++i) {
                    String name = (String) names.get(i);
                    JSONObject inner = (JSONObject) jsonObj.get(name);
                    Map playerModules = (Map) this.moduleMapByName.get(playerName);
                    // Same skip-if-present rule as the array form: a name this player already has
                    // keeps its current module.
                    if (playerModules == null || playerModules.get(name) == null) {
                        String category = inner.getString("category");
                        String temp = inner.getString("enabled");
                        Module module = new Module(name, category);
                        module.setEnabledFlag(temp.toLowerCase().startsWith("true"));
                        JSONObject params = (JSONObject) inner.get("params");
                        jsonParams = params.names();
                        // An empty params object yields null names, which are replaced by an empty
                        // array so the loop below runs zero times.
                        if (jsonParams == null) {
                            jsonParams = new JSONArray();
                        }

                        j = jsonParams.length();

                        for (int k = 0; k < j; ++k) {
                            String paramName = (String) jsonParams.get(k);
                            String paramValue = params.getString(paramName);
                            module.setParameter(paramName, paramValue);
                        }

                        Map map = (Map) this.moduleMapByName.get(playerName);
                        if (map == null) {
                            map = new HashMap();
                            this.moduleMapByName.put(playerName, map);
                        }

                        map.put(module.getName(), module);
                        map = (Map) this.moduleMapByCategory.get(playerName);
                        if (map == null) {
                            map = new HashMap();
                            this.moduleMapByCategory.put(playerName, map);
                        }

                        List categoryList = (List) map.get(module.getCategory());
                        if (categoryList == null) {
                            categoryList = new ArrayList();
                            map.put(module.getCategory(), categoryList);
                        }

                        categoryList.add(module);
                    }
                }
            }
        }

    }

    /**
     * Reads <module name category enabled> elements, each holding <params> blocks of <param name
     * value/> elements. The text is stored before parsing, and modules whose name this player
     * already has are skipped, as in loadJSON.
     */
    public void loadXML(String playerName, String xmlString) throws Exception {
        if (xmlString != null) {
            this.contentMap.put(playerName, xmlString);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in the configuration, where the parser supports it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The string is turned into bytes with the platform default charset before parsing.
            Document xml = db.parse(new ByteArrayInputStream(xmlString.getBytes()));
            // getElementsByTagName finds module elements at any depth, in document order.
            NodeList moduleNodes = xml.getElementsByTagName("module");
            if (moduleNodes.getLength() <= 0) {
                return;
            }

            for (int x = 0; x < moduleNodes.getLength(); ++x) {
                Node moduleNode = moduleNodes.item(x);
                // Only element nodes are read; text and comment nodes are skipped.
                if (moduleNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (moduleNode.getNodeName().equals("module")) {
                        Element moduleElement = (Element) moduleNode;
                        String name = moduleElement.getAttribute("name");
                        Map playerModules = (Map) this.moduleMapByName.get(playerName);
                        if (playerModules == null || playerModules.get(name) == null) {
                            String category = moduleElement.getAttribute("category");
                            String enabled = moduleElement.getAttribute("enabled");
                            Module module = new Module(name, category);
                            if (enabled != null) {
                                // The XML form enables on a "y" prefix, unlike the JSON form, so
                                // "Yes" or "y" enables and "true" does not. A missing attribute
                                // reads as an empty string under DOM rules, which also leaves the
                                // module disabled.
                                module.setEnabledFlag(enabled.toLowerCase().startsWith("y"));
                            } else {
                                module.setEnabledFlag(false);
                            }

                            // Only direct params children of the module are read, and only direct
                            // param children of each block. Several params blocks all contribute
                            // to the same module.
                            NodeList paramBlockNodes = moduleElement.getChildNodes();

                            for (int i = 0; i < paramBlockNodes.getLength(); ++i) {
                                Node paramBlockNode = paramBlockNodes.item(i);
                                if (paramBlockNode.getNodeType() == Node.ELEMENT_NODE
                                        && paramBlockNode.getNodeName().equals("params")) {
                                    Element paramBlockElement = (Element) paramBlockNode;
                                    NodeList paramNodes = paramBlockElement.getChildNodes();

                                    for (int j = 0; j < paramNodes.getLength(); ++j) {
                                        Node paramNode = paramNodes.item(j);
                                        if (paramNode.getNodeType() == Node.ELEMENT_NODE
                                                && paramNode.getNodeName().equals("param")) {
                                            Element paramElement = (Element) paramNode;
                                            String paramName = paramElement.getAttribute("name");
                                            String paramValue = paramElement.getAttribute("value");
                                            // A missing name or value attribute arrives here as an
                                            // empty string.
                                            module.setParameter(paramName, paramValue);
                                        }
                                    }
                                }
                            }

                            // Creates the player's maps on first use, and both indexes get the
                            // module so name and category lookups agree.
                            if (this.moduleMapByName.get(playerName) == null) {
                                this.moduleMapByName.put(playerName, new HashMap());
                            }

                            Map modules = (Map) this.moduleMapByName.get(playerName);
                            modules.put(module.getName(), module);
                            if (this.moduleMapByCategory.get(playerName) == null) {
                                this.moduleMapByCategory.put(playerName, new HashMap());
                            }

                            modules = (Map) this.moduleMapByCategory.get(playerName);
                            List modulesByCategory = (List) modules.get(module.getCategory());
                            if (modulesByCategory == null) {
                                modulesByCategory = new ArrayList();
                                modules.put(module.getCategory(), modulesByCategory);
                            }

                            modulesByCategory.add(module);
                        }
                    }
                }
            }
        }

    }

    /**
     * Wraps the player name in a configurations/ready event and hands it to Util for delivery.
     * None of the load methods send this event themselves.
     */
    public void sendLoadCompletedEvent(String playerName) {
        UVPEvent uvpEvent = new UVPEvent(playerName, UVPEvent.EVENT_CONFIGURATIONS, UVPEvent.EVENT_SUB_READY);
        Util.sendEventNotification(uvpEvent);
    }

    /**
     * Replaces only the stored text and does not parse it, so the module maps are left as they
     * are.
     */
    public void setContent(String playerName, String content) {
        this.contentMap.put(playerName, content);
    }

    /**
     * Updates a module under the default player. A ConfigurationException passes through
     * unchanged, and any other exception is wrapped in one with the same message.
     */
    public void updateModule(com.galsavio.android.uvp.player.config.dao.Module module) throws ConfigurationException {
        try {
            this.updateModule("AVIA.playerConfig", module);
        } catch (ConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
    }

    /**
     * Replaces an existing module of the same name. It never adds a new name: the module must
     * exist for this player or for the default player, otherwise ConfigurationException is thrown.
     */
    public void updateModule(String playerName, com.galsavio.android.uvp.player.config.dao.Module module)
            throws ConfigurationException {
        // An empty module map is created for the player before the existence check. It remains
        // even when the update then throws, so the player then appears in getActivePlayers.
        if (this.moduleMapByName.get(playerName) == null) {
            this.moduleMapByName.put(playerName, (Map) (new HashMap()));
        }

        com.galsavio.android.uvp.player.config.dao.Module existingModule = (com.galsavio.android.uvp.player.config.dao.Module) ((Map) this.moduleMapByName
                .get(playerName)).get(module.getName());
        // When the player has no module of that name, the update is redirected to the default
        // player, if that player has it. Example: p1 lacks "ads" and the default has "ads", so the
        // default's entry is replaced and p1 stays unchanged.
        if (existingModule == null) {
            // Fall back to the default configuration if the module exists there
            Map map = (Map) this.moduleMapByName.get("AVIA.playerConfig");
            if (map == null) {
                throw new ConfigurationException("Module with name does NOT exist. CANNOT Update.", (Exception) null);
            }

            com.galsavio.android.uvp.player.config.dao.Module master = (com.galsavio.android.uvp.player.config.dao.Module) map
                    .get(module.getName());
            if (master == null) {
                throw new ConfigurationException("Module with name does NOT exist. CANNOT Update.", (Exception) null);
            }

            playerName = "AVIA.playerConfig";
        }

        // put returns the module being replaced, which is used below to clean up its old category
        // list.
        Map map = (Map) this.moduleMapByName.get(playerName);
        com.galsavio.android.uvp.player.config.dao.Module previousModule = (com.galsavio.android.uvp.player.config.dao.Module) map
                .put(module.getName(), module);
        // Gets or creates the category list for the new module's category under the target player.
        List categoryList = (List) ((Map) this.moduleMapByCategory.get(playerName)).get(module.getCategory());
        if (categoryList == null) {
            String category = module.getCategory();
            categoryList = new ArrayList();
            Map categoryMap = (Map) this.moduleMapByCategory.get(playerName);
            categoryMap.put(category, categoryList);
        }

        if (previousModule != null) {
            List previousList = (List) ((Map) this.moduleMapByCategory.get(playerName)).get(previousModule.getCategory());
            // When the old and new modules share a category list, removal is left to the name scan
            // below, which takes out the first entry with the same name.
            if (previousList != null && previousList != categoryList) {
                previousList.remove(previousModule);
            }
        }

        // In the list for the new module's category, the first entry with the same
        // name is removed.
        Iterator iterator = categoryList.iterator();

        // The loop ends with moduleObj set to the first module in categoryList whose name matches,
        // or to null when the iterator runs out.
        com.galsavio.android.uvp.player.config.dao.Module moduleObj;
        do {
            if (!iterator.hasNext()) {
                moduleObj = null;
                break;
            }

            moduleObj = (com.galsavio.android.uvp.player.config.dao.Module) iterator.next();
        } while (!moduleObj.getName().equals(module.getName()));

        if (moduleObj != null) {
            categoryList.remove(moduleObj);
        }

        // Appended last, so an updated module moves to the end of its category list.
        categoryList.add(module);
    }
}
