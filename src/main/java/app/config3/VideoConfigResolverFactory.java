/*
 * Dagger factory for VideoConfigResolver. get pulls a TokenRepository from the provider on each
 * call and builds a new resolver, with nothing cached. newInstance lets generated code construct a
 * resolver directly from a repository it already holds.
 */
package app.config3;

import javax.inject.Provider;

import app.token.TokenRepository;

import dagger.internal.Factory;

public final class VideoConfigResolverFactory implements Factory<VideoConfigResolver> {
    private final Provider<TokenRepository> tokenRepoProvider;

    public VideoConfigResolverFactory(Provider<TokenRepository> tokenRepoProvider) {
        this.tokenRepoProvider = tokenRepoProvider;
    }

    public static VideoConfigResolverFactory create(Provider<TokenRepository> tokenRepoProvider) {
        return new VideoConfigResolverFactory(tokenRepoProvider);
    }

    public static VideoConfigResolver newInstance(TokenRepository tokenRepository) {
        return new VideoConfigResolver(tokenRepository);
    }

    @Override
    public VideoConfigResolver get() {
        return newInstance(this.tokenRepoProvider.get());
    }
}
