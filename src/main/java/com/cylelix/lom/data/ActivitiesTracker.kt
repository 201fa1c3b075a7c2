/*
 * Measures how long a learner spends on sequences, communications and exercises, and turns each
 * finished measurement into a stored Session. Every tracked item is a TrackingData kept in one
 * shared map under its tracking ID. startTracking, pauseTracking, resumeTracking, stopTracking and
 * cancelTracking drive its timer. On stop, the data's type picks the insert function, and that
 * function gives SessionDataManager a SessionBlock that fills the session's fields, totals and
 * metadata. initializeTracker has to run before any stop that builds metadata, because the
 * connection type read there needs the lateinit connectivityManager.
 */
package com.cylelix.lom.data

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.cylelix.framework.platform.PlatformUtils
import com.cylelix.framework.utils.DateUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.PlatformDescription
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardExercise
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.Session
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.badges.BadgesManager
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.messages.MessageDescriptionActivityUnlocked
import com.cylelix.lom.utils.messages.MessageQueue
import com.cylelix.lom.utils.preferences.PreferencesUtils
import io.realm.Realm
import java.util.Date
import kotlin.math.max

object ActivitiesTracker {
    private const val TAG = "ActivitiesTracker"
    /**
     * Starting a second time with an ID already in use replaces the earlier entry without stopping
     * it.
     */
    private val trackingDataMap = HashMap<String?, TrackingData>()
    /**
     * While true, the next pause is ignored and the following resume only clears this flag, so
     * time spent playing media keeps counting.
     */
    private var isPlayingMedia = false

    private const val SESSION_EVENT_FILE_KEY = "file"

    /**
     * Reading this before initializeTracker has assigned it throws
     * UninitializedPropertyAccessException, and deviceConnectionType reads it.
     */
    private lateinit var connectivityManager: ConnectivityManager

    fun initializeTracker(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val learner = Learner.currentLearner()

        // executeTransaction blocks until the learner's studiousness has been refreshed, unlike
        // the asynchronous transactions used elsewhere in this object.
        RealmManager.getDefaultRealm().executeTransaction { realm: Realm? -> learner.refreshLearnerStudiousness(realm) }

        isPlayingMedia = false
    }

    fun setIsPlayingMedia(isPlayingMedia: Boolean) {
        this.isPlayingMedia = isPlayingMedia
    }

    fun startTracking(trackingID: String, type: TrackingData.Type, data: Any?) {
        val trackingData = TrackingData(trackingID, type, data)
        trackingData.start()

        trackingDataMap[trackingID] = trackingData

        // The learner's activity for today is recorded asynchronously on every start and again on
        // every real resume.
        RealmManager.getDefaultRealm().executeTransactionAsync { realm: Realm? ->
            Learner.currentLearner().addLearnerActivityForToday(realm)
        }

        dumpTrackingData()
    }

    fun pauseTracking(trackingID: String) {
        // The entry is left untouched, so its timer goes on running through the media pause.
        if(isPlayingMedia)
            LogUtils.w(TAG, "Pausing while media is being played: tracking is still in progress")
        else
            trackingDataMap[trackingID]?.pause()

        dumpTrackingData()
    }

    fun resumeTracking(trackingID: String) {
        if(isPlayingMedia) {
            LogUtils.w(TAG, "Resuming after media has being played: tracking is still in progress")
            // Clearing the flag here means a later pause without media will pause the timer again.
            isPlayingMedia = false
        }
        else {
            // An unknown ID is skipped without logging anything beyond the dump.
            val trackingData = trackingDataMap[trackingID]

            trackingData?.apply {
                trackingData.resume()
                RealmManager.getDefaultRealm().executeTransactionAsync { realm: Realm? ->
                    Learner.currentLearner().addLearnerActivityForToday(realm)
                }
            }
        }

        dumpTrackingData()
    }

    fun stopTracking(trackingID: String, uploadInBackground: Boolean, sessionBlock: SessionBlock?) {
        val trackingData = trackingDataMap[trackingID]
        var session: Session? = null

        trackingData?.apply {
            stop()

            when(this.type) {
                TrackingData.Type.SEQUENCE -> {
                    // timeElapsed is divided by 1000.0 before it is stored, so 90500 becomes a
                    // duration of 90.5.
                    session = insertActivity(this, this.data as Sequence, this.startDate, this.timeElapsed / 1000.0, uploadInBackground, sessionBlock)
                }
                TrackingData.Type.COMMUNICATION -> {
                    session = insertCommunicationActivity(this.data as Communication, this.startDate, this.timeElapsed / 1000.0, sessionBlock)
                }
                TrackingData.Type.EXERCISE -> {
                    // The exercise path ignores the elapsed time and the caller's sessionBlock;
                    // the session's creation time is the moment of the stop.
                    session = exerciseCompleted(this.data as CardExercise)
                }
            }

            // The entry is removed only when a branch assigned a session, so an unmatched type
            // leaves it in the map.
            session?.apply {
                trackingDataMap.remove(trackingID)
            }
        }

        dumpTrackingData()
    }

    /**
     * Discards the measurement without creating any session.
     */
    fun cancelTracking(trackingID: String) {
        val trackingData = trackingDataMap[trackingID]

        trackingData?.apply {
            trackingData.cancel()
            trackingDataMap.remove(trackingID)

        }

        dumpTrackingData()
    }

    /**
     * Events for an ID with no entry are dropped without notice.
     */
    private fun addEventToCurrentSession(trackingID: String, type: String, card: Card, params: Map<String, Any>) {
        trackingDataMap[trackingID]?.addEvent(type, card, params)
    }

    fun addImageDisplayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        // TextUtils.isEmpty is also true for null, which is why the !! below cannot meet a null
        // image.
        if (TextUtils.isEmpty(block.image))
            return
        else
            addEventToCurrentSession(trackingID, "imageDisplayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.image!!))
    }

    fun addVideoPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file))
            return
        else
            addEventToCurrentSession(trackingID, "videoPlayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.file!!))
    }

    fun addAudioPlayedFromCard(trackingID: String, block: BlockInterface, card: Card) {
        if (TextUtils.isEmpty(block.file))
            return
        else
            addEventToCurrentSession(trackingID, "audioPlayed", card, hashMapOf(SESSION_EVENT_FILE_KEY to block.file!!))
    }

    /**
     * Builds the session inside the SessionBlock callback. The caller's sessionBlock runs after
     * the base fields are set and before the counters, points limit and totals are updated, so
     * points or score it changes feed into the totals.
     */
    fun insertActivity(trackingData: TrackingData?, sequence: Sequence, startTime: Date, duration: Double, uploadInBackground: Boolean, sessionBlock: SessionBlock?): Session {
        val sandbox = sequence.getTraining().isSandbox
        return SessionDataManager.insertSessionData(sandbox, uploadInBackground, object : SessionBlock() {
            override fun configureSession(session: Session) {
                val training = sequence.getTraining()
                session.activityId = sequence.uid
                updateSessionWithTraining(session, training)
                // Milliseconds are turned into whole seconds, for example 1700000000500 becomes
                // 1700000000.
                session.created = startTime.time / 1000
                // A negative duration is stored as 0.0.
                session.time = max(0.0, duration)

                sequence.lastSessionTime = session.created
                if (sessionBlock != null)
                    sessionBlock.configureSession(session)
                sequence.incrementSessionsCount()

                //pop-up "activity unlocked" when first activity is made
                if (!sequence.isLiveEnabled && sequence.sessionsCount == 1 && sequence.sequenceType().isScoredActivity && sequence.getTraining().availableRandomActivitiesCount(RealmManager.getDefaultRealm()) == 1) {
                    MessageQueue.postMessage(MessageDescriptionActivityUnlocked())
                }

                //checking session count for score computation
                val scoreConfig = ConfigurationManager.get().score
                val limit = scoreConfig?.sessionsCountLimit
                // A null or zero limit means no cap; with a limit of 3, the fourth session gives a
                // count of 4, which is over 3, so its points become 0.
                if (limit != null && limit != 0 && sequence.sessionsCount > limit && sequence.isSessionsCountLimitEnabled) {
                    session.points = 0
                }

                val learner = Learner.currentLearner()

                // Sandbox sessions add nothing to time or point totals, but badges, metadata and
                // unlock conditions are still processed for them.
                if (!training.isSandbox) {
                    learner.incrementOverallTimeSpent(session.time)
                    sequence.incrementOverallTimeSpent(session.time)

                    learner.incrementTotalPoints(session.points)
                    sequence.incrementTotalPoints(session.points)

                    // Keeps the best score seen so far rather than the latest one.
                    sequence.userScore = sequence.userScore.coerceAtLeast(session.score)
                }

                //checking badges
                val unlockedBadgesIDs = BadgesManager.checkBadgesForActivity(sequence, session)

                // Runs after the badge check so that newly unlocked badge IDs are written into the
                // session data.
                updateSessionMetadata(trackingData, session, unlockedBadgesIDs, sequence, training)

                //checking conditions that depend on session
                sequence.checkTriggeredUnlockConditions(RealmManager.getDefaultRealm())

                LogUtils.i(TAG, "Session sent for Sequence / time: " + session.time + " / points: " + session.points + " / progress:" + session.progress)
            }
        })
    }

    fun insertCommunicationActivity(communication: Communication, startTime: Date, duration: Double, sessionBlock: SessionBlock?): Session {
        val sessionBlockCommunication = CommunicationActivitySessionBlock(communication, startTime, duration, sessionBlock)
        // Communication sessions are always stored as non-sandbox and are uploaded in the
        // background.
        return SessionDataManager.insertSessionData(false, true, sessionBlockCommunication)
    }

    fun insertUserTrainingPathUpdatedForEvent(event: String, training: Training) {
        val sessionBlock = UserTrainingPathUpdatedSessionBlock(training, event)
        // The returned session is not used.
        SessionDataManager.insertSessionData(training.isSandbox, true, sessionBlock)
    }

    fun exerciseCompleted(exercise: CardExercise): Session {
        val sessionBlockExercise: SessionBlock = object : SessionBlock() {
            override fun configureSession(session: Session) {
                val training = exercise.training
                val sequence = exercise.sequence
                session.activityId = sequence.uid
                session.created = (Date().time) / 1000

                updateSessionWithTraining(session, training)

                // This map is merged and extended by updateSessionMetadata, which writes a new
                // ArchivableMap back to session.data.
                val data : MutableMap<String, Any?> = hashMapOf(
                    "type" to "exercise",
                    "exercise" to hashMapOf<String, Any?>(
                        "id" to exercise.uid
                    )
                )
                session.data = ArchivableMap(data)

                updateSessionMetadata(null, session, null, sequence, training)
            }
        }

        return SessionDataManager.insertSessionData(exercise.training.isSandbox, true, sessionBlockExercise)
    }

    private fun updateSessionWithTraining(session: Session, training: Training) {
        session.trainingId = training.uid
        session.trainingVersion = training.version
        session.trainingLanguageCode = training.currentLanguageCode
        session.liveSessionId = training.liveSessionId
    }

    /**
     * Copies the session's existing data into a new map, adds device, application and network
     * details under "metadatas", and stores the result as a new ArchivableMap. Keys "steps" and
     * "trainingConfig" are filled only when absent, so values already set by a session block are
     * kept.
     */
    private fun updateSessionMetadata(trackingData: TrackingData?, session: Session, unlockedBadgesIDs: List<String>?, sequence: Sequence?, training: Training?) {
        val data = HashMap<String, Any?>()
        val sessionData = session.data as MutableMap<String, Any?>?
        sessionData?.let { data.putAll(sessionData) }

        // The copy is shallow, so an existing "metadatas" map is the same object as the one in the
        // old data and is changed in place.
        var metadatas = data["metadatas"] as MutableMap<String, Any?>?
        if(metadatas == null) {
            metadatas = hashMapOf()
            data["metadatas"] = metadatas
        }

        if(!unlockedBadgesIDs.isNullOrEmpty()) data["badges"] = unlockedBadgesIDs

        val locale = PlatformUtils.locale.toString()
        if(!locale.isNullOrEmpty()) metadatas["deviceLang"] = locale

        metadatas["applicationLang"] = localized("globals.lang")

        if (training != null) {
            if(data["steps"] == null) data["steps"] = training.stepsServerData()
            if (data["trainingConfig"] == null) data["trainingConfig"] = training.trainingConfigData()
        }

        if (sequence != null) {
            metadatas["activityType"] = sequence.sequenceType().value

            // The version is written only for a sequence with coaching and only when it is not 0.
            val trainingDataVersion = if(sequence.coaching != null) sequence.training.version else 0
            if (trainingDataVersion != 0) metadatas["trainingDataVersion"] = trainingDataVersion
        }

        metadatas["deviceType"] = if(ConfigurationManager.isTablet()) "tablet" else "phone"
        val deviceUUID = PreferencesUtils.getUUID()!!
        metadatas["deviceUUID"] = deviceUUID
        metadatas["applicationBuildVersion"] = 74
        metadatas["applicationVersion"] = "1.15.19"
        metadatas["releaseName"] = "21.5.1"

        metadatas["deviceModel"] = PlatformUtils.getPhoneModel()
        metadatas["deviceOSVersion"] = PlatformUtils.getAndroidVersion()
        metadatas["deviceOS"] = "Android"
        metadatas["platformVersion"] = PlatformDescription.TOM_PLATFORM_VERSION

        val deviceTimezoneValue = DateUtils.getCurrentTimezone()
        metadatas["deviceTimezone"] = deviceTimezoneValue

        val deviceConnectionTypeValue = deviceConnectionType()
        metadatas["connectionType"] = deviceConnectionTypeValue
        metadatas["audioType"] = ""

        // "sessionEvents" is left out when the tracker recorded no events.
        trackingData?.sessionEvents?.let {
            if(it.isNotEmpty()) {
                data["sessionEvents"] = trackingData.sessionEvents
            }
        }

        session.data = ArchivableMap(data)

    }

    /**
     * No active network gives "Unknown", a network that is not connected gives "No connection",
     * and a connected network is reported by its type, with anything other than mobile or Wi-Fi
     * also reported as "Unknown".
     */
    private fun deviceConnectionType(): String {
        val activeNetwork = connectivityManager.activeNetworkInfo

        if(activeNetwork == null) return "Unknown"
        else if(!activeNetwork.isConnected) return "No connection"
        else
        {
            return when(activeNetwork.type) {
                ConnectivityManager.TYPE_MOBILE -> "Cellular"
                ConnectivityManager.TYPE_WIFI -> "Wifi"
                else -> "Unknown"
            }
        }
    }

    private fun dumpTrackingData() {
        LogUtils.w(TAG, "Tracking data dump:")
        LogUtils.w(TAG, "-------------------")

        // Logs the toString of each entry, at warning level, after every change to the map.
        trackingDataMap.keys.forEach { trackingkey -> LogUtils.w(TAG, trackingDataMap[trackingkey].toString()) }
    }

    /**
     * Implementations fill the fields of a Session handed to configureSession. insertActivity
     * wraps a caller's block in its own block and runs it partway through.
     */
    abstract class SessionBlock {
        abstract fun configureSession(session: Session)
    }
}
