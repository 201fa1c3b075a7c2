/*
 * Shows the stored result of a recommendation quiz sequence inside a scrolling container.
 * configureWithResult is the only entry point: it keeps the sequence, styles the two header texts,
 * unpacks the sequence's previous result into the evaluation, themes and whole-map fields, and
 * then redraws the view from those fields. The date, the optional global evaluation and one item
 * view per theme are filled in that order. The refresh methods read the fields directly, so they
 * only hold current data after extractResultData has run.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.trainingDetail.items.RecommendationQuizThemeItemView
import com.cylelix.lom.utils.configuration.StyleManager
import java.text.SimpleDateFormat
import java.util.Date

class RecommendationQuizDetailsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NestedScrollView(context, attrs, defStyleAttr) {

    companion object {
        private const val EVALUATION_KEY = "evaluation"
        private const val THEMES_KEY = "themes"
        private const val TIMESTAMP_KEY = "timestamp"
    }

    /**
     * Set at the start of configureWithResult; refreshDate reads it to choose between the single
     * and multiple launch titles.
     */
    private lateinit var sequence: SequenceRecommendationQuiz
    private var evaluation: Map<String, Any>? = null
    private var themesData: List<Map<String, Any>> = emptyList()
    private var previousData: Map<String, Any> = emptyMap()



    init {
        inflate(context, layout, this)
    }

    // region Style
    private fun configureStyle(styleManager: StyleManager) {
        findViewById<TextView>(R.id.resultTitle).style("sequence.recommendationQuiz.header.results.primary.text", styleManager)
        findViewById<TextView>(R.id.resultDate).style("sequence.recommendationQuiz.header.results.secondary.text", styleManager)
    }
    // endregion

    // region Configure
    @Suppress("UNCHECKED_CAST")
    fun configureWithResult(sequence: SequenceRecommendationQuiz) {
        this.sequence = sequence
        val styleManager = StyleManager.styleManagerForSequence(sequence)
        configureStyle(styleManager)
        // The previous result must be an ArchivableMap, or this cast throws. It has to be unpacked
        // before configureView, which only reads the fields this step fills.
        extractResultData(sequence.previousResult as ArchivableMap<*> as Map<String, Any>)
        configureView(styleManager)
    }

    @Suppress("UNCHECKED_CAST")
    private fun extractResultData(resultData: Map<String, Any>) {
        // A missing evaluation entry casts to null, and refreshGlobalEvaluation then hides the
        // evaluation texts.
        evaluation = resultData[EVALUATION_KEY] as ArchivableMap<*>? as Map<String, Any>?
        themesData = resultData[THEMES_KEY] as List<Map<String, Any>>
        // The whole map is kept so refreshDate can read the timestamp entry.
        previousData = resultData
    }

    private fun configureView(styleManager: StyleManager) {
        refreshDate()
        refreshGlobalEvaluation(evaluation, styleManager)
        refreshThemes(styleManager)
    }
    // endregion

    // region Refresh
    private fun refreshDate() {
        findViewById<TextView>(R.id.resultTitle).text = if(sequence.isMultipleLaunchesEnabled) localized("recommendationQuiz.result.multiple") else localized("recommendationQuiz.result.single")
        // The timestamp is taken as seconds and converted to milliseconds for Date, so 1700
        // becomes 1700000 ms. The pattern uses the default locale, which prints the full month
        // name.
        findViewById<TextView>(R.id.resultDate).text = SimpleDateFormat("dd MMMM yyyy").format(Date((previousData[TIMESTAMP_KEY] as Number).toLong() * 1000))
    }

    private fun refreshGlobalEvaluation(evaluation: Map<String,Any>?, styleManager: StyleManager) {
        // A null or empty evaluation hides both texts. Otherwise its title and text entries are
        // parsed into the views, which are made visible again in case an earlier call hid them.
        if (evaluation.isNullOrEmpty()) {
            findViewById<TextView>(R.id.resultThemeTitle).gone()
            findViewById<TextView>(R.id.resultThemeText).gone()
        } else {
            findViewById<TextView>(R.id.resultThemeTitle).styleWithParser(ValuesUtils.stringFromObject(evaluation["title"]), "sequence.recommendationQuiz.header.title.text", styleManager)
            findViewById<TextView>(R.id.resultThemeText).styleWithParser(ValuesUtils.stringFromObject(evaluation["text"]), "sequence.recommendationQuiz.header.description.text", styleManager)
            findViewById<TextView>(R.id.resultThemeTitle).visible()
            findViewById<TextView>(R.id.resultThemeText).visible()
        }
    }

    private fun refreshThemes(styleManager: StyleManager) {
        // The container is cleared first so that configuring the view again does not add the theme
        // items a second time.
        findViewById<LinearLayout>(R.id.themesLayout).removeAllViews()
        themesData.forEach {
            // Each theme map gets its own item view, added in list order. An empty list leaves the
            // container empty.
            val themeItemView = RecommendationQuizThemeItemView(context)
            themeItemView.configure(styleManager, it)
            findViewById<LinearLayout>(R.id.themesLayout).addView(themeItemView)
        }
    }
    // endregion

    // region Helpers
    @get:LayoutRes
    private val layout: Int
    get() = R.layout.view_recommendation_quiz_details
    // endregion
}
