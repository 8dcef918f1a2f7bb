/*
 * Hilt entry point installed in the activity component, which implements it; calling
 * injectDialActivity fills DialActivity's injected members.
 */
package com.velmebex.backyard.dial;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DialActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DialActivity_GeneratedInjector {
  void injectDialActivity(DialActivity dialActivity);
}
