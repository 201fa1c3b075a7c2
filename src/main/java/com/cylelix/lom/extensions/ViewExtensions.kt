/*
 * View helpers for visibility, debounced and long clicks, ripple foregrounds, margins, paddings
 * and hiding the keyboard. The conditional visibility helpers choose between VISIBLE and GONE, so
 * a hidden view frees its layout space. The margin helpers act only when the layout params support
 * margins.
 */
package com.cylelix.lom.extensions

import android.annotation.SuppressLint
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.utils.DebouncingOnClickListener

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleIf(condition: Boolean) {
    if (condition) visible() else gone()
}

fun View.goneIf(condition: Boolean) {
    if (condition) gone() else visible()
}

fun View.onClick(delay: Long = DebouncingOnClickListener.DEFAULT_DELAY, clickListener: (v: View) -> Unit) {
    // Wraps the lambda in a DebouncingOnClickListener with the given delay, replacing any previous
    // click listener; the lambda is called from doClick.
    setOnClickListener(object : DebouncingOnClickListener(delay) {
        override fun doClick(view: View) {
            clickListener(view)
        }
    })
}


fun View.onLongClick(longClickListener: (v: View) -> Boolean) {
    // The lambda's Boolean goes back to the framework; true marks the long click as consumed.
    setOnLongClickListener(longClickListener)
}

@SuppressLint("NewApi")
fun View.addRipple() {
    // View.foreground can be set only from API 23 onward, so older devices get no ripple.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val outValue = TypedValue()
        // Resolves the theme's selectableItemBackground to a resource id, so the ripple follows
        // the current theme.
        context.theme
            .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = ContextCompat.getDrawable(context, outValue.resourceId)
    }
}

@SuppressLint("NewApi")
fun View.addCircleRipple() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val outValue = TypedValue()
        // This borderless variant lets the ripple extend beyond the view's bounds.
        context.theme
            .resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
        foreground = ContextCompat.getDrawable(context, outValue.resourceId)
    }
}

fun View.setMargins(marginLeft: Int, marginTop: Int, marginRight: Int, marginBottom: Int) {
    // When the layout params lack margin support, the call does nothing.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    }
}

fun View.setMargins(marginVertical: Int, marginHorizontal: Int) {
    // The vertical value comes first; e.g. setMargins(8, 16) gives left 16, top 8, right 16 and
    // bottom 8.
    setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
}

fun View.setMargin(margin: Int) {
    setMargins(margin, margin, margin, margin)
}

fun View.setPaddings(paddingVertical: Int, paddingHorizontal: Int) {
    // The same vertical-first order applies; e.g. setPaddings(4, 12) pads left and right by 12 and
    // top and bottom by 4.
    setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
}

/**
 * Hides the soft keyboard this view is typing into.
 */
fun View.dismissKeyboard() {
    UIUtils.hideSoftKeyboard(this)
}
