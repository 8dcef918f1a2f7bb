/*
 * Builds MineViewModel instances for Dagger: get() asks the provider for a MineRepository on every
 * call and passes it to newInstance, create() wraps a provider in a new factory, and newInstance
 * builds directly from a given repository.
 */
package com.velmebex.backyard.mine.viewmodel;

import com.velmebex.express.mine.repository.MineRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<MineRepository> repositoryProvider;

  public MineViewModel_Factory(Provider<MineRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MineViewModel get() {
    // Each call makes a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static MineViewModel_Factory create(Provider<MineRepository> repositoryProvider) {
    return new MineViewModel_Factory(repositoryProvider);
  }

  public static MineViewModel newInstance(MineRepository repository) {
    return new MineViewModel(repository);
  }
}
