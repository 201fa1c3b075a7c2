/*
 * Lists one toolbox's activities as rows of TrainingContentItemView. onCreate resolves the toolbox
 * from the coaching and training ids that newInstance puts in the arguments. onViewCreated then
 * fills the header and one row per ordered sequence, and fills nothing when no toolbox was
 * resolved. A row is enabled only while its training is accessible, and it opens its sequence when
 * clicked.
 */
package com.cylelix.lom.trainingDetail.content

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Coaching
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.views.HeaderView

/**
 * The activities of one part of a training (a toolbox, opened from the training's toolboxes or a
 * link): its title and its training's, then its activities in order, each opening the activity
 * while the training is installed.
 */
class TrainingDetailContentFragment : AbstractFragment() {

    private var coaching: Coaching? = null

    override fun getLayoutResource(): Int = R.layout.fragment_training_detail_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        // requireArguments throws when the fragment was not given arguments, so it must be created
        // through newInstance.
        coaching = CoachingToolbox.coachingToolboxForTraining(arguments.getString(ARG_COACHING_ID), arguments.getString(ARG_TRAINING_ID))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a toolbox, the view stays as inflated, with no header text and no rows.
        val coaching = coaching ?: return
        val training = coaching.training
        view.findViewById<HeaderView>(R.id.contentHeaderView).bind(coaching.title, training?.title)
        // The training's own style is used when the toolbox has a training; otherwise the
        // fragment's style is used.
        val style = training?.let { StyleManager.styleManagerForTraining(it) } ?: styleManager
        val list = view.findViewById<LinearLayout>(R.id.contentListLayout)
        // Clears any existing children, so the list holds exactly one row per ordered sequence.
        list.removeAllViews()
        for (sequence in coaching.orderedSequences) {
            val item = TrainingContentItemView(requireContext())
            item.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            item.configureWithSequence(sequence, style)
            // `== true` turns a missing training into false, so a toolbox without a training gets
            // disabled rows.
            item.isEnabled = training?.isAccessible == true
            // Each listener captures the sequence of its own loop pass.
            item.setOnClickListener { NavigationUtils.showSequence(it.context, sequence) }
            list.addView(item)
        }
    }

    override fun configureStyle() {
        // The background uses the fragment's styleManager, not the training style chosen in
        // onViewCreated.
        requireView().setBackgroundColor(styleManager.colorForKey("trainingDetail.background"))
    }

    override fun onResume() {
        super.onResume()
        // The view is tracked on each resume, and only when a toolbox was resolved.
        coaching?.let { EventsTrackingManager.trackView("ToolboxContent") }
    }

    companion object {
        private const val ARG_COACHING_ID = "arg_coaching_id"
        private const val ARG_TRAINING_ID = "arg_training_id"

        @JvmStatic
        fun newInstance(toolbox: CoachingToolbox): Fragment = TrainingDetailContentFragment().apply {
            // Only ids are stored, and the training uid may be null. Because the toolbox is looked
            // up again in onCreate, it is also found after the fragment is recreated from its
            // arguments.
            arguments = bundleOf(
                    ARG_COACHING_ID to toolbox.uid,
                    ARG_TRAINING_ID to toolbox.training?.uid)
        }
    }
}
