/*
 * Builds OdometerViewModel instances for Dagger: get() asks the provider for a repository on each
 * call and passes it to newInstance, create() wraps a provider in a new factory, and newInstance
 * builds directly from a repository that is already at hand.
 */
package com.velmebex.backyard.mileage;

import com.velmebex.express.odometer.OdometerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OdometerViewModel_Factory implements Factory<OdometerViewModel> {
  private final Provider<OdometerRepository> repositoryProvider;

  public OdometerViewModel_Factory(Provider<OdometerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OdometerViewModel get() {
    // Each call makes a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static OdometerViewModel_Factory create(
      Provider<OdometerRepository> repositoryProvider) {
    return new OdometerViewModel_Factory(repositoryProvider);
  }

  public static OdometerViewModel newInstance(OdometerRepository repository) {
    return new OdometerViewModel(repository);
  }
}
