// Stand-in for the Belsario cast SDK's app adapter (SDK not served): a start request opens the app's screen for the video.
package tv.belsario.screen.api.adapter;

import android.content.Context;
import android.content.Intent;

import tv.belsario.screen.api.Belsario;
import tv.belsario.screen.api.messages.CustomEvent;
import tv.belsario.screen.api.messages.VideoInfo;

public class BelsarioAppAdapter {
    private final VideoIntentFactory intentFactory;

    public BelsarioAppAdapter() {
        this(null);
    }

    public BelsarioAppAdapter(VideoIntentFactory intentFactory) {
        this.intentFactory = intentFactory;
    }

    public void onStart(VideoInfo videoInfo, int startPosition) {
        Context context = Belsario.getInstance().getApplication();
        if (intentFactory == null || context == null) {
            return;
        }
        Intent intent = intentFactory.createIntent(context, videoInfo);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void onEvent(CustomEvent customEvent) {
    }
}
