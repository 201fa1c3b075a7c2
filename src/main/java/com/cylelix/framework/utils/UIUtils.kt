package com.cylelix.framework.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.ResultReceiver
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import com.cylelix.lom.utils.configuration.ConfigurationManager
import kotlin.jvm.JvmStatic

object UIUtils {
    /**
     * Fill a TextView content with the given string.
     * If the string is not valid, hide the TextView and the other views (to prevent some empty holes in the display).
     * @param viewToFill the TextView to fill with data
     * @param data the string to display
     * @param othersToHide the other views to hide if the string is not valid
     */
    @JvmStatic fun fillOrHideTextView(viewToFill: TextView, data: String?, vararg othersToHide: View) {
        // Null, empty and the "null" text all count as missing. The text is then left as it was
        // and every view is hidden with GONE, so it takes no space.
        val dataExist = !StringUtils.isEmptyOrNullOrStringNull(data)
        if (dataExist) {
            viewToFill.text = data
        }
        viewToFill.visibility = if (dataExist) View.VISIBLE else View.GONE
        for (currentView in othersToHide) {
            currentView.visibility = if (dataExist) View.VISIBLE else View.GONE
        }
    }

    /**
     * Set the height of a ListView in respect to its children
     * @param listView the ListView to resize
     * @param heightInDP the height of each children, in DP
     */
    fun setListViewHeightBasedOnChildren(listView: ListView, heightInDP: Int) {
        val listViewResources = listView.resources
        // Without an adapter, the layout params are left untouched.
        val listAdapter = listView.adapter ?: return
        var totalHeightInPixels = 0
        val desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        for (i in 0 until listAdapter.count) {
            val listItem = listAdapter.getView(i, null, listView)
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
            // Each row adds the fixed heightInDP converted to pixels, not the height the measure
            // call just computed, so every row counts the same.
            totalHeightInPixels += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInDP.toFloat(), listViewResources.displayMetrics).toInt()
        }
        val listViewLayoutParams = listView.layoutParams
        // The total is the row count times the fixed row height plus one divider between each pair
        // of rows. For example, 3 rows of 48dp at density 2 are 3 × 96 = 288px, and with a 2px
        // divider that gives 288 + 2 × 2 = 292px. maxOf keeps an empty adapter at 0 instead of a
        // negative divider total.
        listViewLayoutParams.height = totalHeightInPixels + listView.dividerHeight * maxOf(0, listAdapter.count - 1)
        listView.layoutParams = listViewLayoutParams
        listView.requestLayout()
    }

    /**
     * @param view the view whose window currently holds the soft keyboard
     */
    @JvmStatic fun hideSoftKeyboard(view: View?) {
        // A null view is ignored, so callers can pass a view that may already be gone.
        if (view == null) {
            return
        }
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showSoftkeyboard(view: View, resultReceiver: ResultReceiver?) {
        val hardKeyboardHidden = view.context.resources.configuration.hardKeyboardHidden
        // The soft keyboard is requested only while the hardware keyboard is hidden. Otherwise
        // this call does nothing and the receiver is never called.
        if (hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (resultReceiver == null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, resultReceiver)
            }
        }
    }

    fun showSoftkeyboard(view: View) {
        showSoftkeyboard(view, null)
    }

    /**
     * Resize a view given a ratio and its width on the current screen width.
     *
     * @param activityContext the activity used to get the screen width.
     * @param widthOnHeightRatio the ratio (width on height)
     * @param viewToResize the view to resize
     */
    fun resizeViewToScreenWidth(activityContext: Activity, widthOnHeightRatio: Float, viewToResize: View) {
        val viewWidth = getScreenWidth(activityContext)
        val layoutParams = viewToResize.layoutParams
        layoutParams.width = viewWidth
        // Height is width divided by the ratio, truncated. For example, 1080px wide at a ratio of
        // 16/9 gives 607px.
        layoutParams.height = (viewWidth / widthOnHeightRatio).toInt()
        viewToResize.layoutParams = layoutParams
    }

    /**
     * @param activityContext the application context to check.
     * @return the current width of the given application context.
     */
    @JvmStatic fun getScreenWidth(activityContext: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activityContext.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * @param activityContext the application context to check.
     * @return the current height of the given application context.
     */
    @JvmStatic fun getScreenHeight(activityContext: Activity): Int {
        val displayMetrics = DisplayMetrics()
        activityContext.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * Disable all user interaction on the current view.
     */
    @JvmStatic fun disableUserInteraction(activity: Activity) {
        // Posting to the UI thread lets callers use this from any thread. The window ignores
        // touches until enableUserInteraction clears the same flag.
        activity.runOnUiThread { activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
    }

    /**
     * Enable all user interaction on the current view.
     */
    @JvmStatic fun enableUserInteraction(activity: Activity) {
        activity.runOnUiThread { activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }
    }

    /**
     * Makes the device vibrate for the given time interval.
     */
    @JvmStatic fun vibrate(context: Context, milliseconds: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds)
        }
    }

    /**
     * Makes the device vibrate with the given pattern.
     */
    @JvmStatic fun vibrate(context: Context, pattern: LongArray) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once without looping.
            vibrator.vibrate(pattern, -1)
        }
    }

    /**
     * Provides a clean way to run callback at the end of the view first pre-drawing phase.
     */
    @JvmStatic fun postOnPreDraw(view: View?, runnable: Runnable) {
        if (view == null) return
        // With no tree observer, the runnable is dropped and never runs.
        val viewTreeObserver = view.viewTreeObserver ?: return
        viewTreeObserver.addOnPreDrawListener( object :  ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener is removed before the callback runs, so the callback fires on the
                // first pre-draw only. Returning true lets that frame draw.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                runnable.run()
                return true
            }
        })
    }

    /**
     * Provides a clean way to run callback at the end of the view first layout pass.
     */
    @JvmStatic fun postOnGlobalLayout(view: View?, runnable: Runnable) {
        if (view == null) return
        val viewTreeObserver = view.viewTreeObserver ?: return
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed before the callback, so the callback runs after the
                // first global layout only, even if layout happens again.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                runnable.run()
            }
        })
    }

    @JvmStatic fun colorNavigationBar(activity: Activity, @ColorInt color: Int) {
        // navigationBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.navigationBarColor = color
        }
    }

    @JvmStatic fun enableOrDisableViewGroup(enable: Boolean, viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            view.isEnabled = enable
            if (view is ViewGroup) {
                // Recurses depth first through nested groups. The group passed in keeps its own
                // enabled state.
                enableOrDisableViewGroup(enable, view)
            }
        }
    }

    @JvmStatic fun selectOrUnselectViewGroup(selected: Boolean, viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            view.isSelected = selected
            if (view is ViewGroup) {
                // Recurses like enableOrDisableViewGroup. The group passed in keeps its own
                // selected state.
                selectOrUnselectViewGroup(selected, view)
            }
        }
    }

    @JvmStatic fun hideViewsOnCondition(hide: Boolean, vararg views: View?) {
        views.forEach {
            // Null entries are skipped. Hidden views use GONE, so they take no layout space.
            it?.visibility = if (hide) View.GONE else View.VISIBLE
        }
    }

    @JvmStatic fun pxToDp(context: Context, px: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Truncates toward zero. For example, 100px at density 2.75 is 36.36, which becomes 36dp.
        return (px / displayMetrics.density).toInt()
    }

    @JvmStatic fun dpToPx(context: Context, dp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Truncates toward zero. For example, 10dp at density 2.75 is 27.5, which becomes 27px.
        return (dp * displayMetrics.density).toInt()
    }

    @JvmStatic fun spToPx(context: Context, sp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Uses the scaled density, so the user's font size setting changes the result. The
        // fraction is dropped.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics)).toInt()
    }

    @JvmStatic fun forceFragmentOrientationToPortrait(fragment: Fragment) {
        // requireActivity throws if the fragment is not attached to an activity.
        forceFragmentOrientationToPortrait(fragment.requireActivity())
    }

    @JvmStatic fun forceFragmentOrientationToLandscape(fragment: Fragment) {
        forceFragmentOrientationToLandscape(fragment.requireActivity())
    }

    @JvmStatic fun forceFragmentOrientationToWhatever(fragment: Fragment) {
        forceFragmentOrientationToWhatever(fragment.requireActivity())
    }

    @JvmStatic fun forceFragmentOrientationToPortrait(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JvmStatic fun forceFragmentOrientationToLandscape(activity: Activity) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    @JvmStatic fun forceFragmentOrientationToWhatever(activity: Activity) {
        // UNSPECIFIED lets the system choose the orientation again.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    @JvmStatic fun resetOrientation(fragment: Fragment) {
        resetOrientation(fragment.requireActivity())
    }

    @JvmStatic fun resetOrientation(activity: Activity) {
        // Tablets are left free to rotate, and phones are locked to portrait.
        if (ConfigurationManager.isTablet()) {
            forceFragmentOrientationToWhatever(activity)
        } else {
            forceFragmentOrientationToPortrait(activity)
        }
    }
}
