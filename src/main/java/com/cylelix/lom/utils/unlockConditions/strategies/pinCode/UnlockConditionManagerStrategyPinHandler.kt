/*
 * Shows a pin entry screen for an unlock condition and checks the code the user types.
 * executeStrategyOnUserAction stores the condition and callbacks, reads the pin and its
 * description from the condition data, configures a PinLockFragment with this handler, and posts a
 * NavigationEvent to push it modally. The screen then reaches one of two outcomes: pinIsValid
 * unlocks on a match, and pinIsInvalid reports failure. Both outcomes depend on the fields set in
 * executeStrategyOnUserAction, so that method must run first.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.pinCode

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.UnlockConditionType
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.pinLock.PinLockFragment
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.UnlockConditionManagerStrategyHandler

import org.greenrobot.eventbus.EventBus

open class UnlockConditionManagerStrategyPinHandler : UnlockConditionManagerStrategyHandler()
{
    /**
     * The setter is protected so subclasses such as the nearable handler can fill these from their
     * own condition data.
     */
    var pinCode: String? = null
        protected set
    var pinCodeDescription: String? = null
        protected set

    override fun executeStrategyOnUserAction(unlockCondition: UnlockCondition, context: Context, successAction: UnlockConditionManager.UnlockConditionSuccessAction?, failureAction: UnlockConditionManager.UnlockConditionFailureAction?, options: Bundle?)
    {
        this.unlockCondition = unlockCondition
        this.successAction = successAction
        this.failureAction = failureAction

        val data = unlockCondition.data as Map<String, Any>
        this.pinCode = ValuesUtils.stringFromObject(data[PINCODE_KEY])
        this.pinCodeDescription = ValuesUtils.stringFromObject(data[DESCRIPTION_KEY])

        val fragment = PinLockFragment.newInstance()
        fragment.configureWithUnLockCondition(this)
        EventBus.getDefault().post(NavigationEvent.pushModalEvent(fragment))
    }

    /**
     * Only a matching code has an effect. An empty or wrong code returns without any callback or
     * completion call, so the handler stays active; for example, pinCode "1234" with code "1243"
     * does nothing.
     */
    fun pinIsValid(code: String)
    {
        if (TextUtils.isEmpty(code))
        {
            return
        }
        // If pinCode is null, no non-empty string equals it, so this branch is never reached.
        if (code == this.pinCode)
        {
            // forceUnlock changes a Realm object, so it runs inside a write transaction. The
            // success callback and analytics run only after the transaction commits.
            RealmManager.getDefaultRealm().executeTransaction {
                this.unlockCondition.forceUnlock()
            }
            this.successAction?.executeSuccessAction()
            analytics()
            UnlockConditionManager.strategyHandlerCompleted(this)
        }
    }

    /**
     * Does not check any code; it fires the failure callback with null and ends the handler.
     */
    fun pinIsInvalid()
    {
        this.failureAction?.executeFailureAction(null)
        UnlockConditionManager.strategyHandlerCompleted(this)
    }


    /**
     * A PIN_CODE condition tracks "UnlockedByPin", a nearable unlocked by pin "UnlockedByBeaconPin".
     */
    open fun analytics()
    {
        val params = CollectionUtils.orderedMapFromPairs("training", this.unlockCondition.training.uid, "unlock_condition", this.unlockCondition.uid)
        // Condition types other than NEARABLE and PIN_CODE track no event.
        when (this.unlockCondition.unlockConditionType())
        {
            UnlockConditionType.NEARABLE -> EventsTrackingManager.trackEvent("UnlockedByBeaconPin", "UnlockCondition", params, false)
            UnlockConditionType.PIN_CODE -> EventsTrackingManager.trackEvent("UnlockedByPin", "UnlockCondition", params, false)
            else -> {}
        }
    }

    companion object
    {
        // Protected in the companion so subclasses can read the same data keys.
        protected const val DESCRIPTION_KEY = "description"
        protected const val PINCODE_KEY = "code"
    }
}
