/*
 * Offers a spinner of the available application languages, and picking one makes
 * LocalizationManager switch the app language. configure fills the inherited valueCodes and
 * valueNames lists in parallel, so one spinner position indexes both. It then preselects the
 * learner's default language and sets the icon and title.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.settings.common.AbstractSettingsSpinnerView
import com.cylelix.lom.utils.localization.LocalizationManager

class ApplicationLanguageSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractSettingsSpinnerView(context, attrs, defStyleAttr) {

    override fun getLayout(): Int = R.layout.view_settings_switch

    private val selectionListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
            // position indexes valueCodes, which configure keeps aligned with the displayed names.
            val languageCode = valueCodes[position]
            LocalizationManager.changeApplicationLanguage(context, languageCode)
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {

        }
    }

    fun configure() {
        // Clearing first stops repeated configure calls from duplicating entries.
        valueNames.clear()
        valueCodes.clear()
        for (languageCode in LocalizationManager.availableLanguagesCodes) {
            valueCodes.add(languageCode)
            valueNames.add(LocalizationManager.nameForLanguageCode(languageCode).upperCased())
        }
        // indexOf returns -1 when the learner's default code is not among the available codes.
        configureSpinner(true, valueCodes.indexOf(Learner.currentLearner().defaultLanguageCode), selectionListener)

        setIcon("ui/settings/language.png")
        title = "UserAccountViewController.defaultLanguages.caption".localized()
    }
}
