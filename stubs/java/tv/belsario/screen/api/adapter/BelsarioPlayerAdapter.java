// Stand-in for the Belsario cast SDK's player adapter (SDK not served): the phone's remote-control calls.
package tv.belsario.screen.api.adapter;

import tv.belsario.screen.api.messages.AdStatus;
import tv.belsario.screen.api.messages.VideoStatus;

public abstract class BelsarioPlayerAdapter {
    public abstract void play();

    public abstract void pause();

    public abstract void seek(int position);

    public abstract void stop(int reason);

    public abstract VideoStatus getVideoStatus();

    public abstract AdStatus getAdStatus();

    /** The phone's ad-status listener; no phone connects to this stand-in. */
    public IAdStatusListener getAdStatusListener() {
        return null;
    }
}
