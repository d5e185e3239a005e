/*
 * Tracks which videos have a prompt timeout, keyed by video id, plus a switch that turns every
 * lookup off. The map is guarded by synchronizing on itself. addSession replaces any earlier entry
 * for the same id, clearSessions empties the map but leaves the switch as it is, and reset empties
 * it and turns prompting back on. findSession returns null when prompting is disabled, when no
 * entry exists, or when the entry's timeout is zero or below.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;
public final class PromptSession {
    /**
     * When true, findSession returns null before it looks at the map.
     */
    private boolean disabled;
    private final androidx.collection.ArrayMap<String, PromptInfo> sessions = new androidx.collection.ArrayMap<>();

    public final PromptInfo findSession(String videoId) {
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        if (disabled) {
            return null;
        }
        synchronized (sessions) {
            PromptInfo promptInfo = sessions.get(videoId);
            // Example: an entry with timeoutMinutes 0 or -5 is treated the same as having no
            // entry.
            if ((promptInfo != null ? promptInfo.getTimeoutMinutes() : 0L) > 0) {
                return promptInfo;
            }
            return null;
        }
    }

    public final void clearSessions() {
        synchronized (sessions) {
            sessions.clear();
        }
    }

    public final void reset() {
        synchronized (sessions) {
            sessions.clear();
            // Done inside the lock, so once reset returns the map is empty and prompts are enabled
            // again.
            setPromptDisabled(false);
        }
    }

    public final void setPromptDisabled(boolean disabled) {
        this.disabled = disabled;
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        // Timber's tag applies only to the next log call, the debug line below.
        logger.tag("PromptableSession");
        logger.d("Disable prompt changed: %s", Boolean.valueOf(disabled));
    }

    public final void addSession(String videoId, long timeoutMinutes) {
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        synchronized (sessions) {
            // A second addSession for the same id replaces the earlier timeout.
            sessions.put(videoId, new PromptInfo(videoId, timeoutMinutes));
        }
    }

    /**
     * Immutable pair of video id and timeout; equals and hashCode both use the two fields.
     */
    public static final class PromptInfo {
        private final long timeoutMinutes;
        private final String videoId;

        public PromptInfo(String videoId, long timeoutMinutes) {
            Intrinsics.checkNotNullParameter(videoId, "videoId");
            this.videoId = videoId;
            this.timeoutMinutes = timeoutMinutes;
        }

        public final long getTimeoutMinutes() {
            return timeoutMinutes;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof PromptInfo)) {
                return false;
            }
            PromptInfo promptInfo = (PromptInfo) object;
            if (!Intrinsics.areEqual(videoId, promptInfo.videoId)) {
                return false;
            }
            return timeoutMinutes == promptInfo.timeoutMinutes;
        }

        @Override
        public int hashCode() {
            int hash = videoId.hashCode();
            // Combines the two fields as videoId.hashCode() * 31 + Long.hashCode(timeoutMinutes),
            // so entries that are equal under equals hash alike.
            return hash * 31 + Long.hashCode(timeoutMinutes);
        }

        @Override
        public String toString() {
            return "PromptInfo(videoId=" + videoId + ", timeoutAsMinutes=" + timeoutMinutes + ")";
        }
    }
}
