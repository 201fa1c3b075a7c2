/*
 * Installs the activity's toolbar as its support action bar, colors the toolbar and its baseline
 * strip from style keys, and switches the left navigation button between hidden, back-arrow and
 * home-icon modes. Construction runs in a fixed order: views are looked up and the action bar is
 * obtained first, then colors are applied, then the button is hidden, because tintElements and
 * setMenuMode read the lateinit fields that only the lookup sets. show() hides or reveals the
 * toolbar and the baseline together.
 */
package com.cylelix.lom.home

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.StyleManager

class ActionBarController(activity: AppCompatActivity) {
    private lateinit var toolbar: Toolbar
    private lateinit var baselineView: View
    private lateinit var logoView: ImageView
    private lateinit var actionBar: ActionBar

    enum class LeftButtonMode {
        HIDDEN,
        BACK,
        HOME
    }

    init {
        initActionBar(activity)
        tintElements()
        setMenuMode(LeftButtonMode.HIDDEN)
    }

    private fun initActionBar(activity: AppCompatActivity) {
        toolbar = activity.findViewById(R.id.toolbar)
        baselineView = activity.findViewById(R.id.baseline)
        logoView = toolbar.findViewById(R.id.logo)
        initToolbar(activity)
        initLogo()
    }

    private fun initToolbar(activity: AppCompatActivity) {
        activity.setSupportActionBar(toolbar)
        // The !! throws if the activity still reports no support action bar after the toolbar is
        // installed.
        actionBar = activity.supportActionBar!!
    }

    /**
     * Public, so the banner image can be reloaded after construction; it relies on initActionBar
     * having already found logoView.
     */
    fun initLogo() {
        logoView.setImageDrawable(AssetsManager.sharedInstance().imageForFile("customer/banner/top_banner.png"))
    }

    private fun tintElements() {
        toolbar.setBackgroundColor(StyleManager.sharedInstance().colorForKey("navbar.background"))
        baselineView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("navbar.baseline"))
    }

    /**
     * setDisplayOptions replaces every display flag, so HIDDEN keeps only the custom view and
     * drops the up button and the title; a null mode leaves the bar unchanged.
     */
    fun setMenuMode(mode: LeftButtonMode?) {
        when (mode) {
            LeftButtonMode.HIDDEN -> actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            LeftButtonMode.BACK -> {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_CUSTOM)
                // A null indicator restores the theme's default up arrow, undoing any home icon
                // set by an earlier HOME call.
                actionBar.setHomeAsUpIndicator(null)
                // The safe call skips tinting when the toolbar has no navigation icon.
                toolbar.navigationIcon?.setColorFilter(StyleManager.sharedInstance().colorForKey("navbar.icon.default"), PorterDuff.Mode.SRC_ATOP)
            }
            LeftButtonMode.HOME -> {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_CUSTOM)
                toolbar.navigationIcon?.setColorFilter(StyleManager.sharedInstance().colorForKey("navbar.icon.default"), PorterDuff.Mode.SRC_ATOP)
                actionBar.setHomeAsUpIndicator(R.drawable.ic_home)
            }
            null -> {}
        }
    }

    fun show(showBar: Boolean) {
        if (showBar) {
            toolbar.visible()
            baselineView.visible()
        } else {
            toolbar.gone()
            baselineView.gone()
        }
    }
}
