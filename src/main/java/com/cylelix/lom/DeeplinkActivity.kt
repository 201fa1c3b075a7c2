/*
 * Turns an incoming deep-link URI into navigation options and passes them to the first screen that
 * accepts them, then closes itself; with no URI it just closes.
 */
package com.cylelix.lom

import android.os.Bundle
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager

class DeeplinkActivity : AbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.data
        if (data == null) {
            finish()
            return
        }
        val bundle = DeeplinkManager.getBundleOptionsForUri(data)
        // Screens are tried in a fixed order, and the chain stops at the first call that returns
        // true; the main activity opens only when all four return false.
        if (!NavigationUtils.showVideoIntroduction(this, bundle)) {
            if (!NavigationUtils.showLogin(this, bundle)) {
                if (!NavigationUtils.showIntroduction(this, bundle)) {
                    if (!NavigationUtils.showWelcome(this, bundle)) {
                        NavigationUtils.showMainActivity(this, bundle)
                    }
                }
            }
        }
        finish()
    }
}
