/*
 * Declares the Hilt entry point that injects a BaseLocationFragment from a fragment-scoped
 * component; OriginatingElement links it back to that class.
 */
package com.velmebex.backyard.attendance.loaction;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseLocationFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BaseLocationFragment_GeneratedInjector {
  void injectBaseLocationFragment(BaseLocationFragment baseLocationFragment);
}
