package com.cylelix.lom.trainingDetail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.SequenceRecommendationQuiz
import com.cylelix.lom.data.types.CoachingType
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.trainingDetail.content.TrainingContentItemView
import com.cylelix.lom.trainingDetail.views.RecommendationQuizDetailsView
import com.cylelix.lom.trainingDetail.views.TrainingDetailActionsView
import com.cylelix.lom.trainingDetail.views.TrainingDetailInformationView
import com.cylelix.lom.utils.NavigationUtils

/**
 * A training's screen (NavigationUtils.showTraining): over what AbstractTrainingDetailFragment
 * shows (cover, information, community, download), its progress with its badges and ranking, its
 * content (its parts and their activities, which open once the training is installed; the
 * toolboxes have their own screen) and, once its recommendation quiz was taken, the result.
 */
class TrainingDetailFragment : AbstractTrainingDetailFragment() {

    override fun onResume() {
        super.onResume()
        // The options the screen was opened with (an activity, a toolbox to open) are acted on;
        // they are forgotten once done.
        if (options != null) {
            handleOptions()
        }
    }

    override fun configureStyle() {
        super.configureStyle()
        requireView().findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).configureStyle(style)
    }

    override fun configureContent() {
        // Without a view there is nothing to fill.
        val view = view ?: return
        // The description (just bound) is shortened to a few lines, with a button to see all of
        // it.
        view.findViewById<TrainingDetailInformationView>(R.id.trainingDetailInformationView).showButtonAndCollapse()
        view.findViewById<TrainingDetailActionsView>(R.id.trainingDetailActionsView).bind(training)

        val contentLayout = view.findViewById<LinearLayout>(R.id.trainingDetailContentLayout)
        // Cleared first, so configuring the content again does not repeat the rows.
        contentLayout.removeAllViews()
        // Toolboxes are left out, as they have their own screen. The other coachings are shown in
        // their position order.
        val coachings = training.coachings.filter { it.type != CoachingType.TOOLBOX.value }.sortedBy { it.position }
        for (coaching in coachings) {
            // A header separates the coachings only when there are several; a single coaching's
            // activities are listed without one.
            if (coachings.size > 1) {
                contentLayout.addView(coachingHeader(coaching))
            }
            for (sequence in coaching.orderedSequences) {
                val item = TrainingContentItemView(requireContext())
                item.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                item.configureWithSequence(sequence, style)
                // Activities can only be opened once the training is installed.
                item.isEnabled = training.isAccessible
                // The screen's options go with the activity opened.
                item.setOnClickListener { NavigationUtils.showSequence(it.context, sequence, options) }
                contentLayout.addView(item)
            }
        }
        view.findViewById<View>(R.id.trainingDetailTimeline).isEnabled = training.isAccessible

        val quizView = view.findViewById<RecommendationQuizDetailsView>(R.id.trainingDetailRecommendationQuizView)
        // The first recommendation quiz that already has a result. The cast holds because the
        // filter checks the type, and the result is shown only while the training enables the
        // quiz.
        val quiz = training.sequences.firstOrNull { it is SequenceRecommendationQuiz && it.previousResult != null } as SequenceRecommendationQuiz?
        if (quiz != null && training.isRecommendationQuizEnabled) {
            quizView.configureWithResult(quiz)
            quizView.visible()
        } else {
            quizView.gone()
        }
    }

    private fun coachingHeader(coaching: Coaching): TextView {
        val header = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(R.dimen.catalog_section_padding)
        // Half padding at the bottom, e.g. 16 px on three sides and 8 px below, keeps the header
        // close to its first activity.
        header.setPadding(padding, padding, padding, padding / 2)
        style.configureTextView(header, "catalog.section.text")
        header.isAllCaps = true
        header.text = coaching.title
        return header
    }

    companion object {
        /**
         * The training [trainingUid], opened with [options] (an activity, a toolbox or an
         * exercise to open at once).
         */
        @JvmStatic
        fun newInstance(trainingUid: String?, options: Bundle?): TrainingDetailFragment = TrainingDetailFragment().apply {
            // trainingUid may be null, and so may options.
            arguments = bundleOf(
                    ARG_TRAINING_ID to trainingUid,
                    AbstractActivity.ARG_OPTIONS to options)
        }
    }
}
