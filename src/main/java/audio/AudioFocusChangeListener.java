package audio;

import android.media.AudioManager;

import timber.log.Timber;

/**
 * Audio focus listener of the home screen's focus request: logs each focus change (the home video
 * player keeps playing under its own pause/resume calls).
 */
public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        Timber.d("onAudioFocusChange: %d", focusChange);
    }
}
