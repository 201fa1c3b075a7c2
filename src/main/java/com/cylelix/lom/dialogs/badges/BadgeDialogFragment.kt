/*
 * Only the badge uid travels in the arguments. onCreate looks the badge up again through
 * EntitiesFactory. onViewCreated builds a single alert screen from the badge, or closes at once
 * when none was found. The second button closes the dialog and then opens the badges of the
 * badge's training.
 */
package com.cylelix.lom.dialogs.badges

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.views.AlertDialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils

/**
 * Tells the learner a badge was unlocked: its picture, name and description; the second button
 * shows the badges of its training.
 */
class BadgeDialogFragment : AbstractDialogContainerFragment() {

    private var badge: Badge? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing uid or a null lookup result leaves badge null.
        badge = arguments?.getString(ARG_BADGE_ID)?.let { EntitiesFactory.entityForUID("Badge", it) as Badge? }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val badge = badge ?: return dismissAllowingStateLoss()
        val screen = AlertDialogView(requireContext())
        screen.icon = ContextCompat.getDrawable(requireContext(), badge.badgeResource)
        screen.title = "BadgeDialogFragment.unlocked.title".localized()
        // A null name or description is dropped before joining. A badge with only a name shows one
        // line, and a badge with neither shows an empty message.
        screen.message = listOfNotNull(badge.name, badge.badgeDescription).joinToString("\n")
        screen.positiveCaption = "globals.ok".localized()
        // The second button's caption uses the localization key of the profile screen's badge
        // count.
        screen.negativeCaption = "ProfileBadgeViewController.badges.count.caption".localized()
        screen.positiveAction = View.OnClickListener { dismiss() }
        screen.negativeAction = View.OnClickListener {
            dismiss()
            NavigationUtils.showBadgesForTraining(badge.training, true)
        }
        screen.configure()
        addNewScreen(screen)
    }

    companion object {
        private const val ARG_BADGE_ID = "arg_badge_id"

        /**
         * The dialog announcing that badge was unlocked.
         */
        @JvmStatic
        fun newInstanceForUnlocking(badge: Badge): BadgeDialogFragment = BadgeDialogFragment().apply {
            arguments = bundleOf(ARG_BADGE_ID to badge.uid)
        }
    }
}
