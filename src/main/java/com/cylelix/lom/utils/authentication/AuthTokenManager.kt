/*
 * Stores and reads per-learner authentication tokens in preferences. Each key is formed by
 * appending the learner ID to a Hawk or OAuth2 prefix. The Learner overloads turn a null learner
 * into an empty ID and delegate to the String versions. Reads return an empty string when nothing
 * is stored.
 */
package com.cylelix.lom.utils.authentication

import android.text.TextUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.preferences.PreferencesUtils

object AuthTokenManager {
    private val TAG = "AuthTokenManager"

    private const val PREF_KEY_HAWK_AUTHENTICATION_TOKEN = "hawk_authentication_token"
    private const val PREF_KEY_OAUTH2_AUTHENTICATION_TOKEN = "oauth2_authentication_token"

    /**
     * A null ID is concatenated as the text null, so it gets its own key, not the bare-prefix key
     * used for a null Learner.
     */
    @JvmStatic
    fun updateAuthenticationToken(learnerID: String?, authToken: String) {
        LogUtils.d(TAG, "Updating authentication token: ")
        LogUtils.d(TAG, "-> Learner: $learnerID")
        LogUtils.d(TAG, "-> Token: [hidden]")
        PreferencesUtils.set(PREF_KEY_HAWK_AUTHENTICATION_TOKEN + learnerID, authToken)
    }

    /**
     * Uses the same keying as the Hawk token under a separate prefix, so one learner can hold both
     * tokens.
     */
    fun updateOAuth2AccessToken(learnerID: String?, authToken: String) {
        LogUtils.d(TAG, "Updating OAuth2 authentication token: ")
        LogUtils.d(TAG, "-> Token: [hidden]")
        PreferencesUtils.set(PREF_KEY_OAUTH2_AUTHENTICATION_TOKEN + learnerID, authToken)
    }

    @JvmStatic
    fun updateAuthenticationToken(learner: Learner?, authToken: String) {
        updateAuthenticationToken(getLearnerID(learner), authToken)
    }

    /**
     * Removes only the Hawk token, and only for a non-empty ID.
     */
    @JvmStatic
    fun resetAuthenticationToken(learnerID: String?) {
        if (!TextUtils.isEmpty(learnerID)) {
            LogUtils.d(TAG, "Resetting authentication token:")
            LogUtils.d(TAG, "-> Learner: $learnerID")
            PreferencesUtils.remove(PREF_KEY_HAWK_AUTHENTICATION_TOKEN + learnerID)
        }
    }

    @JvmStatic
    fun resetAuthenticationToken(learner: Learner?) {
        resetAuthenticationToken(getLearnerID(learner))
    }

    @JvmStatic
    fun retrieveAuthenticationToken(learnerID: String?): String {
        // The stored value is read as a nullable String, so an empty string is returned when no
        // token has been stored for this ID.
        return PreferencesUtils.get(PREF_KEY_HAWK_AUTHENTICATION_TOKEN + learnerID) as String? ?: ""
    }

    fun retrieveOAuth2AuthenticationToken(learnerID: String?): String {
        return PreferencesUtils.get(PREF_KEY_OAUTH2_AUTHENTICATION_TOKEN + learnerID) as String? ?: ""
    }

    @JvmStatic
    fun retrieveAuthenticationToken(learner: Learner?): String {
        return retrieveAuthenticationToken(getLearnerID(learner))
    }

    /**
     * A null learner gives an empty ID, whose key is just the bare prefix.
     */
    private fun getLearnerID(learner: Learner?): String {
        return if (learner == null) "" else learner.uid
    }
}
