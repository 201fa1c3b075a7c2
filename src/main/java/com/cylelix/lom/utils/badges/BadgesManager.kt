package com.cylelix.lom.utils.badges

import android.content.Context
import android.content.DialogInterface
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.badges.BadgeDialogFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.messages.MessageDescription
import com.cylelix.lom.utils.messages.MessageQueue
import java.util.Date

/**
 * Unlocks the badges of a training as the learner goes through it. A training's badges are earned
 * in their order, spread over its activities: with n badges, the k-th (from 1) is unlocked once k/n
 * of the training's activities have been done at least once; the last one completes the training.
 * Each badge unlocked is announced (BadgeDialogFragment, through the message queue).
 */
object BadgesManager {

    /**
     * Unlocks what the activity just done (sequence, recorded as session, already counted in the
     * sequence's sessions) earns; runs inside the session's write transaction. Returns the uids of
     * the badges unlocked, or null for none.
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun checkBadgesForActivity(sequence: Sequence, session: Session): List<String>? {
        // A sequence outside any training unlocks nothing.
        val training = sequence.getTraining() ?: return null
        val unlocked = unlockReachedBadges(training)
        unlocked.forEach { announce(it) }
        // An empty result is turned into null, the value for none.
        return unlocked.map { it.uid }.ifEmpty { null }
    }

    /**
     * The share (0..1) of the training's activities done at least once.
     */
    @JvmStatic
    fun activitiesDoneShare(training: Training): Double {
        val sequences = training.sequences
        // With no activities the share is 0, so no badge is reached and there is no division by
        // zero.
        if (sequences.isEmpty()) {
            return 0.0
        }
        // A completed sequence counts even with no recorded session.
        return sequences.count { it.sessionsCount > 0 || it.isCompleted }.toDouble() / sequences.size
    }

    /**
     * Unlocks (within the current transaction) the locked badges of training that its progress
     * reaches, and returns them.
     */
    private fun unlockReachedBadges(training: Training): List<Badge> {
        // Order matters: a badge's position sets the share of activities needed to reach it.
        val badges = Badge.sortedBadgesForTraining(RealmManager.getDefaultRealm(), training)
        if (badges.isEmpty()) {
            return listOf()
        }
        // EPSILON keeps a share meant to give a whole number from truncating to one less. With 3
        // badges and 2 of 3 activities done, 2/3 × 3 must give 2. The cap keeps the count within
        // the list.
        val reached = (activitiesDoneShare(training) * badges.size + EPSILON).toInt().coerceAtMost(badges.size)
        val now = Date()
        // Badges already unlocked in the reached range are skipped, so each is unlocked and
        // announced once. All badges unlocked in one call share one date.
        return badges.take(reached).filter { !it.isUnlocked }.onEach { badge ->
            badge.realmObject.isUnlocked = true
            badge.realmObject.unlockDate = now
        }
    }

    private fun announce(badge: Badge) {
        MessageQueue.postMessage(object : MessageDescription() {
            init {
                // Derived from the badge, so each badge's message has its own uid.
                uid = "badge-" + badge.uid
            }

            override fun showMessage(context: Context, dismissListener: DialogInterface.OnDismissListener) {
                BadgeDialogFragment.newInstanceForUnlocking(badge).apply {
                    setOnDismissListener(dismissListener)
                    NavigationUtils.showDialogFragment(this)
                }
            }
        })
    }

    private const val EPSILON = 1e-9
}
