/*
 * Shows one skill row of a skill assessment result from a map written by computeResult under the
 * CardEndSkillAssessmentView keys. The constructor inflates the row layout, finds its views and
 * pads it. configure must run to fill them. It reads mastered, score and description through
 * ValuesUtils, then picks and tints the pictogram, styles the title and score, sets the bar and
 * hides an empty description.
 */
package com.cylelix.lom.sequences.skillAssessment

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndSkillAssessmentView
import com.cylelix.lom.extensions.goneIf
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import kotlin.math.roundToInt

/**
 * A skill of a skill assessment result: mastered or not, its title, its score (a percentage) and
 * the text that goes with it.
 */
class SkillAssessmentResultItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val masteredImageView: ImageView
    private val titleTextView: TextView
    private val scoreTextView: TextView
    private val progressBar: ProgressBar
    private val descriptionTextView: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_skill_assessment_result_item, this)
        masteredImageView = findViewById(R.id.skillMasteredImageView)
        titleTextView = findViewById(R.id.skillTitleTextView)
        scoreTextView = findViewById(R.id.skillScoreTextView)
        progressBar = findViewById(R.id.skillProgressBar)
        descriptionTextView = findViewById(R.id.skillDescriptionTextView)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_item_horizontal_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_item_vertical_padding)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
    }

    fun configure(styleManager: StyleManager, skill: Map<String, Any>) {
        val mastered = ValuesUtils.booleanFromObject(skill[CardEndSkillAssessmentView.SKILLS_MASTERED_KEY])
        // Rounded once and used for both the text and the bar, so 87.5 shows as "88 %" and fills
        // 88.
        val score = ValuesUtils.doubleFromObject(skill[CardEndSkillAssessmentView.SKILLS_SCORE_KEY]).roundToInt()
        val description = ValuesUtils.stringFromObject(skill[CardEndSkillAssessmentView.SKILLS_DESCRIPTION_KEY])

        // The same check and cross pictograms are tinted with the multiple-choice answer colors
        // for right and wrong.
        val picto = ContextCompat.getDrawable(context, if (mastered) R.drawable.ic_correct else R.drawable.ic_incorrect)
        DrawableUtils.tintDrawable(picto, styleManager.colorForKey(if (mastered) "sequence.multipleChoice.answer.true.picto" else "sequence.multipleChoice.answer.false.picto"))
        masteredImageView.setImageDrawable(picto)

        titleTextView.style("sequence.conclusion.description.text", styleManager)
        scoreTextView.style("sequence.conclusion.description.text", styleManager)
        titleTextView.text = ValuesUtils.stringFromObject(skill[CardEndSkillAssessmentView.SKILLS_TITLE_KEY])
        scoreTextView.text = "$score %"
        // ProgressBar clamps the value to its range, so a score above 100 (skillScore does not cap
        // it) can read higher in the text than in the bar.
        progressBar.progress = score
        progressBar.progressTintList = ColorStateList.valueOf(styleManager.colorForKey("sequence.conclusion.picto"))
        progressBar.progressBackgroundTintList = ColorStateList.valueOf(styleManager.colorForKey("sequence.conclusion.separator"))
        descriptionTextView.styleWithParser(description, "sequence.conclusion.description.text", styleManager)
        // An empty description is hidden, leaving no blank space below the bar.
        descriptionTextView.goneIf(description.isEmpty())
    }
}
