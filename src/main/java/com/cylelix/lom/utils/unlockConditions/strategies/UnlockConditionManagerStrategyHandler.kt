package com.cylelix.lom.utils.unlockConditions.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager

/**
 * What a user does to trigger one condition (a PIN typed, a nearable found...), with the actions
 * to run once it succeeded or failed.
 */
abstract class UnlockConditionManagerStrategyHandler {
    lateinit var unlockCondition: UnlockCondition
    var successAction: UnlockConditionManager.UnlockConditionSuccessAction? = null
    var failureAction: UnlockConditionManager.UnlockConditionFailureAction? = null

    abstract fun executeStrategyOnUserAction(unlockCondition: UnlockCondition,
                                             context: Context,
                                             successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                             failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                             options: Bundle?)
}
