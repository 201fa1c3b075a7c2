/*
 * Shows the condition's code prompt and checks the typed code against the handler's pinCode. The
 * handler must be given through configureWithUnLockCondition before the view is created, or the
 * description stays empty and validation does nothing. On success the screen is popped before
 * pinIsValid is called. The completed flag makes onDestroy call pinIsInvalid only when the screen
 * is removed without that success.
 */
package com.cylelix.lom.pinLock

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.utils.unlockConditions.strategies.pinCode.UnlockConditionManagerStrategyPinHandler
import org.greenrobot.eventbus.EventBus

/**
 * Unlocks a condition with its code: the right code unlocks it through the handler and closes the
 * screen, a wrong one is refused and cleared for another try; leaving without the code reports a
 * failure to the handler.
 */
class PinLockFragment : AbstractFragment() {

    @BindView(R.id.title)
    lateinit var titleTextView: TextView

    @BindView(R.id.description)
    lateinit var descriptionTextView: TextView

    @BindView(R.id.pin_edit_text)
    lateinit var pinEditText: EditText

    @BindView(R.id.error)
    lateinit var errorTextView: TextView

    @BindView(R.id.yes_button)
    lateinit var validateButton: MaterialButton

    @BindView(R.id.no_button)
    lateinit var cancelButton: MaterialButton

    /**
     * Null until configureWithUnLockCondition is called.
     */
    private var strategyHandler: UnlockConditionManagerStrategyPinHandler? = null
    /**
     * Set on success so that onDestroy reports no failure, and set again in onDestroy so that the
     * failure is reported at most once.
     */
    private var completed = false

    override fun getLayoutResource(): Int = R.layout.fragment_pin_lock

    override fun allowMessageQueuePopups(): Boolean = false

    fun configureWithUnLockCondition(strategyHandler: UnlockConditionManagerStrategyPinHandler) {
        this.strategyHandler = strategyHandler
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleTextView.text = "PinCodeViewController.title".localized().upperCased()
        descriptionTextView.text = strategyHandler?.pinCodeDescription
        errorTextView.gone()
        // The keyboard's Done action runs the same check as the validate button; returning false
        // leaves other actions to the default handling.
        pinEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onValidateClick()
                true
            } else {
                false
            }
        }
    }

    override fun configureStyle() {
        view?.setBackgroundColor(styleManager.colorForKey("popup.background"))
        titleTextView.style("popup.title.text")
        descriptionTextView.style("popup.description.text")
        pinEditText.style("popup.description.text")
        errorTextView.style("popup.description.text")
        validateButton.styleMaterial("button", text = "globals.validate".localized())
        cancelButton.styleMaterial("button", text = "globals.cancel".localized())
    }

    @OnClick(R.id.yes_button)
    fun onValidateClick() {
        val handler = strategyHandler ?: return
        // Surrounding spaces are trimmed, so " 1234 " is compared as "1234"; a blank entry is
        // always refused.
        val code = pinEditText.text.toString().trim()
        if (code.isNotEmpty() && code == handler.pinCode) {
            // Must be set before close(), which may start the screen's removal that onDestroy
            // checks.
            completed = true
            UIUtils.hideSoftKeyboard(pinEditText)
            // This screen is taken off before the unlocked content is opened, so that the pop
            // does not take the content off instead.
            close()
            handler.pinIsValid(code)
        } else {
            // The field is cleared and the error shown; the screen stays open for another try,
            // with no limit on attempts.
            pinEditText.setText("")
            errorTextView.text = "PinCodeViewController.wrongCode.message".localized()
            errorTextView.visible()
        }
    }

    @OnClick(R.id.no_button)
    fun onCancelClick() {
        UIUtils.hideSoftKeyboard(pinEditText)
        // completed stays false, so onDestroy reports the failure to the handler.
        close()
    }

    /**
     * However the screen goes away without the right code (cancel or back), the handler hears of
     * the failure once.
     */
    override fun onDestroy() {
        // isRemoving is false when the fragment is only recreated, on a rotation for example, so
        // that case reports nothing.
        if (!completed && isRemoving) {
            completed = true
            strategyHandler?.pinIsInvalid()
        }
        super.onDestroy()
    }

    private fun close() {
        // Posts a Pop on the default bus, which takes the top screen off.
        EventBus.getDefault().post(NavigationEvent(NavigationEvent.NavigationEventType.Pop))
    }

    companion object {
        @JvmStatic
        fun newInstance(): PinLockFragment = PinLockFragment()
    }
}
