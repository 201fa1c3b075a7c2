/*
 * Holds compile-time constants for the platform version, release name and web-service API paths.
 */
package com.cylelix.lom

object PlatformDescription {
    const val TOM_PLATFORM_VERSION = 13
    const val TOM_RELEASE_NAME = "21.5.1"

    const val TOM_WEBSERVICES_VERSION = "api/v3"
    const val TOM_WEBSERVICES_VERSION_OAUTH2 = "_/api"
}
