/*
 * Shows the welcome screen with a localized title over a background image from customer assets,
 * two style-driven color overlays and a continue button. onCreate marks the welcome as seen before
 * building the view. The button forwards the options bundle to the main screen and closes this
 * activity.
 */
package com.cylelix.lom.welcome

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.preferences.PreferencesUtils

class WelcomeActivity : AbstractActivity() {

    private val styleManager: StyleManager = StyleManager.sharedInstance()
    private val assetsManager = AssetsManager.sharedInstance()

    companion object {
        fun getIntent(context: Context?, options: Bundle?): Intent {
            val intent = Intent(context, WelcomeActivity::class.java)
            // The caller's options bundle is packed under the arg_options extra.
            intent.putExtra("arg_options", options)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is written on every creation, including recreation after rotation, before
        // anything is shown.
        PreferencesUtils.set("has_seen_welcome", true)
        configureView()
    }

    private fun configureView() {
        setContentView(R.layout.activity_welcome)
        configureStyle()
        configureContent()

        findViewById<MaterialButton>(R.id.endButton).setOnClickListener {
            NavigationUtils.showMainActivity(this, options)
            // Finishing removes the welcome screen from the back stack, so pressing back on the
            // main screen does not return here.
            finish()
        }
    }

    private fun configureStyle() {
        styleManager.styleAlignForTextView(findViewById(R.id.content), "welcome.title.text")
        findViewById<MaterialButton>(R.id.endButton).styleMaterial("welcome.button")
        configureOverlays()
    }

    private fun configureOverlays() {
        val overlay1Color = styleManager.colorForKey("welcome.overlay1")
        val overlay2Color = styleManager.colorForKey("welcome.overlay2")
        findViewById<View>(R.id.gradientOverlay)
                .background = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(overlay2Color, overlay1Color))
        findViewById<LinearLayout>(R.id.contentContainer).setBackgroundColor(overlay2Color)
    }

    private fun configureContent() {
        // Placeholders are resolved with no escaping before the parser styles the title, and null
        // passes no style key.
        findViewById<TextView>(R.id.content).styleWithParser(StringUtils.resolvedStringPlaceholders(localized("WelcomeViewController.title.text"), StringUtils.EscapingMethod.NoEscaping, true), null)
        findViewById<MaterialButton>(R.id.endButton).text = localized("globals.continue")
        assetsManager.setImageFromFileFresco("customer/welcome/welcome_background.jpg", findViewById(R.id.background))
    }
}
