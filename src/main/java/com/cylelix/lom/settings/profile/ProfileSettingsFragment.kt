/*
 * Builds the profile settings screen by clearing rootLayout and appending rows in a fixed order:
 * header, language, reminders, optional introduction and analytics rows, a legal section from
 * dashboard configuration, the version row, and an optional logout row. The order of addView calls
 * is the on-screen order. Separators depend on that order too: disableInnerSeparator only affects
 * the row added most recently, so it must run right before a big separator or a row that stands
 * alone. The fragment is the listener for the introduction and logout rows and handles their
 * clicks itself.
 */
package com.cylelix.lom.settings.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.BuildType
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.types.DashboardType
import com.cylelix.lom.debug.dialogs.DebugDialogsFragment
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.introduction.IntroductionActivity
import com.cylelix.lom.settings.common.AbstractSettingsView
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.tos.ToSManager

import kotlinx.android.synthetic.main.fragment_training_detail_settings.*

class ProfileSettingsFragment : AbstractFragment(), IntroductionSettingsView.Listener, LogoutSettingsView.Listener {

    private var languages: ApplicationLanguageSettingsView? = null
    private var reminders: RemindersSettingsView? = null
    private var introduction: IntroductionSettingsView? = null
    private var analytics: AnalyticsSettingsView? = null
    private var version: VersionSettingsView? = null
    private var logout: LogoutSettingsView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Empties the layout so the screen holds only the rows added below, even if it already had
        // children.
        rootLayout.removeAllViews()
        addSectionHeader("SettingsViewController.title")

        languages = ApplicationLanguageSettingsView(requireContext()).apply {
            configure()
            rootLayout.addView(this)
        }

        reminders = RemindersSettingsView(requireContext()).apply {
            configure()
            rootLayout.addView(this)
        }

        // The introduction row appears only when a localized introduction configuration file
        // exists. The \$ keeps Kotlin from interpolating the $(LANGUAGE) token, so
        // localizedFilePath receives it literally.
        if (AssetsManager.sharedInstance().fileExists(LocalizationManager.localizedFilePath("data/\$(LANGUAGE)/introduction_configuration.json"))) {
            introduction = IntroductionSettingsView(requireContext()).apply {
                configure()
                setListener(this@ProfileSettingsFragment)
                rootLayout.addView(this)
            }
        }

        // The analytics opt-out row is added only when the configuration enables it.
        if (ConfigurationManager.get().analyticsOptOutEnabled) {
            analytics = AnalyticsSettingsView(requireContext()).apply {
                configure()
                rootLayout.addView(this)
            }
        }

        // The legal section is added before the inner separator is disabled. The call after it
        // therefore clears the bottom separator of whichever row ends up last: a dashboard button,
        // or the analytics, introduction or reminders row if there are no dashboard items.
        configureDashboardItems()
        disableInnerSeparator()

        version = VersionSettingsView(requireContext()).apply {
            configure()
            // Only in debug builds does tapping the version row open the debug dialogs screen.
            if (BuildType.currentBuildType() == BuildType.DEBUG) {
                setOnClickListener { NavigationUtils.showFragment(DebugDialogsFragment.newInstance()) }
            }
            rootLayout.addView(this)
            // This resolves to the fragment's method. It removes the version row's own bottom
            // separator and then appends a 1dp line.
            addBigSeparator()
        }

        // Guest learners get no logout row.
        if (!Learner.currentLearner().learnerLoggedAsGuest()) {
            logout = LogoutSettingsView(requireContext()).apply {
                configure()
                setListener(this@ProfileSettingsFragment)
                rootLayout.addView(this)
            }
        }
    }

    private fun configureDashboardItems() {
        // The list is typed Any because the configured dashboard may hold non-strings, and
        // filterIsInstance keeps only the strings. TOS, when enabled, always comes first. If the
        // list stays empty, no separator, header or buttons are added.
        val dashboardTypes = mutableListOf<Any>()

        if (ToSManager.tosEnabled()) {
            dashboardTypes += DashboardType.TOS.value
        }
        dashboardTypes.addAll(ConfigurationManager.get().dashboard.filterIsInstance<String>())
        if (dashboardTypes.isNotEmpty()) {
            addBigSeparator()
            addSectionHeader("OptionsListViewController.sectionHeader.legalInstructions")
        }

        // Each string becomes a DashboardType via fromString and then a button titled with its
        // localizableKey. For example, the TOS value produces a button that opens the TOS item
        // through showDashboardItem.
        dashboardTypes
                .map { type -> DashboardType.fromString(ValuesUtils.stringFromObject(type)) }
                .forEach { dashboardType ->
                    addButton(dashboardType.localizableKey) { NavigationUtils.showDashboardItem(requireContext(), dashboardType) }
                }
    }

    private fun addSectionHeader(localizationKey: String) {
        // The header is inflated against rootLayout with attachToRoot false, so it gets layout
        // params but no automatic attachment. It is attached explicitly below.
        val titleTextView = LayoutInflater.from(context).inflate(R.layout.item_simple_header, view?.findViewById(R.id.rootLayout), false) as TextView
        titleTextView.text = localizationKey.localized().upperCased()
        styleManager.configureTextView(titleTextView, "settings.header.text")
        rootLayout.addView(titleTextView)
    }

    // Adds a SettingsView row whose title is localized from titleKey and whose click runs action.
    private fun addButton(titleKey: String, action: View.OnClickListener) {
        SettingsView(requireContext()).apply {
            setTitleKey(titleKey)
            setOnClickListener(action)
            rootLayout.addView(this)
        }
    }

    private fun addBigSeparator() {
        // Clears the previous row's bottom separator first, so that row's own line and this
        // separator don't stack into a double line.
        disableInnerSeparator()

        val separator = View(context).apply {
            setBackgroundColor(styleManager.colorForKey("settings.separator"))
            // One density-independent pixel is converted to actual pixels for the separator
            // height.
            val height = Utils.dpToPixel(requireContext(), 1)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
        rootLayout.addView(separator)
    }

    // Hides the bottom separator of the last settings item added so far
    private fun disableInnerSeparator() {
        // On an empty layout the index is -1, and getChildAt returns null. The type check then
        // fails and nothing changes.
        val lastChild = rootLayout.getChildAt(rootLayout.childCount - 1)
        if (lastChild is AbstractSettingsView) {
            lastChild.drawBottomSeparator = false
        }
    }

    override fun configureStyle() {
        rootLayout.setBackgroundColor(styleManager.colorForKey("settings.background"))
    }

    // Logs the event first, then opens the introduction screen.
    override fun onIntroductionClick() {
        EventsTrackingManager.trackEvent("SettingsIntroductionDisplayed", "Action")
        startActivity(IntroductionActivity.getIntent(activity, null))
    }

    // The logout confirmation and the logout itself are handled by LoginManager's dialog.
    override fun onLogoutClick() {
        LoginManager.showLogoutDialog(activity)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_settings

    companion object {

        fun newInstance() = ProfileSettingsFragment()
    }
}
