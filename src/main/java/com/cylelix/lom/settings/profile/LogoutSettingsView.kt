/*
 * Settings row used as a logout button. configure sets an all-caps localized title, hides the
 * value text and the bottom separator, and routes clicks on the clickTarget layout to the optional
 * listener. configureStyle layers the button text style over the base styling.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.settings.common.AbstractSettingsView
import com.cylelix.lom.utils.configuration.StyleManager

class LogoutSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractSettingsView(context, attrs, defStyleAttr) {

    private var listener: Listener? = null

    override fun getLayout(): Int = R.layout.view_settings_value

    fun configure() {
        title = "SettingsViewController.logout.button".localized()
        titleTextView.isAllCaps = true

        setDrawBottomSeparator(false)
        // The shared value layout contains a value field that this row does not use.
        findViewById<TextView>(R.id.value).gone()

        // A click while no listener is set does nothing.
        findViewById<LinearLayout>(R.id.clickTarget).setOnClickListener {
            if (listener != null) {
                listener!!.onLogoutClick()
            }
        }
    }

    override fun configureStyle(style: StyleManager) {
        // Base styling runs first, so the button text style applied next wins for the title.
        super.configureStyle(style)
        style.configureTextView(titleTextView, "settings.button.text")
    }

    /**
     * Passing null detaches the listener; the click handler reads it at click time.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onLogoutClick()
    }

}
