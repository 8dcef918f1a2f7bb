/*
 * Declares one method that injects dependencies into a ScanAuthActivity.
 */
package com.velmebex.backyard.scan;

public interface ScanAuthActivity_GeneratedInjector {
  void injectScanAuthActivity(ScanAuthActivity scanAuthActivity);
}
