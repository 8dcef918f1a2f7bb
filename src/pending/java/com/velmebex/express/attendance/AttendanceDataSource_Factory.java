/*
 * Dagger factory that returns a new AttendanceDataSource from its no-argument constructor on each
 * get, while create always hands out one shared factory.
 */
package com.velmebex.express.attendance;

import dagger.internal.Factory;

public final class AttendanceDataSource_Factory implements Factory<AttendanceDataSource> {
  @Override
  public AttendanceDataSource get() {
    return newInstance();
  }

  public static AttendanceDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AttendanceDataSource newInstance() {
    return new AttendanceDataSource();
  }

  /**
   * Its instance is created on first access to the holder.
   */
  private static final class InstanceHolder {
    private static final AttendanceDataSource_Factory INSTANCE = new AttendanceDataSource_Factory();
  }
}
