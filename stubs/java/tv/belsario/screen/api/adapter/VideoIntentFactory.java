// Stand-in for the Belsario cast SDK's hook that names the app screen a cast video opens in (SDK not served).
package tv.belsario.screen.api.adapter;

import android.content.Context;
import android.content.Intent;

import tv.belsario.screen.api.messages.VideoInfo;

public interface VideoIntentFactory {
    Intent createIntent(Context context, VideoInfo videoInfo);
}
