/*
 * Resolves logical asset paths to concrete locations for one content bundle. Each lookup tries
 * three places in order: a writable update folder where downloaded files are stored under
 * md5-derived names, then the APK's bundled assets under a root directory, then a parent manager.
 * A JSON assets-data object maps each logical path to an entry whose "file" key gives the stored
 * name; non-default instances first copy it from the APK into the update folder and then load it
 * into memory. The companion builds a lazy chain, with each training instance above the theme
 * instance, the theme instance above the default "shared" instance, and every instance cached by
 * ID.
 */
package com.cylelix.lom.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.MD5Utils
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Theme
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTheme
import com.cylelix.lom.players.video.Subtitle
import com.cylelix.lom.utils.SortUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.localization.LocalizationManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import jp.wasabeef.fresco.processors.BlurPostprocessor
import org.json.JSONObject

class AssetsManager {
    /**
     * Builds the default instance. Its data is read straight from the APK, so no cached data file
     * is created. Its update folder is filesDir/assets/shared.
     */
    private constructor() {
        isDefault = true
        val sharedRootDirectory = "shared"
        rootDirectory = sharedRootDirectory
        updatedAssetsFolder = File(updatedAssetsFolder(), rootDirectory)
        assetsManagerID = SHARED_ID

        // With isDefault set, this reads "shared/assets_data.json" from the APK, so assetsDataFile
        // stays null for this instance.
        reloadAssetsData()
    }

    /**
     * Location and ID come from the source; the companion passes Theme and Training objects here.
     */
    constructor(assetsSource: AssetsManagerSource) {
        isDefault = false
        rootDirectory = assetsSource.rootDirectory()
        updatedAssetsFolder = assetsSource.updatedAssetsFolder()
        assetsManagerID = assetsSource.assetsManagerID()

        // Must run before reloadAssetsData, because it sets assetsDataFile; without it the read
        // would fail and leave the data empty.
        cacheAssetsDataFile()
        reloadAssetsData()
    }

    lateinit var assetsManagerID: String
    private lateinit var assetsData: JSONObject

    private var isDefault = false
    private var assetsDataFile: File? = null
    private lateinit var rootDirectory: String
    private lateinit var updatedAssetsFolder: File
    /**
     * Set only by the companion factories after construction; null for the default instance, which
     * ends the lookup chain.
     */
    private var parent: AssetsManager? = null

    /**
     * Returns the common base, filesDir/assets, not this instance's folder, which is the field of
     * the same name.
     */
    fun updatedAssetsFolder(): File {
        return File(LOMCoreApplication.get().filesDir, ASSETS)
    }

    fun updatedAssetsDataFile(): File {
        return File(updatedAssetsFolder, ASSETS_DATA_FILE_NAME)
    }

    fun assetsFolder(): File {
        return updatedAssetsFolder
    }

    /**
     * Any failure, such as a missing file or bad JSON, leaves an empty object. Lookups then use
     * the md5 fallback names, and filesAtPath adds nothing from this instance.
     */
    fun reloadAssetsData() {
        try {
            if (!isDefault) {
                assetsData = JSONObject(FileUtils.stringContent(assetsDataFile))
            } else {
                LOMCoreApplication.get().assets.open(rootDirectory + File.separator + ASSETS_DATA_FILE_NAME)
                        .use { inputStream -> assetsData = JSONObject(FileUtils.stringContent(inputStream)) }
            }
        } catch (ignore: Exception) {
            assetsData = JSONObject()
            ignore.printStackTrace()
        }
    }

    /**
     * Seeds the data file once. An existing file is never overwritten here;
     * migrateAssetsJsonOnApplicationUpdate handles merging bundled data into it.
     */
    private fun cacheAssetsDataFile() {
        if (!updatedAssetsFolder.exists()) {
            updatedAssetsFolder.mkdirs()
        }
        val assetsFile = updatedAssetsDataFile()
        assetsDataFile = assetsFile
        if (!assetsFile.exists()) {
            var initialized = false
            try {
                LOMCoreApplication.get().assets.open(rootDirectory + File.separator + ASSETS_DATA_FILE_NAME)
                        .use { inputStream ->
                            FileUtils.copyFile(inputStream, assetsFile)
                            initialized = true
                        }
            } catch (ignore: Exception) {
            }
            // If the APK has no bundled data for this root, "{}" is written so later reads still
            // parse.
            if (!initialized) {
                FileUtils.appendToFile(assetsFile.path, "{}")
            }
        }
    }

    /**
     * Uses the "file" value of the path's entry. Under org.json an entry without that key yields
     * an empty string, not the md5 fallback.
     */
    fun md5AssetsFileNameFromFile(file: String): String {
        var ret = assetsData.optJSONObject(file)?.optString(FILE_NAME_KEY)
        // Without an entry in the assets data, the name is the md5 of the base name plus the extension.
        if (ret == null) {
            ret = Utils.md5(FileUtils.fileWithoutExtension(file)) + "." + FileUtils.fileExtension(file)
        }
        return ret
    }

    /**
     * Adding the separator makes "videos" match "videos/a.mp4" but not "videos2/a.mp4".
     */
    fun filesAtPath(path: String): List<String> {
        var refinedPath = path
        if (!refinedPath.endsWith(File.separator)) {
            refinedPath += File.separator
        }
        // Only the default instance's keys are merged, not the whole parent chain. This requires
        // defaultInstance to be set already, which the companion factories ensure. The set drops
        // duplicates, and the order of the result is undefined.
        val filesAtPath: MutableSet<String> = if (this === defaultInstance) HashSet() else HashSet(defaultInstance!!.filesAtPath(refinedPath))
        val iter: Iterator<String> = assetsData.keys()
        while (iter.hasNext()) {
            val f = iter.next()
            if (f.startsWith(refinedPath)) {
                filesAtPath.add(f)
            }
        }
        return ArrayList(filesAtPath)
    }

    /**
     * Needs both a data entry and the stored file on disk, so an entry whose file was never
     * downloaded gives false.
     */
    fun fileWasUpdated(file: String): Boolean {
        return assetsData.has(file) &&
                File(updatedAssetsFolder, md5AssetsFileNameFromFile(file)).exists()
    }

    /**
     * Opens and immediately closes a stream through the full lookup chain. External URLs give a
     * null stream and so count as missing.
     */
    fun fileExists(filePath: String?): Boolean {
        return try {
            return inputStreamForFile(filePath)?.use { return true } == true
        } catch (ignore: Exception) {
            ignore.printStackTrace()
            false
        }
    }

    /**
     * Check the size of the file
     * @param filePath The path of the file we want to check
     * @param encodeFilename Is the file path encoded with md5
     * @return Size of the file
     */
    fun sizeForFile(filePath: String, encodeFilename: Boolean): Long {
        // For APK-bundled files the lookup returns a File on an /android_asset path, which
        // exists() reports as absent, so such files give 0.
        val file = fileDescriptorForFile(filePath, encodeFilename)
        return if (file == null || !file.exists()) {
            0
        } else {
            return file.length()
        }
    }

    /**
     * Check the md5 of the file Parameter
     * @param filePath The path of the file we want to check
     * @param encodeFilename Is the file path encoded with md5
     * @return MD5 of the File
     */
    fun md5ForFile(filePath: String, encodeFilename: Boolean): String? {
        // Resolves the file with the same lookup and encoding rules as sizeForFile.
        return MD5Utils.calculateMD5(fileDescriptorForFile(filePath, encodeFilename))
    }

    /**
     * Use when you need an URI for a file
     * @param theFile The path of the file we want to check
     * @return Uri describing the file
     */
    fun uriForFile(theFile: String?): Uri? {
        // Remote links are checked first and returned without any existence check. Vimeo links are
        // rewritten through transformHttpToHttps.
        if (theFile.isNullOrBlank()) {
            return null
        }
        if (theFile.startsWith("http")) {
            if (theFile.contains("vimeo")) {
                return Uri.parse(FileUtils.transformHttpToHttps(theFile))
            }

            return Uri.parse(theFile)
        }

        if (isExternalURL(theFile)) {
            return Uri.parse(theFile)
        }

        // Returns a plain filesystem path with no scheme.
        if (inUpdateFolder(theFile)) {
            val updatedMd5AssetsName = md5AssetsFileNameFromFile(theFile)

            return Uri.parse(updatedAssetsFolder.path + File.separator + updatedMd5AssetsName)
        }

        if (inApkAssets(theFile)) {
            return Uri.parse(ASSETS_FILE_URI_PREFIX + rootDirectory + File.separator + theFile)
        }

        if (parent != null) {
            return parent!!.uriForFile(theFile)
        }

        LogUtils.v("Cannot find file: $theFile")

        return null
    }

    /**
     * Check the File corresponding to the filePath
     * @param file The path of the file we want to check
     * @param encodeFilename Is the file path encoded with md5
     * @return The File, or null if it cannot be found
     */
    @JvmOverloads
    fun fileDescriptorForFile(file: String?, encodeFilename: Boolean = true): File? {
        // With encodeFilename false, the name is used unchanged in the update folder, for callers
        // that already hold the stored name. The parent is always queried with the default
        // encoding.
        if (file.isNullOrBlank()) {
            return null
        }

        if (inUpdateFolder(file, encodeFilename)) {
            return fileFromUpdateFolder(file, encodeFilename)
        }

        if (inApkAssets(file)) {
            return fileFromApkAssets(file)
        }

        if (parent != null) {
            return parent!!.fileDescriptorForFile(file)
        }

        LogUtils.v("Cannot find file: $file")

        return null
    }

    /**
     * File must be a file or an url
     */
    fun frescoDescriptorForFile(file: String?): String? {
        if (file.isNullOrBlank()) {
            return null
        }

        if (isExternalURL(file) || file.startsWith("file://", true)) {
            return file
        }

        return if (inUpdateFolder(file)) {
            "file://" + fileFromUpdateFolder(file, true).absolutePath
        } else if (inApkAssets(file)) {
            "asset:///$rootDirectory${File.separator}$file"
        } else if (parent != null) {
            parent!!.frescoDescriptorForFile(file)
        } else {
            LogUtils.v("Cannot find file: $file")

            null
        }
    }

    /**
     * Returns two different types. It gives a String path for updated files and an
     * AssetFileDescriptor from openFd for bundled ones, so callers must check which they received.
     * openFd throws for compressed assets; that error is logged and null is returned.
     */
    fun assetFileDescriptorForFile(file: String?): Any? {
        try {
            if (!file.isNullOrBlank()) {
                if (inUpdateFolder(file)) {
                    val updatedMd5AssetsName = md5AssetsFileNameFromFile(file)

                    return updatedAssetsFolder.path + File.separator + updatedMd5AssetsName
                }

                if (inApkAssets(file)) {
                    return LOMCoreApplication.get().assets.openFd(rootDirectory + File.separator + file)
                }

                if (parent != null) {
                    return parent!!.assetFileDescriptorForFile(file)
                }

                LogUtils.v("Cannot find file: $file")

                return null
            }
        } catch (ignore: Exception) {
            LogUtils.e("Error while opening file from APK assets: $file / error: ${ignore.message}")
        }

        return null
    }

    @JvmOverloads
    fun inputStreamForFile(file: String?, encodeFilename: Boolean = true): InputStream? {
        try {
            if (!file.isNullOrBlank() && !isExternalURL(file)) {
                if (inUpdateFolder(file, encodeFilename)) {
                    // The stream is opened with the same encodeFilename as the exists check.
                    return BufferedInputStream(FileInputStream(fileFromUpdateFolder(file, encodeFilename)))
                }
                if (inApkAssets(file)) {
                    return LOMCoreApplication.get().assets.open("$rootDirectory${File.separator}$file")
                }
                if (parent != null) {
                    // The parent is asked with the default encoding, not the caller's flag.
                    return parent!!.inputStreamForFile(file)
                } else {
                    LogUtils.v("Cannot find file: $file")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("Cannot find file: $file / error: ${e.message}")

            return null
        }
        return null
    }

    /**
     * Gives libGDX handles: local handles for updated files and internal handles for bundled
     * assets.
     */
    fun fileHandleForFile(file: String?): FileHandle? {
        if (file.isNullOrBlank()) {
            return null
        }
        if (inUpdateFolder(file)) {
            // Gdx local paths are relative to the app's files directory. This path is
            // updatedAssetsFolder taken relative to that directory.
            return Gdx.files.local(getFullNameFromUpdatedAssetsRelativeToFileDirectory(file))
        }
        if (inApkAssets(file)) {
            // Internal handles read from the APK assets, so the root directory prefix is added
            // here.
            return Gdx.files.internal(getFullNameFromAssets(file))
        }
        if (parent != null) {
            return parent!!.fileHandleForFile(file)
        }
        LogUtils.v("Cannot find file: $file")
        return null
    }

    /**
     * Checks existence by opening and closing the asset, so each lookup that reaches this step
     * costs one asset open. Only IOException is treated as "missing".
     */
    private fun inApkAssets(baseFileName: String): Boolean {
        val fullNameFromAssets = getFullNameFromAssets(baseFileName)
        try {
            LOMCoreApplication.get().assets.open(fullNameFromAssets).use { return true }
        } catch (ignored: IOException) {
        }
        return false
    }

    private fun fileFromApkAssets(baseFileName: String): File {
        val assetsRelativePath = Uri.parse(ASSETS_FILE_URI_PREFIX + rootDirectory + File.separator + baseFileName).path
        return File(assetsRelativePath)
    }

    private fun getFullNameFromAssets(baseFileName: String): String {
        return rootDirectory + File.separator + baseFileName
    }

    /**
     * Encoding defaults to true, so most callers test the md5-derived stored name.
     */
    private fun inUpdateFolder(baseFileName: String, encodeFilename: Boolean = true): Boolean {
        return fileFromUpdateFolder(baseFileName, encodeFilename).exists()
    }

    /**
     * With encoding, the name comes from md5AssetsFileNameFromFile; without it, the base name is
     * used as given.
     */
    private fun fileFromUpdateFolder(baseFileName: String, encodeFilename: Boolean): File {
        val md5NameFile = if (encodeFilename) md5AssetsFileNameFromFile(baseFileName) else baseFileName
        return File(updatedAssetsFolder, md5NameFile)
    }

    /**
     * For the default instance, with filesDir at .../files and the folder at
     * .../files/assets/shared, this gives "assets/shared/<stored name>".
     */
    private fun getFullNameFromUpdatedAssetsRelativeToFileDirectory(baseFileName: String): String {
        return updatedAssetsFolder.relativeTo(LOMCoreApplication.get().filesDir).path + File.separator + md5AssetsFileNameFromFile(baseFileName)
    }

    /**
     * Test if the file is an external url
     * @param fileBaseName the url of the file
     * @return is the param an external url
     */
    fun isExternalURL(fileBaseName: String?): Boolean {
        return !fileBaseName.isNullOrBlank() &&
                (fileBaseName.startsWith("http://") || fileBaseName.startsWith("https://"))
    }

    /**
     * Test if the current training has content assets (eg videos, images, etc...) that has been downloaded.
     *
     * @return True if the training has downloaded files.
     */
    fun hasDownloadedContentFilesForTraining(): Boolean {
        // The ID comparison ignores case, so it rejects the default instance, whose ID is
        // "shared".
        if (SHARED.equals(assetsManagerID, true)) {
            throw IllegalStateException("hasDownloadedFilesForTraining() can not be called from shared AssetsManager")
        }
        // list() returns null if the folder is missing, and then nothing counts as downloaded.
        val files = assetsFolder().list()
        return (files?.size ?: 0) > 1 // 1 is hard coded for the assets_data.json file
    }

    /**
     * An empty name clears the image. A name that cannot be resolved gives a null descriptor,
     * which also clears it.
     */
    fun setImageFromFileFresco(file: String?, imageView: SimpleDraweeView) {
        // Keep the legacy visibility behavior.
        imageView.setLegacyVisibilityHandlingEnabled(true)

        if (file.isNullOrEmpty()) {
            imageView.setImageURI(null as String?)
        } else {
            imageView.setImageURI(frescoDescriptorForFile(file))
        }
    }

    /**
     * Returns silently when the file is empty or cannot be resolved, leaving the view's current
     * image in place.
     */
    fun setBlurredImageFromFileFresco(file: String?, imageView: SimpleDraweeView, radius: Int, downSampling: Int) {
        if (file.isNullOrEmpty()) {
            return
        }
        val blurredPostprocessor = BlurPostprocessor(imageView.context, radius, downSampling)
        val frescoDescriptor = frescoDescriptorForFile(file)
        if (TextUtils.isEmpty(frescoDescriptor)) {
            return
        }
        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(frescoDescriptor))
                .setPostprocessor(blurredPostprocessor)
                .build()
        // Passing the old controller lets Fresco reuse it rather than build a fresh one.
        val controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(imageView.controller)
                .build() as PipelineDraweeController
        imageView.controller = controller
    }

    fun preloadImage(imageUrl: String?) {
    }

    @JvmOverloads
    fun imageForFile(file: String?, configuration: Bitmap.Config = Bitmap.Config.ARGB_8888): Drawable? {
        if (file.isNullOrEmpty()) {
            return null
        }

        inputStreamForFile(file)?.use { inputStream ->
            val options = BitmapFactory.Options()
            options.inPreferredConfig = configuration
            val bm = BitmapFactory.decodeStream(inputStream, null, options)

            return BitmapDrawable(LOMCoreApplication.get().resources, bm)
        }

        return null
    }

    /**
     * inJustDecodeBounds reads only the image header and allocates no pixels. Android sets
     * outWidth and outHeight to -1 when decoding fails.
     */
    fun imageSizeForFile(file: String?, configuration: Bitmap.Config): Point? {
        if (file.isNullOrEmpty()) {
            return null
        }

        inputStreamForFile(file)?.use { inputStream ->
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            options.inPreferredConfig = configuration
            options.inDensity = 320
            // With scaling off, the reported size is the raw pixel size, whatever inDensity holds.
            options.inScaled = false
            BitmapFactory.decodeStream(inputStream, null, options)

            return Point(options.outWidth, options.outHeight)
        }

        return null
    }

    /**
     * For "videos/intro.mp4", it searches the data keys under "videos/". A key like
     * "videos/intro.fr.srt" yields locale "fr". Only keys in the assets data count, not files that
     * exist only in the APK.
     */
    fun subtitlesForVideo(videoFilename: String?): List<Subtitle> {
        val subtitles = ArrayList<Subtitle>()

        if (videoFilename.isNullOrEmpty()) {
            return subtitles
        }

        val uri = Uri.parse(videoFilename)
        val videoLocaleFile = FileUtils.fileWithoutExtension(uri.lastPathSegment)
        val lastFilePath = uri.lastPathSegment!!
        val newpath = videoFilename.replace(lastFilePath, "")

        val filesAtPath = filesAtPath(newpath)

        for (subtitleFile in filesAtPath) {
            val subtitleFileName = Uri.parse(subtitleFile).lastPathSegment

            if (subtitleFileName.endsWith(SRT_FILE_EXTENSION)) {
                if (subtitleFileName.startsWith("$videoLocaleFile.")) {
                    val subtitleLocale = subtitleFileName.replace("$videoLocaleFile.", "").replace(SRT_FILE_EXTENSION, "")

                    // Skips names such as "intro..srt", whose locale part is empty.
                    if (TextUtils.isEmpty(subtitleLocale)) {
                        continue
                    }
                    val subtitle = Subtitle(subtitleLocale, LocalizationManager.nameForLanguageCode(subtitleLocale), subtitleFile, assetsManagerID)

                    subtitles.add(subtitle)
                }
            }
        }

        // Sorted by the displayed language name, not by the locale code.
        subtitles.sortWith { lhs, rhs -> SortUtils.compare(lhs.localeName, rhs.localeName) }

        return subtitles
    }

    fun removeAssetsFiles() {
        // The default instance's data ships with the APK, so its files are never deleted.
        if (isDefault) {
            return
        }

        if (updatedAssetsFolder.exists()) {
            LogUtils.e(TAG, "Removing all files from assets folder:")
            LogUtils.e(TAG, "-> AssetsManager ID: $assetsManagerID")
            LogUtils.e(TAG, "-> Folder: $updatedAssetsFolder")
            LogUtils.e(TAG, LogUtils.SEPARATOR)

            FileUtils.deleteFile(updatedAssetsFolder)
        }

        // Dropping the cache entry makes the next forID or forTraining call build a new instance,
        // which reseeds the data file.
        assetsManagerMap.remove(assetsManagerID)
    }

    /**
     * Merges the assets data JSON bundled in the APK for this assets manager into the user assets data file,
     * then reloads the assets data.
     *
     * @param context The application context
     */
    fun migrateAssetsJsonOnApplicationUpdate(context: Context) {
        // The bundled path is built from assetsManagerID, not rootDirectory. Bundled entries
        // replace user entries with the same key; entries only in the user data are kept.
        val assetsData = FileUtils.readJSONFileFromAssetsAsMap(context, assetsManagerID + File.separator + ASSETS_DATA_FILE_NAME)
        val userAssetsDataFile = updatedAssetsDataFile()
        val userAssetsData = FileUtils.readJSONFileFromFileAsMap(context, userAssetsDataFile)
        userAssetsData.putAll(assetsData)

        try {
            FileUtils.writeString(JSONUtils.javaMapToJSONObject(userAssetsData).toString(), userAssetsDataFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // If the write fails, the reload reads the file as it was. For the default instance, the
        // reload reads the APK copy instead.
        reloadAssetsData()
    }

    /**
     * Supplies the location and ID for non-default instances; Theme and Training implement it.
     */
    interface AssetsManagerSource {
        fun rootDirectory(): String
        fun assetsManagerID(): String
        fun updatedAssetsFolder(): File
    }

    companion object {
        private val TAG = "AssetsManager"

        private const val ASSETS = "assets"
        private const val SHARED = "shared"
        private const val SHARED_ID = SHARED
        const val ASSETS_DATA_FILE_NAME = "assets_data.json"
        private const val ASSETS_FILE_URI_PREFIX = "file:///android_asset/"
        const val RETINA_PATTERN = "@2x."
        const val RETINA_SUFFIX = "@2x"
        private const val SRT_FILE_EXTENSION = ".srt"

        const val FILE_NAME_KEY = "file"
        const val SIZE_KEY = "size"
        const val TYPE_KEY = "type"
        const val MD5_KEY = "md5"
        const val MIME_TYPE_KEY = "mimetype"
        const val PATH_KEY = "path"
        const val URL_KEY = "url"
        const val IS_ARCHIVE_KEY = "isArchive"

        /**
         * Public and mutable; filesAtPath relies on it being non-null.
         */
        var defaultInstance: AssetsManager? = null
        var themeInstance: AssetsManager? = null
        private val assetsManagerMap = HashMap<String, AssetsManager>()

        /**
         * Returns the theme instance, not the default one.
         */
        fun sharedInstance(): AssetsManager {
            var themeInstance = Companion.themeInstance

            // Lazily create the theme assets manager, backed by the default one
            if (themeInstance == null) {
                val theme = Theme(RealmTheme())
                themeInstance = AssetsManager(theme)
                Companion.themeInstance = themeInstance
                // The parent is set after construction, so the constructor's data loading never
                // falls back to it.
                themeInstance!!.parent = defaultInstance()
                assetsManagerMap[theme.assetsManagerID()] = themeInstance!!
            }
            return themeInstance
        }

        fun defaultInstance(): AssetsManager {
            var defaultInstance = Companion.defaultInstance

            if (defaultInstance == null) {
                defaultInstance = AssetsManager()
                Companion.defaultInstance = defaultInstance
                assetsManagerMap[SHARED] = defaultInstance
            }
            return defaultInstance
        }

        /**
         * Cached IDs return at once. An unknown UID makes forTraining(null) return the theme
         * instance, and the check below gives the same result.
         */
        fun forID(id: String): AssetsManager {
            var assetsManager = assetsManagerMap[id]

            if (assetsManager == null) {
                val training = EntitiesFactory.entityForUID("Training", id) as Training?
                assetsManager = forTraining(training)

                if (training == null) {
                    assetsManager = sharedInstance()
                }
            }

            return assetsManager
        }

        /**
         * May create an assetsManager instance
         */
        fun forTraining(training: Training?): AssetsManager {
            // A missing training falls back to the theme instance.
            if (training == null) {
                return sharedInstance()
            }

            var assetsManager = assetsManagerMap[training.uid]

            if (assetsManager == null) {
                assetsManager = AssetsManager(training)
                // This builds the chain training, then theme, then default, and caches the
                // instance by training UID so forID finds it later.
                assetsManager.parent = sharedInstance()
                assetsManagerMap[training.uid] = assetsManager
            }

            return assetsManager
        }
    }
}
