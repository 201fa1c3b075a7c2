/*
 * Banner shown while a comment is being edited, made of a styled localized label and a tinted
 * close button wired to closeEditModeClick(). configureView runs once in init and again on every
 * attach to a window. Each run reapplies the icon, tint, text, text style and click listener.
 */
package com.cylelix.lom.comments.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_comments_edit_mode.view.*

class EditModeView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager = StyleManager.sharedInstance()

    init {
        inflate(context, R.layout.view_comments_edit_mode, this)
        configureView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configureView()
    }

    private fun configureView() {
        // The tint is looked up from its StyleManager key on each run, so a reattached view uses
        // whatever colour the key resolves to at that moment.
        val closeIconTintColor = styleManager.colorForKey("wall.comments.input.edition.close")
        this.closeEditModeButton.setImageResource(R.drawable.ic_close_black_24dp)
        DrawableUtils.tintImageDrawable(this.closeEditModeButton, closeIconTintColor)
        this.closeEditModeButton.onClick(clickListener = closeEditModeClick())
        this.editModeTextView.text = "wall.comment.input.edit".localized()
        this.editModeTextView.style("wall.comments.input.edition.text")
    }
}
