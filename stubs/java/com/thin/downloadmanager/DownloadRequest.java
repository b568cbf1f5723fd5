// Stand-in for the Thin Download Manager library in this project: one download, from a URL to the
// local path of a destination URI, built with chained setters and run by ThinDownloadManager.
package com.thin.downloadmanager;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;

public class DownloadRequest {

    private final Uri uri;
    private Uri destinationUri;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListenerV1 statusListener;

    private boolean cancelled;
    private Call call;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    File destinationFile() {
        return new File(destinationUri.getPath());
    }

    /** The temporary file the body is written to before it is renamed to the destination. */
    File partFile() {
        return new File(destinationUri.getPath() + ThinDownloadManager.PART_SUFFIX);
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    /** Remembers the running call so cancel() can stop it; false if already cancelled. */
    synchronized boolean attach(Call call) {
        this.call = call;
        return !cancelled;
    }

    synchronized void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        partFile().delete();
    }

    /** Renames the finished part file to the destination; false if cancelled meanwhile. */
    synchronized boolean commit() throws IOException {
        if (cancelled) {
            return false;
        }
        File destination = destinationFile();
        destination.delete();
        if (!partFile().renameTo(destination)) {
            throw new IOException("Cannot rename " + partFile() + " to " + destination);
        }
        return true;
    }
}
