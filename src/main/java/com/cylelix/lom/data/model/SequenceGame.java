package com.cylelix.lom.data.model;

/**
 * A scored sequence (game, challenge, quiz...) concluding with a text chosen by the learner's
 * result; each text is null when the sequence has none of its own.
 */
public interface SequenceGame {

    String getSequenceConclusionSuccess();

    /**
     * Perfect has its own text, separate from success, and null when the sequence has none.
     */
    String getSequenceConclusionPerfect();

    String getSequenceConclusionFailure();
}
