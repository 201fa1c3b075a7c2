package com.cylelix.lom.events

import android.graphics.drawable.Drawable
import android.view.View

/**
 * An alert shown by the current activity (AlertsUtils.activityShowAlert): icon, message, an
 * optional action button and a callback run when the alert goes away.
 */
class AlertEvent(
        val iconDrawable: Drawable?,
        val message: String,
        val actionLabel: String? = null,
        val actionClickListener: View.OnClickListener? = null,
        val dismissListener: (() -> Unit)? = null)
