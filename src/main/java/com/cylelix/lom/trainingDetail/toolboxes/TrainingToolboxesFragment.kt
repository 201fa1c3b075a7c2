/*
 * Shows the coaching toolboxes of one training as a list under a header and a count line.
 * newInstance puts only the training's uid into the arguments, and onCreate resolves it back to
 * the entity and loads its toolboxes from the default Realm once. The base class then calls the
 * configure hooks and onAdapterNeeded, and they all read the training and list set up in onCreate.
 */
package com.cylelix.lom.trainingDetail.toolboxes

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.profile.AbstractHeaderListFragment
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleableSpan
import com.cylelix.lom.views.HeaderView

class TrainingToolboxesFragment : AbstractHeaderListFragment() {

    /**
     * Set only when arguments are present, so the fragment must be built through newInstance
     * before any configure hook runs.
     */
    private lateinit var training: Training
    /**
     * Loaded once in onCreate and handed to the adapter, so the list shows the Realm contents as
     * of creation.
     */
    private var toolboxes: List<CoachingToolbox> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            training = EntitiesFactory.entityForUID("Training", it.getString(ARG_TRAINING_ID)) as Training
            toolboxes = training.coachingToolboxes(RealmManager.getDefaultRealm())
        }
    }

    override fun configureStyle() {
        super.configureStyle()

        if (view != null) {
            requireView().setBackgroundColor(styleManager.colorForKey("badges.section.background"))
        }

        val actionButton = requireView().findViewById<Button>(R.id.actionButton)
        actionButton.style("defaultButton")

        // Tablets hide the header view entirely.
        if (ConfigurationManager.isTablet()) {
            requireView().findViewById<View>(R.id.headerView).gone()
        }
    }

    override fun configureHeader() {
        val rootCategory = training.rootCategory
        val headerView = requireView().findViewById<HeaderView>(R.id.headerView)
        headerView.bind(training.title, rootCategory?.title ?: "")
    }

    /**
     * Builds the upper-cased count line with two styles. For 3 toolboxes it builds "3 " plus the
     * plural caption, and number becomes "3". The primary style then covers index 0 to 1 and the
     * secondary style runs from 2 to the end. Only exactly one toolbox picks the singular caption,
     * so zero uses the plural one.
     */
    override fun configureSection() {
        val string = if (toolboxes.size == 1) {
            toolboxes.size.toString() + " " + localized("ToolboxViewController.count.one.caption")
        } else {
            toolboxes.size.toString() + " " + localized("ToolboxViewController.count.many.caption")
        }

        val spannable = SpannableStringBuilder(StringUtils.toUpperCase(string))
        val number = string.split(" ").toTypedArray()[0]

        spannable.setSpan(StyleableSpan("badges.section.primary.text"), 0, number.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(StyleableSpan("badges.section.secondary.text"), number.length + 1, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val textView = requireView().findViewById<TextView>(R.id.sectionView)
        textView.text = spannable
    }

    override fun configureActionButton() {
        val actionButton = requireView().findViewById<Button>(R.id.actionButton)
        // This screen has no action, so the button inherited from the base layout is hidden.
        actionButton.gone()
    }

    override fun configureClickListener() {

    }

    /**
     * The adapter gets the same list instance that onCreate loaded and that configureSection
     * counts.
     */
    override fun onAdapterNeeded(): RecyclerView.Adapter<*> {
        val adapter = TrainingToolboxesAdapter()
        adapter.data = toolboxes
        return adapter
    }

    companion object {

        private const val ARG_TRAINING_ID = "arg_training_id"

        fun newInstance(training: Training): TrainingToolboxesFragment {
            val bundle = Bundle()
            bundle.putString(ARG_TRAINING_ID, training.uid)

            val fragment = TrainingToolboxesFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
