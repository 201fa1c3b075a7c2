package com.cylelix.lom.serverConnection

import android.net.Uri
import android.text.TextUtils
import com.cylelix.lom.PlatformDescription
import com.cylelix.lom.utils.instances.InstancesManager

/**
 * Builds the addresses of the platform server chosen through [InstancesManager].
 */
object ServerURLBuilder {

    /**
     * The server root ("http://host:port/"), ending with "/".
     */
    @JvmStatic
    fun serverRootURL(): String = InstancesManager.sharedInstance().currentServerURL()

    /**
     * [path] resolved against the server root; a leading "/" is ignored.
     */
    @JvmStatic
    fun serverURL(path: String): Uri = Uri.parse(serverRootURL() + path.trimStart('/'))

    /**
     * The root of the Hawk-signed web services ("<root>/api/v3/").
     */
    @JvmStatic
    fun webServicesURL(): String = serverRootURL() + PlatformDescription.TOM_WEBSERVICES_VERSION + "/"

    /**
     * The root of the OAuth2 web services ("<root>/_/api/").
     */
    @JvmStatic
    fun oauth2WebServicesURL(): String = serverRootURL() + PlatformDescription.TOM_WEBSERVICES_VERSION_OAUTH2 + "/"

    /**
     * A download address for a file the server names by path: an absolute address is kept as it
     * is, a relative one is resolved against the server; null or empty gives null.
     */
    @JvmStatic
    fun getFullDownloadUrl(path: String?): String? {
        // Null or "" gives null.
        if (TextUtils.isEmpty(path)) {
            return null
        }
        // Any scheme counts as absolute, not only http and https.
        val scheme = Uri.parse(path).scheme
        if (scheme != null && scheme.isNotEmpty()) {
            return path
        }
        // path is not null here, since isEmpty was false. "files/a.png" and "/files/a.png" both
        // give "<root>files/a.png".
        return serverURL(path!!).toString()
    }
}
