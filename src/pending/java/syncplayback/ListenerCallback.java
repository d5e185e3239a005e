package syncplayback;

import bi.y_2;

import resolver.ResolverCallback;
import resolver.UriContext;

import nj.l_2;

import oj.s_2;

import app.config3.UvpPlayerController;

/**
 * Hands the resolved UriContext to the listener. The source the listener returns becomes the
 * chain's final result.
 */
final class ListenerCallback extends s_2<y_2<? extends UvpPlayerController.VideoConfig>> implements l_2<UriContext, y_2<? extends UvpPlayerController.VideoConfig>> {
    final ResolverCallback listener;

    ListenerCallback(ResolverCallback listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public final y_2<? extends UvpPlayerController.VideoConfig> invoke(UriContext uriContext) {
        return listener.loadVideoConfig(uriContext);
    }
}
