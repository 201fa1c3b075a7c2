/*
 * Builds a reusable alert popup with a title, a styled message and up to two buttons, inflated
 * into this LinearLayout from an overridable layout. Construction inflates the layout, binds the
 * views through ButterKnife and applies styles. Callers then set the text and action properties,
 * directly or through the key setters that localize a key, and must call configure() last, because
 * only it copies those properties into the views. The icon properties are not drawn here; they are
 * only exposed through the DialogView getters for whatever hosts this view.
 */
package com.cylelix.lom.dialogs.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible

open class AlertDialogView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), DialogView {
    @BindView(R.id.title)
    lateinit var titleTextView: TextView

    @BindView(R.id.description)
    lateinit var messageTextView: TextView

    @BindView(R.id.no_button)
    lateinit var negativeButton: MaterialButton

    @BindView(R.id.yes_button)
    lateinit var positiveButton: MaterialButton

    /**
     * These are plain holders read only by configure(); changing them later has no visible effect
     * until configure() runs again.
     */
    var title: String? = null
    var message: String? = null
    var positiveCaption: String? = null
    var negativeCaption: String? = null
    /**
     * -1 marks that there is no icon; isLottie relies on that sentinel, so any other value,
     * including 0, counts as a Lottie animation.
     */
    var iconResLottie = -1
    @DrawableRes var iconResVector = -1
    var iconPath: String? = null
    var icon: Drawable? = null
    var positiveAction: OnClickListener? = null
    var negativeAction: OnClickListener? = null

    /**
     * JvmName gives these functions distinct JVM names, so they do not clash with the setters
     * generated for the properties of the same names.
     */
    @JvmName("assignIconResLottie") fun setIconResLottie(iconResLottie: Int) { this.iconResLottie = iconResLottie }
    @JvmName("assignTitle") fun setTitle(title: String?) { this.title = title }
    @JvmName("assignMessage") fun setMessage(message: String?) { this.message = message }
    /**
     * Wraps a Kotlin lambda into an OnClickListener for callers that prefer lambda syntax.
     */
    fun setPositiveAction(onClick: (View) -> Unit) { positiveAction = OnClickListener(onClick) }
    fun setNegativeAction(onClick: (View) -> Unit) { negativeAction = OnClickListener(onClick) }

    /**
     * This runs during construction, so a subclass's getLayoutResourceID and configureStyle
     * overrides execute before that subclass's own property initializers.
     */
    init {
        init(context)
    }

    fun init(context: Context) {
        // Inflating with this view as root attaches the layout's children here, which
        // ButterKnife.bind needs in order to find the ids. Styling must come after binding because
        // it touches the lateinit fields.
        inflate(context, getLayoutResourceID(), this)
        ButterKnife.bind(this)
        configureStyle()
    }

    protected open fun configureStyle() {
        titleTextView.style("popup.title.text")
        messageTextView.style("popup.description.text")
        positiveButton.styleMaterial("button")
        negativeButton.styleMaterial("button")
    }

    @LayoutRes
    open fun getLayoutResourceID(): Int = R.layout.view_dialog_alert

    override fun getIconLottieResourceID(): Int {
        return iconResLottie
    }

    override fun getIconVectorResourceID(): Int {
        return iconResVector
    }

    override fun getIconStaticPath(): String? {
        return iconPath
    }

    override fun getIconDrawable(): Drawable? {
        return icon
    }

    override fun isLottie(): Boolean {
        return iconResLottie != -1
    }

    /**
     * Runs the title, message, negative button and positive button steps in that order; each step
     * reads its property once.
     */
    open fun configure() {
        configureTitle()
        configureMessage()
        configureNegativeButton()
        configurePositiveButton()
    }

    private fun configureTitle() {
        // A null or empty title hides the view; otherwise the text is passed through upperCased
        // before display.
        if (title.isNullOrEmpty()) {
            titleTextView.gone()
        } else {
            titleTextView.visible()
            titleTextView.text = title!!.upperCased()
        }
    }

    private fun configureMessage() {
        messageTextView.styleWithParser(message, "popup.description.text")
    }

    open fun configureNegativeButton() {
        // A button with no caption is hidden and keeps its previous listener; the action is
        // attached only when a caption exists.
        if (negativeCaption.isNullOrEmpty()) {
            negativeButton.gone()
        } else {
            negativeButton.visible()
            negativeButton.text = negativeCaption
            negativeButton.setOnClickListener(negativeAction)
        }
    }

    open fun configurePositiveButton() {
        if (positiveCaption.isNullOrEmpty()) {
            positiveButton.gone()
        } else {
            positiveButton.visible()
            positiveButton.text = positiveCaption
            positiveButton.setOnClickListener(positiveAction)
        }
    }

    @JvmOverloads
    fun setTitleKey(titleKey: String?, languageCode: String? = null) {
        title = if (languageCode == null) titleKey?.localized() else titleKey?.localized(languageCode!!)
    }

    @JvmOverloads
    fun setMessageKey(messageKey: String?, languageCode: String? = null) {
        message = if (languageCode == null) messageKey?.localized() else messageKey?.localized(languageCode!!)
    }

    @JvmOverloads
    fun setPositiveKey(positiveKey: String?, languageCode: String? = null) {
        positiveCaption = if (languageCode == null) positiveKey?.localized() else positiveKey?.localized(languageCode!!)
    }

    @JvmOverloads
    fun setNegativeKey(negativeKey: String?, languageCode: String? = null) {
        negativeCaption = if (languageCode == null) negativeKey?.localized() else negativeKey?.localized(languageCode!!)
    }

    /**
     * Nothing happens when the popup is shown; as an override this method remains open for
     * subclasses.
     */
    override fun notifyIsShown() {

    }
}
