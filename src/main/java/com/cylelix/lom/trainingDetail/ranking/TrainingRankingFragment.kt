/*
 * Shows the learner's total points and progress in one training. onCreate looks the training up by
 * the uid that newInstance stores. onViewCreated writes the header, the points with a caption that
 * depends on their count, and the percentage. configureStyle styles these texts with the
 * training's style when there is a training. The fragment hides the tabs and reports its screen as
 * "TrainingRanking".
 */
package com.cylelix.lom.trainingDetail.ranking

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.HeaderView

/**
 * The ranking of a training, in the right panel of the main screen: the learner's points and
 * progress in it (the platform gives no standing of the other learners).
 */
class TrainingRankingFragment : AbstractFragment() {

    private var training: Training? = null

    override fun getLayoutResource(): Int = R.layout.fragment_training_ranking

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this lookup gives null, onViewCreated leaves the texts empty and configureStyle
        // falls back to the fragment's style.
        training = EntitiesFactory.entityForUID("Training", arguments?.getString(ARG_TRAINING_ID)) as Training?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val training = training ?: return
        // The header pairs the training title with the current learner's full name.
        view.findViewById<HeaderView>(R.id.rankingHeader).bind(training.title, Learner.currentLearner().fullName)
        val points = training.totalPoints
        // Picks the caption by count: 0 gives "none", 1 gives "one", and any other value gives
        // "many", so 2 points use the "many" key.
        val caption = when (points) {
            0L -> "StatisticsDynamicViewController.totalPoints.title.none"
            1L -> "StatisticsDynamicViewController.totalPoints.title.one"
            else -> "StatisticsDynamicViewController.totalPoints.title.many"
        }.localized()
        view.findViewById<TextView>(R.id.rankingPoints).text = StringUtils.getHumanReadableNumber(points)
        view.findViewById<TextView>(R.id.rankingPointsCaption).text = caption
        // The fraction is scaled and truncated, not rounded: 0.756 becomes 75.6, then 75, shown as
        // "75%".
        view.findViewById<TextView>(R.id.rankingProgress).text = "${(training.progress * 100).toInt()}%"
    }

    override fun configureStyle() {
        val style = training?.let { StyleManager.styleManagerForTraining(it) } ?: styleManager
        requireView().setBackgroundColor(style.colorForKey("trainingDetail.background"))
        // The points and the percentage share one text style key.
        style.configureTextView(requireView().findViewById(R.id.rankingPoints), "trainingDetail.tabs.progress.text")
        style.configureTextView(requireView().findViewById(R.id.rankingPointsCaption), "trainingDetail.publisher.caption.text")
        style.configureTextView(requireView().findViewById(R.id.rankingProgress), "trainingDetail.tabs.progress.text")
    }

    override fun showTabs(): Boolean = false

    override fun analyticsScreenViewName(): String? = "TrainingRanking"

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(training: Training): TrainingRankingFragment = TrainingRankingFragment().apply {
            // Only the uid is stored, and onCreate loads the training again from it.
            arguments = bundleOf(ARG_TRAINING_ID to training.uid)
        }
    }
}
