/*
 * A linear-layout dialog body with an upper-cased title and an optional single button, plus icon
 * settings that the dialog host reads through the DialogView getters. Construction inflates the
 * layout, binds the views and applies styles. The setters only store values, so configure must be
 * called afterwards to push the title, caption and click listener into the views. An empty title
 * or caption hides the matching view.
 */
package com.cylelix.lom.dialogs.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible

class LoadingDialogView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DialogView {

    @BindView(R.id.positive_button)
    lateinit var positiveButton: MaterialButton
    @BindView(R.id.title)
    lateinit var titleTextView: TextView
    /**
     * -1 means the value is not set, and isLottie depends on this sentinel: any Lottie ID other
     * than -1 makes the icon count as Lottie.
     */
    private var iconResLottie = -1
    private var iconResVector = -1
    private var iconStaticPath: String? = null
    private var iconDrawable: Drawable? = null
    private var title: String? = null
    private var positiveCaption: String? = null
    private var positiveAction: View.OnClickListener? = null

    /**
     * The order matters: inflating adds the children, binding fills the lateinit views, and only
     * then can configureStyle reach them.
     */
    init {
        View.inflate(context, R.layout.view_dialog_loading, this)
        ButterKnife.bind(this)
        configureStyle()
    }

    private fun configureStyle() {
        titleTextView.style("popup.title.text")
        positiveButton.styleMaterial("button")
        // This padding is set after styleMaterial, so these dimension values replace whatever
        // padding the button had after styling.
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.button_vertical_padding)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.button_horizontal_padding)
        positiveButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun setIconResLottie(iconResLottie: Int) {
        this.iconResLottie = iconResLottie
    }

    fun setIconResVector(iconResVector: Int) {
        this.iconResVector = iconResVector
    }

    fun setIconStaticPath(iconStaticPath: String?) {
        this.iconStaticPath = iconStaticPath
    }

    fun setIconDrawable(iconDrawable: Drawable?) {
        this.iconDrawable = iconDrawable
    }

    /**
     * Treats the argument as a key and stores its localized text, while setTitleText stores the
     * text unchanged; neither reaches the view until configure.
     */
    fun setTitle(titleKey: String?) {
        title = titleKey?.localized()
    }

    fun setTitleText(title: String?) {
        this.title = title
    }

    fun setPositive(positiveKey: String?) {
        positiveCaption = positiveKey?.localized()
    }

    fun setPositiveText(positive: String?) {
        positiveCaption = positive
    }

    fun setPositiveAction(positiveAction: View.OnClickListener?) {
        this.positiveAction = positiveAction
    }

    fun configure() {
        configureTitle(title)
        configurePositiveButton(positiveCaption, positiveAction)
    }

    private fun configureTitle(title: String?) {
        if (TextUtils.isEmpty(title)) {
            titleTextView.gone()
            return
        }
        titleTextView.visible()
        // The title is known to be non-empty here, so the safe call only satisfies the nullable
        // type.
        titleTextView.text = title?.upperCased()
    }

    private fun configurePositiveButton(positiveCaption: String?, positiveClickListener: View.OnClickListener?) {
        if (TextUtils.isEmpty(positiveCaption)) {
            positiveButton.gone()
        } else {
            positiveButton.visible()
            positiveButton.text = positiveCaption
            // Passing a null listener clears any earlier click handler.
            positiveButton.setOnClickListener(positiveClickListener)
        }
    }

    override fun getIconLottieResourceID(): Int {
        return iconResLottie
    }

    override fun getIconVectorResourceID(): Int {
        return iconResVector
    }

    override fun getIconStaticPath(): String? {
        return iconStaticPath
    }

    override fun getIconDrawable(): Drawable? {
        return iconDrawable
    }

    /**
     * Only the Lottie ID is checked here; the vector ID, static path and drawable do not affect
     * this result.
     */
    override fun isLottie(): Boolean {
        return iconResLottie != -1
    }

    override fun notifyIsShown() {
    }
}
