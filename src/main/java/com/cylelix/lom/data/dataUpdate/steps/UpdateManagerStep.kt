package com.cylelix.lom.data.dataUpdate.steps

import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.model.impl.TrainingUpdate

/**
 * One stage of a training update (download, completion): [startProcess] starts it, and it reports
 * to its [listener] through [onStepProgress], [onStepCompletion] or [onStepFailure].
 */
abstract class UpdateManagerStep(protected val update: TrainingUpdate) {

    /**
     * Told of a step's progress (percent, 0 to 100), of its end and of its failure.
     */
    interface Listener {
        fun onStepProgress(step: UpdateManagerStep, progress: Float)
        fun onStepCompleted(step: UpdateManagerStep)
        fun onStepFailed(step: UpdateManagerStep, error: Throwable)
    }

    /**
     * A failure whose reason the step knows; other errors are classified by the manager.
     */
    class StepFailure(val reason: UpdateManagerFailureReason, message: String, val missingSpace: Long = 0) : Exception(message)

    /**
     * While null, progress, completion and failure reports are dropped without notice. Completion
     * still runs executeCompletion.
     */
    var listener: Listener? = null

    abstract fun startProcess()

    /**
     * Runs when the step has done its work, before its listener hears of it.
     */
    abstract fun executeCompletion(update: TrainingUpdate?)

    abstract fun cancelProcess()

    protected fun onStepProgress(progress: Float) {
        listener?.onStepProgress(this, progress)
    }

    protected fun onStepFailure(error: Throwable) {
        // Failures go out as they are. StepFailure carries its own reason and missing space, and
        // the manager classifies other errors.
        listener?.onStepFailed(this, error)
    }

    protected fun onStepCompletion() {
        // The step's own work ends in executeCompletion before the listener hears of it, so a
        // listener reacting to completion sees that work already done. Swapping these two lines
        // breaks that.
        executeCompletion(update)
        listener?.onStepCompleted(this)
    }
}
