/*
 * Shows and closes dialog fragments without the caller holding an activity. A given context is
 * unwrapped to its FragmentActivity when it has one; otherwise ActivityTracker's activity in front
 * is used. The processing and blocking processing dialogs are each kept in a field and added under
 * a fixed tag, so showing one first closes the previous one, and closing also finds a copy the
 * fragment manager restored under that tag. sharedInstance is the way in: it makes the tracker
 * follow the application's activity callbacks before the single instance is used, and
 * Builder.buildAndShow goes through it.
 */
package com.cylelix.framework.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cylelix.lom.LOMCoreApplication
import com.cylelix.lom.dialogs.AlertDialogFragment
import com.cylelix.lom.dialogs.ProcessingDialogFragment
import com.cylelix.lom.dialogs.views.EditDialogView
import com.cylelix.lom.extensions.localized
import java.lang.ref.WeakReference

/**
 * Dialogs that need no context: they are shown on the activity in front, which this class follows
 * through the application's activity callbacks. [Builder] makes an alert or edit dialog; the
 * processing dialogs show a waiting message, the blocking one without a way to close it.
 */
class DialogUtils private constructor() {

    /**
     * The processing dialog last added. It is null once hidden, or when no activity could take it,
     * because show returned null.
     */
    private var processingDialog: DialogFragment? = null
    /**
     * Kept apart from the processing dialog so both kinds can be up at once and be closed
     * separately.
     */
    private var blockingProcessingDialog: DialogFragment? = null

    /**
     * Any processing dialog already up is closed before the new one is added, so two calls in a
     * row leave a single dialog.
     */
    fun showProcessing(context: Context?, message: String?) {
        hideProcessing()
        processingDialog = show(ProcessingDialogFragment.newInstance(message, true), activityFor(context), TAG_PROCESSING)
    }

    /**
     * No context is given here, so the restored copy is searched on the activity in front. The
     * field is cleared even when nothing was shown.
     */
    fun hideProcessing() {
        dismiss(processingDialog, TAG_PROCESSING, ActivityTracker.currentActivity())
        processingDialog = null
    }

    /**
     * The previous blocking dialog is closed first, through the same context, so repeated calls
     * never stack.
     */
    fun showBlockingProcessing(context: Context?, message: String?) {
        hideBlockingProcessing(context)
        blockingProcessingDialog = show(ProcessingDialogFragment.newInstance(message, false), activityFor(context), TAG_BLOCKING_PROCESSING)
    }

    fun hideBlockingProcessing(context: Context?) {
        dismiss(blockingProcessingDialog, TAG_BLOCKING_PROCESSING, activityFor(context))
        blockingProcessingDialog = null
    }

    /**
     * Collects what an alert dialog shows: keys are localized, the *Text forms take text as it is.
     * Every button closes the dialog, then runs its action.
     */
    class Builder {
        /**
         * Both icon fields stay at -1 unless set; they hold resource ids passed as they are to the
         * fragment.
         */
        internal var iconLottie: Int = -1
        internal var iconVector: Int = -1
        /**
         * Title and message hold final text. A key form localizes at the moment it is called, not
         * when the dialog is shown, and a null key clears the field.
         */
        internal var title: String? = null
        internal var message: String? = null
        internal var positive: String? = null
        internal var negative: String? = null
        /**
         * Plain actions receive the clicked View; the edit actions below take an
         * EditDialogView.Action instead, for dialogs made with editText().
         */
        internal var positiveAction: ((View) -> Unit)? = null
        internal var negativeAction: ((View) -> Unit)? = null
        internal var cancelable: Boolean = true
        internal var dismissListener: DialogInterface.OnDismissListener? = null
        internal var editText: Boolean = false
        internal var editHintText: String? = null
        internal var positiveEditAction: EditDialogView.Action? = null
        internal var negativeEditAction: EditDialogView.Action? = null

        fun iconLottie(@RawRes iconLottie: Int) = apply { this.iconLottie = iconLottie }

        fun iconVector(@DrawableRes iconVector: Int) = apply { this.iconVector = iconVector }

        fun title(titleKey: String?) = apply { title = titleKey?.localized() }

        fun titleText(title: String?) = apply { this.title = title }

        fun message(messageKey: String?) = apply { message = messageKey?.localized() }

        fun messageText(message: String?) = apply { this.message = message }

        /**
         * Button labels only come from keys: there is no text form for them.
         */
        fun positive(positiveKey: String?) = apply { positive = positiveKey?.localized() }

        fun negative(negativeKey: String?) = apply { negative = negativeKey?.localized() }

        fun positiveAction(action: (View) -> Unit) = apply { positiveAction = action }

        fun negativeAction(action: (View) -> Unit) = apply { negativeAction = action }

        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun dismissListener(dismissListener: DialogInterface.OnDismissListener?) = apply { this.dismissListener = dismissListener }

        /** Asks the user for a text, given to the edit actions. */
        fun editText() = apply { editText = true }

        fun editHintText(editHintText: String?) = apply { this.editHintText = editHintText }

        fun positiveEditAction(action: EditDialogView.Action?) = apply { positiveEditAction = action }

        fun negativeEditAction(action: EditDialogView.Action?) = apply { negativeEditAction = action }

        /**
         * The fragment is made from this builder's fields; nothing is shown until it is added, as
         * buildAndShow does.
         */
        fun build(): AlertDialogFragment = AlertDialogFragment.newInstance(this)

        /** Shows the dialog on the activity in front; nothing is shown while there is none. */
        fun buildAndShow(): AlertDialogFragment {
            // The dialog is returned even when no activity took it, so the caller may hold a
            // fragment that was never added.
            val dialog = build()
            // Going through sharedInstance makes sure the tracker follows activities before
            // currentActivity is read.
            sharedInstance().show(dialog, ActivityTracker.currentActivity(), TAG_ALERT)
            return dialog
        }
    }

    /**
     * Walks the wrapper chain, so a themed wrapper around an activity still leads to it. For
     * example, a ContextThemeWrapper whose base is a FragmentActivity returns that activity on the
     * second pass. An Application context or null ends the walk and falls back to the activity in
     * front.
     */
    private fun activityFor(context: Context?): FragmentActivity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                return current
            }
            current = current.baseContext
        }
        return ActivityTracker.currentActivity()
    }

    /** Closes the dialog and the one restored under its tag when the activity was recreated. */
    @Suppress("DEPRECATION")
    private fun dismiss(dialog: DialogFragment?, tag: String, activity: FragmentActivity?) {
        // The identity check keeps the held fragment from being dismissed twice when the one found
        // by tag is that same fragment.
        val restored = activity?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment
        if (restored != null && restored !== dialog) restored.dismissAllowingStateLoss()
        // A null fragmentManager means the dialog was never added or is already removed, so it is
        // skipped. Both dismissals allow state loss, so closing while state is saved does not
        // throw.
        if (dialog?.fragmentManager != null) dialog.dismissAllowingStateLoss()
    }

    private fun show(dialog: DialogFragment, activity: FragmentActivity?, tag: String): DialogFragment? {
        // A finishing activity is refused too. The null return leaves the callers' fields at null.
        if (activity == null || activity.isFinishing) {
            LogUtils.w(TAG, "No activity to show the dialog on")
            return null
        }
        // Allowing state loss, so that a dialog asked for while the activity is saving its state
        // is still shown rather than throwing.
        activity.supportFragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
        return dialog
    }

    /**
     * The resumed activity, or the last one that was when none is resumed now (a dialog asked for
     * between two activities goes to the one being left, which is still there).
     */
    private object ActivityTracker : Application.ActivityLifecycleCallbacks {
        /**
         * A weak reference, so tracking never keeps an activity alive; get() returns null once it
         * is collected.
         */
        private var current: WeakReference<Activity>? = null
        private var application: Application? = null

        fun follow(application: Application?) {
            // Registers once per application, so the repeated calls from sharedInstance never add
            // the callbacks twice. A different application replaces the old registration and
            // forgets the activity seen before.
            if (application != null && application !== this.application) {
                this.application?.unregisterActivityLifecycleCallbacks(this)
                application.registerActivityLifecycleCallbacks(this)
                this.application = application
                current = null
            }
        }

        /**
         * Null when nothing has resumed since following began, when that activity is gone, or when
         * it is not a FragmentActivity.
         */
        fun currentActivity(): FragmentActivity? = current?.get() as? FragmentActivity

        /**
         * Only resuming moves the tracker, so an activity that is created but not yet resumed is
         * not used.
         */
        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        /**
         * Only destroying the tracked activity clears it; destroying one in the back keeps the one
         * in front.
         */
        override fun onActivityDestroyed(activity: Activity) {
            if (current?.get() === activity) {
                current = null
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object {
        private const val TAG = "DialogUtils"
        /**
         * The same string NavigationUtils uses as its dialog tag.
         */
        private const val TAG_ALERT = "dialog"
        private const val TAG_PROCESSING = "dialog_processing"
        private const val TAG_BLOCKING_PROCESSING = "dialog_blocking_processing"

        /**
         * Created with the companion; the private constructor keeps it the only instance.
         */
        private val instance = DialogUtils()

        @JvmStatic
        fun sharedInstance(): DialogUtils {
            // Runs on every access, so following starts at the first use and moves to a changed
            // application.
            ActivityTracker.follow(LOMCoreApplication.get())
            return instance
        }
    }
}
