/*
 * Shows the final micro-learning screen by inflating the shared alert layout and binding its views
 * with ButterKnife in init, so the bound fields are ready before configure runs. configure stores
 * the two listeners and sets the title, message and buttons from localized keys, depending on
 * whether notifications are enabled. updateNotificationMessage later redoes only the message and
 * the icon ID. Button clicks forward to the stored listeners. The DialogView icon getters report a
 * Lottie icon whose resource ID the two methods set.
 */
package com.cylelix.lom.dialogs.microLearning

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.dialogs.views.DialogView
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.StyleManager

class MicroLearningResultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr), DialogView {

    @BindView(R.id.title)
    lateinit var titleTextView: TextView
    @BindView(R.id.description)
    lateinit var messageTextView: TextView
    @BindView(R.id.no_button)
    lateinit var negativeButton: MaterialButton
    /**
     * Set by configure; while it is null, clicking the button does nothing.
     */
    private var negativeOnClickListener: View.OnClickListener? = null
    @BindView(R.id.yes_button)
    lateinit var positiveButton: MaterialButton
    private var positiveOnClickListener: View.OnClickListener? = null

    private var training: Training? = null

    /**
     * Holds -1 until configure or updateNotificationMessage runs; both branches of each method set
     * the same animation.
     */
    private var lottieResID = -1

    init {
        View.inflate(context, R.layout.view_dialog_alert, this)
        ButterKnife.bind(this)
        configureStyle()
    }

    override fun notifyIsShown() {
    }

    override fun getIconVectorResourceID(): Int {
        return -1
    }

    override fun getIconDrawable(): Drawable? {
        return null
    }

    override fun getIconStaticPath(): String? {
        return null
    }

    /**
     * Always true, so the icon comes from getIconLottieResourceID; the other icon getters return
     * -1 or null.
     */
    override fun isLottie(): Boolean {
        return true
    }

    override fun getIconLottieResourceID(): Int {
        return lottieResID
    }

    private fun configureStyle() {
        titleTextView.style("popup.title.text")
        messageTextView.style("popup.description.text")
        positiveButton.styleMaterial("button")
        negativeButton.styleMaterial("button")
    }

    /**
     * Must run after construction and before the view is shown, because until then the listeners
     * are null and the texts are unset.
     */
    fun configure(training: Training?, notificationsEnabled: Boolean, positiveClickListener: View.OnClickListener?, negativeClickListener: View.OnClickListener?) {
        this.training = training
        this.positiveOnClickListener = positiveClickListener
        this.negativeOnClickListener = negativeClickListener

        titleTextView.text = upperCased("MicroLearningPopupResultViewController.title".localized())

        val message: String
        // When enabled, only a continue button shows. When disabled, a second button labelled with
        // the settings app name also shows, and the dialog fragment wires it to the app details
        // page.
        if (notificationsEnabled) {
            lottieResID = R.raw.animation_micro_learning
            message = "MicroLearningPopupResultViewController.scheduleUpdatedPush.message".localized()
            positiveButton.text = "globals.continue".localized()
            positiveButton.visible()
            negativeButton.gone()
        } else {
            lottieResID = R.raw.animation_micro_learning
            // The settings app name is substituted for SETTINGS_APP_NAME, so the message refers to
            // the same name shown on the negative button.
            message = "MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message".localized(hashMapOf("SETTINGS_APP_NAME" to "globals.settings.appName".localized()))
            positiveButton.text = "globals.continue".localized()
            negativeButton.text = "globals.settings.appName".localized()
            positiveButton.visible()
            negativeButton.visible()
        }

        // The message is set through styleWithParser, with the popup description style and
        // StyleManager's shared instance, instead of being assigned to text directly.
        messageTextView.styleWithParser(
                message,
                "popup.description.text",
                StyleManager.sharedInstance(),
                "mediumText"
                                       )
    }

    /**
     * Updates only the message and the icon ID; button texts and visibility keep what configure
     * set.
     */
    fun updateNotificationMessage(notificationsEnabled: Boolean) {
        training?.currentLanguageCode

        val message: String
        if (notificationsEnabled) {
            lottieResID = R.raw.animation_micro_learning
            message = "MicroLearningPopupResultViewController.scheduleUpdatedPush.message".localized()
        } else {
            lottieResID = R.raw.animation_micro_learning
            message = "MicroLearningPopupResultViewController.scheduleUpdatedNoPush.message".localized(hashMapOf("SETTINGS_APP_NAME" to "globals.settings.appName".localized()))
        }

        messageTextView.styleWithParser(
                message,
                "popup.description.text",
                StyleManager.sharedInstance(),
                "mediumText"
                                       )
    }

    @OnClick(R.id.yes_button)
    fun onPositiveButtonClick() {
        // Passes null as the View, so a listener here must not rely on its argument.
        positiveOnClickListener?.onClick(null)
    }

    @OnClick(R.id.no_button)
    fun onNegativeButtonClick() {
        negativeOnClickListener?.onClick(null)
    }

}
