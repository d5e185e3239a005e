package shows.ui;

import aj.a_2;

import app.channel.ChannelRowManager;

import rh.c_2;

/**
 * Each get() builds a new presenter around whatever screen the provider returns at that moment.
 */
public final class AllShowsPresenterFactory implements c_2<AllShowsPresenter> {
   private final a_2<ChannelRowManager> screenProvider;

   public AllShowsPresenterFactory(a_2<ChannelRowManager> screenProvider) {
      this.screenProvider = screenProvider;
   }

   public static AllShowsPresenterFactory create(a_2<ChannelRowManager> screenProvider) {
      return new AllShowsPresenterFactory(screenProvider);
   }

   public static AllShowsPresenter newInstance(ChannelRowManager screen) {
      return new AllShowsPresenter(screen);
   }

   @Override
   public AllShowsPresenter get() {
      return newInstance(this.screenProvider.get());
   }
}
