/*
 * Holds the ad-tracking state of one player session. The session id is fixed when the object is
 * built. Callers turn the start and fullscreen flags on or off, and null out each ad position or
 * empty the break list as those ads finish.
 */
package app.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad tracking state of one player session: which screen mode is active and the ad positions seen.
 */
public final class AdStateStore {
    private final String sessionId;
    private boolean startActive;
    private boolean fullscreenActive;
    private String preRoll;
    private String midRoll;
    private String postRoll;
    /**
     * Final, so clearBreaks empties this same list in place; breaks keep the order they were added
     * in.
     */
    private final List<String> breaks = new ArrayList<>();

    public AdStateStore(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartActive(boolean startActive) {
        this.startActive = startActive;
    }

    public void setFullscreenActive(boolean fullscreenActive) {
        this.fullscreenActive = fullscreenActive;
    }

    public void clearPreRoll() {
        preRoll = null;
    }

    public void clearMidRoll() {
        midRoll = null;
    }

    public void clearPostRoll() {
        postRoll = null;
    }

    public void clearBreaks() {
        breaks.clear();
    }
}
