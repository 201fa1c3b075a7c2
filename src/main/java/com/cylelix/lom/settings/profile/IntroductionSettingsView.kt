/*
 * Settings row whose value text acts as a button to replay the introduction. configure must run
 * before clicks on that text reach the listener.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.settings.common.AbstractSettingsValueView

class IntroductionSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractSettingsValueView(context, attrs, defStyleAttr) {

    private var listener: Listener? = null

    override fun getLayout(): Int = R.layout.view_settings_value

    fun configure() {
        setIcon("ui/profile/replay_intro.png")
        title = "SettingsViewController.intro.caption".localized()
        value = "UserAccountViewController.replayIntroduction.button.caption".localized()
        // A click while no listener is set does nothing.
        findViewById<TextView>(R.id.value).setOnClickListener {
            if (listener != null) {
                listener!!.onIntroductionClick()
            }
        }
    }

    /**
     * Passing null detaches the listener. The click handler reads this field at click time, so a
     * listener set after configure still gets later clicks.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onIntroductionClick()
    }
}
