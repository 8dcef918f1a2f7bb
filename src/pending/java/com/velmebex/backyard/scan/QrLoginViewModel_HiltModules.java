/*
 * Two Dagger modules tie QrLoginViewModel to its full class name. KeyModule adds that name to a
 * set of strings, and BindsModule puts the view model into a string-keyed ViewModel map under the
 * same name, so both strings must stay equal.
 */
package com.velmebex.backyard.scan;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class QrLoginViewModel_HiltModules {
  private QrLoginViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.velmebex.backyard.scan.QrLoginViewModel";
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.velmebex.backyard.scan.QrLoginViewModel")
    public abstract ViewModel binds(QrLoginViewModel vm);
  }
}
