package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.lom.events.login.UserCreationCompletedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Deeplink strategy for "autologin": a platform page (web or SAML login, profile edition) ends with
 * a token of the learner ("authToken"), which the login screen logs in with.
 */
object AutoLogin : DeeplinkStrategy {
    override val action: String = "autologin"

    override fun execute(context: Context, options: Bundle?) {
        // If there are no options or no "authToken", the event carries a null token.
        EventBus.getDefault().post(UserCreationCompletedEvent(options?.getString("authToken"), false, null))
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
