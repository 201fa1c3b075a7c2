/*
 * Strategy for DEFAULT unlock conditions, which unlock only through training progress and never
 * from a user action. They need no authentication and can be reset. checkUnlockCondition unlocks a
 * condition once every linked coaching is completed and every linked sequence is completed, with
 * scored activities also required to have succeeded. lockReason explains a still-locked condition
 * by choosing a coaching or sequence message.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.regular

import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategy
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler

import io.realm.Realm

class UnlockConditionManagerStrategyDefault : UnlockConditionManagerStrategy
{
    override fun unlockConditionType(): UnlockConditionType
    {
        return UnlockConditionType.DEFAULT
    }

    override fun userMustBeAuthenticated(unlockCondition: UnlockCondition): Boolean
    {
        return false
    }

    override fun canBeUnlockedOnUserAction(unlockCondition: UnlockCondition): Boolean
    {
        return false
    }

    override fun canBeReset(unlockCondition: UnlockCondition): Boolean
    {
        return true
    }

    // Returns early when the condition is already triggered, so the unlock and the
    // "UnlockedByActivity" event happen only once.
    override fun checkUnlockCondition(unlockCondition: UnlockCondition, realm: Realm)
    {
        if (unlockCondition.isTriggered)
        {
            return
        }

        val coachings = unlockCondition.coachings
        val sequences = unlockCondition.sequences
        // A condition with no coachings and no sequences never unlocks through this check.
        if (coachings.isEmpty() && sequences.isEmpty())
        {
            return
        }
        for (coaching in coachings)
        {
            if (!coaching.isCompleted)
            {
                return
            }
        }

        for (sequence in sequences)
        {
            // A scored sequence that is completed but not succeeded keeps the condition locked; a
            // non-scored sequence only needs to be completed.
            if (sequence.sequenceType().isScoredActivity)
            {
                if (!sequence.isSucceeded || !sequence.isCompleted)
                {
                    return
                }
            } else if (!sequence.isCompleted)
            {
                return
            }
        }

        // Unlocks through the realm passed in by the caller instead of opening its own
        // transaction, as the pin handler does.
        unlockCondition.forceUnlock(realm)
        EventsTrackingManager.trackEvent("UnlockedByActivity", "UnlockCondition", CollectionUtils.orderedMapFromPairs("training", unlockCondition.training.uid, "unlock_condition", unlockCondition.uid), false)
    }

    // Returns no handler, in line with canBeUnlockedOnUserAction returning false.
    override fun executeOnUserAction(unlockCondition: UnlockCondition, context: Context, successAction: UnlockConditionManager.UnlockConditionSuccessAction?, failureAction: UnlockConditionManager.UnlockConditionFailureAction?, options: Bundle?): UnlockConditionManagerStrategyHandler?
    {
        return null
    }

    override fun lockReason(unlockCondition: UnlockCondition): Exception
    {
        // The message depends on whether unlockedCoaching is non-null: if so, the coaching message
        // is used, otherwise the sequence message. The exception is returned, not thrown.
        return Exception(if (unlockCondition.unlockedCoaching != null) "UnlockCondition.challengeLocked.coaching.message".localized() else "UnlockCondition.challengeLocked.sequence.message".localized())
    }
}
