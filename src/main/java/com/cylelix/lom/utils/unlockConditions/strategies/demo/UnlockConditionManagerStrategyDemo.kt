/*
 * Keeps demo-type unlock conditions in step with the training's demo flag: checkUnlockCondition
 * unlocks the condition when the training is not a demo and resets it when it is, and no user
 * action can unlock it. If a user still acts on a locked condition, executeOnUserAction hands the
 * work to a new demo handler, which shows a dialog, and returns that handler to the caller.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.demo

import android.content.Context
import android.os.Bundle

import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategy
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler

import io.realm.Realm

class UnlockConditionManagerStrategyDemo : UnlockConditionManagerStrategy {

    override fun canBeReset(unlockCondition: UnlockCondition): Boolean = true

    override fun checkUnlockCondition(unlockCondition: UnlockCondition, realm: Realm) {
        // Example: for a demo training with a triggered condition, shouldBeUnlocked is false and
        // isTriggered is true, so the last branch resets it. For a non-demo training with an
        // untriggered condition, the condition is force-unlocked.
        val shouldBeUnlocked = !unlockCondition.training.isDemo
        if (shouldBeUnlocked == unlockCondition.isTriggered) {
            // nothing to do
        } else if (shouldBeUnlocked) {
            unlockCondition.forceUnlock(realm)
        } else {
            unlockCondition.forceReset(realm)
        }
    }

    override fun unlockConditionType(): UnlockConditionType = UnlockConditionType.DEMO

    override fun canBeUnlockedOnUserAction(unlockCondition: UnlockCondition): Boolean = false

    /**
     * The message depends on what the condition locks: a sequence is checked before a coaching,
     * and a condition that locks neither falls back to the generic network error text.
     */
    override fun lockReason(unlockCondition: UnlockCondition): Exception {
        val messageKey =
            if (unlockCondition.unlockedSequence != null) "UnlockCondition.demoLocked.sequence.message"
            else if (unlockCondition.unlockedCoaching != null) "UnlockCondition.demoLocked.coaching.message"
            else "globals.standard.network.error.message"
        return Exception(messageKey.localized())
    }

    override fun userMustBeAuthenticated(unlockCondition: UnlockCondition): Boolean = false

    override fun executeOnUserAction(unlockCondition: UnlockCondition,
                                     context: Context,
                                     successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                     failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                     options: Bundle?): UnlockConditionManagerStrategyHandler {
        val handler = UnlockConditionManagerStrategyDemoHandler()
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, options)
        return handler
    }
}
