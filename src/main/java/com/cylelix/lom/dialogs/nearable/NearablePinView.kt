/*
 * A dialog page that offers PIN entry instead of nearable unlock. It inflates its own layout and
 * binds the title, description and two buttons. configureStyle applies styles and localized texts
 * for a given language code. The buttons do not act directly. Cancel posts a dismiss event and the
 * action button posts the PIN event, which NearableDialogFragment handles by closing and pushing
 * the PIN screen.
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

class NearablePinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle), DialogView {

    @BindView(R.id.yes_button)
    lateinit var actionButton: MaterialButton

    @BindView(R.id.no_button)
    lateinit var cancelButton: MaterialButton

    @BindView(R.id.description)
    lateinit var descriptionTextView: TextView

    @BindView(R.id.title)
    lateinit var titleTextView: TextView

    init {
        View.inflate(context, R.layout.view_nearable_dialog_pin, this)
        // Binding must follow inflation so the bound ids exist in this view. Otherwise the
        // lateinit fields stay unset.
        ButterKnife.bind(this)
    }

    /**
     * Only the Lottie resource getter supplies an icon here; the drawable and static path getters
     * return null.
     */
    override fun isLottie(): Boolean = true
    override fun getIconDrawable(): Drawable? = null
    override fun getIconStaticPath(): String? = null
    override fun getIconLottieResourceID(): Int = R.raw.animation_beacon
    override fun getIconVectorResourceID(): Int = -1

    override fun notifyIsShown() {
        // nothing to do
    }

    /**
     * Must run after construction, which the init block's binding makes possible. The same code is
     * passed to every text lookup.
     */
    fun configureStyle(languageCode: String) {

        titleTextView.style("popup.title.text")
        descriptionTextView.style("popup.description.text")

        // The title is localized first and then upper-cased, so the case change applies to the
        // translated text.
        titleTextView.text = "NearableNoBluetoothViewController.pincode.title".localized(languageCode).upperCased()
        descriptionTextView.text = "NearableNoBluetoothViewController.pincode.caption".localized(languageCode)

        actionButton.styleMaterial("button", title = "NearableUnlockViewController.pincode.button.title".localized(languageCode))
        cancelButton.styleMaterial("button", title = "globals.cancel".localized(languageCode))
    }

    @OnClick(R.id.no_button)
    fun onCancelButtonClick() {
        // Closing goes through an event, not a direct call, so this view needs no reference to its
        // dialog.
        EventBus.getDefault().post(AbstractDialogFragment.DismissEvent())
    }

    @OnClick(R.id.yes_button)
    fun onActionButtonClick() {
        // Posts the same event as the unlock view's PIN option, so the fragment handles both the
        // same way.
        EventBus.getDefault().post(NearableUnlockView.PinCodeNearableEvent())
    }
}
