package com.cylelix.lom.comments.utils

import com.cylelix.lom.comments.model.ImageMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.wsTom.tools.WSClient
import com.cylelix.lom.wsTom.tools.WSUtils
import com.cylelix.lom.wsTom.services.response.social.Attachments
import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio
import org.json.JSONObject
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.io.File

/**
 * Sends the file of a picture or video attached to a comment to the social service (OAuth2
 * "social/medias", multipart part "file", with "contentType" and the sender's "learner"); the
 * answer ({"response": {"url", "thumbnailUrl"?, "width"?, "height"?, "duration"?}}) gives the
 * attachment as the server keeps it.
 */
object CommentMediaUploader {

    /**
     * Progress is reported once per chunk of up to 16 KiB.
     */
    private const val BUFFER_SIZE = 16 * 1024L

    internal interface Service {
        @Multipart
        @POST("social/medias")
        fun upload(@Part file: MultipartBody.Part, @Part contentType: MultipartBody.Part, @Part learner: MultipartBody.Part?): Observable<JSONObject>
    }

    /**
     * Uploads the file of media, reporting the share sent (0..1) to onProgress, and emits its
     * attachment with the server's address (same identifier as media's).
     */
    fun upload(media: MediaData, learnerUid: String?, onProgress: (Double) -> Unit): Observable<Attachments> {
        // Media without a file on the device fails the upload instead of sending an empty part.
        val file = media.retrieveFileOnDisk() ?: return Observable.error(IllegalArgumentException("No file for $media"))
        val attachment = media.toAttachment()
        // The part's type is the attachment's content type; MediaType.parse gives null for a type
        // it cannot read.
        val body = ProgressRequestBody(file, MediaType.parse(attachment.contentType), onProgress)
        return WSClient.oauth2(Service::class.java)
                .upload(MultipartBody.Part.createFormData("file", file.name, body),
                        MultipartBody.Part.createFormData("contentType", attachment.contentType),
                        learnerUid?.let { MultipartBody.Part.createFormData("learner", it) })
                .map { json ->
                    val response = WSUtils.response(json) ?: throw IllegalStateException("Answer without a response object")
                    uploadedAttachment(media, attachment, response)
                }
    }

    private fun uploadedAttachment(media: MediaData, attachment: Attachments, response: JSONObject): Attachments {
        // Width and height missing from the answer keep the local attachment's values.
        val width = response.optInt("width", attachment.width)
        val height = response.optInt("height", attachment.height)
        return when (media) {
            is VideoMediaData -> attachment.copy(url = response.getString("url"), thumbnailUrl = response.optString("thumbnailUrl").ifEmpty { null },
                    width = width, height = height, duration = response.optInt("duration", attachment.duration))
            is ImageMediaData -> attachment.copy(url = response.getString("url"), width = width, height = height)
            else -> attachment.copy(url = response.getString("url"))
        }
    }

    /**
     * The file, counting what was written.
     */
    private class ProgressRequestBody(private val file: File, private val type: MediaType?, private val onProgress: (Double) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = type

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            // At least 1, so an empty file does not divide by zero; it reports no progress at all.
            val total = contentLength().coerceAtLeast(1)
            var sent = 0L
            Okio.source(file).use { source ->
                while (true) {
                    val read = source.read(sink.buffer(), BUFFER_SIZE)
                    if (read == -1L) break
                    sent += read
                    // Flushed after each chunk, so the progress reported follows what was passed
                    // on rather than what sits in the buffer.
                    sink.flush()
                    // For a 40 KiB file this reports 0.4, 0.8, then 1.0.
                    onProgress(sent.toDouble() / total)
                }
            }
        }
    }
}
