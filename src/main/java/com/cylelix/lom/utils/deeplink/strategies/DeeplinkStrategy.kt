package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle

/**
 * One deeplink action: [action] is the lowercase "name" of the link; execute takes the link's
 * options, executeV2 the path segments of a v2 link.
 */
interface DeeplinkStrategy {
    /**
     * Compared with the link's lowercase name, so it must be lowercase too.
     */
    val action: String

    /**
     * options is null when there are none to give.
     */
    fun execute(context: Context, options: Bundle?)

    fun executeV2(context: Context, segments: List<String>)
}
