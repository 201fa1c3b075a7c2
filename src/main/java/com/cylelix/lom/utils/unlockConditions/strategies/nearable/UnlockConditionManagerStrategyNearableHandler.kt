/*
 * Handles a nearable unlock condition by reusing the pin handler's stored state (the condition,
 * callbacks, pin code and description) but opening a nearable dialog instead of the pin screen.
 * With Bluetooth on, the dialog opens at page 0. With Bluetooth off, a prompt either continues to
 * page 2 or requests Bluetooth activation; in that case the handler listens on the EventBus for
 * one BluetoothActivationEvent to pick the page. The dialog reports back through
 * dialogWasDismissed, which reads the condition's isTriggered flag, fires the success or failure
 * callback, and always reports completion to UnlockConditionManager.
 */
package com.cylelix.lom.utils.unlockConditions.strategies.nearable

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.estimote.sdk.SystemRequirementsHelper
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.UnlockCondition
import com.cylelix.lom.dialogs.nearable.NearableDialogFragment
import com.cylelix.lom.events.BluetoothActivationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.unlockConditions.UnlockConditionManager
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPinHandler

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclassing the pin handler provides the pinCode and pinCodeDescription fields and
 * pinIsValid/pinIsInvalid, whose analytics tracks "UnlockedByBeaconPin" when the condition type is
 * NEARABLE.
 */
class UnlockConditionManagerStrategyNearableHandler : UnlockConditionManagerStrategyPinHandler()
{

    override fun executeStrategyOnUserAction(unlockCondition: UnlockCondition, context: Context, successAction: UnlockConditionManager.UnlockConditionSuccessAction?, failureAction: UnlockConditionManager.UnlockConditionFailureAction?, options: Bundle?)
    {
        // These fields must be set before any dialog opens, because dialogWasDismissed and the
        // inherited pin methods read them later.
        this.unlockCondition = unlockCondition
        this.successAction = successAction
        this.failureAction = failureAction

        // The cast throws a ClassCastException if the condition data is not a map; pin and
        // description come from its "code" and "description" entries.
        val data = unlockCondition.data as Map<String, Any>
        this.pinCode = ValuesUtils.stringFromObject(data[PINCODE_KEY])
        this.pinCodeDescription = ValuesUtils.stringFromObject(data[DESCRIPTION_KEY])

        // Page 0 starts the nearable scan directly, page 2 is used when Bluetooth is off
        if (SystemRequirementsHelper.isBluetoothEnabled(context))
        {
            showNearableDialog(0)
        } else
        {
            val params = hashMapOf("SETTINGS_APP_NAME" to "globals.settings.appName".localized())
            DialogUtils.Builder()
                .iconLottie(R.raw.animation_bluetooth)
                .title("NearableViewController.bluetooth.title")
                .messageText("NearableViewController.bluetooth.error".localized(params))
                .positive("globals.continue")
                .positiveAction { showNearableDialog(2) }
                .negative("globals.settings.appName")
                .negativeAction {
                    // Registering before the activity launch means onEvent is already subscribed
                    // when the activation result arrives; the cast requires that context is an
                    // Activity.
                    EventBus.getDefault().register(this)
                    (context as Activity).startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), BLUETOOTH_ENABLE_REQUEST_CODE)
                }
                .buildAndShow()
        }
    }

    /**
     * Builds a fresh dialog on each call and hands it this handler, so the dialog can call back
     * into dialogWasDismissed or the pin methods.
     */
    private fun showNearableDialog(page: Int)
    {
        val dialog = NearableDialogFragment.newInstance()
        dialog.setUnlockConditionStrategy(this, page)
        NavigationUtils.showDialogFragment(dialog)
    }

    /**
     * The outcome comes from the condition's own isTriggered flag rather than from a parameter, so
     * whatever triggered the condition while the dialog was open decides success.
     */
    fun dialogWasDismissed()
    {
        if (this.unlockCondition.isTriggered)
        {
            this.successAction?.executeSuccessAction()
            EventsTrackingManager.trackEvent("UnlockedByBeacon", "UnlockCondition", CollectionUtils.orderedMapFromPairs("training", this.unlockCondition.training.uid, "unlock_condition", this.unlockCondition.uid), false)
        } else
        {
            this.failureAction?.executeFailureAction(null)
        }
        // Runs on both branches, so the manager is told the handler has finished whether or not
        // the condition unlocked.
        UnlockConditionManager.strategyHandlerCompleted(this)
    }

    @SuppressWarnings("unused")
    @Subscribe
    fun onEvent(event: BluetoothActivationEvent)
    {
        // Unregistering first makes each registration handle exactly one event, so a later
        // activation event cannot open a second dialog.
        EventBus.getDefault().unregister(this)
        if (event.activated)
        {
            showNearableDialog(0)
        } else
        {
            showNearableDialog(2)
        }

    }

    companion object
    {

        // Same values as the pin handler's protected keys, redeclared here for this handler's own
        // data lookup.
        const val DESCRIPTION_KEY = "description"
        const val PINCODE_KEY = "code"

        // Request code passed with ACTION_REQUEST_ENABLE to startActivityForResult.
        const val BLUETOOTH_ENABLE_REQUEST_CODE = 1001
    }

}
