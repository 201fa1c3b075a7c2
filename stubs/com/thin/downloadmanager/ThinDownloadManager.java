// Stand-in for com.thin.downloadmanager:thindownloadmanager (ThinDownloadManager 1.4, the "thin" download
// manager for Android), which the Maven registry does not serve. It keeps the members the app calls
// (ThinDownloadManager(), add(DownloadRequest); DownloadRequest(Uri), get/setDestinationURI, getUri,
// setDownloadListener, addCustomHeader; DownloadStatusListener) and does the same work: each request is
// fetched over HTTP(S) with HttpURLConnection on a background thread into its destination file, and the
// listener is called on the main thread. Written from the app's calls, not from the library's source.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads queued requests, a few at a time, each on a worker thread.
 */
public class ThinDownloadManager {
    private static final int THREADS = 3;
    private static final int TIMEOUT_MS = 20_000;
    private static final int BUFFER_SIZE = 8192;

    // The error codes the listener receives, as the library numbers them.
    private static final int ERROR_FILE_ERROR = 1001;
    private static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    private static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final AtomicInteger lastId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, runnable -> {
        Thread thread = new Thread(runnable, "ThinDownloadManager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Queues the request and returns its id, which every listener call carries.
     */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        int id = lastId.incrementAndGet();
        executor.execute(() -> download(id, request));
        return id;
    }

    private void download(int id, DownloadRequest request) {
        Uri destination = request.getDestinationURI();
        if (destination == null || destination.getPath() == null) {
            failed(id, request, ERROR_FILE_ERROR, "No destination file");
            return;
        }
        File file = new File(destination.getPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // HttpURLConnection follows redirects here, but never between http and https; the
            // library follows them itself, up to a limit.
            connection.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Any 2xx code counts as success here; the library reads the body only on 200 and 206.
            if (code < 200 || code >= 300) {
                failed(id, request, ERROR_UNHANDLED_HTTP_CODE,
                        "Unhandled HTTP response:" + code + " message:" + connection.getResponseMessage());
                return;
            }
            long totalBytes = connection.getContentLengthLong();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                failed(id, request, ERROR_FILE_ERROR, "Cannot create folder " + parent);
                return;
            }
            long downloadedBytes = 0;
            int lastProgress = -1;
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    downloadedBytes += read;
                    int progress = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(id, request, totalBytes, downloadedBytes, progress);
                    }
                }
            }
            if (totalBytes > 0 && downloadedBytes != totalBytes) {
                failed(id, request, ERROR_HTTP_DATA_ERROR,
                        "Received " + downloadedBytes + " bytes of " + totalBytes);
                return;
            }
            post(request, listener -> listener.onDownloadComplete(id));
        } catch (IOException e) {
            failed(id, request, ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(int id, DownloadRequest request, long totalBytes, long downloadedBytes, int progress) {
        post(request, listener -> listener.onProgress(id, totalBytes, downloadedBytes, progress));
    }

    /**
     * A failed download leaves no partial file behind.
     */
    private void failed(int id, DownloadRequest request, int errorCode, String message) {
        Uri destination = request.getDestinationURI();
        if (destination != null && destination.getPath() != null) {
            //noinspection ResultOfMethodCallIgnored
            new File(destination.getPath()).delete();
        }
        post(request, listener -> listener.onDownloadFailed(id, errorCode, message));
    }

    private void post(DownloadRequest request, ListenerCall call) {
        DownloadStatusListener listener = request.getDownloadListener();
        if (listener != null) {
            mainHandler.post(() -> call.run(listener));
        }
    }

    private interface ListenerCall {
        void run(DownloadStatusListener listener);
    }
}
