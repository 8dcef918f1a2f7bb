/*
 * Declares the Hilt entry point that injects a DistinguishFragment from a fragment-scoped
 * component; OriginatingElement links it to that class.
 */
package com.velmebex.backyard.attendance;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DistinguishFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DistinguishFragment_GeneratedInjector {
  void injectDistinguishFragment(DistinguishFragment distinguishFragment);
}
