/*
 * Kotlin lambda used in the last flatMap of VideoPlaybackLoader.resolve. It turns a resolved
 * UriContext into the video config Single by calling loadVideoConfig on the ResolverCallback.
 */
package syncplayback;

import io.reactivex.rxjava3.core.SingleSource;
import resolver.ResolverCallback;
import resolver.UriContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.config3.UvpPlayerController;

final class ListenerCallback extends Lambda<SingleSource<? extends UvpPlayerController.VideoConfig>> implements Function1<UriContext, SingleSource<? extends UvpPlayerController.VideoConfig>> {
    final ResolverCallback listener;

    ListenerCallback(ResolverCallback listener) {
        // super(1) records that this function takes one argument.
        super(1);
        this.listener = listener;
    }

    @Override
    public final SingleSource<? extends UvpPlayerController.VideoConfig> invoke(UriContext uriContext) {
        return listener.loadVideoConfig(uriContext);
    }
}
