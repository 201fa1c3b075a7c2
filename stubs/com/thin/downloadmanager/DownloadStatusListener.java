// Stand-in for com.thin.downloadmanager:thindownloadmanager (ThinDownloadManager 1.4), which the Maven registry
// does not serve: the members the app calls, see ThinDownloadManager.java.
package com.thin.downloadmanager;

/**
 * Receives the outcome of a {@link DownloadRequest}, on the main thread, keyed by the id that
 * {@link ThinDownloadManager#add(DownloadRequest)} returned.
 */
public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /**
     * totalBytes is -1 when the server gives no length; progress is in percent (0 to 100).
     */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
