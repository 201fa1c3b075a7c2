// Stand-in for com.commonsware.cwac:provider (CommonsWare's StreamProvider, published on its own
// repository, not served here): a read-only content provider streaming the app's files to viewer
// apps. Its URIs are content://<authority>/<prefix>/<path>, <prefix> being the secret per-process
// segment getUriPrefix gives, and <path> a file of the external files dir or a bundled asset
// ("/android_asset/..."). Only what the app uses.
package com.commonsware.cwac.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StreamProvider extends ContentProvider {
    private static final String ASSETS_MARKER = "android_asset/";
    private static final Map<String, String> PREFIXES = new HashMap<>();

    /** The secret first segment of the URIs of authority, the same for the whole process. */
    public static synchronized String getUriPrefix(String authority) {
        String prefix = PREFIXES.get(authority);
        if (prefix == null) {
            prefix = UUID.randomUUID().toString();
            PREFIXES.put(authority, prefix);
        }
        return prefix;
    }

    /**
     * The stub reads no paths configuration here, unlike the library's provider, which takes its
     * roots from a meta-data XML resource; this stub serves only files of the external files dir
     * and bundled assets.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    private String pathOf(Uri uri) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !segments.get(0).equals(getUriPrefix(uri.getAuthority()))) {
            throw new FileNotFoundException("Unknown stream: " + uri);
        }
        StringBuilder path = new StringBuilder();
        for (String segment : segments.subList(1, segments.size())) {
            if (path.length() > 0 && !segment.startsWith("/")) {
                path.append('/');
            }
            path.append(segment);
        }
        if (path.indexOf("..") >= 0) {
            throw new FileNotFoundException("Unknown stream: " + uri);
        }
        return path.toString();
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        int assets = path.indexOf(ASSETS_MARKER);
        if (assets >= 0) {
            try {
                return getContext().getAssets().openFd(path.substring(assets + ASSETS_MARKER.length()));
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return new AssetFileDescriptor(openFile(uri, mode), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getExternalFilesDir(null), pathOf(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment().replace(' ', '_'));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{new File(uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment()).getName()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
