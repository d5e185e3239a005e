// Stand-in for the Belsario cast SDK's player launcher (SDK not served): a phone's "play video" request goes to the app adapter.
package tv.belsario.screen.core;

import android.os.Handler;
import android.os.Looper;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.messages.VideoInfo;

public final class PlayerLauncher {
    private static final PlayerLauncher INSTANCE = new PlayerLauncher();

    private PlayerLauncher() {
    }

    public static PlayerLauncher getInstance() {
        return INSTANCE;
    }

    /** Delivers the start request on the main thread, as the SDK does for a message from the phone. */
    public void launchVideo(final VideoInfo videoInfo, final int startPosition) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BelsarioAppAdapter adapter = Belsario.getInstance().getAppAdapter();
                if (adapter != null) {
                    adapter.onStart(videoInfo, startPosition);
                }
            }
        });
    }
}
