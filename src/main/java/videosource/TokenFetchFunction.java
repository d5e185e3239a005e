/*
 * Second step of AuthVideoSource.resolve: given the token context, it loads the video config for
 * the item's URL through the listener and maps that config through AttachTokenFunction so it
 * carries the license.
 */
package videosource;

import android.net.Uri;

import app.token.TokenRepository.TokenContext;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.config3.UvpPlayerController.VideoConfig;

import resolver.ResolverCallback;
import resolver.UriContext;

final class TokenFetchFunction extends Lambda<SingleSource<? extends VideoConfig>> implements Function1<TokenContext, SingleSource<? extends VideoConfig>> {
        
        TokenFetchFunction(ResolverCallback listener, AuthVideoSource videoSource) {
            // Arity one, as Function1 requires.
            super(1);
            this.listener = listener;
            this.videoSource = videoSource;
        }
        private static final VideoConfig invokeMapper(Function1 mapper, Object item) {
            Intrinsics.checkNotNullParameter(mapper, "$tmp0");
            return (VideoConfig)mapper.invoke(item);
        }
        
        @Override
        public final SingleSource<? extends VideoConfig> invoke(TokenContext tokenContext) {
            ResolverCallback resolver = listener;
            // Only the parsed URL is set; the other two UriContext values are null.
            UriContext uriContext = new UriContext(Uri.parse(AuthVideoSource.getVideoItem(videoSource).getUrl()), null, null);
            Single resolved = resolver.loadVideoConfig(uriContext);
            AttachTokenFunction attachTokenFunction = new AttachTokenFunction(tokenContext, videoSource);
            // The token context is captured now and applied when the config arrives; a load error
            // passes through unchanged.
            Single res = resolved.map(o -> invokeMapper(attachTokenFunction, o));
            return res;
        }

        final ResolverCallback listener;
        final AuthVideoSource videoSource;
    }
