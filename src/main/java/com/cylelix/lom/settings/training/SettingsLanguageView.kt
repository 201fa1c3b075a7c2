/*
 * Fills the two spinner lists from LocalizationManager's language codes in the same order. It then
 * passes configureSpinner a listener that records the chosen index, can switch the application's
 * language, and tells the Listener the code and its shown name. selectedIndex is shared between
 * configuration and later choices, so picking the language that is already selected reports
 * nothing.
 */
package com.cylelix.lom.settings.training

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.settings.common.AbstractSettingsSpinnerView
import com.cylelix.lom.utils.localization.LocalizationManager

/**
 * Settings row of a training: the language its content is shown in, among the application's
 * languages; the training's own language is chosen, else the application's.
 */
class SettingsLanguageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbstractSettingsSpinnerView(context, attrs, defStyleAttr) {

    interface Listener {
        fun onLanguageChanged(position: Int, languageCode: String, languageName: String)
    }

    /**
     * Set by configureWithTraining; it is -1 when the wanted language is not among the available
     * codes.
     */
    private var listener: Listener? = null
    private var changesApplicationLanguage = false
    private var selectedIndex = -1

    private val selectionListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position == selectedIndex) {
                return
            }
            selectedIndex = position
            // valueCodes and valueNames share indexes, so position picks both the code and its
            // shown name.
            val languageCode = valueCodes[position]
            if (changesApplicationLanguage) {
                LocalizationManager.changeApplicationLanguage(getContext(), languageCode, false)
            }
            listener?.onLanguageChanged(position, languageCode, valueNames[position])
        }

        override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    }

    override fun getLayout(): Int = R.layout.view_settings_switch

    /**
     * Shows the languages with the training's selected; [enabled] lets the learner choose,
     * [showTitle] shows the row's caption, [changesApplicationLanguage] makes the application follow
     * the chosen language too.
     */
    fun configureWithTraining(training: Training?, enabled: Boolean, showTitle: Boolean, changesApplicationLanguage: Boolean) {
        this.changesApplicationLanguage = changesApplicationLanguage
        valueCodes.clear()
        valueNames.clear()
        for (languageCode in LocalizationManager.availableLanguagesCodes) {
            valueCodes.add(languageCode)
            valueNames.add(LocalizationManager.nameForLanguageCode(languageCode).upperCased())
        }
        val trainingLanguage = training?.currentLanguageCode
        // A training with no language of its own falls back to the application's. For example,
        // with codes [en, fr], an empty training language and the application in fr, index 1 is
        // selected; a code missing from the list gives -1, so nothing is selected.
        selectedIndex = valueCodes.indexOf(if (trainingLanguage.isNullOrEmpty()) LocalizationManager.currentLanguageCode else trainingLanguage)
        // With a single language there is nothing to choose, so the spinner is shown as one that
        // cannot be opened.
        configureSpinner(enabled && valueCodes.size > 1, selectedIndex, selectionListener)
        title = if (showTitle) "UserAccountViewController.defaultLanguages.caption".localized() else ""
        titleTextView?.visibility = if (showTitle) View.VISIBLE else View.GONE
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
