// Stand-in for the Mux Data ExoPlayer SDK (served only from Mux's own repository): holds the customer data and counts reported errors, sends nothing.
package com.mux.stats.sdk.core.model;

import java.util.HashMap;
import java.util.Map;

public class CustomerPlayerData {
    private final Map<String, Object> values = new HashMap<>();

    public Map<String, Object> getValues() { return values; }
    public void setAdConfigVariant(String v) { values.put("adConfigVariant", v); }
    public void setExperimentName(String v) { values.put("experimentName", v); }
    public void setPageType(String v) { values.put("pageType", v); }
    public void setPlayerInitTime(Long v) { values.put("playerInitTime", v); }
    public void setPlayerName(String v) { values.put("playerName", v); }
    public void setPlayerVersion(String v) { values.put("playerVersion", v); }
    public void setPropertyKey(String v) { values.put("propertyKey", v); }
    public void setSubPropertyId(String v) { values.put("subPropertyId", v); }
    public void setViewerUserId(String v) { values.put("viewerUserId", v); }
}
