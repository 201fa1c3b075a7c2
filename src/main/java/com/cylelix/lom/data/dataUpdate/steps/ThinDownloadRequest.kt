package com.cylelix.lom.data.dataUpdate.steps

import android.net.Uri
import com.cylelix.lom.data.download.FileDescription
import com.thin.downloadmanager.DownloadRequest

/**
 * The download of one [FileDescription] from its address under [rootURL], with where the file goes
 * once its integrity is checked ([downloadedFilePath]) and the address it is known by while it
 * downloads ([downloadUrl]).
 */
class ThinDownloadRequest(rootURL: String, val fileDescription: FileDescription) :
        DownloadRequest(fileDescription.getDownloadUri(rootURL)) {
    /**
     * Empty until it is assigned; the constructor does not know the target path.
     */
    var downloadedFilePath: String = ""
    var downloadUrl: Uri = uri
}
