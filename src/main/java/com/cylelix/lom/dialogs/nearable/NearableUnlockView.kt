/*
 * Shows a dialog body for when no beacon is found nearby. It inflates its layout, binds a title, a
 * description and three buttons, and fills them with styled, localized text once configureStyle is
 * given a language code. Each button click posts an event on the default EventBus rather than
 * acting directly, so whatever is subscribed decides the outcome. The DialogView overrides supply
 * a Lottie animation as the dialog icon.
 */
package com.cylelix.lom.dialogs.nearable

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
import com.cylelix.lom.dialogs.AbstractDialogFragment
import com.cylelix.lom.dialogs.views.DialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.upperCased

import org.greenrobot.eventbus.EventBus

class NearableUnlockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr), DialogView {

    @BindView(R.id.title)
    lateinit var titleTextView: TextView

    @BindView(R.id.description)
    lateinit var descriptionTextView: TextView

    @BindView(R.id.pincode_button)
    lateinit var pinCodeButton: MaterialButton

    @BindView(R.id.retry_button)
    lateinit var retryButton: MaterialButton

    @BindView(R.id.cancel_button)
    lateinit var cancelButton: MaterialButton

    /**
     * The layout must be inflated into this view before ButterKnife.bind, because binding looks up
     * the ids among the inflated children. The lateinit fields stay unset until then.
     */
    init {
        View.inflate(context, R.layout.view_nearable_dialog_unlock, this)
        ButterKnife.bind(this)
    }

    /**
     * Call only after construction, since it writes to the bound views. The title is localized
     * first and then upper-cased.
     */
    fun configureStyle(languageCode: String) {
        titleTextView.style("popup.title.text")
        descriptionTextView.style("popup.description.text")

        titleTextView.text = "NearableUnlockViewController.approachDeviceNearBeacon.title".localized(languageCode).upperCased()
        descriptionTextView.text = "NearableUnlockViewController.beaconsNotFound.caption".localized(languageCode)

        pinCodeButton.styleMaterial("button", title = "NearableUnlockViewController.pincode.button.title".localized(languageCode))
        retryButton.styleMaterial("button", title = "globals.retry".localized(languageCode))
        cancelButton.styleMaterial("button", title = "globals.cancel".localized(languageCode))
    }

    @OnClick(R.id.cancel_button)
    fun onCancelButtonClick() {
        // Closing the dialog is left to whichever subscriber handles DismissEvent.
        EventBus.getDefault().post(AbstractDialogFragment.DismissEvent())
    }

    @OnClick(R.id.retry_button)
    fun onRetryButtonClick() {
        EventBus.getDefault().post(RetryNearableRangingEvent())
    }

    @OnClick(R.id.pincode_button)
    fun onPinCodeButtonClick() {
        EventBus.getDefault().post(PinCodeNearableEvent())
    }

    /**
     * Only the Lottie resource is supplied. The other icon getters return -1 or null.
     */
    override fun getIconVectorResourceID(): Int = -1
    override fun getIconDrawable(): Drawable? = null
    override fun getIconStaticPath(): String? = null
    override fun getIconLottieResourceID(): Int = R.raw.animation_beacon_missing
    override fun isLottie(): Boolean = true
    override fun notifyIsShown() {}


    /**
     * These are empty marker events, so subscribers match on the type alone.
     */
    class RetryNearableRangingEvent
    class PinCodeNearableEvent
}
