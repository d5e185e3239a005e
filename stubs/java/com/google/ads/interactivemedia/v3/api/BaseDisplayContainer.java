// Stand-in for the IMA SDK (an ad service that cannot be had here; see ImaSdkFactory): only the members the player library calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/** Where ads show, with the views the app registers over them. */
public abstract class BaseDisplayContainer {

    private final List<FriendlyObstruction> obstructions = new ArrayList<>();

    public void registerFriendlyObstruction(FriendlyObstruction obstruction) {
        obstructions.add(obstruction);
    }

    public void unregisterAllFriendlyObstructions() {
        obstructions.clear();
    }
}
