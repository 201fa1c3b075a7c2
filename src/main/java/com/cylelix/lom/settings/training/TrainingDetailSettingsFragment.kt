/*
 * Builds the panel's two rows in onViewCreated and fills them from the training in updateItems.
 * updateItems can be called again later; it returns early before the view exists or once the
 * stored Realm object is no longer valid. A language choice arrives through onLanguageChanged, is
 * written to the training in a Realm transaction and applies to that training only. Toggling the
 * switch restarts the training's update with or without medias.
 */
package com.cylelix.lom.settings.training

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.dataUpdate.UpdateManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.localization.LocalizationManager

/**
 * The settings panel of a training, slid down over its detail screen: the language of its
 * content and whether its medias are kept on the device (changing it downloads the training
 * again accordingly). Both wait for the training to be installed.
 */
class TrainingDetailSettingsFragment : AbstractFragment(), SettingsLanguageView.Listener {

    private var training: Training? = null
    private lateinit var languages: SettingsLanguageView
    private lateinit var download: SettingsDownloadView

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the uid travels in the arguments; the training is looked up again each time the
        // fragment is created.
        training = EntitiesFactory.entityForUID("Training", arguments?.getString(ARG_TRAINING_ID)) as Training?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootLayout = view.findViewById<android.widget.LinearLayout>(R.id.rootLayout)
        // Children already in the layout are removed so that the rows added below are the only
        // ones.
        rootLayout.removeAllViews()
        languages = SettingsLanguageView(context)
        languages.setListener(this)
        rootLayout.addView(languages)
        download = SettingsDownloadView(context)
        download.setDrawBottomSeparator(false)
        rootLayout.addView(download)
        super.onViewCreated(view, savedInstanceState)
        // Runs after both rows exist, because updateItems configures them.
        updateItems()
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("settings.background"))
    }

    /**
     * Shows the training's current settings again (after an installation or a synchronization).
     */
    fun updateItems() {
        if (view == null) {
            return
        }
        val training = training?.takeIf { it.isRealmObjectValid } ?: return
        // The last argument is false, so a change made here leaves the application's language as
        // it is. Choosing is enabled only once the training is installed.
        languages.configureWithTraining(training, training.isAccessible, true, false)
        download.configureWithTraining(training)
        download.switchView.isEnabled = training.isAccessible
        // The previous listener is dropped and a new one, bound to this training, is attached at
        // the end, so it reacts only to toggles made after the state set above.
        download.switchView.setOnCheckedChangeListener(null)
        if (training.trainingType == TrainingType.WEB_CONTENT || AppConfig.sharedInstance().disableVideoStreaming()) {
            download.gone()
        } else {
            download.visible()
        }
        download.switchView.setOnCheckedChangeListener { _, includeMedias ->
            if (training.isAccessible && includeMedias != training.isOfflineVideos) {
                UpdateManager.sharedInstance().startUpdateProcessForTraining(training, includeMedias)
                EventsTrackingManager.trackEvent(if (includeMedias) "TrainingSettingsWithMedias" else "TrainingSettingsWithoutMedias",
                        "Action", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
            }
        }
    }

    override fun onLanguageChanged(position: Int, languageCode: String, languageName: String) {
        val training = training ?: return
        // Realm requires writes to a managed object to happen inside a transaction, hence
        // executeTransaction around the change.
        RealmManager.getDefaultRealm().executeTransaction { training.currentLanguageCode = languageCode }
        LocalizationManager.changeLanguageForSingleTraining(training)
        EventsTrackingManager.trackEvent("TrainingSettingsLanguageChanged", "Action",
                CollectionUtils.orderedMapFromPairs("training", training.uid, "language", languageCode), false)
    }

    override fun analyticsScreenViewName(): String? = null

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training): Fragment = TrainingDetailSettingsFragment().apply {
            arguments = bundleOf(ARG_TRAINING_ID to training.uid)
        }
    }
}
