/*
 * A full-screen overlay that greets the current learner with avatar and name over a blurred,
 * darkened snapshot of another view, offering continue or log out. Views are inflated, bound and
 * styled once in init. Learner details are reloaded and faded in on each attach. Continue fades
 * the overlay out, then posts an AccountReminderEvent(false) on the default EventBus. Logout asks
 * for confirmation first. The caller supplies the view to blur through setBlurredView; it is kept
 * to re-blur after configuration changes and dropped on detach.
 */
package com.cylelix.lom.views.accountReminder

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.accountReminder.AccountReminderEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.AvatarLettersView
import com.cylelix.modules.widget.circularImageView.CircularImageView

import jp.wasabeef.blurry.Blurry

import org.greenrobot.eventbus.EventBus

class AccountReminderDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.root)
    lateinit var rootLayout: LinearLayout

    @BindView(R.id.blur_view)
    lateinit var blurView: ImageView

    @BindView(R.id.avatar_image)
    lateinit var avatarImageImageView: AvatarLettersView

    @BindView(R.id.avatar)
    lateinit var avatarImageView: CircularImageView

    @BindView(R.id.loggued)
    lateinit var logguedTextView: TextView

    @BindView(R.id.name)
    lateinit var nameTextView: TextView

    @BindView(R.id.continue_button)
    lateinit var continueButton: MaterialButton

    @BindView(R.id.logout_button)
    lateinit var logoutButton: TextView

    private var blurredView: ViewGroup? = null
    private val styleManager = StyleManager.sharedInstance()

    init {
        inflate(context, R.layout.fragment_dialog_account_reminder, this)
        // Binding must follow inflate, because the bound views live in the inflated layout and
        // configureStyle uses them right after.
        ButterKnife.bind(this)

        configureStyle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Read on every attach, so the dialog shows whoever is logged in at that moment.
        val learner = Learner.currentLearner()
        configureLearnerInfo(learner)

        @Suppress("MagicNumber")
        alpha = 0.0f
        // Fades in over 400 ms after a 200 ms delay.
        animate()
            .setStartDelay(200)
            .alpha(1.0f)
            .setDuration(400)
            .start()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Re-captures the stored view, since its rendering can change with the new configuration.
        setBlurredView(blurredView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the reference so the blurred view is not held once this overlay is gone.
        blurredView = null
    }

    private fun configureStyle() {
        avatarImageView.borderColor = styleManager.colorForKey("profile.avatar.border")

        logguedTextView.style("accountReminder.caption.text")
        nameTextView.style("accountReminder.name.text")
        continueButton.styleMaterial("accountReminder.continue.button", buttonText = "globals.continue".localized())
        logoutButton.style("accountReminder.logout.button")
    }

    private fun configureLearnerInfo(learner: Learner) {
        loadAvatar(learner)

        // USERNAME is filled with an empty string, because the name appears separately in
        // nameTextView.
        val variables = mutableMapOf("USERNAME" to "")
        logguedTextView.text = "SettingsViewController.currentLoggedUser.caption".localized(variables)
        nameTextView.text = learner.fullName
        // Overwrites the continue label set in configureStyle with the same localized text on
        // every attach.
        continueButton.text = "globals.continue".localized()
        logoutButton.text = "SettingsViewController.logout.button".localized()
    }

    private fun loadAvatar(learner: Learner) {
        val learnerImageDownloadUrl = learner.avatarImageDownloadUrl
        val initials = Learner.getInitials(learner)
        avatarImageImageView.bind(learnerImageDownloadUrl, initials, AssetsManager.sharedInstance())
    }

    fun setBlurredView(view: ViewGroup?) {
        blurredView = view
        // Posted so the capture runs after pending layout work on the UI thread.
        blurView.post {
            // The capture is downsampled by 2, blurred with radius 25 off the main thread, and
            // tinted black at alpha 100 of 255.
            Blurry.with(context).radius(25).sampling(2).async().color(Color.argb(100, 0, 0, 0)).capture(view).into(blurView)
        }
    }

    @OnClick(R.id.continue_button)
    fun onContinueClick() {
        alpha = 1.0f
        animate()
            .setStartDelay(200)
            .alpha(0.0f)
            .setDuration(400)
            .withEndAction {
                // Posted only once the fade-out animation has finished.
                EventBus.getDefault().post(AccountReminderEvent(false))
            }
            .start()
    }

    @OnClick(R.id.logout_button)
    fun onLogoutClick() {
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_logout)
            .title("SettingsViewController.confirmLogout.title")
            .message("SettingsViewController.confirmLogout.message")
            .positive("globals.yes")
            .positiveAction { LoginManager.sharedInstance().logout(context) }
            .negative("globals.no")
            .buildAndShow()
    }
}
