/*
 * Holds one app-wide OkHttp client with 60-second read and write timeouts and downloads files into
 * the app's external "tempFolder" directory. initialize must run before sharedInstance returns
 * anything but null. One path infers a MIME type from the URL and shows a blocking loading dialog.
 * It writes the response body to a file named after the URL's last path segment and opens it
 * through a FileProvider URI, reporting to a ServerConnectionResult. The other path writes the
 * file the same way and then hands its URI to a UriRunnable, and both run their callbacks on
 * OkHttp's background thread.
 */
package com.cylelix.lom.serverConnection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("WeakerAccess")
public class ServerConnection {

    public static final String TAG = ServerConnection.class.getSimpleName();

    /**
     * Stays null until initialize is called, and each call to initialize replaces it with a new
     * client.
     */
    private static ServerConnection sharedInstance;
    public static ServerConnection sharedInstance() {
        return sharedInstance;
    }

    private final OkHttpClient httpClient;

    private ServerConnection(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    public static void initialize(Context context) {
        sharedInstance = new ServerConnection(context);
    }

    public void downloadFileToTempFolderAndOpenIt(Context context, String fileURL, ServerConnectionResult result) {
        // For a URL ending in "guide.pdf" the extension is "pdf", which MimeTypeMap resolves to
        // "application/pdf"; an unknown extension fails here synchronously, with no dialog or
        // alert.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileURL);
        if (extension != null) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
            if (mimeType != null) {
                downloadFileToTempFolderAndOpenIt(context, fileURL, extension, mimeType, result);
            } else {
                if (result != null) {
                    result.failure();
                }
            }
        } else {
            if (result != null) {
                result.failure();
            }
        }
    }

    public void downloadFileToTempFolderAndOpenIt(final Context context, final String fileURL, final String extension, final String mimeType, final ServerConnectionResult callback) {
        Request request = new Request.Builder()
                .url(fileURL)
                .build();

        // The dialog is shown before the request is enqueued and is hidden from inside the
        // asynchronous callbacks.
        DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.localizedString("globals.loading"));
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                DialogUtils.sharedInstance().hideBlockingProcessing(context);
                AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
                if (callback != null) {
                    callback.failure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    DialogUtils.sharedInstance().hideBlockingProcessing(context);
                    AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));

                    if (callback != null) {
                        callback.failure();
                    }
                } else {
                    Uri pdfUri;
                    // Two URLs with the same last segment write to the same file, so a later
                    // download replaces the earlier content.
                    File file = new File(context.getExternalFilesDir("tempFolder"), Uri.parse(fileURL).getLastPathSegment());
                    // The authority is the package name plus ".fileproviderlegacy", and
                    // FileProvider resolves it only if a matching provider covers this directory.
                    pdfUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileproviderlegacy", file);

                    // Opening the stream creates or truncates the file, so a null body leaves an
                    // empty file behind.
                    FileOutputStream fileOutput = new FileOutputStream(file);
                    ResponseBody body = response.body();

                    try {
                        if (body != null) {
                            // The whole body is read into memory before anything is written.
                            byte[] bytes = body.bytes();
                            fileOutput.write(bytes);
                        }
                    } catch (IOException e) {
                        // A failed read or write hides the loader and reports a failure.
                        e.printStackTrace();
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
                        if (callback != null) {
                            callback.failure();
                        }
                        return;
                    } finally {
                        // Closing in finally covers both the normal path and the early return.
                        fileOutput.close();
                    }

                    if (body != null) {
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The read grant lets the receiving viewer app open the FileProvider URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(pdfUri, mimeType);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            AlertsUtils.alertError(LocalizationManager.localizedString("MainActivity.noApplicationFoundError.message"));
                            if (callback != null) {
                                callback.failure();
                            }
                            return;
                        }

                        // Success is reported only after a viewer activity has been started.
                        if (callback != null) {
                            callback.success();
                        }
                    } else {
                        if (callback != null) {
                            callback.failure();
                        }
                    }
                }
            }
        });
    }

    public void downloadFileToTempFolderAndExecuteCode(final Context context, final String fileURL, final UriRunnable callback) {
        Request request = new Request.Builder()
                .url(fileURL)
                .build();

        DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.localizedString("globals.loading"));
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // No failure path in this method calls the UriRunnable, so callers only see the
                // alert.
                e.printStackTrace();
                DialogUtils.sharedInstance().hideBlockingProcessing(context);
                AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    DialogUtils.sharedInstance().hideBlockingProcessing(context);
                    AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
                } else {
                    Uri pdfUri;
                    File file = new File(context.getExternalFilesDir("tempFolder"), Uri.parse(fileURL).getLastPathSegment());
                    pdfUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileproviderlegacy", file);

                    // A missing body is reported like a network error.
                    ResponseBody body = response.body();
                    if (body == null) {
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
                        return;
                    }
                    FileOutputStream fileOutput = new FileOutputStream(file);
                    try {
                        fileOutput.write(body.bytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                        DialogUtils.sharedInstance().hideBlockingProcessing(context);
                        AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"));
                        return;
                    } finally {
                        fileOutput.close();
                    }
                    DialogUtils.sharedInstance().hideBlockingProcessing(context);

                    if (callback != null) {
                        // The URI is set right before run so that the runnable reads it through
                        // its uri field.
                        callback.setUri(pdfUri);
                        callback.run();
                    }
                }
            }
        });
    }

    public interface ServerConnectionResult {
        void success();
        void failure();
    }

    /**
     * Subclasses read uri inside run, and it stays null until setUri has been called.
     */
    public abstract static class UriRunnable implements Runnable {
        protected Uri uri;

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }
}
