// Stand-in for the Thin Download Manager library in this project: downloads each added request with
// OkHttp on its own background thread into "<destination>.part", renames that file to the
// destination when the body is complete, and reports progress, completion and failure on the main
// thread (progress once per percent step, only when the response gives a content length).
// cancelAll stops every running request; a cancelled request gets no further callbacks.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ThinDownloadManager {

    /** Error codes passed to onDownloadFailed; the message gives the details. */
    public static final int ERROR_BAD_URL = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_IO = 3;

    public static final String PART_SUFFIX = ".part";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> running = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** Starts the download and returns its id. The request needs a destination URI. */
    public int add(final DownloadRequest request) {
        if (request.getDestinationURI() == null) {
            throw new IllegalArgumentException("Download request has no destination URI");
        }
        int id = nextId.getAndIncrement();
        synchronized (running) {
            running.add(request);
        }
        Thread thread = new Thread(() -> download(request), "ThinDownloadManager-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    /**
     * Cancels every request whose final callback has not been delivered yet and removes its
     * partial file.
     */
    public void cancelAll() {
        List<DownloadRequest> requests;
        synchronized (running) {
            requests = new ArrayList<>(running);
            running.clear();
        }
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }

    private void download(final DownloadRequest request) {
        Request httpRequest;
        try {
            httpRequest = new Request.Builder().url(request.getUri().toString()).build();
        } catch (IllegalArgumentException e) {
            postFailed(request, ERROR_BAD_URL, "Bad URL: " + request.getUri());
            return;
        }
        RetryPolicy policy = request.getRetryPolicy();
        int retriesLeft = policy == null ? 0 : policy.getMaxRetries();
        while (true) {
            try {
                transfer(request, httpRequest);
                return;
            } catch (IOException e) {
                request.partFile().delete();
                if (request.isCancelled()) {
                    return;
                }
                if (retriesLeft-- <= 0) {
                    postFailed(request, ERROR_IO, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }
    }

    private void transfer(final DownloadRequest request, Request httpRequest) throws IOException {
        Call call = client.newCall(httpRequest);
        if (!request.attach(call)) {
            return;
        }
        File part = request.partFile();
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                postFailed(request, ERROR_HTTP, "HTTP " + response.code() + " " + response.message());
                return;
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            File dir = part.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dir);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (request.isCancelled()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long downloaded = done;
                        final int progress = percent;
                        post(request, false, () -> request.getStatusListener()
                                .onProgress(request, total, downloaded, progress));
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        if (request.commit()) {
            post(request, true, () -> request.getStatusListener().onDownloadComplete(request));
        } else {
            part.delete();
        }
    }

    private void postFailed(final DownloadRequest request, final int code, final String message) {
        post(request, true, () -> request.getStatusListener().onDownloadFailed(request, code, message));
    }

    /**
     * Runs the callback on the main thread unless the request is cancelled by then. A request
     * stays cancellable until its final (complete or failed) callback runs.
     */
    private void post(final DownloadRequest request, final boolean last, final Runnable callback) {
        mainHandler.post(() -> {
            if (last) {
                synchronized (running) {
                    running.remove(request);
                }
            }
            if (!request.isCancelled() && request.getStatusListener() != null) {
                callback.run();
            }
        });
    }
}
