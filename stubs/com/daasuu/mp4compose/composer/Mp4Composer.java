// Stands in for Mp4Composer of com.github.MasayukiSuda:Mp4Composer-android (the version whose
// Listener has onProgress, onCompleted, onCanceled and onFailed), which the registry does not serve.
// The library re-encodes a video to another size; this stand-in does no encoding: start() copies the
// source to the destination on a background thread, reporting the share copied through
// Listener.onProgress (0..1) and then onCompleted, or onCanceled after cancel(), or onFailed. The
// requested size and fill mode are kept but not applied.
package com.daasuu.mp4compose.composer;

import com.daasuu.mp4compose.FillMode;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Mp4Composer {

    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private static final int BUFFER_SIZE = 64 * 1024;

    private final FileDescriptor srcFileDescriptor;
    private final String destPath;
    private int outputWidth = -1;
    private int outputHeight = -1;
    private FillMode fillMode = FillMode.PRESERVE_ASPECT_FIT;
    private Listener listener;
    private ExecutorService executorService;
    private volatile boolean canceled = false;

    public Mp4Composer(final FileDescriptor srcFileDescriptor, final String destPath) {
        this.srcFileDescriptor = srcFileDescriptor;
        this.destPath = destPath;
    }

    public Mp4Composer size(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        return this;
    }

    public Mp4Composer fillMode(FillMode fillMode) {
        this.fillMode = fillMode;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public Mp4Composer start() {
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this::copy);
        return this;
    }

    public void cancel() {
        canceled = true;
    }

    private void copy() {
        FileInputStream input = new FileInputStream(srcFileDescriptor);
        try (FileOutputStream output = new FileOutputStream(destPath)) {
            long total = input.getChannel().size();
            long copied = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                if (canceled) {
                    notifyCanceled();
                    return;
                }
                output.write(buffer, 0, read);
                copied += read;
                if (listener != null && total > 0) {
                    listener.onProgress(Math.min(1.0, (double) copied / total));
                }
            }
            output.flush();
            if (canceled) {
                notifyCanceled();
                return;
            }
            if (listener != null) {
                listener.onProgress(1.0);
                listener.onCompleted();
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
        } finally {
            executorService.shutdown();
        }
    }

    private void notifyCanceled() {
        if (listener != null) {
            listener.onCanceled();
        }
    }
}
