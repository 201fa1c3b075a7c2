/*
 * Language selector for the login screen: a LinearLayout wrapping a spinner with a tinted down
 * arrow. Inflation and styling happen at construction. configure then fills parallel code and name
 * lists, builds the spinner adapter and preselects the current language. It also installs a
 * listener that switches the app language and notifies the optional Listener with the spinner,
 * code and position. Tapping anywhere in the root layout opens the spinner.
 */
package com.cylelix.lom.settings.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import com.cylelix.lom.R
import com.cylelix.lom.login.language.SpinnerDropDownAdapter
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager

class LoginApplicationLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var listener: Listener? = null
    /**
     * Index i of valueNames is the upper-cased display name of the code at index i of valueCodes.
     */
    private var valueNames: MutableList<String> = mutableListOf()
    private var valueCodes: MutableList<String> = mutableListOf()

    init {
        LinearLayout.inflate(context, R.layout.view_login_language_selector, this)
        configureStyle(StyleManager.sharedInstance())
        valueNames = mutableListOf()
        valueCodes = mutableListOf()

        // Clicks on the whole row are forwarded to the spinner, so the drop-down opens even when
        // the tap is outside the spinner itself.
        findViewById<LinearLayout>(R.id.languageSelectorRootLayout).setOnClickListener { findViewById<Spinner>(R.id.spinner).performClick() }
    }

    fun configure() {
        valueNames.clear()
        valueCodes.clear()
        LocalizationManager.availableLanguagesCodes.forEach {
            valueCodes.add(it)
            valueNames.add(StringUtils.toUpperCase(LocalizationManager.nameForLanguageCode(it)))
        }
        // indexOf yields -1 when the current language code is not in the available list.
        configureSpinner(valueCodes.indexOf(LocalizationManager.currentLanguageCode), object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                val languageCode = valueCodes[position]
                LocalizationManager.changeApplicationLanguage(context, languageCode, false)
                // The listener gets the spinner itself as well as the chosen code and its
                // position.
                listener?.let { it.onLanguageChanged(findViewById<Spinner>(R.id.spinner), languageCode, position) }
            }
            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onLanguageChanged(spinner: Spinner, languageCode: String, position: Int)
    }

    private fun configureStyle(style: StyleManager) {
        findViewById<ImageView>(R.id.picto).setImageResource(R.drawable.ic_arrow_down)
        // The arrow image is set first and then tinted with the color configured for the login
        // language picto.
        DrawableUtils.tintImageDrawable(findViewById<ImageView>(R.id.picto)!!, style.colorForKey("login.language.picto"))
    }

    private fun configureSpinner(currentSelectionIndex: Int, selectionListener: AdapterView.OnItemSelectedListener?) {
        // configure builds a new adapter on each call from the current lists.
        val adapter = SpinnerDropDownAdapter(context, valueCodes, valueNames)
        findViewById<Spinner>(R.id.spinner).adapter = adapter
        // The selection is set before the listener is attached. Android's Spinner can still report
        // the initial selection once laid out, which would re-apply the current language.
        findViewById<Spinner>(R.id.spinner).setSelection(currentSelectionIndex)
        findViewById<Spinner>(R.id.spinner).onItemSelectedListener = selectionListener
        // With a single language there is nothing to choose, so the spinner is disabled. Nothing
        // here re-enables it if a later configure finds more codes.
        if (valueCodes.size == 1) {
            findViewById<Spinner>(R.id.spinner).isEnabled = false
        }
    }

}
