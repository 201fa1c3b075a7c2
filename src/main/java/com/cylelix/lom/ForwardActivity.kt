/*
 * Receives a forwarded URI, clears the has_launched_browser_intent flag, and converts the URI to
 * navigation options. It then routes to the first screen in a fixed order that accepts them and
 * finishes.
 */
package com.cylelix.lom

import android.os.Bundle
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.deeplink.DeeplinkManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

class ForwardActivity : AbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is reset before the null check, so it is cleared even when no URI arrived.
        PreferencesUtils.set("has_launched_browser_intent", false)
        val data = intent.data
        if (data == null) {
            finish()
            return
        }
        val bundle = DeeplinkManager.getBundleOptionsForUri(data)
        // Only the globals.saml.didlogout host is offered the video introduction first; any other
        // host starts the chain at login and otherwise follows the same order, ending at the main
        // activity.
        if ("globals.saml.didlogout" == data.host) {
            if (!NavigationUtils.showVideoIntroduction(this, bundle)) {
                if (!NavigationUtils.showLogin(this, bundle)) {
                    if (!NavigationUtils.showIntroduction(this, bundle)) {
                        if (!NavigationUtils.showWelcome(this, bundle)) {
                            NavigationUtils.showMainActivity(this, bundle)
                        }
                    }
                }
            }
        } else {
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
