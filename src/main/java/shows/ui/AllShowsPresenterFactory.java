/*
 * Dagger factory that builds a new AllShowsPresenter on each get call, using the ChannelRowManager
 * obtained from the provider.
 */
package shows.ui;

import javax.inject.Provider;

import app.channel.ChannelRowManager;

import dagger.internal.Factory;

public final class AllShowsPresenterFactory implements Factory<AllShowsPresenter> {
   private final Provider<ChannelRowManager> screenProvider;

   public AllShowsPresenterFactory(Provider<ChannelRowManager> screenProvider) {
      this.screenProvider = screenProvider;
   }

   public static AllShowsPresenterFactory create(Provider<ChannelRowManager> screenProvider) {
      return new AllShowsPresenterFactory(screenProvider);
   }

   public static AllShowsPresenter newInstance(ChannelRowManager screen) {
      return new AllShowsPresenter(screen);
   }

   @Override
   public AllShowsPresenter get() {
      // The provider is asked again on every call; whether callers share one manager depends on
      // the provider's scope.
      return newInstance(this.screenProvider.get());
   }
}
