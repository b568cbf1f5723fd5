// Stand-in for the Thin Download Manager library in this project: the default retry policy, one
// retry after a failed first attempt.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    public static final int DEFAULT_MAX_RETRIES = 1;

    @Override
    public int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }
}
