/*
 * Shows a full-screen message with an optional help image and closes itself when the main layout
 * is tapped. The text and image must be handed over through showMessage before the view is built,
 * because onViewCreated reads them only once. Colours and the rounded content background come from
 * StyleManager keys in configureStyle. Closing goes through dismissMessage, which runs at most
 * once per display: it notifies the optional dismiss listener and then navigates back.
 */
package com.cylelix.lom.dialogs.messages

import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.Utils
import com.cylelix.lom.utils.configuration.StyleManager

class MessagePopupFragment : AbstractFragment() {

    @BindView(R.id.background_image_view)
    lateinit var background: ImageView

    @BindView(R.id.message_text_view)
    lateinit var messageTextView: TextView

    @BindView(R.id.help_image_view)
    lateinit var helpImageView: ImageView

    @BindView(R.id.content_layout)
    lateinit var contentView: View

    /**
     * Read only in onViewCreated, so values set by showMessage after the view exists are never
     * displayed.
     */
    private var message: String? = null
    private var image: Drawable? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Becomes true only once the view is fully set up and is cleared on the first dismissal, so
     * taps before setup or repeated taps do nothing.
     */
    private var popupDisplayed = false

    companion object {
        @JvmStatic
        fun newInstance(): MessagePopupFragment {
            return MessagePopupFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_message_popup
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        popupDisplayed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        messageTextView.styleWithParser(message, "messagePopup.text")

        if (image != null) {
            helpImageView.setImageDrawable(image)
        }
        else {
            // Without an image the help view is removed from the layout instead of being left as
            // an empty placeholder.
            helpImageView.gone()
        }

        popupDisplayed = true
    }

    override fun configureStyle() {
        background.setBackgroundColor(StyleManager.sharedInstance().colorForKey("messagePopup.background"))
        val conversionContext = requireActivity()
        // The style value is in dp and is converted to pixels for the GradientDrawable corner
        // radius.
        val cornerRadius = Utils.dpToPixel(conversionContext, StyleManager.sharedInstance().integerForKey("messagePopup.content.radius"))
        val contentBackgroundDrawable = GradientDrawable()
        contentBackgroundDrawable.setColor(StyleManager.sharedInstance().colorForKey("messagePopup.content.color"))
        contentBackgroundDrawable.cornerRadius = cornerRadius.toFloat()
        contentView.background = contentBackgroundDrawable
        messageTextView.setTextColor(StyleManager.sharedInstance().colorForKey("messagePopup.text"))
    }

    @OnClick(R.id.main_layout)
    fun dismiss() {
        dismissMessage()
    }

    fun showMessage(message: String?, image: Drawable?) {
        this.message = message
        this.image = image
    }

    private fun dismissMessage() {
        if (!this.popupDisplayed)
            return

        // Cleared before the listener and navigation run, so a dismiss triggered again during
        // those calls returns early.
        this.popupDisplayed = false
        // There is no real dialog here, so the listener receives null as its DialogInterface.
        dismissListener?.onDismiss(null)
        NavigationUtils.goBack()
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.dismissListener = listener
    }
}
