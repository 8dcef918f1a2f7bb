/*
 * Dagger factory for AttendanceRepository: it keeps the data-source provider given at construction
 * and, on each get, asks that provider for a data source and passes it to a new repository.
 */
package com.velmebex.express.attendance;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttendanceRepository_Factory implements Factory<AttendanceRepository> {
  private final Provider<AttendanceDataSource> dataSourceProvider;

  public AttendanceRepository_Factory(Provider<AttendanceDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AttendanceRepository get() {
    // The provider is called on every get; this factory caches nothing.
    return newInstance(dataSourceProvider.get());
  }

  public static AttendanceRepository_Factory create(
      Provider<AttendanceDataSource> dataSourceProvider) {
    return new AttendanceRepository_Factory(dataSourceProvider);
  }

  public static AttendanceRepository newInstance(AttendanceDataSource dataSource) {
    return new AttendanceRepository(dataSource);
  }
}
