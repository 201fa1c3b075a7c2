/*
 * Shows the badges of one training as a header, a counter line, an optional action button and a
 * list. onCreate turns the arguments written by newInstance into a Training looked up by its uid
 * and a flag for showing the button. The base class hooks overridden here all read that training,
 * which is set only when arguments are present. So instances should come from newInstance rather
 * than the bare constructor.
 */
package com.cylelix.lom.profile.badges

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.profile.AbstractHeaderListFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.configuration.StyleableSpan
import com.cylelix.lom.views.HeaderView

import java.util.Locale

class BadgesDetailForTrainingFragment: AbstractHeaderListFragment() {

    private lateinit var training: Training
    private var shouldShowActionButton: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The uid looks up a "Training" entity, and the result is cast to Training.
            training = EntitiesFactory.entityForUID("Training", it.getString(ARG_TRAINING_ID)) as Training
            // getBoolean gives false when the key is absent, whereas newInstance defaults the flag
            // to true.
            shouldShowActionButton = it.getBoolean(ARG_SHOW_CONTINUE_BUTTON)
        }
    }

    override fun configureStyle() {
        super.configureStyle()
        // The background is set only once a view exists; the lookups below use safe calls.
        if (view != null) {
            requireView().setBackgroundColor(styleManager.colorForKey("badges.section.background"))
        }
        styleManager.configureButton(view?.findViewById<TextView>(R.id.actionButton), "defaultButton")
        // On tablets the header view is hidden even though configureHeader still binds it.
        if (ConfigurationManager.isTablet()) {
            view?.findViewById<View>(R.id.headerView)!!.gone()
        }
    }

    override fun configureHeader() {
        val catTitle = training.rootCategory?.title ?: ""
        view?.findViewById<HeaderView>(R.id.headerView)!!.bind(training.title, catTitle)
    }

    override fun configureSection() {
        // Counts unlocked badges against all badges of the training, for example 3 of 8 giving
        // "3/8 <caption>".
        val trainingBadgesListAmount = training.badges.filter { it.isUnlocked }.count().toString()
        val trainingBadgesAmount = training.badges.count().toString()
        val sectionTitle = "$trainingBadgesListAmount/$trainingBadgesAmount ${localized("ProfileBadgeViewController.badges.count.caption")}"
        val spannable = SpannableStringBuilder(sectionTitle)
        // The counter ("x/y") gets the primary style, the caption after the space the secondary one
        sectionTitle.split(" ").first().length.let {
            spannable.setSpan(StyleableSpan("badges.section.primary.text"), 0, it, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleableSpan("badges.section.secondary.text"), it.inc(), sectionTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        view?.findViewById<TextView>(R.id.sectionView)!!.text = spannable
    }

    override fun configureActionButton() {
        if (shouldShowActionButton) {
            view?.findViewById<View>(R.id.actionButton)!!.visible()
        } else {
            view?.findViewById<View>(R.id.actionButton)!!.gone()
        }

        // The checks run in order, so an inaccessible training always offers download, even when
        // it is completed.
        val buttonTitleKey = when {
            !training.isAccessible ->
                "globals.download"
            training.isCompleted ->
                "ProfileBadgeViewController.openTraining.button"
            else ->
                "ProfileBadgeViewController.completeTraining.button"
        }

        // The title is upper-cased using the device's default locale.
        view?.findViewById<Button>(R.id.actionButton)!!.text = localized(buttonTitleKey).uppercase(Locale.getDefault())
    }

    override fun onAdapterNeeded(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        // The adapter lists the training's badges from the default Realm, in the order
        // sortedRealmBadgesForTraining returns.
        val realmBadgesForTraining = Badge.sortedRealmBadgesForTraining(RealmManager.getDefaultRealm(), training)
        return BadgeDetailAdapter(realmBadgesForTraining)
    }

    override fun configureClickListener() {
        // Every click opens the training through NavigationUtils, whichever title the button
        // shows.
        view?.findViewById<Button>(R.id.actionButton)!!.setOnClickListener {
            NavigationUtils.showTraining(requireContext(), training)
        }
    }

    companion object {
        private const val ARG_TRAINING_ID = "arg_training_id"
        private const val ARG_SHOW_CONTINUE_BUTTON = "arg_show_continue_button"

        @JvmOverloads
        fun newInstance(training: Training, showContinueButton: Boolean = true): BadgesDetailForTrainingFragment =
            BadgesDetailForTrainingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TRAINING_ID, training.uid)
                    putBoolean(ARG_SHOW_CONTINUE_BUTTON, showContinueButton)
                }
            }
    }

}
