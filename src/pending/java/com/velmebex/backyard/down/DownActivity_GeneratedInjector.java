/*
 * Hilt entry point installed in the activity component, which implements it; calling
 * injectDownActivity fills DownActivity's injected members.
 */
package com.velmebex.backyard.down;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DownActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DownActivity_GeneratedInjector {
  void injectDownActivity(DownActivity downActivity);
}
