/*
 * Registers AttendanceViewModel with Hilt in two parts that share one string key, the class's full
 * name. BindsModule places the instance into the ViewModel map of the ViewModelComponent under
 * that key. KeyModule adds the same name to the key set in the activity-retained component.
 */
package com.velmebex.backyard.attendance;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

@OriginatingElement(
    topLevelClass = AttendanceViewModel.class
)
public final class AttendanceViewModel_HiltModules {
  /**
   * Private constructor; the outer class only groups the two nested modules.
   */
  private AttendanceViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  @OriginatingElement(
      topLevelClass = AttendanceViewModel.class
  )
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This StringKey and the string returned by provide are the same full class name; keep them
     * identical when renaming.
     */
    @Binds
    @IntoMap
    @StringKey("com.velmebex.backyard.attendance.AttendanceViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(AttendanceViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  @OriginatingElement(
      topLevelClass = AttendanceViewModel.class
  )
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes one entry to the key set; duplicates across modules collapse because the set
     * holds strings.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.velmebex.backyard.attendance.AttendanceViewModel";
    }
  }
}
