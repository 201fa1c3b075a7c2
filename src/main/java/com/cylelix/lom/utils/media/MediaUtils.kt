/*
 * Reads a frame, the dimensions and the duration of a video through MediaMetadataRetriever,
 * computes a downscaled output size and prepares an Mp4Composer transcode. Each read method opens
 * its own retriever and releases it in finally. On any caught exception they print the stack trace
 * and return a fallback: null, (0, 0) or -1. Output from retrieveVideoRealSize can feed
 * computeVideoSize, whose result supplies the width and height for convertVideo.
 */
package com.cylelix.lom.utils.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.daasuu.mp4compose.FillMode
import com.daasuu.mp4compose.composer.Mp4Composer
import com.cylelix.framework.utils.ValuesUtils
import java.io.FileDescriptor
import java.io.IOException
import kotlin.math.roundToInt

object MediaUtils {

    @Throws(IOException::class)
    fun retrieveVideoFrameFromVideo(context: Context, videoUri: Uri) : Bitmap? {
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        var bitmap: Bitmap? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(context, videoUri)
            // frameAtTime with no argument asks for a representative frame and can come back null.
            bitmap = mediaMetadataRetriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever?.release()
        }
        return bitmap
    }

    @Throws(IOException::class)
    fun retrieveVideoRealSize(context: Context, videoUri: Uri): Pair<Int, Int> {
        var size = Pair(0, 0)
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(context, videoUri)
            val height = ValuesUtils.integerFromObject(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            val width = ValuesUtils.integerFromObject(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            val rotation = ValuesUtils.integerFromObject(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
            // Stored dimensions ignore rotation, so at 90 or 270 degrees they are swapped; for
            // example, 1920x1080 with rotation 90 yields (1080, 1920).
            size = if (rotation == 90 || rotation == 270) {
                Pair(height, width)
            } else {
                Pair(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever?.release()
        }
        return size
    }

    @Throws(IOException::class)
    fun retrieveVideoDuration(context: Context, videoUri: Uri): Int {
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        return try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(context, videoUri)
            // Duration metadata is in milliseconds; dividing by 1000f and rounding gives whole
            // seconds, so 2500 ms becomes 3.
            ValuesUtils.integerFromObject(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).div(1000f).roundToInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        } finally {
            mediaMetadataRetriever?.release()
        }
    }

    /**
     * Scales the shorter side down to minSize while keeping the aspect ratio, or returns the input
     * unchanged when that side is already at most minSize. For example, (1920, 1080) with minSize
     * 720 gives (1920*720/1080 = 1280, 720). Integer division truncates any fraction.
     */
    fun computeVideoSize(input: Pair<Int, Int>, minSize: Int): Pair<Int, Int> {
        return if (input.first >= input.second) { //Landscape
            if (input.second <= minSize) {
                input
            } else {
                val width = input.first * minSize / input.second
                Pair(width, minSize)
            }
        } else {//Portrait
            if (input.first <= minSize) {
                input
            } else {
                val height = input.second * minSize / input.first
                Pair(minSize, height)
            }
        }
    }

    fun convertVideo(sourceFileDescriptor: FileDescriptor, destinationPath: String,  width: Int, height: Int, listener: Mp4Composer.Listener) : Mp4Composer {
        // PRESERVE_ASPECT_FIT fits the source inside width x height without distortion; the
        // composer is returned without start being called, so the caller has to start it.
        return Mp4Composer(sourceFileDescriptor, destinationPath)
            .size(width, height)
            .fillMode(FillMode.PRESERVE_ASPECT_FIT)
            .listener(listener)
    }

}
