/*
 * Shows a full-screen, untitled dialog with the terms loaded from a localized HTML asset into a
 * WebView, plus a checkbox and an accept button. The accept button starts disabled and is enabled
 * only while the checkbox is checked. Pressing it dismisses the dialog and posts CGUAcceptedEvent
 * on the default EventBus, carrying the flag given to newInstance. The dismissFromCancelling flag
 * is set when the view is created and cleared only by the accept button, so any other dismissal
 * runs the runnable registered through setOnCancelRunnable.
 */
package com.cylelix.lom.dialogs.cgu

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager

import org.greenrobot.eventbus.EventBus

class EULADialogFragment: DialogFragment() {

    /**
     * Receivers get back the same afterProfileCreation value that was passed to newInstance, so
     * they can tell which flow the acceptance belongs to.
     */
    class CGUAcceptedEvent(var afterProfileCreation: Boolean)

    companion object {

        /**
         * The dollar sign is escaped so Kotlin does not interpolate it, and the literal
         * $(LANGUAGE) token is passed as-is to LocalizationManager.localizedFilePath.
         */
        private const val CGU_FILE = "data/\$(LANGUAGE)/cgu.html"
        private const val ARG_AFTER_PROFILE_CREATION = "arg_after_profile_creation"

        @JvmStatic
        fun newInstance(afterProfileCreation: Boolean): EULADialogFragment = EULADialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_AFTER_PROFILE_CREATION, afterProfileCreation)
            }
        }

    }

    private var afterProfileCreation: Boolean = false
    private var onCancelRunnable: Runnable? = null
    /**
     * This is true once the view exists and only the accept button resets it, which lets onDismiss
     * tell acceptance apart from every other way of closing.
     */
    private var dismissFromCancelling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0)
        if (arguments != null) {
            afterProfileCreation = requireArguments().getBoolean(ARG_AFTER_PROFILE_CREATION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_cgu_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is armed here so that a back press or an outside touch counts as cancelling
        // unless the accept button clears it first.
        dismissFromCancelling = true
        configureStyle(view)
        configureData()
        configureListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the rootLayout color show through, and
        // BadgeDialogAnimation is used for the enter and exit animations.
        if (dialog != null && dialog!!.window != null) {
            val layoutParams = dialog!!.window!!.attributes
            layoutParams.windowAnimations = R.style.BadgeDialogAnimation
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    private fun resizeDialog() {
        val displaymetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displaymetrics)
        if (dialog != null && dialog!!.window != null) {
            // Reassigning attributes pushes the MATCH_PARENT size to the window, and because this
            // runs from onResume the size is reapplied each time the dialog resumes.
            dialog!!.window!!.attributes = dialog!!.window!!.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resizeDialog()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Because the accept button clears the flag before calling dismiss(), this runnable only
        // runs for dismissals other than acceptance.
        if (dismissFromCancelling) {
            onCancelRunnable?.run()
        }
    }

    private fun configureStyle(view: View) {
        val styleManager = StyleManager.sharedInstance()
        with(view) {
            findViewById<LinearLayout>(R.id.rootLayout).setBackgroundColor(styleManager.colorForKey("training.popup.background"))
            styleManager.configureTextView(findViewById<TextView>(R.id.titleTextView), "training.popup.title.text", "title")
            // The checkbox is styled as a TextView with the body style, under the same popup key
            // as the title.
            styleManager.configureTextView(findViewById<TextView>(R.id.checkBox), "training.popup.title.text", "body")

            findViewById<WebView>(R.id.webview).setBackgroundColor(styleManager.colorForKey("training.popup.background"))

            findViewById<MaterialButton>(R.id.button).styleMaterial("button")

            DrawableUtils.tintCheckboxCompat(findViewById<AppCompatCheckBox>(R.id.checkBox), styleManager.colorForKey("training.settings.switch"))
        }
    }

    private fun configureData() {
        requireView().findViewById<TextView>(R.id.titleTextView).text = "CGUPopupViewController.title".localized().upperCased()
        requireView().findViewById<AppCompatCheckBox>(R.id.checkBox).text = "CGUPopupViewController.accept.caption".localized()
        requireView().findViewById<MaterialButton>(R.id.button).text = "globals.accept".localized()

        // If the asset URI cannot be resolved, the WebView stays empty but the checkbox and button
        // still work.
        val fileUri = AssetsManager.sharedInstance().uriForFile(LocalizationManager.localizedFilePath(CGU_FILE))
        if (fileUri != null) {
            requireView().findViewById<WebView>(R.id.webview).loadUrl(fileUri.toString())
        }

        // The accept button stays disabled until the terms checkbox is checked
        requireView().findViewById<MaterialButton>(R.id.button).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.button).alpha = 0.5f

    }

    /**
     * The runnable is held only in this field and not in the arguments, so it must be set on the
     * current instance before it is dismissed.
     */
    fun setOnCancelRunnable(onCancelRunnable: Runnable?) {
        this.onCancelRunnable = onCancelRunnable
    }

    private fun configureListeners() {
        requireView().findViewById<MaterialButton>(R.id.button).setOnClickListener {
            // The flag has to be cleared before dismiss(), because dismiss() leads to onDismiss,
            // which would otherwise run the cancel runnable. The event is posted after the
            // dismissal.
            dismissFromCancelling = false
            dismiss()
            EventBus.getDefault().post(CGUAcceptedEvent(afterProfileCreation))
        }
        requireView().findViewById<AppCompatCheckBox>(R.id.checkBox).setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            val acceptButton = requireView().findViewById<MaterialButton>(R.id.button)
            // The alpha values of 1 and 0.5 mirror the enabled state, matching the initial
            // disabled look set in configureData.
            if (isChecked) {
                acceptButton.alpha = 1f
                acceptButton.isEnabled = true
            } else {
                acceptButton.alpha = 0.5f
                acceptButton.isEnabled = false
            }
        }
    }

}
