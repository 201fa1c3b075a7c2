package com.cylelix.lom.events

import android.net.Uri

/**
 * An intent uri (deeplink) to handle in the running main activity.
 */
class LaunchIntentEvent(val uri: Uri?)
