/*
 * Runs an embedded HTTPS server on top of NanoHTTPD that serves a local web-content folder to an
 * in-app browser. The constructor loads a keystore from assets, turns on TLS and starts listening
 * at once, so an instance is live as soon as it is built. One of the configure methods must set
 * the base folder before file requests can succeed; until then every file lookup answers 404.
 * serve routes each GET by substrings of its URI: image requests go through the Fresco pipeline,
 * HTML pages get a ToM.js script tag injected, the library itself comes from assets, and any other
 * path is streamed from disk. encodeMediaUri and decodeMediaUri form the round trip that lets a
 * page ask for a remote image through this server.
 */
package com.cylelix.lom.players.browser

import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.internal.Closeables
import com.facebook.datasource.DataSources
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cylelix.framework.utils.FileUtils
import com.cylelix.lom.BuildType
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.impl.SequenceWebContent
import com.cylelix.lom.data.model.impl.TrainingWebContent
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.web.WebUtils
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory

/**
 * Because start runs in the constructor, building an instance throws if the keystore or port
 * cannot be used, and a built instance is already accepting connections.
 */
class TOMLocalServer(port: Int) : NanoHTTPD(port) {

    /*
    * Private properties
    * */

    private var base: File? = null

    /*
    * Lifecycle
    * */

    init {
        // Serves over HTTPS using the certificate of the bundled keystore.
        val keyStore = KeyStore.getInstance("BKS")
        // The keystore is read from the application's assets, so the certificate ships inside the
        // app package.
        val inputStream = LOMCoreApplication.get().assets.open("keystore.bks")
        keyStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray())
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD".toCharArray())
        // Passing null as the protocol list leaves the enabled TLS protocols at the socket
        // factory's defaults.
        makeSecure(NanoHTTPD.makeSSLSocketFactory(keyStore, keyManagerFactory), null)
        // SOCKET_READ_TIMEOUT bounds each read on an accepted socket, and false keeps the listener
        // thread non-daemon.
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
    }

    /*
    * Configuration
    * */

    private fun getTomJSLibraryImport(): String {
        // The src path is relative to the page, but serve matches the library name anywhere in the
        // URI, so the "android_asset/" prefix never reaches the disk and the request is answered
        // from assets.
        return if (BuildType.currentBuildType() == BuildType.DEBUG)
            "<script type=\"text/javascript\" src=\"android_asset/${TOMLocalServer.TOM_JS_LIBRARY_DEBUG}\"></script>"
        else
            "<script type=\"text/javascript\" src=\"android_asset/${TOMLocalServer.TOM_JS_LIBRARY_RELEASE}\"></script>"
    }

    /**
     * The configure methods only replace base. They may be called again on the running server to
     * point it at another folder, and later requests resolve against whichever folder is current.
     */
    fun configureForSequenceWebContent(sequence: SequenceWebContent) {
        base = sequence.rootFolder
    }

    fun configureForTrainingWebContent(training: TrainingWebContent) {
        base = training.rootFolder
    }

    fun configureForCustomHome(homeDirectory: File) {
        base = homeDirectory
    }

    /*
    * Serving files
    * */

    override fun serve(session: IHTTPSession): Response {
        // The file server handles only GET HTTP requests. Any other method will be considered as a bad request.
        if (session.method != Method.GET) {
            // Answers 400 with an empty HTML body.
            return serveBadRequest()
        }
        // As this server is quite dummy by choice, the other supported URI are:
        return when {
            // - Image requests : the image is fetched through Fresco and sent back to client.
            session.uri.contains(TOMLocalServer.TOM_IMAGE_REQUEST) -> serveImagesFromCache(session)
            // - HTML files : Every html file will imports ToM.js. The content (which is a String at this point) is modified before sending data to client.
            session.uri.contains(TOMLocalServer.HTML_FILE_EXTENSION) || session.uri.contains(TOMLocalServer.HTM_FILE_EXTENSION) -> serveHtmlWithTOMJS(session)
            // - ToM.js requests : send the ToM.js. The file is fetched from assets.
            session.uri.contains(TOMLocalServer.TOM_JS_LIBRARY_DEBUG) || session.uri.contains(TOMLocalServer.TOM_JS_LIBRARY_RELEASE) -> serveTOMLibrary()
            // - Any other file : is simply fetched locally and sent back to client.
            // NB: any improvement here would probably consists in checking the requested file before considering it valid.
            else -> serveRegularFile(session)
        }
    }

    /**
     * @return the default HTTP response for bad request.
     */
    private fun serveBadRequest(): Response {
        // Routing uses substring tests in order, so "/a/ToM.js" inside a content folder is still
        // served from assets, and a path containing the image marker never reaches the disk.
        return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, NanoHTTPD.MIME_HTML, "")
    }

    /**
     * Serves an HTML page stored locally and injects ToM reference to force JS to load it.
     */
    private fun serveHtmlWithTOMJS(session: IHTTPSession): Response {
        // A null from resolveFile covers both an unset base and a path that escapes the base
        // folder; both become 404.
        val file = resolveFile(session.uri) ?: return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
        try {
            // The whole page is read into a String before the script tag goes in after the head
            // markup; the one-argument overload replies 200 with an HTML MIME type.
            return NanoHTTPD.newFixedLengthResponse(WebUtils.injectDataAfterHeadMarkup(FileUtils.stringContent(file), getTomJSLibraryImport()))
        } catch (e: IOException) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
        }

    }

    /**
     * @return a Response with ToM JS library content.
     */
    private fun serveTOMLibrary(): Response {
        val applicationContext = LOMCoreApplication.get()
        try {
            // The debug or release library is chosen the same way as in getTomJSLibraryImport, so
            // the injected tag and the served file always agree.
            val inputStream = applicationContext.assets.open(if (BuildType.currentBuildType() == BuildType.DEBUG) TOMLocalServer.TOM_JS_LIBRARY_DEBUG else TOMLocalServer.TOM_JS_LIBRARY_RELEASE)
            // Chunked encoding is used because an asset stream gives no length up front.
            return NanoHTTPD.newChunkedResponse(Response.Status.OK, "application/javascript", inputStream)
        } catch (e: IOException) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
        }

    }

    /**
     * Serves any regular file (does not do anything except fetching the file).
     */
    private fun serveRegularFile(session: IHTTPSession): Response {
        val file = resolveFile(session.uri) ?: return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
        if (file.exists()) {
            try {
                // Passing file.length sets Content-Length, and the MIME type is derived from the
                // URI rather than the file contents.
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(session.uri), FileInputStream(file), file.length())
            } catch (e: FileNotFoundException) {
                return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
            }

        }

        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
    }

    /**
     * @return the file designated by the given URI within the base folder, or null if it lies outside of it.
     */
    private fun resolveFile(uri: String): File? {
        // The URI is joined under the base folder first and only accepted after both paths are
        // canonicalised.
        val file = File(base, uri)
        val root = base ?: return null
        return try {
            // An empty base path is treated as the filesystem root, so the prefix check below
            // still has an absolute path to compare against.
            val rootPath = (if (root.path.isEmpty()) File(File.separator) else root).canonicalPath
            val filePath = file.canonicalPath
            // Example: base /d/root with URI /../x gives /d/x, which does not start with
            // "/d/root/" and yields null. The trimEnd keeps a root of "/" from becoming "//".
            if (filePath == rootPath || filePath.startsWith(rootPath.trimEnd(File.separatorChar) + File.separator)) file else null
        } catch (e: IOException) {
            // An I/O failure while canonicalising rejects the path instead of risking a file
            // outside the base.
            null
        }
    }

    /**
     * Serves the image whose URL is encoded in the request, fetched through Fresco
     * or, failing that, read from its main disk cache.
     */
    private fun serveImagesFromCache(session: IHTTPSession): Response {
        // The last path segment carries the original media URL, which is decoded back before it is
        // handed to Fresco.
        val uri = Uri.parse(TOMLocalServer.decodeMediaUri(session.uri))
        // FULL_FETCH lets the pipeline go to the network when the image is not cached.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build()
        val dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, LOMCoreApplication.get())
        var res: Response? = null
        var inputStream: InputStream? = null
        try {
            // This blocks the server thread for this request until the fetch finishes or fails; a
            // null result means no image.
            val result = DataSources.waitForFinalResult(dataSource)
            if (result == null) {
                return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_HTML, "")
            }
            val bytes = try {
                val pooledByteBuffer = result.get()
                // The bytes are copied out so the pooled buffer can be released right away in the
                // finally block.
                ByteArray(pooledByteBuffer.size()).also { pooledByteBuffer.read(0, it, 0, it.size) }
            } finally {
                result.close()
            }
            try {
                inputStream = ByteArrayInputStream(bytes)
                res = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(uri.toString()), inputStream, bytes.size.toLong())
            } catch (e: IOException) {
                // if this happen, we'll try to get the image from the cache directly anyway
            }

            if (res != null) {
                return res
            }

            // Fallback: the encoded cache key is rebuilt from the URI and the file is read
            // straight from the main disk cache.
            val imageCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri)!!, null)
            val resource = ImagePipelineFactory.getInstance().mainFileCache.getResource(imageCacheKey)
            val asset = (resource as FileBinaryResource).file
            inputStream = FileInputStream(asset)
            res = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, WebUtils.getMimeType(uri.toString()), inputStream, asset.length())
            return res
        } finally {
            // The stream is closed here only when no response took ownership of it; otherwise
            // NanoHTTPD reads it after this method returns.
            if (inputStream != null && res == null) {
                Closeables.closeQuietly(inputStream)
            }
            // The data source is closed on every path, including the early return and the
            // fallback.
            dataSource.close()
        }
    }

    /*
    * Constants
    * */

    companion object {

        private const val TOM_JS_LIBRARY_DEBUG = "ToM.js"
        private const val TOM_JS_LIBRARY_RELEASE = "ToM.min.js"
        private const val HTML_FILE_EXTENSION = ".html"
        private const val HTM_FILE_EXTENSION = ".htm"
        /**
         * Path marker that identifies image requests in serve; encodeMediaUri writes it and
         * decodeMediaUri relies on the encoded URL being the segment after it.
         */
        private const val TOM_IMAGE_REQUEST = "tomActionImageLoading"


        /**
         * Builds a local image request path carrying the Base64-encoded media URL as last segment.
         */
        fun encodeMediaUri(mediaUrl: String): String {
            // An empty URL gives an empty string rather than a path with an empty segment. The
            // encoding flags drop padding and line breaks and use URL-safe characters, so the
            // result fits in one path segment.
            return if (TextUtils.isEmpty(mediaUrl)) {
                ""
            } else "/${TOM_IMAGE_REQUEST}/${Utils.encodeStringToBase64String(mediaUrl, Base64.NO_PADDING.or(Base64.URL_SAFE).or(Base64.NO_WRAP))}"
        }

        fun decodeMediaUri(encodedMediaUrl: String): String {
            if (TextUtils.isEmpty(encodedMediaUrl)) {
                return ""
            }
            val uri = Uri.parse(encodedMediaUrl)
            // Decoding must use the same flags as encodeMediaUri, and a null decode result falls
            // back to an empty string.
            return Utils.decodeStringFromBase64String(uri.lastPathSegment, Base64.NO_PADDING.or(Base64.URL_SAFE).or(Base64.NO_WRAP)) ?: ""

        }
    }
}
