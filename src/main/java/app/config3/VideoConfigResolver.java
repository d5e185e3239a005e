/*
 * Fills a playback config with a freshly fetched credential before use. resolveVideoConfig picks
 * one branch. If the config has a token, it is replaced by the HLS token from TokenRepository.
 * Otherwise, if it has a license, the license gets the Widevine token. Otherwise the config is
 * emitted unchanged. In every branch the same config instance is mutated in place and emitted, so
 * callers holding it see the new values.
 */
package app.config3;

import app.token.TokenRepository;

import io.reactivex.rxjava3.core.Single;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class VideoConfigResolver {
    private final TokenRepository tokenRepo;

    public VideoConfigResolver(TokenRepository tokenRepo) {
        Intrinsics.checkNotNullParameter(tokenRepo, "tokenRepo");
        this.tokenRepo = tokenRepo;
    }

    private static final UvpPlayerController.VideoConfig applyHlsToken(Function1 tmp0, Object token) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (UvpPlayerController.VideoConfig) tmp0.invoke(token);
    }

    private static final UvpPlayerController.VideoConfig applyLicenseToken(Function1 tmp0, Object tokenCtx) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (UvpPlayerController.VideoConfig) tmp0.invoke(tokenCtx);
    }

    public final Single<UvpPlayerController.VideoConfig> resolveVideoConfig(final UvpPlayerController.VideoConfig videoConfig) {
        Intrinsics.checkNotNullParameter(videoConfig, "videoConfig");
        // The token check wins: a config with both a token and a license only receives the HLS
        // token, and its license is left as it was.
        if (videoConfig.getToken() != null) {
            Single tokenSignal = this.tokenRepo.getHlsToken();
            Function1<String, UvpPlayerController.VideoConfig> withToken = token -> {
                // The mutation happens when the repository Single emits, not when
                // resolveVideoConfig returns.
                videoConfig.setToken(token);
                return videoConfig;
            };
            Single<UvpPlayerController.VideoConfig> resolved = tokenSignal.map(token -> applyHlsToken(withToken, token));
            Intrinsics.checkNotNullExpressionValue(resolved, "videoConfig: UvpProxy.Vi\u2026videoConfig\n            }");
            return resolved;
        }
        if (videoConfig.getLicense() != null) {
            Single licenseSignal = this.tokenRepo.getWidevineToken();
            Function1<TokenRepository.TokenContext, UvpPlayerController.VideoConfig> withLicenseToken = tokenCtx -> {
                // The license is read again at emission time and skipped if it has become null.
                UvpPlayerController.VideoConfig.License license = videoConfig.getLicense();
                if (license != null) {
                    license.setToken(tokenCtx.getToken());
                }
                return videoConfig;
            };
            Single<UvpPlayerController.VideoConfig> resolved = licenseSignal.map(tokenCtx -> applyLicenseToken(withLicenseToken, tokenCtx));
            Intrinsics.checkNotNullExpressionValue(resolved, "videoConfig: UvpProxy.Vi\u2026videoConfig\n            }");
            return resolved;
        }
        // When neither field is set, no repository call is made.
        Single<UvpPlayerController.VideoConfig> single = Single.just(videoConfig);
        Intrinsics.checkNotNullExpressionValue(single, "just(videoConfig)");
        return single;
    }
}
