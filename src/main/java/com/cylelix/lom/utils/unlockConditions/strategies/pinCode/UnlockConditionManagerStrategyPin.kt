package com.cylelix.lom.utils.unlockConditions.strategies.pinCode

import android.content.Context
import android.os.Bundle
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategy
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler
import io.realm.Realm

/**
 * Unlocked only by typing the condition's code (its data "code"), which stays unlocked.
 */
open class UnlockConditionManagerStrategyPin : UnlockConditionManagerStrategy {

    override fun canBeReset(unlockCondition: UnlockCondition): Boolean = false

    override fun checkUnlockCondition(unlockCondition: UnlockCondition, realm: Realm) {
    }

    override fun unlockConditionType(): UnlockConditionType = UnlockConditionType.PIN_CODE

    override fun canBeUnlockedOnUserAction(unlockCondition: UnlockCondition): Boolean = true

    override fun lockReason(unlockCondition: UnlockCondition): Exception =
            Exception("UnlockCondition.pinCodeLocked.sequence.message".localized())

    override fun userMustBeAuthenticated(unlockCondition: UnlockCondition): Boolean = false

    override fun executeOnUserAction(unlockCondition: UnlockCondition,
                                     context: Context,
                                     successAction: UnlockConditionManager.UnlockConditionSuccessAction?,
                                     failureAction: UnlockConditionManager.UnlockConditionFailureAction?,
                                     options: Bundle?): UnlockConditionManagerStrategyHandler? {
        val handler = UnlockConditionManagerStrategyPinHandler()
        handler.executeStrategyOnUserAction(unlockCondition, context, successAction, failureAction, options)
        return handler
    }
}
