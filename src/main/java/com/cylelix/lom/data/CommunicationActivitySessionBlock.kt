package com.cylelix.lom.data

import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Session
import java.util.Date
import kotlin.math.max

/**
 * Fills the session of a communication read on the wall: which communication, when and for how
 * long (seconds); [sessionBlock], when given, completes it afterwards.
 */
class CommunicationActivitySessionBlock(
    private val communication: Communication,
    private val startTime: Date,
    private val duration: Double,
    private val sessionBlock: ActivitiesTracker.SessionBlock?
) : ActivitiesTracker.SessionBlock() {

    override fun configureSession(session: Session) {
        session.communicationId = communication.uid
        // Seconds since the epoch, truncated from milliseconds.
        session.created = startTime.time / 1000
        // A negative duration is stored as 0.
        session.time = max(0.0, duration)
        session.data = ArchivableMap(hashMapOf<String, Any?>(
            "type" to "communication",
            "communication" to hashMapOf<String, Any?>("id" to communication.uid)
        ))
        // The extra block runs last, so it can overwrite anything set here, data included.
        sessionBlock?.configureSession(session)
    }
}
