/*
 * Expires a logged-in session after a configured delay in minutes and shows a blocking dialog that
 * sends the user back to login. The start time is kept in preferences. Every public method first
 * checks sessionExpirationEnabled, so with a delay of zero or less nothing is stored, read or
 * expired. checkForSessionExpiration is the entry point: it records a start time if none exists,
 * then asks isSessionExpired, which compares now against that time plus the delay.
 */
package com.cylelix.lom.utils.session

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.preferences.PreferencesUtils
import java.util.Date

object SessionManager {
    const val TAG = "SessionManager"

    fun sessionExpirationEnabled(): Boolean {
        return AppConfig.sharedInstance().sessionExpirationDelay() > 0
    }

    fun storeLastLoginDate() {
        if (!sessionExpirationEnabled()) {
            return
        }

        // Only the first call stores a time and later calls keep it, so the value marks when
        // tracking began for this login, not the latest check.
        if (!PreferencesUtils.contains("user_login_time")) {
            LogUtils.d(TAG, "Application migration: add login date")
            PreferencesUtils.set("user_login_time", Date().time)
        }
    }

    fun getLastLoginDate(): Date? {
        if (!sessionExpirationEnabled()) {
            return null
        }

        if (!PreferencesUtils.contains("user_login_time")) {
            return null
        }

        val date = Date()
        // The value is read back as epoch milliseconds cast to Long, matching what
        // storeLastLoginDate writes.
        date.time = PreferencesUtils.get("user_login_time") as Long
        return date
    }

    fun resetSession() {
        if (!sessionExpirationEnabled()) {
            return
        }

        // Removing the time lets the next storeLastLoginDate record a fresh one, so the following
        // session gets the full delay.
        PreferencesUtils.remove("user_login_time")
        PreferencesUtils.remove("user_session_expired_popup_displayed")
    }

    fun isSessionExpired(): Boolean {
        if (!sessionExpirationEnabled()) {
            return false
        }

        // Guests never expire, whatever time is stored.
        if (Learner.currentLearner().learnerLoggedAsGuest()) {
            return false
        }

        val lastLoginDate = getLastLoginDate() ?:
            return false

        // Example: a start time of 10:00 with a delay of 30 gives 10:30, and the session counts as
        // expired only strictly after that moment.
        val lastAcceptedTime = DateUtils.addMinutes(lastLoginDate, AppConfig.sharedInstance().sessionExpirationDelay())
        return DateUtils.now().after(lastAcceptedTime)
    }

    private fun showExpirationDialog(context: Context, options: Bundle?) {
        LogUtils.d(TAG, "Session expired")
        val builder = DialogUtils.Builder()
        // The dialog is not cancelable, so the positive button is the only way to close it.
        builder
            .iconLottie(R.raw.animation_key)
            .title("popup.sessionExpiration.title")
            .message("popup.sessionExpiration.message")
            .positive("globals.continue")
            .positiveAction {
                PreferencesUtils.set("user_session_expired_popup_displayed", true)
                // The context must be an Activity or the cast below throws; the current screen is
                // finished after login is opened.
                NavigationUtils.showLogin(context, options)
                (context as Activity).finish()
            }
            .cancelable(false)
            .buildAndShow()
    }

    fun checkForSessionExpiration(context: Context, options: Bundle?) {
        if (sessionExpirationEnabled() && LoginManager.sharedInstance().userLogged()) {
            // Called on every check, so a user already logged in before any time was stored gets a
            // start time now.
            storeLastLoginDate()
            if (isSessionExpired()) {
                LogUtils.d(TAG, "Session expired")
                showExpirationDialog(context, options)
            } else {
                LogUtils.d(TAG, "Session not expired")
            }
        } else {
            LogUtils.d(TAG, "Session expiration disabled")
        }
    }
}
