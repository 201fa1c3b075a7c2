/*
 * Shows an empty-state block made of an optional picture, an optional title and an optional
 * button. The init block inflates the layout and binds the three child views. configure stores the
 * values and calls updateState. updateState hides any part whose input is missing and applies the
 * fixed style keys. Any configure parameter left out falls back to its default value, so the
 * matching part is hidden again.
 */
package com.cylelix.lom.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import butterknife.BindView
import butterknife.ButterKnife
import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager

class EmptyStatePlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.emptyStatePicto) lateinit var emptyStatePicto: ImageView
    @BindView(R.id.emptyStateTitle) lateinit var emptyStateTitle: TextView
    @BindView(R.id.emptyStateButton) lateinit var emptyStateButton: MaterialButton

    /**
     * -1 means no picture, and updateState then hides the image view.
     */
    private var pictoRes: Int = -1
    private var titleText: String? = null
    private var buttonText: String? = null
    private var buttonClickListener: OnClickListener? = null

    private var styleManager: StyleManager = StyleManager.sharedInstance()

    init {
        inflate(context, R.layout.view_empty_state_placeholder, this)
        // Binding must follow inflation, since the bound views only exist once the layout is added
        // to this view.
        ButterKnife.bind(this)
    }

    fun configure(@DrawableRes pictoRes: Int = -1,
                  titleText: String? = null,
                  buttonText: String? = null,
                  buttonClickListener: OnClickListener? = null,
                  styleManager: StyleManager = StyleManager.sharedInstance()) {

        this.pictoRes = pictoRes
        this.titleText = titleText
        this.buttonText = buttonText
        this.buttonClickListener = buttonClickListener
        this.styleManager = styleManager
        updateState()
    }

    /**
     * Styles, text and the click handler are applied again on every call. This keeps the child
     * views matched to the latest configure call.
     */
    private fun updateState() {
        if (pictoRes == -1) {
            emptyStatePicto.gone()
        } else {
            emptyStatePicto.setImageResource(pictoRes)
            emptyStatePicto.imageTintList = DrawableUtils.getEnabledDisabledColors(styleManager, "emptyState.picto", "emptyState.picto")
            emptyStatePicto.visible()
        }

        // A null or empty title hides the title view.
        emptyStateTitle.visibleIf(!TextUtils.isEmpty(titleText))
        emptyStateTitle.style("emptyState.text")
        emptyStateTitle.text = titleText

        // The button shows only when it has both non-empty text and a listener. Text alone leaves
        // it hidden.
        emptyStateButton.visibleIf(!TextUtils.isEmpty(buttonText) && buttonClickListener != null)
        emptyStateButton.styleMaterial("buttonBordered")
        emptyStateButton.text = buttonText
        // The wrapper reads buttonClickListener when the click happens, so it uses whichever
        // listener was set most recently.
        emptyStateButton.onClick { buttonClickListener?.onClick(it) }
    }
}
