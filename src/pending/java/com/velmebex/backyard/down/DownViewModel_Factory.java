package com.velmebex.backyard.down;

import com.velmebex.express.down.DownRepository;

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
public final class DownViewModel_Factory implements Factory<DownViewModel> {


  private final Provider<DownRepository> repositoryProvider;

  public DownViewModel_Factory(Provider<DownRepository> repositoryProvider
      ) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DownViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DownViewModel_Factory create(Provider<DownRepository> repositoryProvider
      ) {
    return new DownViewModel_Factory(repositoryProvider);
  }

  public static DownViewModel newInstance(DownRepository repository) {
    return new DownViewModel(repository);
  }
}
