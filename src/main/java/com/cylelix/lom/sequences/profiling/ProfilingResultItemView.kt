/*
 * Shows one profile of a profiling result as a padded vertical row inflated from its own layout.
 * configureWithProfile styles the texts and bar through StyleManager keys, then reads the title
 * and progress from the profile map. The progress is rounded to a whole number and shown both as
 * "N %" text and as the bar's progress.
 */
package com.cylelix.lom.sequences.profiling

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager
import kotlin.math.roundToInt

/**
 * A profile of a profiling result: its title and its share of the learner's points ("progress", a
 * percentage, absent when no profile got any point).
 */
class ProfilingResultItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleTextView: TextView
    private val progressTextView: TextView
    private val progressBar: ProgressBar

    /**
     * The layout is inflated into this view before the three lookups, since those views come from
     * it.
     */
    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_profiling_result_item, this)
        titleTextView = findViewById(R.id.profileTitleTextView)
        progressTextView = findViewById(R.id.profileProgressTextView)
        progressBar = findViewById(R.id.profileProgressBar)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun configureWithProfile(profile: Map<String, Any>, styleManager: StyleManager) {
        titleTextView.style("sequence.conclusion.description.text", styleManager)
        progressTextView.style("sequence.conclusion.description.text", styleManager)
        // The filled part of the bar takes the picto colour, its track the separator colour.
        progressBar.progressTintList = ColorStateList.valueOf(styleManager.colorForKey("sequence.conclusion.picto"))
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(styleManager.colorForKey("sequence.conclusion.separator"))

        // Any value ValuesUtils can read as a double is accepted; 66.67 rounds to 67, giving the
        // text "67 %" and a bar progress of 67.
        val progress = ValuesUtils.doubleFromObject(profile[PROGRESS_KEY]).roundToInt()
        titleTextView.text = ValuesUtils.stringFromObject(profile[TITLE_KEY])
        progressTextView.text = "$progress %"
        progressBar.progress = progress
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val PROGRESS_KEY = "progress"
    }
}
