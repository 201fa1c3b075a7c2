package com.cylelix.lom.players.video

import android.net.Uri
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.utils.localization.LocalizationManager
import java.io.Serializable

/**
 * A subtitle track of a video (SubRip): its language, the name shown for it, and its file, in the
 * assets of assetsManagerID (or a URL). Serializable, so a list of them travels with the player's
 * intent.
 */
data class Subtitle(
        val locale: String,
        val localeName: String,
        val file: String,
        val assetsManagerID: String?
) : Serializable {

    /**
     * Where the player reads the track: the file in its assets (those of defaultAssetsManagerID
     * when the track names none), else the file as a URI.
     */
    fun uri(defaultAssetsManagerID: String?): Uri {
        // The track's own assets come before the default ones.
        val id = assetsManagerID ?: defaultAssetsManagerID
        // A null or empty ID means the shared assets.
        val assetsManager = if (id.isNullOrEmpty()) AssetsManager.sharedInstance() else AssetsManager.forID(id)
        // When the assets give no URI for the file, it is used as is, for example a URL read from
        // "url".
        return assetsManager.uriForFile(file) ?: Uri.parse(file)
    }

    companion object {
        private const val LOCALE_KEY = "locale"
        private const val FILE_KEY = "file"
        private const val URL_KEY = "url"

        /**
         * The tracks a block lists in its "subtitles": maps of "locale" and "file" (or "url").
         * Entries without a locale or a file are left out.
         */
        @JvmStatic
        fun listFromArchive(archive: ArchivableList<ArchivableMap<String?>?>): List<Subtitle> =
                archive.mapNotNull { map ->
                    val locale = ValuesUtils.stringFromObject(map?.get(LOCALE_KEY))
                    // "file" is used when present; "url" only when "file" is missing.
                    val file = ValuesUtils.stringFromObject(map?.get(FILE_KEY) ?: map?.get(URL_KEY))
                    if (locale.isNullOrEmpty() || file.isNullOrEmpty()) {
                        null
                    } else {
                        // No assets of its own, so uri() uses the default the player passes in.
                        Subtitle(locale, LocalizationManager.nameForLanguageCode(locale), file, null)
                    }
                }
    }
}
