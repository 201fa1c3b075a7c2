package com.cylelix.lom.settings.profile

import android.content.Context

import com.cylelix.lom.BuildType
import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.settings.common.AbstractSettingsView
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleManager

import java.util.Locale

class VersionSettingsView(context: Context) : AbstractSettingsView(context) {

    override fun configureStyle(style: StyleManager) {
        super.configureStyle(style)

        titleTextView.style("settings.caption.text")
    }

    fun configure() {
        val appVersionNumber = 74
        val appVersion = "1.15.19"

        // The positional format produces "<app name> (1.15.19 - 74)", and the next line appends "
        // - Version 21.5.1".
        var versionInformation = String.format(Locale.getDefault(), "%1\$s (%2\$s - %3\$s)", context.getString(R.string.app_name_override), appVersion, appVersionNumber)
        versionInformation += " - Version 21.5.1"

        // Only ad hoc builds show the expiration line, with EXPIRATION_DATE filled from
        // AppConfig's dlcDate.
        if (BuildType.currentBuildType() == BuildType.ADHOC) {
            versionInformation += "\n"
            versionInformation += "ContactViewController.expirationDate.caption".localized(HashMap<String, String>().apply {
                put("EXPIRATION_DATE", AppConfig.sharedInstance().dlcDate())
            })
        }

        if (!ConfigurationManager.get().hideCyleLixCopyright) {
            versionInformation += "\n" + "SettingsViewController.version".localized()
        }

        titleTextView.text = versionInformation
    }

    override fun getLayout(): Int {
        return R.layout.view_settings_version
    }
}
