/*
 * Declares one method that injects dependencies into a ScanFragment.
 */
package com.velmebex.backyard.scan;

public interface ScanFragment_GeneratedInjector {
  void injectScanFragment(ScanFragment scanFragment);
}
