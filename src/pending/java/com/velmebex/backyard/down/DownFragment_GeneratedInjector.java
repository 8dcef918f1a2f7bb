/*
 * Hilt entry point installed in the fragment component, which implements it; calling
 * injectDownFragment fills DownFragment's injected members.
 */
package com.velmebex.backyard.down;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface DownFragment_GeneratedInjector {
  void injectDownFragment(DownFragment downFragment);
}
