/*
 * Registers MineViewModel with Hilt through two Dagger modules. KeyModule, installed in
 * ActivityRetainedComponent, adds the class's full name to the HiltViewModelMap key set.
 * BindsModule, installed in ViewModelComponent, binds the view model into a string-keyed ViewModel
 * map under that same name. The two strings match exactly, so changing one means changing the
 * other.
 */
package com.velmebex.backyard.mine.viewmodel;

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

public final class MineViewModel_HiltModules {
  private MineViewModel_HiltModules() {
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
      return "com.velmebex.backyard.mine.viewmodel.MineViewModel";
    }
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No body is needed, because Dagger uses the existing MineViewModel binding as the map value.
     */
    @Binds
    @IntoMap
    @StringKey("com.velmebex.backyard.mine.viewmodel.MineViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MineViewModel vm);
  }
}
