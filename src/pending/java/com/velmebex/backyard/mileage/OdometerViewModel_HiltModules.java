/*
 * Registers OdometerViewModel with Hilt through two Dagger modules. KeyModule, installed in
 * ActivityRetainedComponent, adds the class's full name to the HiltViewModelMap key set.
 * BindsModule, installed in ViewModelComponent, puts the view model into a string-keyed ViewModel
 * map under that same name. The two strings are identical and have to stay that way, or the key
 * set and the map fall out of step.
 */
package com.velmebex.backyard.mileage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class OdometerViewModel_HiltModules {
  private OdometerViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.backyard.mileage.OdometerViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body, so Dagger supplies the OdometerViewModel binding itself as the map
     * value.
     */
    @Binds
    @IntoMap
    @StringKey("com.velmebex.backyard.mileage.OdometerViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(OdometerViewModel vm);
  }
}
