package com.galsavio.android.uvp.player.resource_provider;

import com.galsavio.android.uvp.common.logging.AviaLog;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.resource_provider.dao.ResourceProviderInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the resource provider for a resource configuration (by its provider type), creates it and
 * hands it the resource; keeps the provider each player is using.
 */
public final class ResourceProviderRouter {

    private static ResourceProviderRouter instance;

    private final Map<String, ResourceProviderInterface> currentProviders = new HashMap<>();

    private ResourceProviderRouter() {
    }

    public static synchronized ResourceProviderRouter getInstance() {
        if (instance == null) {
            instance = new ResourceProviderRouter();
        }
        return instance;
    }

    /**
     * Creates the provider named by the configuration's provider type and loads the resource into it.
     */
    public void route(String playerId, ResourceConfiguration resourceConfiguration) throws Exception {
        ResourceProviderInterface provider;
        switch (resourceConfiguration.getProvider()) {
            case ResourceConfiguration.URL_PROVIDER:
                provider = new URLProvider();
                break;
            case ResourceConfiguration.PLATFORM_PROVIDER:
                provider = new PlatformProvider();
                break;
            case ResourceConfiguration.IMA_PROVIDER:
                provider = new IMAProvider();
                break;
            case ResourceConfiguration.DAI_PROVIDER:
                provider = new DAIProvider();
                break;
            case ResourceConfiguration.FW_PROVIDER:
                provider = new FWProvider();
                break;
            case 6: // VAST (client-side VAST/VMAP ads before content); it leaves registration to the router
                provider = new VASTProvider();
                addResourceProvider(playerId, provider);
                break;
            default:
                throw new Exception("No Resource Provider for type " + resourceConfiguration.getProvider());
        }
        AviaLog.d("Routing to " + provider.getClass().getSimpleName() + " for " + playerId);
        provider.loadContent(playerId, resourceConfiguration);
    }

    public synchronized void addResourceProvider(String playerId, ResourceProviderInterface provider) {
        currentProviders.put(playerId, provider);
    }

    public synchronized ResourceProviderInterface getCurrentResourceProvider(String playerId) {
        return currentProviders.get(playerId);
    }

    public synchronized void removeResourceProvider(String playerId) {
        currentProviders.remove(playerId);
    }
}
