/*
 * A LinearLayout that shows one theme of a recommendation quiz result from a loosely typed map. It
 * fills in a styled title and description, a progress bar with a percentage label for the score,
 * and a horizontal list of recommended trainings loaded from Realm by their UIDs. The layout is
 * inflated at construction, but the children stay empty until configure is called. Colors and text
 * styles come from StyleManager keys under "sequence.recommendationQuiz.theme".
 */
package com.cylelix.lom.trainingDetail.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.catalog.trainings.CatalogTrainingsAdapter
import com.cylelix.lom.data.archive.ArchivableList
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator
import kotlinx.android.synthetic.main.view_recommendation_quiz_theme_item_view.view.*
import java.text.MessageFormat

class RecommendationQuizThemeItemView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        // Inflating with this view as root places the layout's children inside it, which the
        // synthetic view accessors depend on; layout is a getter without a backing field, so
        // reading it here before its declaration still gives the resource id.
        inflate(context, layout, this)
    }

    fun configure(styleManager: StyleManager, theme: Map<String, Any>) {
        // Stops the inner list from passing nested scroll events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recommendationQuizTrainingsRecyclerView, false)
        recommendationQuizItemTitle.styleWithParser(ValuesUtils.stringFromObject(theme["title"]), "sequence.recommendationQuiz.theme.title.text", styleManager)
        val score = ValuesUtils.integerFromObject(theme[SCORE_KEY])
        // With a maximum of 100 the score acts as a percentage: a score of 75 fills three quarters
        // of the bar and the label reads "75%".
        recommendationQuizItemProgress.max = 100
        recommendationQuizItemProgress.progress = score
        val mastered = ValuesUtils.booleanFromObject(theme[MASTERED_KEY])
        val selectedColor = styleManager.colorForKey("sequence.recommendationQuiz.theme.progress.selected")
        recommendationQuizItemProgress.setProgressBackgroundColor(styleManager.colorForKey("sequence.recommendationQuiz.theme.track.selected"))
        recommendationQuizItemProgress.setProgressColor(selectedColor)
        recommendationQuizItemDescription.styleWithParser(ValuesUtils.stringFromObject(theme[TEXT_KEY]), "sequence.recommendationQuiz.theme.description.text", styleManager)
        // The integer number format rounds the score and applies the default locale's grouping, so
        // 1234 would read "1,234%" in an English locale.
        recommendationQuizItemScore.styleWithParser(MessageFormat.format("{0,number,integer}%", score), "sequence.recommendationQuiz.theme.progress.text", styleManager)

        configureRecommendedTrainings(theme)
    }

    private val layout: Int
        get() = R.layout.view_recommendation_quiz_theme_item_view

    private fun configureRecommendedTrainings(theme: Map<String, Any?>) {
        recommendationQuizTrainingsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.multi_home_list_item_spacing)
        recommendationQuizTrainingsRecyclerView.addItemDecoration(DividerItemDecorator(context, itemSpacing, hasHeader = false, hasFooter = false))
        // The map must hold an ArchivableList under this key: a missing entry is null, and this
        // non-null cast fails on it.
        val trainingUIDs = theme[RECOMMENDED_TRAININGS_KEY] as ArchivableList<String>
        val filteredTrainings = Training.trainingsForUIDsRequest(trainingUIDs, RealmManager.getDefaultRealm())
        // When no stored training matches the UIDs the list is hidden; otherwise it is shown with
        // a new adapter over the matches.
        if (filteredTrainings.isEmpty()) recommendationQuizTrainingsRecyclerView.gone()
        else {
            recommendationQuizTrainingsRecyclerView.visible()
            recommendationQuizTrainingsRecyclerView.adapter = CatalogTrainingsAdapter(filteredTrainings)

        }
    }
    /**
     * Keys read from the theme map; "title" is used inline.
     */
    companion object {
        private const val RECOMMENDED_TRAININGS_KEY = "recommendedTrainings"
        private const val TEXT_KEY = "text"
        private const val MASTERED_KEY = "mastered"
        private const val SCORE_KEY = "score"
    }
}
