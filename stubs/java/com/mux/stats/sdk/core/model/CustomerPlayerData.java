// Stand-in for the Mux stats SDK (not served): player facts the app reports.
package com.mux.stats.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomerPlayerData {
    final Map<String, Object> values = new HashMap<>();

    public void setPlayerName(String v) { values.put("playerName", v); }
    public void setPlayerVersion(String v) { values.put("playerVersion", v); }
    public void setSubPropertyId(String v) { values.put("subPropertyId", v); }
    public void setPropertyKey(String v) { values.put("propertyKey", v); }
    public void setEnvironmentKey(String v) { values.put("environmentKey", v); }
    public void setPlayerInitTime(Long v) { values.put("playerInitTime", v); }
    public void setViewerUserId(String v) { values.put("viewerUserId", v); }
    /**
     * One keyed getter stands in for the real class's typed getters, such as getPlayerName.
     */
    public Object get(String key) { return values.get(key); }
    public void setAdConfigVariant(String v) { values.put("adConfigVariant", v); }
    public void setExperimentName(String v) { values.put("experimentName", v); }
    public void setPageType(String v) { values.put("pageType", v); }
}
