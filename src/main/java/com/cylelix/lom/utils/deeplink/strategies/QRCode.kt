package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.qrcode.QRCodeFragment

/**
 * Deeplink strategy for "qrcode": opens the scanner, whose code is then run as a deeplink.
 */
object QRCode : DeeplinkStrategy {
    override val action: String = "qrcode"

    /**
     * The options play no part: the scanner always opens the same way.
     */
    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing QRCode")
        NavigationUtils.showFragment(QRCodeFragment.newInstance())
    }

    override fun executeV2(context: Context, segments: List<String>) {
        // The path segments are ignored, and the action is the same as a v1 link.
        execute(context, null)
    }
}
