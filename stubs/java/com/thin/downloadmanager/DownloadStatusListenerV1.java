// Stand-in for the Thin Download Manager library in this project: callbacks that ThinDownloadManager
// delivers on the main thread for one request.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    /** errorCode is one of the ThinDownloadManager.ERROR_* constants. */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /** progress is the percentage of totalBytes downloaded, 0 to 100. */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
