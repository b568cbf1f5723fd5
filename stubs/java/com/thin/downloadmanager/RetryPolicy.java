// Stand-in for the Thin Download Manager library in this project: tells ThinDownloadManager how many
// times to retry a download after an IOException.
package com.thin.downloadmanager;

public interface RetryPolicy {

    /** Number of extra attempts after the first one fails with an IOException. */
    int getMaxRetries();
}
