/*
 * Shows one row made of a title, an optional caption and a completion check, all styled through
 * the given StyleManager. configureWithSequence builds the caption from the sequence's type and
 * hands it to configure, which other screens also call directly with a caption of their own. The
 * child views are looked up once in init, so configure can run again on a reused row.
 */
package com.cylelix.lom.trainingDetail.content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.BaseRippleView

/**
 * A row of a training's content: an activity (its title, its kind, a check once completed), or a
 * part of the training (a coaching, a toolbox) with a caption.
 */
class TrainingContentItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        BaseRippleView(context, attrs, defStyleAttr) {

    private val titleView: TextView
    private val subtitleView: TextView
    private val pictoView: ImageView

    /**
     * The layout is inflated into this view before the lookups, so findViewById finds the inflated
     * children.
     */
    init {
        View.inflate(context, R.layout.view_training_content_item, this)
        titleView = findViewById(R.id.contentItemTitle)
        subtitleView = findViewById(R.id.contentItemSubtitle)
        pictoView = findViewById(R.id.contentItemPicto)
    }

    fun configureWithSequence(sequence: Sequence, styleManager: StyleManager) {
        // An empty localizable key becomes null instead of being localized, so a type with key ""
        // shows only the title.
        configure(sequence.title, sequence.sequenceType().localizableKey.takeIf { it.isNotEmpty() }?.localized(), sequence.isCompleted, styleManager)
    }

    fun configure(title: String?, subtitle: String?, completed: Boolean, styleManager: StyleManager) {
        styleManager.configureTextView(titleView, "catalog.training.title.text")
        styleManager.configureTextView(subtitleView, "trainingDetail.publisher.caption.text")
        titleView.text = title
        subtitleView.text = subtitle
        // A null or empty caption hides its view, and a present one shows it again, so a reused
        // row never keeps the previous row's state.
        if (subtitle.isNullOrEmpty()) subtitleView.gone() else subtitleView.visible()
        // The tinted check is set only for a completed item; otherwise the picto is hidden, so a
        // row that was completed before does not keep its check.
        if (completed) {
            pictoView.setImageResource(R.drawable.ic_status_completed)
            DrawableUtils.tintImageDrawable(pictoView, styleManager.colorForKey("catalog.training.action.picto"))
            pictoView.visible()
        } else {
            pictoView.gone()
        }
    }
}
