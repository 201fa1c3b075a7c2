/*
 * Shows the settings page of the install dialog, where the download option and language for one
 * training are chosen before the download starts. onViewCreated rebuilds the root layout with a
 * download view and a language view, then configure fills them in. For web content, configure
 * instead starts the download at once and moves to the next page. A language choice is written to
 * the training inside a Realm transaction. A click on the button or the root layout starts the
 * download with the chosen media option, posts the next-page event and records an analytics event.
 */
package com.cylelix.lom.dialogs.install.pages

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import butterknife.BindView
import butterknife.OnClick
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.dialogs.install.InstallDialogFragment
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.settings.training.SettingsDownloadView
import com.cylelix.lom.settings.training.SettingsLanguageView
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.tom.cylelix.R
import org.greenrobot.eventbus.EventBus

class InstallSettingsPageFragment : AbstractFragment(), SettingsLanguageView.Listener {

    @BindView(com.cylelix.lom.R.id.root_layout)
    lateinit var rootLayout: LinearLayout

    @BindView(com.cylelix.lom.R.id.download_image)
    lateinit var downloadImageView: ImageView

    @BindView(R.id.button)
    lateinit var continueButton: Button

    private lateinit var download: SettingsDownloadView
    private lateinit var languages: SettingsLanguageView

    private var training: Training? = null

    override fun getLayoutResource(): Int =
        com.cylelix.lom.R.layout.fragment_install_setting_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so instances need the bundle
        // built by newInstance.
        training = EntitiesFactory.entityForUID("Training", requireArguments().getString(ARG_TRAINING_ID)) as Training?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing first leaves the layout holding just the two views added below, download first
        // and languages second.
        rootLayout.removeAllViews()

        download = SettingsDownloadView(context)
        download.setDrawBottomSeparator(false)
        rootLayout.addView(download)

        // The hidden download view is still read by onContinueClick, so its includeMedias value
        // still decides the download.
        if (AppConfig.sharedInstance().disableVideoStreaming()) {
            download.gone()
        }

        languages = SettingsLanguageView(context)
        languages.configureWithTraining(training, true, true, false)
        languages.setDrawBottomSeparator(false)
        languages.setListener(this)

        rootLayout.addView(languages)

        configure()
    }

    override fun configureStyle() {
        continueButton.style("training.popup.button", null, "globals.continue".localized().upperCased())

        val dimension = resources.getDimensionPixelSize(com.cylelix.lom.R.dimen.training_detail_settings_divider_height)

        val gradientDrawable = GradientDrawable()
        gradientDrawable.setSize(0, dimension)
        gradientDrawable.setColor(Color.parseColor("#e5e5e5"))

        rootLayout.dividerDrawable = gradientDrawable
        // The drawable's height sets the divider thickness, so a line is drawn above, between and
        // below the two settings views.
        rootLayout.showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE or LinearLayout.SHOW_DIVIDER_END

        DrawableUtils.tintImageDrawable(downloadImageView, styleManager.colorForKey("trainingDetail.download.picto"))
    }

    private fun configure() {
        download.configureWithTraining(training)
        languages.configureWithTraining(training, true, true, false)

        // The double-bang throws if the training could not be loaded. For web content the download
        // starts without medias and the next page is requested right away, skipping the choice.
        if (TrainingType.fromInteger(training?.getType()!!) == TrainingType.WEB_CONTENT) {
            UpdateManager.sharedInstance().startDownloadProcessForTraining(training, false)
            EventBus.getDefault().post(InstallDialogFragment.nextPageEvent())
            val map = CollectionUtils.orderedMapFromPairs(
                "training", training?.uid
            )
            EventsTrackingManager.trackEvent(
                "TrainingInstallWithMedias",
                "Action",
                map,
                false
            )
        }
    }

    override fun onLanguageChanged(position: Int, languageCode: String, languageName: String) {
        // Changing the training inside a transaction on the default Realm persists the new
        // language code; the lambda's realm parameter is not used.
        RealmManager.getDefaultRealm().executeTransaction { realm -> training?.setCurrentLanguageCode(languageCode) }
        val map = CollectionUtils.orderedMapFromPairs(
            "training", training?.uid
        )
        EventsTrackingManager.trackEvent("TrainingInstallLanguageChanged", "Action", map, false)
    }

    /**
     * Both the button and the whole root layout are bound here, so a tap anywhere on the settings
     * list also starts the download.
     */
    @OnClick(R.id.button, R.id.root_layout)
    fun onContinueClick() {
        // includeMedias is read here and again for the event name, and both reads see the view's
        // state at the time of the click.
        UpdateManager.sharedInstance().startDownloadProcessForTraining(training, download.includeMedias())
        EventBus.getDefault().post(InstallDialogFragment.nextPageEvent())
        val map = CollectionUtils.orderedMapFromPairs(
            "training", training?.uid
        )
        EventsTrackingManager.trackEvent(
            if (download.includeMedias()) "TrainingInstallWithMedias" else "TrainingInstallWithoutMedias",
            "Action",
            map,
            false
        )
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        fun newInstance(training: Training, options: Bundle?): InstallSettingsPageFragment {
            val fragment = InstallSettingsPageFragment()
            val args = Bundle()
            // The key literal must stay equal to ARG_TRAINING_ID, which onCreate reads; the
            // options bundle goes under "arg_options".
            args.putString("arg_training_id", training.getUid())
            if (options != null) {
                args.putBundle("arg_options", options)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
