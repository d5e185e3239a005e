// Stand-in for the comScore Analytics SDK 6.x (not served here): keeps the configuration and the streaming state, sends nothing.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private String applicationName;
    private int usagePropertiesAutoUpdateMode;
    private boolean childDirected;

    public void addClient(PublisherConfiguration client) { clients.add(client); }
    public List<PublisherConfiguration> getClients() { return clients; }
    public void setUsagePropertiesAutoUpdateMode(int mode) { usagePropertiesAutoUpdateMode = mode; }
    public void enableChildDirectedApplicationMode() { childDirected = true; }
    public void setApplicationName(String name) { applicationName = name; }
}
