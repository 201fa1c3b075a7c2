package com.cylelix.lom.data.model;

/**
 * A sequence whose answers the learner can review at its end when correction is enabled.
 */
public interface SequenceCorrection {

    /**
     * When false, the learner gets no review of answers at the sequence's end.
     */
    boolean isCorrectionEnabled();
}
