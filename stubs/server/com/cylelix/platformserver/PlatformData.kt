// Part of the stand-in for the e-learning platform server (see PlatformServer.kt): the platform's
// data, kept in memory, seeded from stubs/server/seed.json at start.
package com.cylelix.platformserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * What the platform knows: learners and their credentials, the catalogue (categories, publishers,
 * trainings with their coachings, sequences, cards and blocks), the wall, the social activities
 * with their comments and reactions, notifications, terms of service, skills, live sessions, and
 * what the learners send (sessions, push tokens, analytics, webhook calls). Everything lives in
 * memory: a restart goes back to the seed.
 *
 * Every access goes through the instance lock, the server answering on several threads.
 */
class PlatformData(seed: JsonObject) {

    /**
     * A missing or wrongly typed seed section gives an empty object or list here, so the server
     * starts without that data rather than failing.
     */
    val platform: JsonObject = seed.obj("platform")
    val learners: MutableList<JsonObject> = seed.array("learners").map { it.asJsonObject }.toMutableList()
    val categories: List<JsonObject> = seed.array("categories").map { it.asJsonObject }
    val publishers: List<JsonObject> = seed.array("publishers").map { it.asJsonObject }
    val trainings: List<JsonObject> = seed.array("trainings").map { it.asJsonObject }
    val liveSessions: List<JsonObject> = seed.array("liveSessions").map { it.asJsonObject }
    val skills: List<JsonObject> = seed.array("skills").map { it.asJsonObject }
    val homeSections: List<JsonObject> = seed.array("homeSections").map { it.asJsonObject }
    val communications: List<JsonObject> = seed.array("communications").map { it.asJsonObject }
    val socialActivities: List<JsonObject> = seed.array("socialActivities").map { it.asJsonObject }
    val externalContents: List<JsonObject> = seed.array("externalContents").map { it.asJsonObject }
    val webhooks: List<String> = seed.array("webhooks").map { it.asString }
    val saml: JsonObject = seed.obj("saml")
    val tos: JsonObject = seed.obj("tos")
    val passwordResetPath: String = seed.get("passwordResetURL")?.asString ?: "reset-password"

    /** Accepted terms of service version per learner uid. */
    val tosVersions: MutableMap<String, Int> = seed.obj("learnerTosVersions").entrySet()
            .associate { it.key to it.value.asInt }.toMutableMap()

    /** Comments by identifier, in posting order. */
    val comments: LinkedHashMap<String, StoredComment> = LinkedHashMap()

    /** Notifications, newest first when listed. */
    val notifications: MutableList<StoredNotification> = mutableListOf()

    /** Hawk tokens: token → learner uid. */
    val hawkTokens: MutableMap<String, String> = mutableMapOf()

    /** OAuth2 access tokens: token → learner uid. */
    val accessTokens: MutableMap<String, String> = mutableMapOf()

    /** Hawk nonces already used, per learner uid. */
    val usedNonces: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /** Sessions (activity results) posted per learner uid. */
    val sessions: MutableMap<String, MutableList<JsonObject>> = mutableMapOf()

    /** Quiz duels by id: who created it against whom, on which quiz, his score and questions. */
    val duels: MutableMap<String, JsonObject> = seed.array("duels").associate { it.asJsonObject.string("id")!! to it.asJsonObject }.toMutableMap()

    /** Trainings each learner registered to (uids). */
    val registrations: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /** Subjects each learner stopped following (social activity or comment identifiers). */
    val mutedSubjects: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /** Remaining secret question attempts per login. */
    val secretQuestionAttempts: MutableMap<String, Int> = mutableMapOf()

    val pushTokens: MutableMap<String, MutableSet<String>> = mutableMapOf()

    /** Media joined to comments: identifier → (content type, bytes). */
    val medias: MutableMap<String, Pair<String, ByteArray>> = mutableMapOf()
    val webhookCalls: MutableList<JsonObject> = mutableListOf()
    val identityTokens: MutableMap<String, String> = mutableMapOf()
    val passwordResetTokens: MutableMap<String, String> = mutableMapOf()

    private val random = SecureRandom()

    /**
     * A null parent marks a top-level comment. Reactions map a reaction name to the uids of
     * learners who gave it. A deleted comment stays in the map and is only filtered out by the
     * lookups.
     */
    class StoredComment(
            val identifier: String,
            val subject: String,
            val parent: String?,
            val author: String,
            var message: String,
            var attachments: JsonArray,
            var mentions: JsonArray,
            val creationDate: String,
            var revision: Int = 1,
            val reactions: MutableMap<String, MutableSet<String>> = mutableMapOf(),
            var deleted: Boolean = false
    )

    class StoredNotification(
            val identifier: String,
            val learner: String,
            val type: String,
            val sender: String,
            val message: String,
            val subject: String,
            val socialActivityID: String?,
            val deeplink: String?,
            var read: Boolean,
            val creationDate: String
    )

    /**
     * Any learner, comment or notification lacking a required field (uid, identifier, subject,
     * author…) makes loading fail. Seeded comments start with no attachments or mentions. A
     * missing creation date becomes the load time.
     */
    init {
        for (learner in learners) {
            val uid = learner.string("uid")!!
            registrations[uid] = learner.array("registeredTrainings").map { it.asString }.toMutableSet()
        }
        for (element in seed.array("comments")) {
            val comment = element.asJsonObject
            val stored = StoredComment(
                    comment.string("identifier")!!, comment.string("subject")!!, comment.string("parent"),
                    comment.string("author")!!, comment.string("message") ?: "", JsonArray(), JsonArray(),
                    comment.string("creationDate") ?: now())
            val likes = comment.array("likes").map { it.asString }
            if (likes.isNotEmpty()) {
                // Only a non-empty like list adds a LIKE entry, so the seed leaves no empty
                // reaction sets.
                stored.reactions[LIKE] = likes.toMutableSet()
            }
            // A repeated identifier replaces the earlier comment but keeps its first place in
            // posting order.
            comments[stored.identifier] = stored
        }
        for (element in seed.array("notifications")) {
            val n = element.asJsonObject
            // Kept in seed order. The seed must list them newest first, as notify adds new ones in
            // front.
            notifications.add(StoredNotification(n.string("identifier")!!, n.string("learner")!!, n.string("notificationType")!!,
                    n.string("sender")!!, n.string("message") ?: "", n.string("subject")!!, n.string("socialActivityID"),
                    n.string("deeplink"), n.get("read")?.asBoolean ?: false, n.string("creationDate") ?: now()))
        }
    }

    // region Learners and credentials

    fun learner(uid: String?): JsonObject? = learners.firstOrNull { it.string("uid") == uid }

    /**
     * Matches the login, or the email, ignoring case.
     */
    fun learnerByLogin(login: String?): JsonObject? =
            learners.firstOrNull { it.string("login").equals(login, ignoreCase = true) || (login != null && it.string("email").equals(login, ignoreCase = true)) }

    /**
     * 24 random bytes, each as two lowercase hex digits, gives a 48-character token.
     */
    fun newToken(): String {
        val bytes = ByteArray(24)
        random.nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Every call adds a token. Earlier ones stay valid until revokeTokens.
     */
    fun issueHawkToken(learnerUid: String): String = newToken().also { hawkTokens[it] = learnerUid }

    fun issueAccessToken(learnerUid: String): String = newToken().also { accessTokens[it] = learnerUid }

    /**
     * Drops all Hawk and access tokens of the learner. Nonces, identity and password reset tokens
     * are left as they are.
     */
    fun revokeTokens(learnerUid: String) {
        hawkTokens.values.removeAll { it == learnerUid }
        accessTokens.values.removeAll { it == learnerUid }
    }

    /**
     * The same device UUID always gets the same guest back. Without one, every call makes a new
     * guest. The terms of service are marked accepted at the current version. This throws if the
     * seed's tos has no version.
     */
    fun createGuest(deviceUUID: String?): JsonObject {
        val uid = "guest-" + (deviceUUID ?: UUID.randomUUID().toString())
        learner(uid)?.let { return it }
        val guest = JsonObject().apply {
            addProperty("uid", uid)
            addProperty("login", uid)
            addProperty("firstname", "")
            addProperty("lastname", "")
            addProperty("guest", true)
            addProperty("profileCompleted", true)
            addProperty("defaultLanguageCode", "en")
            add("metadata", JsonObject())
            add("registeredTrainings", JsonArray())
        }
        learners.add(guest)
        registrations[uid] = mutableSetOf()
        tosVersions[uid] = tos.get("version").asInt
        return guest
    }

    /**
     * An unknown or null uid is not a guest.
     */
    fun isGuest(learnerUid: String?): Boolean = learner(learnerUid)?.get("guest")?.asBoolean == true

    /**
     * Empty or missing parts are skipped: "Ada" and "" give "Ada", and both missing give "".
     */
    fun displayName(learner: JsonObject): String =
            listOfNotNull(learner.string("firstname"), learner.string("lastname")).filter { it.isNotEmpty() }.joinToString(" ")

    // endregion

    // region Catalogue

    fun training(uidOrGuidOrCode: String?): JsonObject? = trainings.firstOrNull {
        // The first training in seed order wins if a uid, guid or code is shared.
        it.string("uid") == uidOrGuidOrCode || it.string("guid") == uidOrGuidOrCode || it.string("code") == uidOrGuidOrCode
    }

    /**
     * Whether [learnerUid] (null: nobody) sees [training] in the catalogue: published trainings,
     * those open to guests for a guest.
     */
    fun isVisible(training: JsonObject, learnerUid: String?): Boolean {
        // Unpublished trainings are hidden from everyone, guests included.
        if (training.get("published")?.asBoolean != true) {
            return false
        }
        if (learnerUid == null || isGuest(learnerUid)) {
            // guestAccess 1 makes a training visible to guests, but isAccessible needs 2 or more.
            // So 1 shows it without opening it.
            return (training.get("guestAccess")?.asInt ?: 0) > 0
        }
        // Trainings with a registration code are seen once registered to.
        return training.string("registrationCode") == null || registrations[learnerUid]?.contains(training.string("uid")) == true
    }

    fun isAccessible(training: JsonObject, learnerUid: String?): Boolean {
        if (learnerUid == null || isGuest(learnerUid)) {
            return (training.get("guestAccess")?.asInt ?: 0) >= 2
        }
        // A non-guest gets in when registered or when the training has no registration code.
        return registrations[learnerUid]?.contains(training.string("uid")) == true || training.string("registrationCode") == null
    }

    /**
     * Sequences of all coachings, in coaching order. No coachings gives an empty list.
     */
    fun sequences(training: JsonObject): List<JsonObject> =
            training.array("coachings").flatMap { it.asJsonObject.array("sequences").map { s -> s.asJsonObject } }

    /**
     * Returns the owning training with the sequence, the first match in training order.
     */
    fun sequence(uid: String?): Pair<JsonObject, JsonObject>? {
        for (training in trainings) {
            sequences(training).firstOrNull { it.string("uid") == uid }?.let { return training to it }
        }
        return null
    }

    fun communication(id: String?): JsonObject? = communications.firstOrNull { it.string("id") == id }

    // endregion

    // region Social

    fun socialActivity(identifier: String?): JsonObject? = socialActivities.firstOrNull { it.string("identifier") == identifier }

    /**
     * A null parent gives the top-level comments of the subject, in posting order, without deleted
     * ones.
     */
    fun commentsOf(subject: String, parent: String?): List<StoredComment> =
            comments.values.filter { it.subject == subject && it.parent == parent && !it.deleted }

    /**
     * Direct replies only. Replies to replies are not included.
     */
    fun repliesOf(comment: StoredComment): List<StoredComment> =
            comments.values.filter { it.parent == comment.identifier && !it.deleted }

    fun notify(learner: String, type: String, sender: String, message: String, subject: String, socialActivityID: String?, deeplink: String?) {
        // Nobody is notified of their own action. Only the social activity id is checked against
        // muted subjects, and a null id is never muted.
        if (learner == sender || mutedSubjects[learner]?.contains(socialActivityID) == true) {
            return
        }
        // Inserting at 0 keeps the list newest first.
        notifications.add(0, StoredNotification("notification-" + UUID.randomUUID(), learner, type, sender, message,
                subject, socialActivityID, deeplink, false, now()))
    }

    // endregion

    companion object {
        const val LIKE = "Like"

        /**
         * Throws if the file does not hold a JSON object.
         */
        fun load(file: File): PlatformData = PlatformData(JsonParser.parseString(file.readText()).asJsonObject)

        /**
         * A new formatter on each call, as SimpleDateFormat must not be shared between threads.
         * The output has second precision, in UTC, with a literal Z.
         */
        fun now(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())
    }
}

/**
 * Missing or JSON null gives null. A number gives its text.
 */
fun JsonObject.string(key: String): String? = get(key)?.takeUnless { it is JsonNull }?.asString

/**
 * A missing or non-object value gives a fresh object that is not attached to this one, so adding
 * to it changes nothing here.
 */
fun JsonObject.obj(key: String): JsonObject = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

/**
 * A missing or non-array value gives a fresh array that is not attached to this one.
 */
fun JsonObject.array(key: String): JsonArray = get(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

/**
 * Missing or JSON null gives the default. A value that is not numeric throws.
 */
fun JsonObject.int(key: String, default: Int = 0): Int = get(key)?.takeUnless { it is JsonNull }?.asInt ?: default

fun JsonObject.long(key: String): Long = get(key)?.takeUnless { it is JsonNull }?.asLong ?: 0L

fun JsonObject.double(key: String): Double = get(key)?.takeUnless { it is JsonNull }?.asDouble ?: 0.0

fun JsonObject.bool(key: String): Boolean = get(key)?.takeUnless { it is JsonNull }?.asBoolean ?: false

/**
 * A repeated key keeps the last value.
 */
fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((key, value) in pairs) {
        add(key, toJson(value))
    }
}

/**
 * JSON elements are put in as the same instance. Map keys become their text. Arrays, which are not
 * Iterable, and any other type become their toString text.
 */
fun toJson(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> com.google.gson.JsonPrimitive(value)
    is Number -> com.google.gson.JsonPrimitive(value)
    is Boolean -> com.google.gson.JsonPrimitive(value)
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), toJson(v)) } }
    is Iterable<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
    else -> com.google.gson.JsonPrimitive(value.toString())
}
