package com.cylelix.lom.data

import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training

/**
 * Fills the session that tells the server the learner's training path changed: [event] says how
 * ("training-init" when it is first set up, "training-updated" afterwards), and the session carries
 * the path's steps and configuration as they are now.
 */
class UserTrainingPathUpdatedSessionBlock(
    private val training: Training,
    private val event: String
) : ActivitiesTracker.SessionBlock() {

    override fun configureSession(session: Session) {
        session.trainingId = training.uid
        session.trainingVersion = training.version
        session.trainingLanguageCode = training.currentLanguageCode
        // Seconds since the epoch, taken when the block runs inside the insert transaction.
        session.created = DateUtils.now().time / 1000
        // Steps and configuration are read now. A later change of the path needs another session
        // to reach the server.
        session.data = ArchivableMap(hashMapOf<String, Any?>(
            "type" to "userTrainingPath",
            "event" to event,
            "steps" to training.stepsServerData(),
            "trainingConfig" to training.trainingConfigData()
        ))
    }
}
