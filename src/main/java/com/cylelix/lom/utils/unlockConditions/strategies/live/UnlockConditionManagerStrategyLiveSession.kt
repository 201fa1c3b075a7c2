/*
 * Defines live-session unlock rules as a variant of the pin-code strategy. checkUnlockCondition
 * never updates the condition, a user can act on it only when the training has a live session
 * code, and the user must be authenticated. User actions go to a new live-session handler, which
 * either asks for a missing code or checks with the server whether the session is open.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.live

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPin

import io.realm.Realm

class UnlockConditionManagerStrategyLiveSession : UnlockConditionManagerStrategyPin() {

    override fun unlockConditionType(): UnlockConditionType = UnlockConditionType.LIVE_SESSION

    override fun canBeUnlockedOnUserAction(unlockCondition: UnlockCondition): Boolean {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one blocks
        // unlocking on user action.
        return !TextUtils.isEmpty(unlockCondition.training.liveSessionCode)
    }

    override fun canBeReset(unlockCondition: UnlockCondition): Boolean = true

    /**
     * Because this body is empty, a background check never changes this condition's state, and
     * only the handler's server check does.
     */
    override fun checkUnlockCondition(unlockCondition: UnlockCondition, realm: Realm) {
        // Do nothing in this strategy.
    }

    override fun userMustBeAuthenticated(unlockCondition: UnlockCondition): Boolean = true

    override fun lockReason(unlockCondition: UnlockCondition): Exception {
        // If this condition is used for a coaching, it's not a sequence
        val isCoaching = unlockCondition.unlockedCoaching != null
        val messageKey = if (isCoaching) "UnlockCondition.liveSessionLocked.coaching.message" else "UnlockCondition.pinCodeLocked.sequence.message"
        return Exception(messageKey.localized())
    }

    override fun executeOnUserAction(unlockCondition: UnlockCondition,
                                     context: Context,
                                     successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                     failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                     options: Bundle?): UnlockConditionManagerStrategyHandler {
        val handler = UnlockConditionManagerStrategyLiveSessionHandler()
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, options)
        return handler
    }
}
