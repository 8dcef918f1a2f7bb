/*
 * Declares the Hilt entry point that injects an AttendanceFragment from a fragment-scoped
 * component; OriginatingElement ties it to that class.
 */
package com.velmebex.backyard.attendance;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AttendanceFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AttendanceFragment_GeneratedInjector {
  void injectAttendanceFragment(AttendanceFragment attendanceFragment);
}
