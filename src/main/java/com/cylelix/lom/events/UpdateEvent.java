/*
 * Describes one step of a training update. The step type, the training and the update type are
 * fixed at construction. Reason, missing space and progress are set afterwards, and which of them
 * matters depends on the step type. Fields that are never set keep their Java defaults: a null
 * reason, zero missing space and zero progress.
 */
package com.cylelix.lom.events;

import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason;
import com.cylelix.lom.data.dataUpdate.UpdateType;
import com.cylelix.lom.data.model.impl.Training;

/**
 * A step of a training download or update. A failure carries its reason (and the missing space
 * for NOT_ENOUGH_SPACE); UpdateRefreshed carries the progress in percent (0 to 100).
 */
public class UpdateEvent {

    public enum UpdateEventType {
        UpdateStarted,
        UpdateAvailable,
        NoUpdateAvailable,
        UpdateRefreshed,
        UpdateCompleted,
        UpdateDidFail
    }

    private final UpdateEventType eventType;
    private final Training training;
    private final UpdateType updateType;
    /**
     * Filled after construction by whoever posts a failure step; for the other steps it reads as
     * null.
     */
    private UpdateManagerFailureReason reason;
    private long missingSpace;
    private float progress;

    public UpdateEvent(UpdateEventType eventType, Training training, UpdateType updateType) {
        this.eventType = eventType;
        this.training = training;
        this.updateType = updateType;
    }

    public UpdateEventType getEventType() {
        return eventType;
    }

    public Training getTraining() {
        return training;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public UpdateManagerFailureReason getReason() {
        return reason;
    }

    public void setReason(UpdateManagerFailureReason reason) {
        this.reason = reason;
    }

    public long getMissingSpace() {
        return missingSpace;
    }

    public void setMissingSpace(long missingSpace) {
        this.missingSpace = missingSpace;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * There is no range check, so values outside 0 to 100 are stored as given.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
