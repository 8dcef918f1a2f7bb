/*
 * Wraps KeyModule.provide as a Factory<String>. create() always returns one shared instance held
 * in InstanceHolder, and both get() and the static provide() return the module's class-name string
 * after checkNotNullFromProvides rejects a null.
 */
package com.velmebex.backyard.mileage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OdometerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OdometerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(OdometerViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final OdometerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OdometerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
