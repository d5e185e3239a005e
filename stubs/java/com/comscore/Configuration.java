// Stand-in for the comScore analytics SDK (not served): the publisher clients added to the SDK.
package com.comscore;

import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {
    private final Map<String, PublisherConfiguration> clients = new LinkedHashMap<>();

    public synchronized void addClient(PublisherConfiguration client) {
        clients.put(client.getPublisherId(), client);
    }

    /** null when no client with that publisher id was added */
    public synchronized PublisherConfiguration getPublisherConfiguration(String publisherId) {
        return clients.get(publisherId);
    }

    public void setUsagePropertiesAutoUpdateMode(int mode) {
    }

    public void enableChildDirectedApplicationMode() {
    }

    public void setApplicationName(String name) {
    }
}
