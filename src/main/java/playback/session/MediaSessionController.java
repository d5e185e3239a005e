/*
 * Bridges an Android media session to an app-supplied PlayerControls object and ties the session's
 * life to a lifecycle owner. Session callbacks such as play, pause, seek and skip go to whatever
 * controls were last set with setControls, and are ignored while none are set. The nested
 * MediaSessionHolder owns the MediaSessionCompat: onCreate builds it, onResume and onPause switch
 * it active and inactive, and onDestroy releases it and unregisters the observer. Playback state
 * reaches the session only while it exists and is active, and the last state code is remembered so
 * position-only updates can reuse it.
 */
package playback.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import timber.log.Timber;

public final class MediaSessionController implements DefaultLifecycleObserver {
    private final Context appContext;
    /**
     * Created once in the constructor and reused across create and release cycles, so a released
     * session can be created again later.
     */
    private MediaSessionHolder sessionHolder;

    /**
     * Last state code passed to updateState, starting at 0; updatePosition republishes it with a
     * new position.
     */
    private int playbackState;
    /**
     * Stays null until setControls is called; every callback checks for null and does nothing in
     * that case.
     */
    private PlayerControls controls;

    public MediaSessionController(Context context) {
        sessionHolder = new MediaSessionHolder();
        // Only the application context is kept; onCreate builds the session from it instead of
        // from the lifecycle owner.
        appContext = context.getApplicationContext();
    }

    //region HELPERS
    private MediaSessionCompat.Callback createCallback() {
        // Each callback reads the controls at event time through getControls, so swapping them
        // with setControls affects the next event without recreating the session.
        return new MediaSessionCompat.Callback() {
            @Override
            public void onStop() {
                Timber.Forest.i("Received STOP.");
                PlayerControls liveControls = getControls();
                if (liveControls != null) {
                    liveControls.stop();
                }
            }

            @Override
            public void onPlay() {
                Timber.Forest.i("onPlay");
                PlayerControls liveControls = getControls();
                if (liveControls != null) {
                    liveControls.play();
                }
            }

            @Override
            public void onPause() {
                Timber.Forest.i("onPause");
                PlayerControls liveControls = getControls();
                if (liveControls != null) {
                    liveControls.pause();
                }
            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                Timber.Forest.i("Swallowing media button event.: %s", mediaButtonIntent);
                // Returning true marks the event as handled, so the library's default handling,
                // which turns media key presses into onPlay, onPause and similar calls, is skipped
                // and hardware buttons are only logged.
                return true;
            }

            @Override
            public void onRewind() {
                Timber.Forest.i("onRewind");
                PlayerControls liveControls = getControls();
                if (liveControls == null) {
                    return;
                }

                int currentPosition = liveControls.getCurrentPosition();
                updateState(5, currentPosition);
                // Seeks 10 * 1000 back from the position read above, so 25000 becomes 15000; the
                // state just published still carries the pre-seek position.
                liveControls.seekTo(currentPosition - 10 * 1000);
            }

            @Override
            public void onFastForward() {
                Timber.Forest.i("onFastForward");
                PlayerControls liveControls = getControls();
                if (liveControls == null) {
                    return;
                }

                int currentPosition = liveControls.getCurrentPosition();
                updateState(4, currentPosition); // PlaybackState = FAST_FORWARDING
                // Mirror of rewind: a current position of 25000 becomes 35000.
                liveControls.seekTo(currentPosition + 10 * 1000);
            }

            @Override
            public void onSkipToPrevious() {
                Timber.Forest.i("onSkipToPrevious");
                PlayerControls liveControls = getControls();
                if (liveControls == null) {
                    return;
                }

                int currentPosition = liveControls.getCurrentPosition();
                updateState(9, currentPosition); // PlaybackState = SKIPPING_TO_PREVIOUS
                liveControls.skipToPrevious();
            }

            @Override
            public void onSkipToNext() {
                Timber.Forest.i("onSkipToNext");
                PlayerControls liveControls = getControls();
                if (liveControls == null) {
                    return;
                }

                int currentPosition = liveControls.getCurrentPosition();
                updateState(10, currentPosition); // PlaybackState = SKIPPING_TO_NEXT
                liveControls.skipToNext();
            }

            @Override
            public void onSeekTo(long pos) {
                Timber.Forest.i("onSeekTo: %s", pos);
                PlayerControls liveControls = getControls();
                if (liveControls != null) {
                    // Narrows the session's long position to int because PlayerControls.seekTo
                    // takes an int.
                    liveControls.seekTo((int) pos);
                }
            }
        };
    }
    //endregion

    //region PUBLIC
    public final void attachSession(Context context) {
        // Has no effect if the holder already has a session; a new callback is built on each call
        // but used only when a session is actually created.
        sessionHolder.createSession(context, createCallback());
    }

    public final PlayerControls getControls() {
        return controls;
    }

    public final void releaseSession() {
        // Deactivates before releasing; with no session both calls return early, so a second call
        // only logs a warning.
        sessionHolder.setSessionActive(false);
        sessionHolder.releaseSession();
    }

    public final void setSessionActive(boolean isActive) {
        sessionHolder.setSessionActive(isActive);
    }

    public final void setControls(PlayerControls controls) {
        this.controls = controls;
    }

    public final void updateState(int state, long currentPosition) {
        // The code is stored even when the holder drops the update because the session is missing
        // or inactive, so a later updatePosition publishes it once the session is active again.
        playbackState = state;
        sessionHolder.setPlayerState(state, currentPosition);
    }

    public final void updatePosition(long currentPosition) {
        sessionHolder.setPlayerState(playbackState, currentPosition);
    }
    //endregion

    //region LIFECYCLE
    public void onResume(LifecycleOwner owner) {
        Timber.Forest.i("onResume");

        activate();
    }

    public void onCreate(LifecycleOwner owner) {
        Timber.Forest.i("onCreate: %s - %s", owner instanceof Context, owner);

        // Uses the stored application context rather than the owner, so the session does not hold
        // a reference to the owner.
        attachSession(appContext);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    public void onStop(LifecycleOwner owner) {
        Timber.Forest.i("onStop");

        DefaultLifecycleObserver.super.onStop(owner);
    }

    public void onPause(LifecycleOwner owner) {
        Timber.Forest.i("onPause");

        // Pausing only deactivates, so onResume can reactivate the same session without rebuilding
        // it.
        deactivate();
    }

    public void onDestroy(LifecycleOwner owner) {
        Timber.Forest.i("onDestroy");

        // Releases first, then unregisters, so no further lifecycle callbacks reach this
        // controller after its session is gone.
        releaseSession();
        owner.getLifecycle().removeObserver(this);
    }

    private void activate() {
        setSessionActive(true);
    }

    private void deactivate() {
        setSessionActive(false);
    }
    //endregion

    public interface PlayerControls {
        void play();

        void pause();

        void stop();

        void skipToNext();

        void skipToPrevious();

        /**
         * Serves as the base for the relative seeks of rewind and fast forward and as the position
         * published with those states.
         */
        int getCurrentPosition();

        void seekTo(int position);
    }

    private static final class MediaSessionHolder {
        private MediaSessionCompat session;
        /**
         * One builder is reused for every update, so each setState overwrites the previous state,
         * position and speed.
         */
        private PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();

        //region HELPERS
        private long getPlaybackActions() {
            // The same action mask is set on every update and tells media controllers which
            // commands the session supports.
            return PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE;
        }

        private void updatePlaybackState(int state, long position) {
            if (session == null) {
                return;
            }

            // Speed is always 1f, whatever the state.
            stateBuilder.setState(state, position, 1f);
            stateBuilder.setActions(getPlaybackActions());

            if (session != null) {
                session.setPlaybackState(stateBuilder.build());
            }
        }
        //endregion

        //region PUBLIC
        public final void createSession(Context context, MediaSessionCompat.Callback callback) {
            if (session != null) {
                Timber.Forest.w("Media session is already created.");
                return;
            }

            // The package name serves as the session's debug tag.
            session = new MediaSessionCompat(context, context.getPackageName());
            session.setCallback(callback);
            session.setExtras(new Bundle());
            // Calls updatePlaybackState directly, bypassing the active check in setPlayerState,
            // which lets the initial STATE_NONE at position 0 be published on a session that is
            // not active yet.
            updatePlaybackState(PlaybackStateCompat.STATE_NONE, 0);
        }

        public final void releaseSession() {
            if (session == null) {
                return;
            }

            if (session != null) {
                session.release();
            }
            // Clearing the reference lets createSession build a new session later.
            session = null;
        }

        public final void setSessionActive(boolean isActive) {
            if (session == null) {
                Timber.Forest.w("Unable to set new active state. Media Session doesn't exist");
                return;
            }

            // A call that would not change the state is skipped, which also makes releaseSession's
            // deactivation a no-op for an already inactive session.
            if (session != null && session.isActive() == isActive) {
                Timber.Forest.w("Unable to set new active state. Current active state is the same as the new active state");
                return;
            }

            if (session != null) {
                session.setActive(isActive);
            }
        }

        public final void setPlayerState(int state, long position) {
            if (session == null) {
                Timber.Forest.w("Unable to set player state. Media Session doesn't exist");
                return;
            }

            boolean isActive = session != null && session.isActive();

            // Updates made while inactive are dropped, not queued; the controller's stored state
            // code is the only record kept.
            if (!isActive) {
                Timber.Forest.w("Unable to set player state. Media Session is set to inactive");
                return;
            }

            updatePlaybackState(state, position);
        }
        //endregion
    }
}
