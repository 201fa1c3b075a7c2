package com.cylelix.framework.utils

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.R
import com.cylelix.lom.events.AlertEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import org.greenrobot.eventbus.EventBus

/**
 * Alerts that need no context: each one is posted as an [AlertEvent], which the activity in front
 * shows with [activityShowAlert] (a message bar at the bottom of its screen).
 */
object AlertsUtils {

    /**
     * Each style key is optional; the default look is kept for any key the style lacks.
     */
    private const val STYLE_BACKGROUND = "alert.background"
    private const val STYLE_TEXT = "alert.text"
    private const val STYLE_ACTION = "alert.action"

    /** An information message; nothing is shown for a null or empty one. */
    @JvmStatic
    fun alertInfo(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        post(R.drawable.ic_alert_info, "alert.dot.info", message)
    }

    /**
     * Unlike alertInfo, this is posted even for an empty message.
     */
    @JvmStatic
    fun alertError(message: String) {
        post(R.drawable.ic_alert_error, "alert.dot.error", message)
    }

    @JvmStatic
    fun alertError(@StringRes messageID: Int) {
        // The string is resolved from the application at call time.
        alertError(LOMCoreApplication.get().getString(messageID))
    }

    /** The standard network error message. */
    @JvmStatic
    fun networkError() {
        alertError("globals.standard.network.error.message".localized())
    }

    /**
     * A dialog asking the user to confirm, e.g. before a permission request goes on; [callback] runs
     * when they do.
     */
    @JvmStatic
    fun alertConfirmSettings(title: String?, message: String?, callback: () -> Unit = {}) {
        DialogUtils.Builder()
                .iconVector(R.drawable.ic_alert_info)
                .titleText(title)
                .messageText(message)
                .positive("globals.ok")
                .positiveAction { callback() }
                .buildAndShow()
    }

    /**
     * Shows an alert on the activity: its icon and message, the action button when it has a label,
     * and the dismiss listener once it has gone.
     */
    @JvmStatic
    fun activityShowAlert(activity: Activity, event: AlertEvent) {
        // Nothing is shown when the activity has no content view.
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(root, event.message, Snackbar.LENGTH_LONG)
        val styleManager = StyleManager.sharedInstance()
        if (styleManager.hasValueForKey(STYLE_BACKGROUND)) {
            snackbar.view.setBackgroundColor(styleManager.colorForKey(STYLE_BACKGROUND))
        }

        // The text view is found by the Material library's own id inside the bar.
        val textView = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        if (styleManager.hasValueForKey(STYLE_TEXT)) {
            styleManager.configureTextView(textView, STYLE_TEXT)
        }
        // Long messages wrap over at most MAX_LINES lines.
        textView.maxLines = MAX_LINES
        event.iconDrawable?.let {
            // The icon goes at the start of the text: left in left-to-right layouts, right in
            // right-to-left ones.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
            textView.compoundDrawablePadding = UIUtils.dpToPx(activity, ICON_PADDING_DP)
        }

        if (!event.actionLabel.isNullOrEmpty()) {
            // With no click listener, the button only dismisses the bar.
            snackbar.setAction(event.actionLabel) { view -> event.actionClickListener?.onClick(view) }
            if (styleManager.hasValueForKey(STYLE_ACTION)) {
                snackbar.setActionTextColor(styleManager.colorForKey(STYLE_ACTION))
            }
        }

        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, dismissEvent: Int) {
                // Runs however the bar goes (timeout, swipe, action or replacement), since
                // dismissEvent is not checked.
                event.dismissListener?.invoke()
            }
        })
        snackbar.show()
    }

    private fun post(@DrawableRes icon: Int, dotStyleKey: String, message: String) {
        // The icon gets a dot in the colour of dotStyleKey.
        val drawable = DrawableUtils.getIconWithPoint(icon, StyleManager.sharedInstance().colorForKey(dotStyleKey))
        // Nothing shows unless an activity subscribed to the default bus receives the event.
        EventBus.getDefault().post(AlertEvent(drawable, message))
    }

    private const val MAX_LINES = 5
    private const val ICON_PADDING_DP = 12f
}
