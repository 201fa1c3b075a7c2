package com.cylelix.lom.utils.tos

import android.app.Activity
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.tos.TOSActivity
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.cylelix.lom.wsTom.services.api.TOS
import com.cylelix.lom.wsTom.tools.WSUtils
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * The terms of service: whether the server has some, whether the learner must accept a version
 * they have not accepted yet, and the screen that shows them.
 *
 * The version to accept is kept in the preference "current_tos_version", which the terms screen
 * sends on acceptance; the version each learner accepted is kept after that.
 */
object ToSManager {

    private const val TAG = "ToSManager"
    const val CURRENT_TOS_VERSION = "current_tos_version"
    private const val TOS_ENABLED = "tos_enabled"
    private const val ACCEPTED_TOS_VERSION = "accepted_tos_version_"
    private const val VERSION_KEY = "version"

    /**
     * Told, once the server answered, whether the terms changed since the learner accepted them
     * (then they must accept the current version) and which version is current.
     */
    abstract class TosSuccess {
        abstract fun execute(updated: Boolean, currentVersion: Int)
    }

    /**
     * Whether the server had terms of service at the last check.
     */
    @JvmStatic
    fun tosEnabled(): Boolean = PreferencesUtils.get(TOS_ENABLED, false)

    /**
     * Asks the server for the current terms. When their version is not the one the current learner
     * accepted, it becomes the version to accept. A failed request tells nothing.
     */
    @JvmStatic
    fun checkTos(success: TosSuccess) {
        TOS.getTosBlocks().subscribeBy(
                onNext = { json ->
                    val currentVersion = WSUtils.response(json)?.optInt(VERSION_KEY, -1) ?: -1
                    PreferencesUtils.set(TOS_ENABLED, currentVersion != -1)
                    val updated = currentVersion != -1 && currentVersion != acceptedVersion(Learner.currentLearner().uid)
                    if (updated) {
                        PreferencesUtils.set(CURRENT_TOS_VERSION, currentVersion)
                    }
                    success.execute(updated, currentVersion)
                },
                onError = { LogUtils.e(TAG, "Terms of service check failed: ${it.message}") })
    }

    /**
     * Records that a learner accepted a version of the terms.
     */
    @JvmStatic
    fun tosAccepted(learnerId: String, version: Int) {
        PreferencesUtils.set(ACCEPTED_TOS_VERSION + learnerId, version)
    }

    private fun acceptedVersion(learnerId: String?): Int = PreferencesUtils.get(ACCEPTED_TOS_VERSION + learnerId, -1)

    /**
     * The terms screen; with the Accept button, it cannot be left without accepting.
     */
    @JvmStatic
    fun showNativeTos(activity: Activity, showAcceptButton: Boolean) {
        activity.startActivity(TOSActivity.getIntent(activity, showAcceptButton))
    }
}
