package com.cylelix.lom.utils.unlockConditions.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import io.realm.Realm

/**
 * How one type of unlock condition is triggered: by progress (checkUnlockCondition, inside a
 * write transaction) or by a user action (executeOnUserAction, whose handler runs until it tells
 * the manager it completed).
 */
interface UnlockConditionManagerStrategy {
    fun canBeReset(unlockCondition: UnlockCondition): Boolean

    fun checkUnlockCondition(unlockCondition: UnlockCondition, realm: Realm)

    fun unlockConditionType(): UnlockConditionType

    fun canBeUnlockedOnUserAction(unlockCondition: UnlockCondition): Boolean

    fun lockReason(unlockCondition: UnlockCondition): Exception

    fun userMustBeAuthenticated(unlockCondition: UnlockCondition): Boolean

    fun executeOnUserAction(unlockCondition: UnlockCondition,
                            context: Context,
                            successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                            failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                            options: Bundle?): UnlockConditionManagerStrategyHandler?
}
