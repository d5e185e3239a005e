/*
 * Reacts to each change of the active video by stopping the CountdownSession's countdown and, when
 * there is an item, starting a new countdown with a label taken from it. A non-live item uses its
 * name, and a LiveItem chooses its label by event status. A status outside the four handled ones
 * leaves the countdown stopped, and a null video or item only stops it.
 */
package app.nowplaying;

import app.activevideo.ActiveVideo;
import app.activevideo.ActiveVideoListener;
import app.home.CountdownSession;
import app.video.item.VideoItem;

import com.renvivex.common.data.entities.page.items.LiveItem;

import kotlin.jvm.internal.Intrinsics;

public final class LivePromptHandler implements ActiveVideoListener {
    private final CountdownSession prompter;

    public LivePromptHandler(CountdownSession prompter) {
        Intrinsics.checkNotNullParameter(prompter, "prompter");
        this.prompter = prompter;
    }

    @Override // app.activevideo.ActiveVideoListener
    public void onActiveVideoChanged(ActiveVideo activeVideo) {
        // Runs before every branch, so the previous video's countdown never outlives the change,
        // even when no new countdown starts.
        this.prompter.stopCountdown();
        if (activeVideo != null) {
            VideoItem videoItem = activeVideo.getVideoItem();
            if (videoItem != null) {
                if (!(videoItem instanceof LiveItem)) {
                    this.prompter.startCountdown(videoItem.getName());
                    return;
                }
                timber.log.Timber.Forest companion = timber.log.Timber.Forest;
                String eventStatus = ((LiveItem) videoItem).getEventStatus();
                companion.d("eventStatus: %s", eventStatus);
                // Hash codes of "active", "", "pre" and "post"
                int hashCode = eventStatus.hashCode();
                // Each hash match is confirmed with equals, so another status that shares the hash
                // code falls through to return. Example: active or empty uses the item's name,
                // post passes the post-event video id, and ended starts nothing.
                if (hashCode != -1422950650) {
                    if (hashCode != 0) {
                        if (hashCode != 111267) {
                            if (hashCode == 3446944 && eventStatus.equals("post")) {
                                this.prompter.startCountdown(((LiveItem) videoItem).getPostEventVideoId());
                                return;
                            }
                            return;
                        } else if (!eventStatus.equals("pre")) {
                            return;
                        } else {
                            CountdownSession countdownSession = this.prompter;
                            VideoItem preEventVideo = ((LiveItem) videoItem).getPreEventVideo();
                            String preEventName = null;
                            if (preEventVideo != null) {
                                preEventName = preEventVideo.getName();
                            }
                            // A pre status with no pre-event video, or with an unnamed one, starts
                            // the countdown with an empty string.
                            countdownSession.startCountdown(preEventName != null ? preEventName : "");
                            return;
                        }
                    } else if (!eventStatus.equals("")) {
                        return;
                    }
                } else if (!eventStatus.equals("active")) {
                    return;
                }
                this.prompter.startCountdown(videoItem.getName());
            }
        }
    }
}
