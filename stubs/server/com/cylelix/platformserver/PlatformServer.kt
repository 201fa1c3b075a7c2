// Stand-in for the e-learning platform server ("ToM" platform) that the app's web services
// (com.cylelix.lom.wsTom) talk to: the real server can't be had. It answers the same requests over
// HTTP on 127.0.0.1 with the same JSON shapes, keeping its data in memory, seeded from
// stubs/server/seed.json (learners with passwords, catalogue, wall, comments, notifications, quiz
// duels, terms of service, skills, live sessions). It checks credentials and issues tokens, verifies
// the Hawk signatures and OAuth2 bearer tokens, stores what it is sent (comments, replies, reactions,
// sessions, push tokens, pokes...) and answers from what it stores; training archives are zips built
// from the seed at start, with their MD5. Its web pages (login, SAML login, profile edition) end
// by sending the browser to the app's own link with a token.
//
// Started by the tests on a free port; from the command line:
//   PlatformServer [--port N] [--seed path/to/seed.json]
package com.cylelix.platformserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class PlatformServer @JvmOverloads constructor(
        port: Int = 0,
        seedFile: File = defaultSeedFile()
) : NanoHTTPD(HOST, port) {

    val data: PlatformData = PlatformData.load(seedFile)
    private val archives = TrainingArchives(data)
    private val gson = com.google.gson.GsonBuilder().disableHtmlEscaping().create()

    /**
     * The root address, "http://127.0.0.1:<port>/", once started.
     */
    val url: String
        get() = "http://$HOST:$listeningPort/"

    /**
     * Starts listening (in daemon threads) and returns this server.
     */
    fun startServer(): PlatformServer {
        start(SOCKET_READ_TIMEOUT, true)
        return this
    }

    // region Plumbing

    private class Call(
            val method: String,
            val segments: List<String>,
            val query: Map<String, String>,
            val headers: Map<String, String>,
            val body: JsonElement?,
            val rawQuery: String?,
            val path: String,
            val uploads: Map<String, File> = emptyMap()
    ) {
        val params = mutableMapOf<String, String>()
        /** The learner the request is signed for (Hawk or OAuth2), once checked. */
        var learner: String? = null

        fun param(name: String): String = params[name]!!
        fun bodyObject(): JsonObject = body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    }

    private class HttpError(val status: Int, message: String, val response: JsonObject? = null) : Exception(message)

    private enum class Signature { NONE, OPTIONAL, HAWK, BEARER }

    private class Route(val method: String, pattern: String, val signature: Signature, val handler: (Call) -> Response) {
        val parts = pattern.split("/")

        fun match(call: Call): Boolean {
            if (call.method != method || call.segments.size != parts.size) {
                return false
            }
            val found = mutableMapOf<String, String>()
            for ((index, part) in parts.withIndex()) {
                val segment = call.segments[index]
                if (part.startsWith("{")) {
                    found[part.trim('{', '}')] = segment
                } else if (part != segment) {
                    return false
                }
            }
            call.params.putAll(found)
            return true
        }
    }

    override fun serve(session: IHTTPSession): Response {
        return try {
            val call = readCall(session)
            val route = routes.firstOrNull { it.match(call) } ?: throw HttpError(404, "No such service: ${call.method} ${call.path}")
            synchronized(data) {
                authenticate(call, route.signature)
                route.handler(call)
            }
        } catch (e: HttpError) {
            json(e.status, JsonObject().apply {
                add("meta", jsonOf("status" to e.status, "message" to e.message))
                e.response?.let { add("response", it) }
            })
        } catch (e: Exception) {
            json(500, jsonOf("meta" to jsonOf("status" to 500, "message" to (e.message ?: e.javaClass.simpleName))))
        }
    }

    private fun readCall(session: IHTTPSession): Call {
        val headers = session.headers
        if (headers["content-type"]?.startsWith("multipart/form-data") == true || headers["content-type"]?.startsWith(FORM) == true) {
            // NanoHTTPD keeps each uploaded part in a temporary file and the fields as parameters.
            val files = HashMap<String, String>()
            session.parseBody(files)
            val query = session.parameters.mapValues { it.value.firstOrNull() ?: "" }
            val path = session.uri.trimStart('/')
            return Call(session.method.name, path.split("/").filter { it.isNotEmpty() }, query, headers, null,
                    session.queryParameterString, session.uri, files.mapValues { File(it.value) })
        }
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        var body: JsonElement? = null
        if (length > 0) {
            val bytes = ByteArray(length)
            var read = 0
            while (read < length) {
                val count = session.inputStream.read(bytes, read, length - read)
                if (count < 0) break
                read += count
            }
            val text = String(bytes, 0, read, Charsets.UTF_8)
            body = if (text.isBlank()) null else JsonParser.parseString(text)
        }
        val query = session.parameters.mapValues { it.value.firstOrNull() ?: "" }
        val path = session.uri.trimStart('/')
        // NanoHTTPD keeps the query string of the previous request on a reused connection.
        val queryString = if (session.parameters.isEmpty()) null else session.queryParameterString
        return Call(session.method.name, path.split("/").filter { it.isNotEmpty() }, query, headers, body,
                queryString, session.uri)
    }

    private fun authenticate(call: Call, signature: Signature) {
        when (signature) {
            Signature.NONE -> {}
            Signature.OPTIONAL -> call.learner = hawkLearner(call)
            Signature.HAWK -> call.learner = hawkLearner(call) ?: throw HttpError(401, "Authentication required")
            Signature.BEARER -> {
                val header = call.headers["authorization"] ?: throw HttpError(401, "Access token required")
                val token = header.removePrefix("Bearer ").trim()
                call.learner = data.accessTokens[token] ?: throw HttpError(401, "Invalid access token")
            }
        }
    }

    /**
     * The learner a Hawk header signs for, or null without one; a wrong signature is a 401.
     * The MAC is HMAC-SHA256, keyed with the learner's token, of
     * "hawk.1.header\n<ts>\n<nonce>\n<METHOD>\n<path?query>\n<host>\n<port>\n\n\n".
     */
    private fun hawkLearner(call: Call): String? {
        val header = call.headers["authorization"] ?: return null
        if (!header.startsWith("Hawk ")) {
            return null
        }
        val fields = Regex("(\\w+)=\"([^\"]*)\"").findAll(header).associate { it.groupValues[1] to it.groupValues[2] }
        val id = fields["id"] ?: throw HttpError(401, "Hawk id missing")
        val ts = fields["ts"]?.toLongOrNull() ?: throw HttpError(401, "Hawk timestamp missing")
        val nonce = fields["nonce"] ?: throw HttpError(401, "Hawk nonce missing")
        val mac = fields["mac"] ?: throw HttpError(401, "Hawk mac missing")
        val now = System.currentTimeMillis() / 1000L
        if (Math.abs(now - ts) > CLOCK_SKEW_SECONDS) {
            throw HttpError(401, "Stale timestamp")
        }
        val hostHeader = call.headers["host"] ?: "$HOST:$listeningPort"
        val host = hostHeader.substringBeforeLast(':')
        val port = hostHeader.substringAfterLast(':', listeningPort.toString())
        val resource = call.path + (call.rawQuery?.let { "?$it" } ?: "")
        // The signed string follows the Hawk header layout for a request with neither a payload
        // hash nor an ext value: those two lines are always left empty here, and the host is used
        // as sent rather than lower-cased. A client that puts hash="…" or ext="…" in its header
        // therefore gets a 401 from this stub, whereas a Hawk server puts those values into the
        // string it checks.
        val normalized = "hawk.1.header\n$ts\n$nonce\n${call.method}\n$resource\n$host\n$port\n\n\n"
        val tokens = data.hawkTokens.filterValues { it == id }.keys
        val valid = tokens.any { token ->
            val hmac = Mac.getInstance("HmacSHA256")
            hmac.init(SecretKeySpec(token.toByteArray(Charsets.UTF_8), "HmacSHA256"))
            Base64.getEncoder().encodeToString(hmac.doFinal(normalized.toByteArray(Charsets.UTF_8))) == mac
        }
        if (!valid) {
            throw HttpError(401, "Invalid credentials")
        }
        val nonces = data.usedNonces.getOrPut(id) { mutableSetOf() }
        if (!nonces.add("$ts:$nonce")) {
            throw HttpError(401, "Replayed request")
        }
        return id
    }

    private fun json(status: Int, body: JsonElement): Response {
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        return newFixedLengthResponse(statusOf(status), "application/json; charset=utf-8", ByteArrayInputStream(bytes), bytes.size.toLong())
    }

    /** {"meta": {"status": 200}, "response": [response]} */
    private fun ok(response: JsonElement = JsonObject()): Response =
            json(200, jsonOf("meta" to jsonOf("status" to 200), "response" to response))

    private fun statusOf(code: Int): Response.IStatus = Response.Status.values().firstOrNull { it.requestStatus == code }
            ?: object : Response.IStatus {
                override fun getDescription(): String = "$code"
                override fun getRequestStatus(): Int = code
            }

    private fun bytes(mime: String, content: ByteArray): Response =
            newFixedLengthResponse(Response.Status.OK, mime, ByteArrayInputStream(content), content.size.toLong())

    // endregion

    // region Routes

    private val routes: List<Route> = listOf(
            // Authentication
            Route("POST", "api/v3/auth/login", Signature.NONE, ::login),
            Route("POST", "api/v3/auth/token", Signature.NONE, ::loginWithToken),
            Route("POST", "api/v3/auth/scorm", Signature.NONE, ::loginWithScormCode),
            Route("POST", "api/v3/auth/wechat", Signature.NONE, ::loginWithWeChatCode),
            Route("POST", "api/v3/auth/guest", Signature.NONE, ::loginAsGuest),
            Route("POST", "api/v3/auth/logout", Signature.HAWK, ::logout),
            Route("GET", "api/v3/auth/saml", Signature.NONE) { ok(jsonOf("authConfig" to data.saml.deepCopy().apply { addProperty("loginURL", url + data.saml.string("loginURL")) })) },
            Route("GET", "api/v3/oauth2/token", Signature.HAWK) { ok(jsonOf("accessToken" to data.issueAccessToken(it.learner!!))) },
            // Credentials
            Route("POST", "api/v3/credentials/password", Signature.NONE, ::resetPassword),
            Route("POST", "api/v3/credentials/answer", Signature.NONE, ::answerSecretQuestion),
            Route("GET", "api/v3/credentials/identity", Signature.HAWK, ::identityToken),
            // Learner
            Route("GET", "api/v3/learner/profile", Signature.HAWK, ::profile),
            Route("POST", "api/v3/learner/avatar", Signature.HAWK, ::uploadAvatar),
            Route("GET", "user/{id}/avatar", Signature.NONE, ::avatar),
            Route("POST", "api/v3/learner/sessions", Signature.HAWK, ::postSessions),
            Route("POST", "api/v3/push-token", Signature.HAWK, ::pushToken),
            // Terms of service
            Route("GET", "api/v3/tos", Signature.NONE) { ok(data.tos) },
            Route("POST", "api/v3/tos/accept", Signature.HAWK, ::acceptTos),
            // Catalogue
            Route("GET", "api/v3/trainings", Signature.OPTIONAL, ::catalogue),
            Route("POST", "api/v3/trainings/register", Signature.HAWK, ::register),
            Route("GET", "api/v3/trainings/{uid}", Signature.OPTIONAL, ::trainingDetail),
            Route("GET", "api/v3/trainings/{uid}/progress", Signature.HAWK, ::progress),
            Route("GET", "api/v3/trainings/{uid}/update", Signature.OPTIONAL, ::update),
            Route("GET", "api/v3/skills", Signature.OPTIONAL, ::skills),
            Route("GET", "api/v3/home/plugins", Signature.OPTIONAL) { ok(jsonOf("sections" to data.homeSections)) },
            Route("GET", "api/v3/home/featured", Signature.OPTIONAL) { ok(jsonOf("communications" to data.communications.filter { c -> c.bool("featured") }.map(::communicationJson))) },
            Route("GET", "api/v3/live-sessions/{id}/opened", Signature.HAWK, ::liveSessionOpened),
            // Quiz duels
            Route("GET", "api/v3/quiz/duels/{id}", Signature.HAWK, ::duel),
            Route("POST", "api/v3/quiz/pokes", Signature.HAWK, ::poke),
            // Wall and search
            Route("GET", "api/v3/wall/communications", Signature.OPTIONAL, ::wall),
            Route("GET", "api/v3/wall/communications/{id}", Signature.OPTIONAL, ::communication),
            Route("GET", "api/v3/search", Signature.OPTIONAL, ::searchArticles),
            Route("GET", "api/v3/search/v2", Signature.OPTIONAL, ::search),
            // Various
            Route("POST", "api/v3/webhooks/{hook}", Signature.HAWK, ::webhook),
            Route("POST", "api/v3/analytics/events", Signature.OPTIONAL, ::analytics),
            // Content
            Route("GET", "content/training/{uid}/archives/{file}", Signature.NONE, ::archive),
            Route("GET", "content/training/{uid}/assets/{file}", Signature.NONE, ::asset),
            Route("GET", "content/training/{uid}/stream-video/assets/{file}", Signature.NONE, ::asset),
            // Social (OAuth2)
            Route("GET", "_/api/social/activities/{guid}/summary", Signature.BEARER, ::activitySummary),
            Route("GET", "_/api/social/trainings/{codeOrGuid}", Signature.BEARER, ::trainingGuidOrCode),
            Route("GET", "_/api/social/subjects/{id}/notify", Signature.BEARER, ::notifyStatus),
            Route("PUT", "_/api/social/subjects/{id}/notify", Signature.BEARER, ::updateNotifyStatus),
            Route("GET", "_/api/social/subjects/{id}/comments", Signature.BEARER, ::subjectComments),
            Route("POST", "_/api/social/subjects/{id}/comments", Signature.BEARER, ::postComment),
            Route("GET", "_/api/social/subjects/{id}/mentions", Signature.BEARER, ::mentions),
            Route("GET", "_/api/social/comments/{id}", Signature.BEARER, ::comment),
            Route("GET", "_/api/social/comments/{id}/summary", Signature.BEARER, ::comment),
            Route("PUT", "_/api/social/comments/{id}", Signature.BEARER, ::editComment),
            Route("DELETE", "_/api/social/comments/{id}", Signature.BEARER, ::deleteComment),
            Route("GET", "_/api/social/comments/{id}/replies", Signature.BEARER, ::replies),
            Route("POST", "_/api/social/comments/{id}/replies", Signature.BEARER, ::postReply),
            Route("POST", "_/api/social/comments/{id}/reactions", Signature.BEARER, ::react),
            Route("DELETE", "_/api/social/comments/{id}/reactions/{type}", Signature.BEARER, ::removeReaction),
            Route("POST", "_/api/social/medias", Signature.BEARER, ::uploadMedia),
            Route("GET", "_/api/social/medias/{id}", Signature.NONE, ::media),
            Route("GET", "_/api/social/notifications", Signature.BEARER, ::notifications),
            Route("PUT", "_/api/social/notifications", Signature.BEARER, ::markAllNotifications),
            Route("GET", "_/api/social/notifications/unread", Signature.BEARER, ::unreadNotifications),
            Route("PUT", "_/api/social/notifications/subjects/{id}", Signature.BEARER, ::markSubjectNotifications),
            Route("PUT", "_/api/social/notifications/{id}", Signature.BEARER, ::markNotification),
            // Web pages, shown in the app's browser
            Route("GET", "web/login", Signature.NONE, ::loginPage),
            Route("POST", "web/login", Signature.NONE, ::loginPage),
            Route("GET", "saml/login", Signature.NONE, ::loginPage),
            Route("POST", "saml/login", Signature.NONE, ::loginPage),
            Route("GET", "learner/edition", Signature.NONE, ::profileEditionPage),
            Route("POST", "learner/edition", Signature.NONE, ::profileEditionPage)
    )

    // endregion

    // region Authentication

    private fun loginAnswer(learner: JsonObject): Response {
        val uid = learner.string("uid")!!
        return ok(jsonOf(
                "learner" to learnerJson(learner),
                "authToken" to data.issueHawkToken(uid),
                "tos" to jsonOf("version" to data.tos.int("version"), "acceptedVersion" to (data.tosVersions[uid] ?: 0))))
    }

    private fun login(call: Call): Response {
        val body = call.bodyObject()
        val learner = data.learnerByLogin(body.string("login"))
        if (learner == null || learner.bool("guest") || learner.string("password") != body.string("password")) {
            throw HttpError(401, "Wrong login or password.")
        }
        return loginAnswer(learner)
    }

    private fun loginWithToken(call: Call): Response {
        val token = call.bodyObject().string("authToken") ?: throw HttpError(400, "authToken missing")
        val uid = data.hawkTokens[token] ?: throw HttpError(401, "Unknown authentication token.")
        val learner = data.learner(uid)!!
        return ok(jsonOf(
                "learner" to learnerJson(learner),
                "authToken" to token,
                "tos" to jsonOf("version" to data.tos.int("version"), "acceptedVersion" to (data.tosVersions[uid] ?: 0))))
    }

    private fun loginWithScormCode(call: Call): Response {
        val code = call.bodyObject().string("code")
        val learner = data.learners.firstOrNull { code != null && it.string("scormCode") == code }
                ?: throw HttpError(401, "Unknown code.")
        return loginAnswer(learner)
    }

    private fun loginWithWeChatCode(call: Call): Response {
        val code = call.bodyObject().string("code")
        val learner = data.learners.firstOrNull { code != null && it.string("wechatCode") == code }
                ?: throw HttpError(401, "No account is linked to this WeChat user.")
        return loginAnswer(learner)
    }

    private fun loginAsGuest(call: Call): Response = loginAnswer(data.createGuest(call.bodyObject().string("deviceUUID")))

    private fun logout(call: Call): Response {
        data.revokeTokens(call.learner!!)
        data.pushTokens.remove(call.learner!!)
        return ok()
    }

    private fun learnerJson(learner: JsonObject): JsonObject {
        val uid = learner.string("uid")!!
        val sessions = data.sessions[uid].orEmpty()
        val completed = data.trainings.count { training ->
            val sequenceUids = data.sequences(training).map { it.string("uid") }.toSet()
            sequenceUids.isNotEmpty() && sequenceUids.all { s ->
                sessions.any { it.string("activityId") == s && it.double("progress") >= 1.0 }
            }
        }
        return jsonOf(
                "uid" to uid,
                "login" to learner.string("login"),
                "email" to learner.string("email"),
                "firstname" to learner.string("firstname"),
                "lastname" to learner.string("lastname"),
                "fullName" to data.displayName(learner),
                "title" to learner.string("title"),
                "defaultLanguageCode" to learner.string("defaultLanguageCode"),
                "avatar" to "user/$uid/avatar",
                "metadata" to learner.obj("metadata"),
                "guest" to learner.bool("guest"),
                "profileCompleted" to learner.bool("profileCompleted"),
                "totalPoints" to sessions.sumOf { it.long("points") },
                "overallTimeSpent" to sessions.sumOf { it.double("time") },
                "completedTrainings" to completed)
    }

    // endregion

    // region Credentials

    private fun resetPassword(call: Call): Response {
        val login = call.bodyObject().string("login")
        val learner = data.learnerByLogin(login)?.takeUnless { it.bool("guest") } ?: throw HttpError(404, "Unknown user.")
        val email = learner.string("email")
        if (!email.isNullOrEmpty()) {
            // A real platform mails a reset link; the answer names the (masked) address.
            return ok(jsonOf("email" to email.replace(Regex("(?<=.).(?=[^@]*@)"), "*")))
        }
        val question = learner.string("secretQuestion") ?: throw HttpError(404, "No way to reset this password.")
        val attempts = data.secretQuestionAttempts.getOrPut(learner.string("login")!!) { SECRET_QUESTION_ATTEMPTS }
        return ok(jsonOf("question" to question, "login" to learner.string("login"), "counter" to attempts))
    }

    private fun answerSecretQuestion(call: Call): Response {
        val body = call.bodyObject()
        val learner = data.learnerByLogin(body.string("login")) ?: throw HttpError(404, "Unknown user.")
        val login = learner.string("login")!!
        val attempts = data.secretQuestionAttempts.getOrPut(login) { SECRET_QUESTION_ATTEMPTS }
        if (attempts <= 0) {
            throw HttpError(429, "Too many attempts.")
        }
        if (!body.string("answer").equals(learner.string("secretAnswer"), ignoreCase = true)) {
            data.secretQuestionAttempts[login] = attempts - 1
            throw HttpError(401, "Wrong answer.", jsonOf("counter" to attempts - 1))
        }
        data.secretQuestionAttempts.remove(login)
        val token = data.newToken()
        data.passwordResetTokens[token] = learner.string("uid")!!
        return ok(jsonOf("url" to "$url${data.passwordResetPath}?token=$token"))
    }

    private fun identityToken(call: Call): Response {
        val token = data.newToken()
        data.identityTokens[token] = call.learner!!
        return ok(jsonOf("token" to token))
    }

    // endregion

    // region Learner

    private fun profile(call: Call): Response {
        val learner = data.learner(call.learner) ?: throw HttpError(404, "Unknown learner.")
        val trainingUid = call.query["training"]
        val trainings = data.trainings
                .filter { data.isVisible(it, call.learner) && (trainingUid == null || it.string("uid") == trainingUid) }
                .map { trainingProgressJson(it, call.learner!!) }
        return ok(jsonOf("learner" to learnerJson(learner), "trainings" to trainings))
    }

    /** The learner's picture (multipart "file"), served at user/<uid>/avatar. */
    private fun uploadAvatar(call: Call): Response {
        val file = call.uploads["file"] ?: throw HttpError(400, "file missing")
        data.medias["avatar-" + call.learner] = "image/jpeg" to file.readBytes()
        return ok(jsonOf("avatar" to "user/${call.learner}/avatar"))
    }

    private fun avatar(call: Call): Response {
        val (contentType, bytes) = data.medias["avatar-" + call.param("id")] ?: throw HttpError(404, "No avatar.")
        return bytes(contentType, bytes)
    }

    private fun postSessions(call: Call): Response {
        val posted = when {
            call.body?.isJsonArray == true -> call.body.asJsonArray
            else -> call.bodyObject().array("sessions")
        }
        val stored = data.sessions.getOrPut(call.learner!!) { mutableListOf() }
        for (element in posted) {
            val session = element.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "A session is an object.")
            val uid = session.string("uid") ?: throw HttpError(400, "A session needs a uid.")
            // A session sent twice (an upload whose answer was lost) is kept once.
            if (stored.none { it.string("uid") == uid }) {
                stored.add(session.deepCopy().apply { addProperty("received", PlatformData.now()) })
            }
        }
        return ok(jsonOf("count" to posted.size(), "total" to stored.size))
    }

    private fun pushToken(call: Call): Response {
        val token = call.bodyObject().string("token") ?: throw HttpError(400, "token missing")
        data.pushTokens.getOrPut(call.learner!!) { mutableSetOf() }.add(token)
        return ok()
    }

    private fun acceptTos(call: Call): Response {
        val body = call.bodyObject()
        val version = body.string("version")?.toIntOrNull() ?: throw HttpError(400, "version missing")
        if (body.string("learnerId") != null && body.string("learnerId") != call.learner) {
            throw HttpError(403, "Terms can only be accepted by the learner himself.")
        }
        if (version != data.tos.int("version")) {
            throw HttpError(409, "These terms are not the current ones.")
        }
        data.tosVersions[call.learner!!] = version
        return ok(jsonOf("version" to version))
    }

    // endregion

    // region Quiz duels

    /** {"duel": {id, opponent (its creator, for the learner challenged), opponentScore, questions}} */
    private fun duel(call: Call): Response {
        val duel = data.duels[call.param("id")]?.takeIf { it.string("opponent") == call.learner }
                ?: throw HttpError(404, "Unknown duel.")
        val creator = learnerJson(data.learner(duel.string("creator"))!!).apply { addProperty("guid", duel.string("creator")) }
        return ok(jsonOf("duel" to jsonOf("id" to duel.string("id"), "opponent" to creator, "opponentScore" to duel.int("score"),
                "questions" to duel.array("questions"))))
    }

    /** A poke reminds the learner named by "learner" to answer, among his notifications. */
    private fun poke(call: Call): Response {
        val learner = data.learner(call.bodyObject().string("learner")) ?: throw HttpError(404, "Unknown learner.")
        val sender = data.displayName(data.learner(call.learner)!!)
        data.notify(learner.string("uid")!!, "Poke", call.learner!!, "<b>$sender</b> pokes you to answer the duel", call.learner!!, null, null)
        return ok()
    }

    // endregion

    // region Catalogue

    private fun catalogue(call: Call): Response {
        val trainings = data.trainings.filter { data.isVisible(it, call.learner) }
        return ok(jsonOf(
                "trainings" to trainings.map { trainingJson(it, call.learner) },
                "categories" to data.categories,
                "publishers" to data.publishers))
    }

    private fun trainingDetail(call: Call): Response {
        val training = data.training(call.param("uid"))?.takeIf { data.isVisible(it, call.learner) }
                ?: throw HttpError(404, "Unknown training.")
        return ok(jsonOf("training" to trainingJson(training, call.learner)))
    }

    /**
     * The catalogue entry of a training (its content comes with the archive).
     */
    private fun trainingJson(training: JsonObject, learner: String?): JsonObject = training.deepCopy().apply {
        remove("coachings")
        remove("unlockConditions")
        remove("assets")
        remove("registrationCode")
        remove("published")
        // Images are named by their download path ("content/training/<uid>/assets/<file>").
        for (key in listOf("coverImage", "thumbnailImage")) {
            val file = training.string(key)
            addProperty(key, if (file.isNullOrEmpty()) null else "content/training/${training.string("uid")}/assets/$file")
        }
        addProperty("accessible", data.isAccessible(training, learner))
        addProperty("sequencesCount", data.sequences(training).size)
        addProperty("forumUrl", if (training.bool("forumEnabled")) "${url}forum/${training.string("guid")}" else null)
        addProperty("updateURL", "${url}api/v3/trainings/${training.string("uid")}/update")
    }

    private fun register(call: Call): Response {
        val code = call.bodyObject().string("code") ?: throw HttpError(400, "code missing")
        val training = data.trainings.firstOrNull { it.string("registrationCode").equals(code, ignoreCase = true) }
                ?: throw HttpError(404, "Unknown code.")
        data.registrations.getOrPut(call.learner!!) { mutableSetOf() }.add(training.string("uid")!!)
        return if (training.bool("published")) {
            ok(jsonOf("registered" to true, "training" to trainingJson(training, call.learner)))
        } else {
            ok(jsonOf("registered" to true, "training" to JsonNull.INSTANCE))
        }
    }

    private fun trainingProgressJson(training: JsonObject, learner: String): JsonObject {
        val sessions = data.sessions[learner].orEmpty()
        val sequences = data.sequences(training).map { sequence ->
            val uid = sequence.string("uid")
            val own = sessions.filter { it.string("activityId") == uid && !it.bool("sandbox") }
            // A session completes its activity when it reached its end (progress 1); it succeeds
            // when the app judged it so ("success" in its data), else when its score reaches the
            // activity's threshold.
            val completed = own.filter { it.double("progress") >= 1.0 }
            val threshold = sequence.int("successThreshold")
            val success = { session: JsonObject -> session.obj("data").get("success")?.takeUnless { it.isJsonNull }?.asBoolean }
            jsonOf(
                    "uid" to uid,
                    "sessionsCount" to own.size,
                    "completed" to completed.isNotEmpty(),
                    "succeeded" to completed.any { success(it) ?: (it.double("score") >= threshold) },
                    "userScore" to (own.maxOfOrNull { it.double("score") } ?: 0.0),
                    "totalPoints" to own.sumOf { it.long("points") },
                    "overallTimeSpent" to own.sumOf { it.double("time") },
                    "lastSessionTime" to (own.maxOfOrNull { it.long("created") } ?: 0L))
        }
        val done = sequences.count { it.bool("completed") }
        return jsonOf(
                "uid" to training.string("uid"),
                "progress" to if (sequences.isEmpty()) 0.0 else done.toDouble() / sequences.size,
                "completed" to (sequences.isNotEmpty() && done == sequences.size),
                "sequences" to sequences)
    }

    private fun progress(call: Call): Response {
        val training = data.training(call.param("uid"))?.takeIf { data.isVisible(it, call.learner) }
                ?: throw HttpError(404, "Unknown training.")
        return ok(trainingProgressJson(training, call.learner!!))
    }

    private fun update(call: Call): Response {
        val training = data.training(call.param("uid"))?.takeIf { data.isVisible(it, call.learner) }
                ?: throw HttpError(404, "Unknown training.")
        if (!data.isAccessible(training, call.learner)) {
            throw HttpError(403, "This training is not open to you.")
        }
        return ok(archives.updateInformation(training, url))
    }

    private fun skills(call: Call): Response = ok(jsonOf("skills" to data.skills))

    private fun liveSessionOpened(call: Call): Response {
        val session = data.liveSessions.firstOrNull { it.string("id") == call.param("id") } ?: throw HttpError(404, "Unknown live session.")
        val code = call.query["code"]
        if (!code.isNullOrEmpty() && code != session.string("code")) {
            throw HttpError(404, "Unknown live session.")
        }
        val activity = call.query["activity"]
        val opened = session.array("openedActivities").any { it.asString == activity }
        return ok(jsonOf("opened" to opened))
    }

    // endregion

    // region Wall and search

    private fun communicationJson(communication: JsonObject): JsonObject = communication.deepCopy().apply {
        val activity = communication.string("socialActivityId")
        addProperty("commentsCount", if (activity == null) 0 else data.comments.values.count { it.subject == activity && it.parent == null && !it.deleted })
    }

    private fun wall(call: Call): Response {
        val page = (call.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageSize = (call.query["pageSize"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val featuredOnly = call.query["featured"] == "true"
        val all = data.communications.filter { !featuredOnly || it.bool("featured") }.sortedByDescending { it.string("date") }
        val pageCount = (all.size + pageSize - 1) / pageSize
        return ok(jsonOf(
                "page" to page,
                "pageSize" to pageSize,
                "count" to all.size,
                "pageCount" to pageCount,
                "list" to all.drop((page - 1) * pageSize).take(pageSize).map(::communicationJson)))
    }

    private fun communication(call: Call): Response {
        val communication = data.communication(call.param("id")) ?: throw HttpError(404, "Unknown communication.")
        return ok(jsonOf("communication" to communicationJson(communication)))
    }

    private fun matches(query: String, vararg texts: String?): Boolean =
            texts.any { it != null && it.contains(query, ignoreCase = true) }

    private fun highlight(query: String, vararg texts: String?): List<String> {
        val text = texts.firstOrNull { it != null && it.contains(query, ignoreCase = true) } ?: return emptyList()
        val index = text.indexOf(query, ignoreCase = true)
        val start = (index - 40).coerceAtLeast(0)
        val end = (index + query.length + 40).coerceAtMost(text.length)
        return listOf(text.substring(start, index) + "<em>" + text.substring(index, index + query.length) + "</em>" + text.substring(index + query.length, end))
    }

    private fun searchArticles(call: Call): Response {
        val query = call.query["q"].orEmpty()
        val page = (call.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val pageSize = 10
        val found = data.communications.filter { matches(query, it.string("title"), it.obj("data").string("text")) }
        val pageCount = (found.size + pageSize - 1) / pageSize
        val list = found.drop((page - 1) * pageSize).take(pageSize).map {
            jsonOf("id" to it.string("id"), "title" to it.string("title"), "image" to it.obj("data").string("image"),
                    "locale" to "en", "views" to it.int("viewsCount"),
                    "timestamp" to (java.time.Instant.parse(it.string("date")).epochSecond))
        }
        return ok(jsonOf("articles" to jsonOf("list" to list, "count" to found.size, "page" to page,
                "pagecount" to pageCount, "index" to (page - 1) * pageSize, "pageSize" to pageSize)))
    }

    /** The v2 search answers a bare page: {offset, limit, total, items}. */
    private fun search(call: Call): Response {
        val query = call.query["q"].orEmpty()
        val type = call.query["type"] ?: TYPE_TRAINING
        val offset = (call.query["offset"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val limit = (call.query["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
        val items: List<JsonObject> = when (type) {
            TYPE_TRAINING -> data.trainings.filter { data.isVisible(it, call.learner) && matches(query, it.string("title"), it.string("trainingDescription")) }.map { t ->
                val category = data.categories.firstOrNull { it.string("uid") == t.string("categoryUid") }
                jsonOf("identifier" to t.string("uid"), "type" to TYPE_TRAINING, "title" to t.string("title"),
                        "description" to t.string("trainingDescription"),
                        "cover" to jsonOf("url" to "content/training/${t.string("uid")}/assets/${t.string("thumbnailImage")}"),
                        "launchUrl" to "deeplink?name=showContent&training=${t.string("uid")}",
                        "highlights" to highlight(query, t.string("trainingDescription"), t.string("title")),
                        "categories" to listOfNotNull(category?.let { mapOf("identifier" to it.string("uid"), "label" to it.string("title")) }),
                        "sandbox" to t.bool("sandbox"), "demo" to t.bool("demo"), "language" to t.string("languageCode"))
            }
            TYPE_ARTICLE -> data.communications.filter { matches(query, it.string("title"), it.obj("data").string("text")) }.map { c ->
                jsonOf("identifier" to c.string("id"), "type" to TYPE_ARTICLE, "title" to c.string("title"),
                        "description" to c.obj("data").string("text"),
                        "cover" to c.obj("data").string("image")?.let { jsonOf("url" to it) },
                        "launchUrl" to "deeplink?name=showCommunication&communication=${c.string("id")}",
                        "highlights" to highlight(query, c.obj("data").string("text"), c.string("title")),
                        "lastPublicationDate" to c.string("date")!!.replace("Z", "+00:00"))
            }
            TYPE_TOOLBOX -> data.trainings.filter { data.isVisible(it, call.learner) }.flatMap { t ->
                data.sequences(t).filter { it.string("type") == "toolbox" && matches(query, it.string("title"), blocksText(it)) }.map { s ->
                    jsonOf("identifier" to s.string("uid"), "type" to TYPE_TOOLBOX, "title" to s.string("title"),
                            "description" to t.string("title"),
                            "launchUrl" to "deeplink?name=showContent&training=${t.string("uid")}&activity=${s.string("uid")}",
                            "highlights" to highlight(query, blocksText(s), s.string("title")))
                }
            }
            TYPE_EXTERNAL -> data.externalContents.filter { matches(query, it.string("title"), it.string("description")) }.map { e ->
                e.deepCopy().apply {
                    addProperty("type", TYPE_EXTERNAL)
                    add("highlights", toJson(highlight(query, e.string("description"), e.string("title"))))
                }
            }
            else -> throw HttpError(400, "Unknown type $type")
        }
        return json(200, jsonOf("offset" to offset, "limit" to limit, "total" to items.size, "items" to items.drop(offset).take(limit)))
    }

    private fun blocksText(sequence: JsonObject): String = sequence.array("cards").joinToString(" ") { card ->
        card.asJsonObject.array("blocks").joinToString(" ") { it.asJsonObject.string("text").orEmpty() }
    }

    // endregion

    // region Various

    private fun webhook(call: Call): Response {
        val hook = call.param("hook")
        if (hook !in data.webhooks) {
            throw HttpError(404, "Unknown hook.")
        }
        data.webhookCalls.add(jsonOf("hook" to hook, "learner" to call.learner, "body" to call.body, "date" to PlatformData.now()))
        return ok(jsonOf("received" to true))
    }

    private fun analytics(call: Call): Response {
        if (call.bodyObject().string("name").isNullOrEmpty()) {
            throw HttpError(400, "name missing")
        }
        return ok()
    }

    private fun archive(call: Call): Response {
        val archive = data.training(call.param("uid"))?.string("uid")?.let { archives.archive(it) }
                ?.takeIf { it.file == call.param("file") } ?: throw HttpError(404, "No such archive.")
        return bytes("application/zip", archive.bytes)
    }

    private fun asset(call: Call): Response {
        val training = data.training(call.param("uid")) ?: throw HttpError(404, "Unknown training.")
        val content = training.obj("assets").string(call.param("file")) ?: throw HttpError(404, "No such asset.")
        val file = call.param("file")
        val mime = when {
            file.endsWith(".html") -> "text/html"
            file.endsWith(".png") -> "image/png"
            file.endsWith(".txt") -> "text/plain"
            else -> "application/octet-stream"
        }
        return bytes(mime, content.toByteArray(Charsets.UTF_8))
    }

    // endregion

    // region Social

    private fun activitySummary(call: Call): Response {
        val training = data.training(call.param("guid"))
        val activity = data.socialActivities.firstOrNull {
            it.string("identifier") == call.param("guid") || (training != null && it.string("subjectType") == "training" && it.string("subject") == training.string("guid"))
        } ?: throw HttpError(404, "No social activity.")
        val identifier = activity.string("identifier")!!
        val topLevel = data.commentsOf(identifier, null)
        return json(200, jsonOf(
                "identifier" to identifier,
                "counters" to listOf(
                        jsonOf("reactionType" to "Comment", "count" to topLevel.size, "selfReacted" to topLevel.any { it.author == call.learner }))))
    }

    private fun trainingGuidOrCode(call: Call): Response {
        val training = data.training(call.param("codeOrGuid"))?.takeIf { data.isVisible(it, call.learner) }
                ?: throw HttpError(404, "Unknown training.")
        return ok(jsonOf("guid" to training.string("guid"), "code" to training.string("code")))
    }

    private fun subjectExists(id: String): Boolean = data.socialActivity(id) != null || data.comments[id]?.deleted == false

    private fun notifyStatus(call: Call): Response {
        val id = call.param("id")
        if (!subjectExists(id)) throw HttpError(404, "Unknown subject.")
        return ok(jsonOf("notifies" to (data.mutedSubjects[call.learner]?.contains(id) != true)))
    }

    private fun updateNotifyStatus(call: Call): Response {
        val id = call.param("id")
        if (!subjectExists(id)) throw HttpError(404, "Unknown subject.")
        val notifies = call.bodyObject().get("notifies")?.asBoolean ?: throw HttpError(400, "notifies missing")
        val muted = data.mutedSubjects.getOrPut(call.learner!!) { mutableSetOf() }
        if (notifies) muted.remove(id) else muted.add(id)
        return ok(jsonOf("notifies" to notifies))
    }

    private fun authorJson(uid: String?): JsonObject {
        val learner = data.learner(uid) ?: return jsonOf("identifier" to uid)
        return jsonOf("identifier" to uid, "firstname" to learner.string("firstname"), "lastname" to learner.string("lastname"),
                "displayName" to data.displayName(learner), "avatar" to "user/$uid/avatar")
    }

    private fun commentJson(comment: PlatformData.StoredComment, viewer: String?): JsonObject {
        val replies = data.repliesOf(comment)
        val counters = JsonArray()
        for ((type, learners) in comment.reactions) {
            if (learners.isNotEmpty()) {
                counters.add(jsonOf("reactionType" to type, "count" to learners.size, "selfReacted" to learners.contains(viewer)))
            }
        }
        if (comment.parent == null) {
            counters.add(jsonOf("reactionType" to "Comment", "count" to replies.size, "selfReacted" to replies.any { it.author == viewer }))
        }
        val activity = if (comment.parent == null) comment.subject else data.comments[comment.parent]?.subject
        return jsonOf(
                "identifier" to comment.identifier,
                "message" to comment.message,
                "attachments" to comment.attachments,
                "mentions" to comment.mentions,
                "author" to authorJson(comment.author),
                "moderated" to false,
                "publicationInProgress" to false,
                "publicationFailed" to false,
                "repliesCount" to replies.size,
                "lastReplier" to replies.lastOrNull()?.let { authorJson(it.author) },
                "creationDate" to comment.creationDate,
                "socialActivityId" to activity,
                "revision" to comment.revision,
                "subComment" to (comment.parent != null),
                "counters" to counters)
    }

    private fun page(items: List<JsonObject>, call: Call): JsonObject {
        val offset = (call.query["offset"]?.toIntOrNull() ?: 0).coerceAtLeast(0)
        val limit = (call.query["limit"]?.toIntOrNull() ?: 20).coerceIn(1, 100)
        return jsonOf("totalCount" to items.size, "offset" to offset, "limit" to limit, "items" to items.drop(offset).take(limit))
    }

    private fun subjectComments(call: Call): Response {
        val id = call.param("id")
        if (data.socialActivity(id) == null) throw HttpError(404, "Unknown subject.")
        return ok(page(data.commentsOf(id, null).map { commentJson(it, call.learner) }, call))
    }

    private fun storeComment(call: Call, subject: String, parent: PlatformData.StoredComment?): PlatformData.StoredComment {
        val body = call.bodyObject()
        val message = body.string("message").orEmpty()
        val attachments = body.array("attachments")
        if (message.isBlank() && attachments.size() == 0) {
            throw HttpError(400, "A comment needs a message or an attachment.")
        }
        val comment = PlatformData.StoredComment("comment-" + UUID.randomUUID(), subject, parent?.identifier, call.learner!!,
                message, attachments, body.array("mentions"), PlatformData.now())
        data.comments[comment.identifier] = comment
        val sender = data.learner(call.learner)?.let { data.displayName(it) } ?: ""
        val activity = parent?.subject ?: subject
        if (parent != null) {
            data.notify(parent.author, "Reply", call.learner!!, "<b>$sender</b> replied to your comment", parent.identifier, activity,
                    "deeplink/v2/comments/${parent.identifier}")
        }
        for (mention in comment.mentions) {
            val mentioned = mention.asJsonObject.string("identifier") ?: continue
            data.notify(mentioned, "Mention", call.learner!!, "<b>$sender</b> mentioned you", parent?.identifier ?: comment.identifier, activity,
                    "deeplink/v2/comments/${parent?.identifier ?: comment.identifier}")
        }
        return comment
    }

    private fun postComment(call: Call): Response {
        val id = call.param("id")
        if (data.socialActivity(id) == null) throw HttpError(404, "Unknown subject.")
        val comment = storeComment(call, id, null)
        return json(200, jsonOf("uid" to comment.identifier, "revision" to comment.revision))
    }

    private fun existingComment(id: String): PlatformData.StoredComment =
            data.comments[id]?.takeUnless { it.deleted } ?: throw HttpError(404, "Unknown comment.")

    private fun comment(call: Call): Response = ok(commentJson(existingComment(call.param("id")), call.learner))

    private fun editComment(call: Call): Response {
        val comment = existingComment(call.param("id"))
        if (comment.author != call.learner) throw HttpError(403, "Only the author can edit a comment.")
        val body = call.bodyObject()
        val revision = body.get("revision")?.asInt ?: throw HttpError(400, "revision missing")
        if (revision != comment.revision) throw HttpError(409, "The comment was changed meanwhile.")
        body.string("message")?.let { comment.message = it }
        if (body.has("attachments")) comment.attachments = body.array("attachments")
        if (body.has("mentions")) comment.mentions = body.array("mentions")
        comment.revision += 1
        return json(200, jsonOf("uid" to comment.identifier, "revision" to comment.revision))
    }

    private fun deleteComment(call: Call): Response {
        val comment = existingComment(call.param("id"))
        if (comment.author != call.learner) throw HttpError(403, "Only the author can delete a comment.")
        comment.deleted = true
        data.repliesOf(comment).forEach { it.deleted = true }
        return ok()
    }

    private fun replies(call: Call): Response {
        val comment = existingComment(call.param("id"))
        return ok(page(data.repliesOf(comment).map { commentJson(it, call.learner) }, call))
    }

    private fun postReply(call: Call): Response {
        val parent = existingComment(call.param("id"))
        if (parent.parent != null) throw HttpError(400, "Replies cannot be answered.")
        val reply = storeComment(call, parent.subject, parent)
        return json(200, jsonOf("uid" to reply.identifier, "revision" to reply.revision))
    }

    private fun react(call: Call): Response {
        val comment = existingComment(call.param("id"))
        val type = call.bodyObject().string("reactionType") ?: throw HttpError(400, "reactionType missing")
        if (comment.reactions.getOrPut(type) { mutableSetOf() }.add(call.learner!!) && type == PlatformData.LIKE) {
            val sender = data.learner(call.learner)?.let { data.displayName(it) } ?: ""
            val activity = if (comment.parent == null) comment.subject else data.comments[comment.parent]?.subject
            data.notify(comment.author, "Like", call.learner!!, "<b>$sender</b> likes your comment", comment.identifier, activity,
                    "deeplink/v2/comments/${comment.identifier}")
        }
        return ok(commentJson(comment, call.learner).get("counters"))
    }

    private fun removeReaction(call: Call): Response {
        val comment = existingComment(call.param("id"))
        comment.reactions[call.param("type")]?.remove(call.learner)
        return ok(commentJson(comment, call.learner).get("counters"))
    }

    private fun mentions(call: Call): Response {
        if (data.socialActivity(call.param("id")) == null && data.comments[call.param("id")] == null) throw HttpError(404, "Unknown subject.")
        val query = call.query["q"].orEmpty()
        val users = data.learners
                .filter { !it.bool("guest") && it.string("uid") != call.learner && data.displayName(it).contains(query, ignoreCase = true) }
                .map { jsonOf("identifier" to it.string("uid"), "fullName" to data.displayName(it), "avatar" to jsonOf("url" to "${url}user/${it.string("uid")}/avatar")) }
        return ok(jsonOf("items" to users))
    }

    /**
     * A picture or video joined to a comment (multipart "file", "contentType"): kept, and answered
     * with the address it is served at and, for a picture, its size.
     */
    private fun uploadMedia(call: Call): Response {
        val file = call.uploads["file"] ?: throw HttpError(400, "file missing")
        val contentType = call.query["contentType"]?.takeIf { it.isNotEmpty() } ?: "application/octet-stream"
        val bytes = file.readBytes()
        val id = "media-" + UUID.randomUUID()
        data.medias[id] = contentType to bytes
        val answer = jsonOf("identifier" to id, "url" to "${url}_/api/social/medias/$id", "contentType" to contentType, "size" to bytes.size)
        if (contentType.startsWith("image/")) {
            runCatching { javax.imageio.ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull()?.let {
                answer.addProperty("width", it.width)
                answer.addProperty("height", it.height)
            }
        }
        return ok(answer)
    }

    private fun media(call: Call): Response {
        val (contentType, bytes) = data.medias[call.param("id")] ?: throw HttpError(404, "No such media.")
        return bytes(contentType, bytes)
    }

    private fun notificationJson(notification: PlatformData.StoredNotification): JsonObject = jsonOf(
            "identifier" to notification.identifier,
            "read" to notification.read,
            "creationDate" to notification.creationDate,
            "message" to notification.message,
            "notificationType" to notification.type,
            "senders" to listOf(authorJson(notification.sender)),
            "subject" to jsonOf("identifier" to notification.subject, "type" to "comment"),
            "socialActivityID" to notification.socialActivityID,
            "deeplink" to notification.deeplink)

    private fun own(call: Call) = data.notifications.filter { it.learner == call.learner }

    private fun notifications(call: Call): Response = ok(page(own(call).map(::notificationJson), call))

    private fun unreadNotifications(call: Call): Response = ok(jsonOf("count" to own(call).count { !it.read }))

    private fun readFlag(call: Call): Boolean = call.bodyObject().get("read")?.asBoolean ?: throw HttpError(400, "read missing")

    private fun markAllNotifications(call: Call): Response {
        val read = readFlag(call)
        own(call).forEach { it.read = read }
        return ok(jsonOf("count" to own(call).count { !it.read }))
    }

    private fun markNotification(call: Call): Response {
        val notification = own(call).firstOrNull { it.identifier == call.param("id") } ?: throw HttpError(404, "Unknown notification.")
        notification.read = readFlag(call)
        return ok(notificationJson(notification))
    }

    private fun markSubjectNotifications(call: Call): Response {
        val read = readFlag(call)
        val concerned = own(call).filter { it.subject == call.param("id") }
        concerned.forEach { it.read = read }
        return ok(jsonOf("count" to concerned.size))
    }

    // endregion

    // region Web pages

    /**
     * A page with a form posted back to its own address (with its query).
     */
    private fun formPage(status: Int, title: String, fields: String): Response {
        val html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body>" +
                "<h1>$title</h1><form method=\"post\">$fields<button type=\"submit\">OK</button></form></body></html>"
        return newFixedLengthResponse(statusOf(status), "text/html; charset=utf-8", html)
    }

    /**
     * The end of a page: the browser is sent to the application's own link, which carries a new
     * token of the learner ("<applicationID>://callback?name=autoLogin&authToken=…").
     */
    private fun backToApp(learner: JsonObject): Response {
        val link = "${data.platform.string("applicationID")}://callback?name=autoLogin&authToken=${data.issueHawkToken(learner.string("uid")!!)}"
        return newFixedLengthResponse(Response.Status.REDIRECT_SEE_OTHER, "text/html", "").apply { addHeader("Location", link) }
    }

    /**
     * The login page of the web login and of the SAML login: a learner's login and password.
     */
    private fun loginPage(call: Call): Response {
        val learner = data.learnerByLogin(call.query["login"])
        if (call.method == "POST" && learner != null && !learner.bool("guest") && learner.string("password") == call.query["password"]) {
            return backToApp(learner)
        }
        val error = if (call.method == "POST") "<p>Wrong login or password.</p>" else ""
        return formPage(if (call.method == "POST") 401 else 200, "Log in",
                "$error<input name=\"login\" placeholder=\"Login\"><input name=\"password\" type=\"password\" placeholder=\"Password\">")
    }

    /**
     * The profile edition page, for the learner of the identity token ("token"): completing it
     * marks the profile complete.
     */
    private fun profileEditionPage(call: Call): Response {
        val learner = data.learner(data.identityTokens[call.query["token"]])
                ?: return formPage(401, "Profile", "<p>This link has expired.</p>")
        if (call.method == "POST") {
            for (field in PROFILE_FIELDS) {
                call.query[field]?.takeIf { it.isNotBlank() }?.let { learner.addProperty(field, it) }
            }
            if (PROFILE_FIELDS.all { !learner.string(it).isNullOrBlank() }) {
                data.identityTokens.remove(call.query["token"])
                learner.addProperty("profileCompleted", true)
                return backToApp(learner)
            }
        }
        return formPage(200, "Profile", PROFILE_FIELDS.joinToString("") { "<input name=\"$it\" placeholder=\"$it\" value=\"${learner.string(it).orEmpty()}\">" })
    }

    // endregion

    companion object {
        const val HOST = "127.0.0.1"
        private const val FORM = "application/x-www-form-urlencoded"
        private val PROFILE_FIELDS = listOf("firstname", "lastname", "title")
        private const val CLOCK_SKEW_SECONDS = 300L
        private const val SECRET_QUESTION_ATTEMPTS = 3

        const val TYPE_TRAINING = "TomMcTraining"
        const val TYPE_ARTICLE = "TomMcCommunication"
        const val TYPE_TOOLBOX = "TomMcToolbox"
        const val TYPE_EXTERNAL = "ExternalWebContent"

        /**
         * The seed: the system property "platformserver.seed", else stubs/server/seed.json under
         * the working directory (the project folder when run by Maven).
         */
        @JvmStatic
        fun defaultSeedFile(): File = File(System.getProperty("platformserver.seed") ?: "stubs/server/seed.json")

        @JvmStatic
        fun main(args: Array<String>) {
            var port = 8080
            var seed = defaultSeedFile()
            var index = 0
            while (index < args.size) {
                when (args[index]) {
                    "--port" -> port = args[++index].toInt()
                    "--seed" -> seed = File(args[++index])
                }
                index++
            }
            val server = PlatformServer(port, seed)
            server.start(SOCKET_READ_TIMEOUT, false)
            println("Platform server listening on ${server.url}")
        }
    }
}
