/*
 * Lets HomeViewModelFactory serve as a ViewModelCreator: create hands the SavedStateHandle to the
 * factory, and the static create wraps one adapter in a Dagger InstanceFactory that returns that
 * same adapter on every get.
 */
package app.home;

import javax.inject.Provider;

import androidx.lifecycle.SavedStateHandle;

import app.viewmodel.ViewModelCreator;

import dagger.internal.InstanceFactory;

public final class HomeViewModelProvider implements ViewModelCreator {
  private final HomeViewModelFactory factory;

  HomeViewModelProvider(HomeViewModelFactory factory) {
    this.factory = factory;
  }

  @Override
  public DefaultHomeViewModel create(SavedStateHandle owner) {
    return factory.get(owner);
  }

  public static Provider<Object> create(HomeViewModelFactory factory) {
    return InstanceFactory.create(new HomeViewModelProvider(factory));
  }
}
