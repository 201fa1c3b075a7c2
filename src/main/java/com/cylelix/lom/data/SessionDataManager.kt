package com.cylelix.lom.data

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.realm.RealmSession
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.SessionDataUploadedEvent
import com.cylelix.lom.wsTom.services.api.Sessions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.realm.Realm
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stores the learner's sessions and uploads them: a session is kept until the server has it, so
 * sessions made offline are sent once the device is connected again. Every upload ends with a
 * SessionDataUploadedEvent.
 */
object SessionDataManager {
    private const val TAG = "SessionDataManager"

    /**
     * Set while a request runs. Both outcomes clear it, so a failed upload does not block later
     * ones.
     */
    private var uploading = false

    /**
     * Creates a session, lets [sessionBlock] fill it in a write transaction, and uploads the pending
     * sessions at once when [uploadInBackground] is set.
     */
    fun insertSessionData(sandbox: Boolean, uploadInBackground: Boolean, sessionBlock: ActivitiesTracker.SessionBlock): Session {
        var session: Session? = null
        // The row is created and filled in one transaction, so a block that throws leaves no
        // half-filled session.
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            val realmSession = realm.createObject(RealmSession::class.java)
            realmSession.uid = UUID.randomUUID().toString()
            realmSession.setSandbox(sandbox)
            // A new session starts pending: uploadable and not yet uploaded.
            realmSession.setCanBeUploaded(true)
            realmSession.setUploaded(false)
            session = EntitiesFactory.entityForRealmObject<Session>(realmSession).also { sessionBlock.configureSession(it) }
        }
        if (uploadInBackground) {
            // Called after the transaction is committed, so the new session is among the pending
            // ones.
            uploadData()
        }
        // The transaction runs synchronously, so session is set by now.
        return session!!
    }

    fun hasPendingSessions(): Boolean = pendingSessions(RealmManager.getDefaultRealm()).isNotEmpty()

    /**
     * Sends every pending session in one request; they are marked uploaded when the server has
     * them, and stay pending when it fails. One upload runs at a time.
     */
    fun uploadData() {
        // While a request runs, calls return at once. Sessions made meanwhile wait for the next
        // call.
        if (uploading) {
            return
        }
        val sessions = pendingSessions(RealmManager.getDefaultRealm())
        if (sessions.isEmpty()) {
            return
        }
        // The uids are taken before the request, so only sessions actually sent are marked, not
        // ones created during the upload.
        val uids = sessions.map { it.uid }
        // The payload is built on the calling thread, because Realm objects may only be read on
        // the thread that loaded them.
        val payload = JSONArray(sessions.map { sessionJSON(it) })
        uploading = true
        LogUtils.d(TAG, "Uploading ${uids.size} sessions")
        Sessions.upload(payload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { error ->
                            uploading = false
                            LogUtils.e(TAG, "Session upload failed: ${error.message}")
                            EventBus.getDefault().post(SessionDataUploadedEvent(false))
                        },
                        onComplete = {
                            uploading = false
                            markUploaded(uids)
                            EventBus.getDefault().post(SessionDataUploadedEvent(true))
                        })
    }

    private fun pendingSessions(realm: Realm): List<RealmSession> =
            realm.where(RealmSession::class.java)
                    .equalTo(UPLOADED_FIELD, false)
                    .equalTo(CAN_BE_UPLOADED_FIELD, true)
                    .findAll()

    private fun markUploaded(uids: List<String>) {
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            realm.where(RealmSession::class.java).findAll()
                    .filter { uids.contains(it.uid) }
                    .forEach { it.setUploaded(true) }
        }
    }

    /**
     * What the server receives of a session; its data, stored as JSON text, is sent as JSON.
     */
    private fun sessionJSON(session: RealmSession): JSONObject {
        // Text that is not a JSON object is sent as a string. An archived list ("[...]") also ends
        // up as a string.
        val data: Any? = session.data?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                it
            }
        }
        return JSONUtils.javaMapToJSONObject(linkedMapOf(
                "uid" to session.uid,
                "activityId" to session.activityId,
                "communicationId" to session.communicationId,
                "trainingId" to session.trainingId,
                "trainingVersion" to session.trainingVersion,
                "trainingLanguageCode" to session.trainingLanguageCode,
                "liveSessionId" to session.liveSessionId,
                "opponentId" to session.opponentId,
                "hostSessionId" to session.hostSessionId,
                "created" to session.created,
                "time" to session.time,
                "points" to session.points,
                "score" to session.score,
                "progress" to session.progress,
                "sandbox" to session.isSandbox,
                "data" to data))
    }

    private const val UPLOADED_FIELD = "uploaded"
    private const val CAN_BE_UPLOADED_FIELD = "canBeUploaded"
}
