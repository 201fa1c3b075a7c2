/*
 * Fills the top block of a skill assessment result once bind is called. The constructor inflates
 * the layout into this vertical LinearLayout, looks up its four text views and pads it with the
 * result item dimensions. bind styles each text from the conclusion style keys and shows or hides
 * the score.
 */
package com.cylelix.lom.sequences.skillAssessment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.StyleManager
import kotlin.math.roundToInt

/**
 * The head of a skill assessment result: its title, the level reached (the result skill's title),
 * the score when there is one (above 0) and the level's text.
 */
class SkillAssessmentResultHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val titleTextView: TextView
    private val skillTextView: TextView
    private val scoreTextView: TextView
    private val descriptionTextView: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_skill_assessment_result_header, this)
        titleTextView = findViewById(R.id.skillHeaderTitleTextView)
        skillTextView = findViewById(R.id.skillHeaderSkillTextView)
        scoreTextView = findViewById(R.id.skillHeaderScoreTextView)
        descriptionTextView = findViewById(R.id.skillHeaderDescriptionTextView)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun bind(styleManager: StyleManager, title: String, skillTitle: String, score: Double, description: String) {
        // The title is upper-cased before parsing.
        titleTextView.styleWithParser(title.upperCased(), "sequence.conclusion.title.text", styleManager)
        // The level title is wrapped in bold markup, which styleWithParser renders.
        skillTextView.styleWithParser("<b>$skillTitle</b>", "sequence.conclusion.description.text", styleManager)
        // A total of exactly 0 is hidden just like a missing score.
        if (score > 0.0) {
            scoreTextView.style("sequence.conclusion.description.text", styleManager)
            // roundToInt rounds ties up, so 66.5 shows as "67 %".
            scoreTextView.text = "${score.roundToInt()} %"
            scoreTextView.visible()
        } else {
            scoreTextView.gone()
        }
        descriptionTextView.styleWithParser(description, "sequence.conclusion.description.text", styleManager)
    }
}
