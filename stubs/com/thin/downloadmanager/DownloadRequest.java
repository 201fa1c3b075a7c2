// Stand-in for com.thin.downloadmanager:thindownloadmanager (ThinDownloadManager 1.4), which the Maven registry
// does not serve: the members the app calls, see ThinDownloadManager.java.
package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One file to fetch: the http(s) address, the file to write it to, extra request headers and the
 * listener told of its progress and outcome.
 */
public class DownloadRequest {
    private final Uri uri;
    private Uri destinationURI;
    private DownloadStatusListener downloadListener;
    private final Map<String, String> customHeaders = new LinkedHashMap<>();

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri must not be null");
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getDestinationURI() {
        return destinationURI;
    }

    /**
     * Returns nothing here, while the library's setter returns the request for chaining.
     */
    public void setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
    }

    public void setDownloadListener(DownloadStatusListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
    }

    DownloadStatusListener getDownloadListener() {
        return downloadListener;
    }

    Map<String, String> getCustomHeaders() {
        return customHeaders;
    }
}
