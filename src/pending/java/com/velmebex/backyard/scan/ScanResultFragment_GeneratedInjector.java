/*
 * Declares one method that injects dependencies into a ScanResultFragment.
 */
package com.velmebex.backyard.scan;

public interface ScanResultFragment_GeneratedInjector {
  void injectScanResultFragment(ScanResultFragment scanResultFragment);
}
