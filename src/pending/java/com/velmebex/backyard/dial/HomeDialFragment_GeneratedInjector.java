/*
 * Hilt entry point installed in the fragment component, which implements it; calling
 * injectHomeDialFragment fills the given fragment's injected members.
 */
package com.velmebex.backyard.dial;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HomeDialFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface HomeDialFragment_GeneratedInjector {
  void injectHomeDialFragment(HomeDialFragment dialFragment);
}
