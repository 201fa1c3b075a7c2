/*
 * Builds Fresco cache keys from image URIs with the query string removed, so one image requested
 * with different query parameters is cached and reused under a single key. The bitmap,
 * post-processed bitmap and encoded key methods all pass the source URI through the
 * query-stripping helper before building a key. The encoded key holds only the URI string, while
 * bitmap keys also carry resize, rotation and decode options. A synchronized, lazily created
 * singleton supplies one shared instance.
 */
package com.cylelix.lom.utils.fresco

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.request.ImageRequest

class CustomCacheKeyFactory : DefaultCacheKeyFactory() {

    override fun getBitmapCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        return BitmapMemoryCacheKey(
            getCacheKeySourceUri(getUrlWithoutQuery(request.sourceUri)).toString(),
            request.resizeOptions,
            request.rotationOptions,
            request.imageDecodeOptions,
            null,
            null,
            callerContext
        )
    }

    /**
     * Same key as the plain bitmap key plus the postprocessor's own key and class name, so two
     * postprocessors on one URL get separate entries; with no postprocessor both stay null.
     */
    override fun getPostprocessedBitmapCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        val postprocessor = request.postprocessor
        var postprocessorCacheKey: CacheKey? = null
        var postprocessorName: String? = null
        if (postprocessor != null) {
            postprocessorCacheKey = postprocessor.postprocessorCacheKey
            postprocessorName = postprocessor.javaClass.name
        }
        return BitmapMemoryCacheKey(
            getCacheKeySourceUri(getUrlWithoutQuery(request.sourceUri)).toString(),
            request.resizeOptions,
            request.rotationOptions,
            request.imageDecodeOptions,
            postprocessorCacheKey,
            postprocessorName,
            callerContext
        )
    }

    override fun getEncodedCacheKey(request: ImageRequest, callerContext: Any?): CacheKey {
        val sourceUri: Uri = request.sourceUri
        return getEncodedCacheKey(request, getUrlWithoutQuery(sourceUri), callerContext)
    }

    /**
     * The request argument is not used here; a path requested with ?w=100 and with ?w=200 both key
     * to the bare path.
     */
    override fun getEncodedCacheKey(request: ImageRequest, sourceUri: Uri, callerContext: Any?): CacheKey {
        val actualUri = getCacheKeySourceUri(getUrlWithoutQuery(sourceUri))
        return SimpleCacheKey(actualUri.toString())
    }

    override fun getCacheKeySourceUri(sourceUri: Uri): Uri {
        return getUrlWithoutQuery(sourceUri)
    }

    // Drops the query so URLs differing only by their query share one cache key
    private fun getUrlWithoutQuery(sourceUri: Uri): Uri {
        return sourceUri.buildUpon().clearQuery().build()
    }

    companion object {
        /**
         * Created on the first getInstance call; the lock keeps concurrent first calls from
         * creating two instances.
         */
        private var sInstance: CustomCacheKeyFactory? = null
        @Synchronized
        fun getInstance(): CustomCacheKeyFactory? {
            if (null == sInstance) {
                sInstance = CustomCacheKeyFactory()
            }
            return sInstance
        }
    }
}
