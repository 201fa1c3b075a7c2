/*
 * A plain settings row whose title is set from a localization key. The profile fragment uses it
 * for each dashboard button.
 */
package com.cylelix.lom.settings.profile

import android.content.Context

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.settings.common.AbstractSettingsView

open class SettingsView(context: Context) : AbstractSettingsView(context) {

    fun setTitleKey(localizationKey: String) {
        setTitle(localizationKey.localized())
    }

    override fun getLayout(): Int {
        return R.layout.view_settings_button
    }
}
