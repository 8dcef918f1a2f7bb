/*
 * Builds QrLoginViewModel instances for Dagger: get() asks the provider for a ScanLoginRepository
 * on every call and hands it to newInstance, create() wraps a provider in a new factory, and
 * newInstance builds directly from a repository the caller already has.
 */
package com.velmebex.backyard.scan;

import com.velmebex.express.scanlogin.ScanLoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrLoginViewModel_Factory implements Factory<QrLoginViewModel> {
  private final Provider<ScanLoginRepository> repositoryProvider;

  public QrLoginViewModel_Factory(Provider<ScanLoginRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QrLoginViewModel get() {
    // Each call makes a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static QrLoginViewModel_Factory create(
      Provider<ScanLoginRepository> repositoryProvider) {
    return new QrLoginViewModel_Factory(repositoryProvider);
  }

  public static QrLoginViewModel newInstance(ScanLoginRepository repository) {
    return new QrLoginViewModel(repository);
  }
}
