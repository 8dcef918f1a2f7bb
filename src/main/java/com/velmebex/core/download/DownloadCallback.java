/*
 * Callbacks a download reports through: setup, progress, final result, cancel query.
 */
package com.velmebex.core.download;

public interface DownloadCallback {
    void onCompleted(boolean result,String errorMsg);
    void onDownloadPrepare();
    void onChangeProgress(int progress);
    boolean onCancel();
}
