/*
 * Shows a three-page nearable unlock dialog (ranging, options, PIN) in one ViewFlipper, with page
 * indexes fixed by the PAGE_ constants. setUnlockConditionStrategy is read in onViewCreated, so it
 * has to be called before the view is built. After that, EventBus events from the child views move
 * between pages or hand off to a PIN lock screen. Every close path stops nearable ranging. A close
 * also tells the strategy when it is a nearable handler.
 */
package com.cylelix.lom.dialogs.nearable

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ViewFlipper
import com.cylelix.lom.R
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.pinLock.PinLockFragment
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.utils.nearables.NearablesManager
import com.cylelix.lom.utils.unlockConditions.strategies.nearable.UnlockConditionManagerStrategyNearableHandler
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPinHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NearableDialogFragment : AbstractDialogContainerFragment() {

    /**
     * Created in onViewCreated, so touching these views before then throws because they are still
     * unset.
     */
    private lateinit var rangingView: NearableRangingView
    private lateinit var unlockView: NearableUnlockView
    private lateinit var pinView: NearablePinView
    /**
     * The unlock condition source, passed on to the PIN screen. It is cleared once handed off, so
     * a later dismiss does not report back to it.
     */
    private var strategyHandler: UnlockConditionManagerStrategyPinHandler? = null

    /**
     * Index of the first child to show. It matches the order the views are added to the flipper.
     */
    private var page = PAGE_RANGING

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rangingView = NearableRangingView(requireContext())
        unlockView = NearableUnlockView(requireContext())
        pinView = NearablePinView(requireContext())

        val languageCode = LocalizationManager.currentLanguageCode
        rangingView.configureStyle(languageCode)
        unlockView.configureStyle(languageCode)
        pinView.configureStyle(languageCode)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // Clearing first keeps exactly three children in the order ranging, unlock, PIN, so child
        // index equals the PAGE_ constant.
        viewFlipper.removeAllViews()
        viewFlipper.addView(rangingView, params)
        viewFlipper.addView(unlockView, params)
        viewFlipper.addView(pinView, params)

        // Without a handler, the ranging view gets no unlock condition.
        strategyHandler?.let {
            rangingView.configureWithUnlockCondition(it.unlockCondition)
        }

        // For example, page = PAGE_PIN (2) opens straight on the PIN view.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = page

        // Runs only after all three views are added and the starting page is chosen.
        updateDialog()
    }

    override fun onCancel(dialog: DialogInterface) {
        NearablesManager.stopRanging()
        // Reports to the strategy only if it is a nearable handler; any other handler, or null, is
        // skipped.
        notifyStrategy()
        super.onCancel(dialog)
    }

    override fun dismiss() {
        NearablesManager.stopRanging()
        notifyStrategy()
        super.dismiss()
    }

    private fun notifyStrategy() {
        val strategy = strategyHandler
        if (strategy is UnlockConditionManagerStrategyNearableHandler) {
            strategy.dialogWasDismissed()
        }
    }

    /**
     * Both values are only applied in onViewCreated, so calling this afterwards does not change
     * the current view.
     */
    fun setUnlockConditionStrategy(strategyHandler: UnlockConditionManagerStrategyPinHandler?, page: Int) {
        this.strategyHandler = strategyHandler
        this.page = page
    }

    @Subscribe
    fun onEvent(event: NearableRangingView.NearableNotFoundEvent) {
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // Only acts while the ranging page is showing, so a late or repeated not-found event
        // cannot move past the options page.
        if (viewFlipper.displayedChild == PAGE_RANGING) {
            showNext()
        }
    }

    @Subscribe
    fun onEvent(event: NearableUnlockView.RetryNearableRangingEvent) {
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // Only from the options page: it goes back one page and restarts ranging.
        if (viewFlipper.displayedChild == PAGE_OPTIONS) {
            showPrevious()
            rangingView.startRanging()
        }
    }

    @Subscribe
    fun onEvent(event: NearableUnlockView.PinCodeNearableEvent) {
        val viewFlipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // Greater-or-equal lets the options page (1) and the PIN page (2) both trigger the
        // handoff, since both views post this event.
        if (viewFlipper.displayedChild >= PAGE_OPTIONS) {
            // The dialog is dismissed before the PIN screen is pushed, so ranging stops; the PIN
            // screen takes the handler over, so this dismissal does not report to the strategy.
            val handler = strategyHandler
            strategyHandler = null
            dismiss()

            // With no handler, the dialog just closes and no PIN screen is pushed.
            handler?.let {
                val pinLockable = PinLockFragment.newInstance()
                pinLockable.configureWithUnLockCondition(it)
                EventBus.getDefault().post(NavigationEvent.pushModalEvent(pinLockable))
            }
        }
    }

    companion object {

        const val PAGE_RANGING = 0
        const val PAGE_OPTIONS = 1
        const val PAGE_PIN = 2

        @JvmStatic
        fun newInstance(): NearableDialogFragment {
            return NearableDialogFragment()
        }
    }
}
