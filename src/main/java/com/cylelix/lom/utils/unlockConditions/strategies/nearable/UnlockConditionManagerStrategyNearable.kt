package com.cylelix.lom.utils.unlockConditions.strategies.nearable

import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPin
import android.content.Context
import android.os.Bundle

/**
 * Unlocked by finding one of the condition's nearables nearby, or by its PIN code.
 */
class UnlockConditionManagerStrategyNearable : UnlockConditionManagerStrategyPin() {

    override fun unlockConditionType(): UnlockConditionType = UnlockConditionType.NEARABLE

    override fun executeOnUserAction(unlockCondition: UnlockCondition,
                                     context: Context,
                                     successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                     failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                     options: Bundle?): UnlockConditionManagerStrategyHandler? {
        val handler = UnlockConditionManagerStrategyNearableHandler()
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, options)
        return handler
    }
}
