package app.home;

import aj.Provider;

import androidx.lifecycle.m0_2;

import app.viewmodel.ViewModelCreator;

import rh.InstanceFactory;

/**
 * Adapts HomeViewModelFactory to ViewModelCreator; each create call builds a new view model.
 */
public final class HomeViewModelProvider implements ViewModelCreator {
  private final HomeViewModelFactory factory;

  HomeViewModelProvider(HomeViewModelFactory factory) {
    this.factory = factory;
  }

  @Override
  public DefaultHomeViewModel create(m0_2 owner) {
    return factory.get(owner);
  }

  /**
   * Wraps this single adapter so it can be handed out as a Provider<Object>.
   */
  public static Provider<Object> create(HomeViewModelFactory factory) {
    return InstanceFactory.create(new HomeViewModelProvider(factory));
  }
}
