package com.velmebex.backyard.dial.viewmodel;

import com.velmebex.express.dial.repository.DialRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.annotation.processing.Generated;
import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DialViewModel_Factory implements Factory<DialViewModel> {


  private final Provider<DialRepository> repositoryProvider;

  public DialViewModel_Factory(Provider<DialRepository> repositoryProvider
      ) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DialViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DialViewModel_Factory create(Provider<DialRepository> repositoryProvider
      ) {
    return new DialViewModel_Factory(repositoryProvider);
  }

  public static DialViewModel newInstance(DialRepository repository) {
    return new DialViewModel(repository);
  }
}
