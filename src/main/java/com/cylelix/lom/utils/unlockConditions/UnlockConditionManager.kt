package com.cylelix.lom.utils.unlockConditions

import android.content.Context
import android.os.Bundle
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategy
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler
import com.cylelix.lom.utils.unlockConditions.strategies.regular.UnlockConditionManagerStrategyDefault
import io.realm.Realm

/**
 * Runs each unlock condition through the strategy of its type (UnlockConditionType.strategyClass,
 * the progress strategy when it names none), and keeps the handlers of user actions until they
 * complete.
 */
object UnlockConditionManager {

    interface UnlockConditionSuccessAction {
        fun executeSuccessAction()
    }

    interface UnlockConditionFailureAction {
        fun executeFailureAction(e: Exception?)
    }

    private val runningHandlers = ArrayList<UnlockConditionManagerStrategyHandler>()

    private fun strategyFor(unlockCondition: UnlockCondition): UnlockConditionManagerStrategy =
            unlockCondition.unlockConditionType().strategyClass?.getDeclaredConstructor()?.newInstance() as? UnlockConditionManagerStrategy
                    ?: UnlockConditionManagerStrategyDefault()

    /**
     * Triggers the condition if its strategy finds it met; runs inside a write transaction of the
     * realm.
     */
    @JvmStatic
    fun checkUnlockCondition(condition: UnlockCondition, realm: Realm) {
        strategyFor(condition).checkUnlockCondition(condition, realm)
    }

    /**
     * Lets the learner trigger the condition; when its strategy has nothing for him to do, the
     * failure action gets the reason it stays locked.
     */
    @JvmStatic
    fun executeOnUserAction(unlockCondition: UnlockCondition, context: Context, successAction: UnlockConditionSuccessAction?,
                            failureAction: UnlockConditionFailureAction?, options: Bundle?) {
        val strategy = strategyFor(unlockCondition)
        val handler = if (strategy.userMustBeAuthenticated(unlockCondition) && !LoginManager.sharedInstance().userLogged()) null
                else strategy.executeOnUserAction(unlockCondition, context, successAction, failureAction, options)
        if (handler == null) {
            failureAction?.executeFailureAction(strategy.lockReason(unlockCondition))
        } else {
            runningHandlers.add(handler)
        }
    }

    @JvmStatic
    fun strategyHandlerCompleted(handler: UnlockConditionManagerStrategyHandler) {
        runningHandlers.remove(handler)
    }

    /**
     * The first condition of the sequence's training that still locks it (or its coaching), or
     * null.
     */
    @JvmStatic
    fun lockingCondition(sequence: Sequence): UnlockCondition? =
            sequence.training?.sortedUnlockConditions?.firstOrNull { !it.isTriggered &&
                    (it.unlockedSequence?.uid == sequence.uid || it.unlockedCoaching?.let { coaching -> coaching.uid == sequence.coaching?.uid } == true) }
}
