package app.video.playback;

import playback.PlaybackCallback;

public interface Cancelable {

    void cancel();

    void start(PlaybackData playbackData, PlaybackCallback callback);

    final class StartDefaults {

        /**
         * A non-null obj always throws. Only the bit with value 2 is checked, and playbackData is
         * always passed on unchanged.
         */
        public static void start(Cancelable _this, PlaybackData playbackData, PlaybackCallback callback, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: start");
            } else {
                // bit 1 of the mask marks the callback as omitted
                if ((i & 2) != 0) {
                    callback = null;
                }
                _this.start(playbackData, callback);
            }
        }
    }
}
