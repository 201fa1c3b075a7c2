package com.cylelix.lom.settings.training

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.settings.common.AbstractSettingsSwitchView

/**
 * Settings row of a training: whether its videos and other medias are downloaded with it, to be
 * played without a connection (on by default, or as the training was installed).
 */
class SettingsDownloadView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AbstractSettingsSwitchView(context, attrs, defStyleAttr) {

    override fun getLayout(): Int = R.layout.view_settings_download

    /**
     * The title and subtitle are set again on every call, so the row can be configured more than
     * once.
     */
    fun configureWithTraining(training: Training?) {
        title = "TrainingSettingsViewController.offlineMedias.caption".localized()
        subtitleTextView?.text = "TrainingSettingsViewController.offlineMedias.message".localized()
        // On when there is no training or it is not installed yet. Once it is installed, the
        // switch shows whether its medias were kept offline.
        switchView.isChecked = training == null || !training.isAccessible || training.isOfflineVideos
    }

    /**
     * Whether the medias are to be downloaded, as the switch says.
     */
    fun includeMedias(): Boolean = switchView.isChecked
}
