/*
 * Turns org.json payloads from the platform into Realm rows and links them to one another. The
 * catalogue, profile, skills and wall functions update rows in place, using row() to find or
 * create each one by uid, and they delete the rows the new payload no longer lists. The training
 * content functions instead delete a training's whole content tree and rebuild it from coachings
 * down to blocks and answers. Several steps depend on rows stored earlier: publishers and
 * categories must exist before trainings, trainings before their progress, and sequences before
 * the unlock conditions that point at them. No function opens a transaction itself, so the caller
 * must already be in a Realm write transaction.
 */
package com.cylelix.lom.wsTom.tools

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.model.realm.RealmHomeSection
import com.cylelix.lom.data.model.realm.RealmLearner
import com.cylelix.lom.data.model.realm.RealmPublisher
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmSequenceGapFillSentence
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizAnswer
import com.cylelix.lom.data.model.realm.RealmSequenceQuizQuestion
import com.cylelix.lom.data.model.realm.RealmSkill
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmTrainingCategory
import com.cylelix.lom.data.model.realm.RealmUnlockCondition
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.serverConnection.ServerURLBuilder
import io.realm.Realm
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import org.json.JSONArray
import org.json.JSONObject
import io.realm.RealmList
import java.io.File
import java.text.ParsePosition
import java.util.Date

/**
 * Writes what the platform sends into the local database (the Realm rows of the data model). Each
 * function runs inside a write transaction of [realm] and finds rows by their "uid".
 */
object ModelMapper {
    /**
     * Used both as the JSON key and as the Realm field name in queries, so the payload's "uid" and
     * the row's uid field are matched under the same name.
     */
    private const val UID = "uid"
    private const val TRAINING_CONTENT_FILE = "data/training.json"

    // region Rows

    private fun <E : RealmModel> find(realm: Realm, clazz: Class<E>, uid: String?): E? =
            if (uid.isNullOrEmpty()) null else realm.where(clazz).equalTo(UID, uid).findFirst()

    /**
     * The row [uid] of [clazz], created when missing; [setUid] names a row made without a primary
     * key.
     */
    private fun <E : RealmModel> row(realm: Realm, clazz: Class<E>, uid: String, setUid: (E) -> Unit): E {
        // An existing row is returned as it is, so calling this again for the same uid updates
        // that row and never duplicates it.
        find(realm, clazz, uid)?.let { return it }
        // Realm rejects createObject(clazz) for a class with a primary key, and the key must then
        // be passed at creation. The check looks for a field named "uid" that carries @PrimaryKey;
        // other classes are created empty and get their uid through setUid.
        val keyed = clazz.declaredFields.any { it.name == UID && it.isAnnotationPresent(PrimaryKey::class.java) }
        return if (keyed) realm.createObject(clazz, uid) else realm.createObject(clazz).also(setUid)
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both give null. Any other value
     * is returned as text; for example {"position": 12} gives "12".
     */
    private fun JSONObject.string(key: String): String? = if (isNull(key)) null else optString(key)

    /**
     * Entries that are not objects are skipped, so [{"uid":"a"}, 3, null] gives one object. A
     * missing key gives an empty list.
     */
    private fun JSONObject.objects(key: String): List<JSONObject> {
        val array = optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /**
     * Same as objects(key), for an array that may itself be null, such as the ones passed to
     * storeSkills and storeHomeSections.
     */
    private fun JSONArray?.objects(): List<JSONObject> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

    /** A server path or address as an address. */
    private fun address(path: String?): String? = ServerURLBuilder.getFullDownloadUrl(path)

    /**
     * Any parse failure gives null instead of an exception, so one malformed date leaves the field
     * empty and does not abort the transaction.
     */
    private fun date(value: String?): Date? = try {
        if (value.isNullOrEmpty()) null else io.realm.internal.android.ISO8601Utils.parse(value, ParsePosition(0))
    } catch (e: Exception) {
        null
    }

    // endregion

    // region Catalogue

    /**
     * Stores a catalogue ({"trainings", "categories", "publishers"}); the trainings and categories
     * it no longer has are deleted.
     */
    fun storeCatalogue(realm: Realm, catalogue: JSONObject) {
        // Publishers come first because storeTraining links each training to its publisher by
        // looking it up, and an unknown publisherUid would leave the link null.
        catalogue.objects("publishers").forEach { storePublisher(realm, it) }
        val categories = catalogue.objects("categories")
        // Categories are stored before the trainings for the same reason, since storeTraining
        // files each training into the category it finds.
        categories.forEach { storeCategory(realm, it) }
        // Parents once every category exists.
        for (json in categories) {
            // A second pass is needed because a child category may come before its parent in the
            // array. An absent or unknown parentUid makes the category a root.
            val category = find(realm, RealmTrainingCategory::class.java, json.string(UID)) ?: continue
            category.parent = find(realm, RealmTrainingCategory::class.java, json.string("parentUid"))
        }
        // The set holds every uid this catalogue mentions. Any stored training outside it is
        // deleted through its Training entity rather than with deleteFromRealm.
        val trainingUids = catalogue.objects("trainings").map { storeTraining(realm, it) }.toSet()
        realm.where(RealmTraining::class.java).findAll()
                .filter { it.uid !in trainingUids }
                .forEach { EntitiesFactory.entityForRealmObject<Training>(it).delete() }
        // Categories without a uid were never stored, so they add nothing to the set of kept uids.
        val categoryUids = categories.mapNotNull { it.string(UID) }.toSet()
        realm.where(RealmTrainingCategory::class.java).findAll()
                .filter { it.uid !in categoryUids }
                .forEach { it.deleteFromRealm() }
    }

    private fun storePublisher(realm: Realm, json: JSONObject) {
        val uid = json.string(UID) ?: return
        val publisher = row(realm, RealmPublisher::class.java, uid) { it.uid = uid }
        publisher.name = json.string("name")
        publisher.publisherDescription = json.string("publisherDescription")
        publisher.coverImage = json.string("coverImage")
    }

    private fun storeCategory(realm: Realm, json: JSONObject) {
        val uid = json.string(UID) ?: return
        val category = row(realm, RealmTrainingCategory::class.java, uid) { it.uid = uid }
        category.title = json.string("title")
        category.localizedTitle = json.string("title")
        category.image = address(json.string("image"))
        category.colorTheme = json.string("colorTheme")
        // optInt gives 0 when the position is missing or not a number.
        category.position = json.optInt("position")
    }

    /**
     * Stores the catalogue description of a training (not its content nor the learner's state in
     * it, which its installation and progress give) and files it in its category; returns its uid.
     */
    fun storeTraining(realm: Realm, json: JSONObject): String {
        // getString throws a JSONException when "uid" is missing, which ends the whole store.
        val uid = json.getString(UID)
        val training = row(realm, RealmTraining::class.java, uid) { it.uid = uid }
        training.guid = json.string("guid")
        training.code = json.string("code")
        training.title = json.string("title")
        training.trainingDescription = json.string("trainingDescription")
        training.coverImage = address(json.string("coverImage"))
        training.thumbnailImage = address(json.string("thumbnailImage"))
        training.colorTheme = json.string("colorTheme")
        training.type = TrainingType.fromString(json.string("type")).intValue
        training.guestAccess = json.optInt("guestAccess")
        training.isDemo = json.optBoolean("demo")
        training.isSandbox = json.optBoolean("sandbox")
        training.isCommentEnabled = json.optBoolean("commentEnabled")
        training.isForumEnabled = json.optBoolean("forumEnabled")
        training.isRankingEnabled = json.optBoolean("rankingEnabled")
        training.isRecommended = json.optBoolean("recommended")
        training.isCertificationEnabled = json.optBoolean("certificationEnabled")
        training.isLiveEnabled = json.optBoolean("liveEnabled")
        training.liveSessionId = json.string("liveSessionId")
        training.liveSessionCode = json.string("liveSessionCode")
        // Only overwritten when the payload has one, so a catalogue entry without an index file
        // keeps the value the installed content set.
        json.string("indexFilename")?.let { training.indexFilename = it }
        // The language is taken from the catalogue only while the training has none, so a language
        // already set is kept on every later refresh.
        if (training.currentLanguageCode.isNullOrEmpty()) {
            training.currentLanguageCode = json.string("languageCode")
        }
        training.publisher = find(realm, RealmPublisher::class.java, json.string("publisherUid"))
        val category = find(realm, RealmTrainingCategory::class.java, json.string("categoryUid"))
        training.rootCategory = category
        // The training is first removed from every other category and then added once to its own,
        // so a training that changes category ends up in exactly one list. With an unknown
        // categoryUid it ends up in none.
        realm.where(RealmTrainingCategory::class.java).findAll().forEach { other ->
            if (other != category) {
                other.trainings.remove(training)
            }
        }
        if (category != null && !category.trainings.contains(training)) {
            category.trainings.add(training)
        }
        return uid
    }

    /**
     * Stores the learner's progress in a training ({"uid", "progress", "completed", "sequences"})
     * and marks it as synchronized.
     */
    fun storeTrainingProgress(realm: Realm, progress: JSONObject) {
        // Progress for a training not stored yet is ignored, so the catalogue must be stored
        // first.
        val training = find(realm, RealmTraining::class.java, progress.string(UID)) ?: return
        training.progress = progress.optDouble("progress", 0.0)
        training.isCompleted = progress.optBoolean("completed")
        var time = 0.0
        var points = 0L
        var lastSession = 0L
        // The totals count every sequence in the payload, even ones that have no local row yet.
        // For example, two sequences with overallTimeSpent 30.0 and 45.5, totalPoints 10 and 5,
        // and lastSessionTime 100 and 80 give a training time of 75.5, 15 points and a last
        // session of 100.
        for (json in progress.objects("sequences")) {
            val sequence = find(realm, RealmSequence::class.java, json.string(UID))
            time += json.optDouble("overallTimeSpent", 0.0)
            points += json.optLong("totalPoints")
            lastSession = maxOf(lastSession, json.optLong("lastSessionTime"))
            if (sequence == null) {
                continue
            }
            sequence.isCompleted = json.optBoolean("completed")
            sequence.isSucceeded = json.optBoolean("succeeded")
            sequence.sessionsCount = json.optInt("sessionsCount")
            sequence.userScore = json.optDouble("userScore", 0.0)
            sequence.totalPoints = json.optLong("totalPoints")
            sequence.overallTimeSpent = json.optDouble("overallTimeSpent", 0.0)
            sequence.lastSessionTime = json.optLong("lastSessionTime")
        }
        training.overallTimeSpent = time
        training.totalPoints = points
        training.lastSessionTime = lastSession
        // Set only after the sequence rows and the totals have all been written.
        training.isProgressSynced = true
    }

    // endregion

    // region Training content

    /**
     * Installs the content of a downloaded training: the "data/training.json" of its files in
     * [folder] (the training with its coachings, sequences, cards, blocks and unlock conditions),
     * in place of the content it had. False when the folder holds no content.
     */
    fun installTrainingContent(realm: Realm, folder: File): Boolean {
        val file = File(folder, TRAINING_CONTENT_FILE)
        if (!file.isFile) {
            return false
        }
        // The whole file is read into memory. Malformed JSON makes the JSONObject constructor
        // throw, so the content is not stored and true is never returned.
        storeTrainingContent(realm, JSONObject(file.readText(Charsets.UTF_8)))
        return true
    }

    /**
     * Stores the content of a training ({"uid", "coachings": [{"sequences": [{"cards": [...]}]}],
     * "unlockConditions"}), in place of the content it had.
     */
    fun storeTrainingContent(realm: Realm, content: JSONObject) {
        val uid = content.getString(UID)
        // The training row is created when the catalogue has not stored it yet, so content can be
        // installed first.
        val training = row(realm, RealmTraining::class.java, uid) { it.uid = uid }
        // Deleting first means a reinstall replaces the tree instead of appending a second copy of
        // every coaching and sequence.
        deleteTrainingContent(training)
        content.string("indexFilename")?.let { training.indexFilename = it }
        // The training's own language wins, and the content's languageCode is only used when the
        // training has none. Every sequence stores the result.
        val language = training.currentLanguageCode ?: content.string("languageCode")
        // sortedBy is stable, and a missing position counts as 0, so coachings without one keep
        // their order from the file ahead of positioned ones.
        val coachings = content.objects("coachings").sortedBy { it.optInt("position") }
        var firstSequence = true
        for ((coachingIndex, coachingJson) in coachings.withIndex()) {
            val coaching = realm.createObject(RealmCoaching::class.java)
            coaching.uid = coachingJson.string(UID)
            coaching.type = coachingJson.string("type")
            coaching.title = coachingJson.string("title")
            coaching.coachingDescription = coachingJson.string("coachingDescription")
            coaching.image = coachingJson.string("image")
            coaching.position = coachingJson.optInt("position", coachingIndex)
            // First and last follow the sorted order. With three coachings, index 0 is first and
            // index 2 is last; a single coaching is both.
            coaching.isFirstCoaching = coachingIndex == 0
            coaching.isLastCoaching = coachingIndex == coachings.size - 1
            coaching.training = training
            training.coachings.add(coaching)
            for (sequenceJson in coachingJson.objects("sequences").sortedBy { it.optInt("position") }) {
                val sequence = storeSequence(realm, sequenceJson, training, coaching, language)
                // Only the first sequence of the first coaching gets the flag, because
                // firstSequence is shared across all coachings.
                sequence.isFirstSequence = firstSequence
                firstSequence = false
                coaching.sequences.add(sequence)
                training.sequences.add(sequence)
            }
        }
        // Conditions are stored after all coachings and sequences, because they are resolved
        // against the rows just created. A sequenceUid, coachingUid or trigger uid that matches
        // none of them leaves that link null or out of the list.
        for ((index, json) in content.objects("unlockConditions").withIndex()) {
            val condition = realm.createObject(RealmUnlockCondition::class.java)
            condition.uid = json.string(UID)
            condition.type = json.string("type")
            condition.data = json.optJSONObject("data")?.toString()
            condition.position = json.optInt("position", index)
            condition.training = training
            condition.unlockedSequence = training.sequences.firstOrNull { it.uid == json.string("sequenceUid") }
            condition.unlockedCoaching = training.coachings.firstOrNull { it.uid == json.string("coachingUid") }
            for (trigger in json.optJSONArray("triggerSequences").strings()) {
                training.sequences.firstOrNull { it.uid == trigger }?.let { condition.sequences.add(it) }
            }
            training.unlockConditions.add(condition)
        }
    }

    /**
     * optString gives "" for a missing or null entry, and such entries are dropped. ["a", "", "b"]
     * gives ["a", "b"].
     */
    private fun JSONArray?.strings(): List<String> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { optString(it).takeIf { s -> s.isNotEmpty() } }

    private fun deleteTrainingContent(training: RealmTraining) {
        // Each list is copied with toList() before deleting, because deleting a row removes it
        // from the live RealmList being iterated. Children are deleted before their parent, since
        // a deleted row's lists can no longer be read.
        for (sequence in training.sequences.toList()) {
            for (card in sequence.cards.toList()) {
                card.answers.toList().forEach { answer ->
                    answer.data.deleteAllFromRealm()
                    answer.deleteFromRealm()
                }
                // cardBlocks holds every block of the card's named block lists, so deleting it
                // removes them all. The blocks of answers were removed above through answer.data.
                card.cardBlocks.deleteAllFromRealm()
                card.deleteFromRealm()
            }
            for (question in sequence.questions.toList()) {
                question.answers.deleteAllFromRealm()
                question.deleteFromRealm()
            }
            sequence.gapFillSentences.deleteAllFromRealm()
            sequence.deleteFromRealm()
        }
        // Unlike sequences, coachings and conditions hold no child rows of their own, so deleting
        // the lists removes everything left.
        training.coachings.deleteAllFromRealm()
        training.unlockConditions.deleteAllFromRealm()
    }

    private fun storeSequence(realm: Realm, json: JSONObject, training: RealmTraining, coaching: RealmCoaching, language: String?): RealmSequence {
        val sequence = realm.createObject(RealmSequence::class.java)
        sequence.uid = json.string(UID)
        sequence.typeName = json.string("type")
        sequence.title = json.string("title")
        sequence.position = json.optInt("position")
        sequence.image = json.string("image")
        sequence.url = json.string("url")
        sequence.rootPath = json.string("rootPath")
        sequence.sequenceIntroduction = json.string("sequenceIntroduction")
        sequence.sequenceIntroductionTitle = json.string("sequenceIntroductionTitle")
        sequence.sequenceCompletion = json.string("sequenceCompletion")
        sequence.sequenceCompletionTitle = json.string("sequenceCompletionTitle")
        sequence.successThreshold = json.optInt("successThreshold")
        sequence.duration = json.optInt("duration")
        sequence.isLiveEnabled = json.optBoolean("liveEnabled")
        sequence.isCorrectionEnabled = json.optBoolean("correctionEnabled")
        sequence.isShowToolbar = json.optBoolean("showToolbar", true)
        sequence.isShowNavigationBar = json.optBoolean("showNavigationBar", true)
        sequence.trainingLanguage = language
        sequence.training = training
        sequence.coaching = coaching
        val cards = json.objects("cards").sortedBy { it.optInt("position") }
        for (cardJson in cards) {
            sequence.cards.add(storeCard(realm, cardJson, sequence, training))
        }
        // The payload's count wins; without one, it is the number of cards actually stored.
        sequence.cardsCount = json.optInt("cardsCount", cards.size)
        for ((index, questionJson) in json.objects("questions").withIndex()) {
            val question = realm.createObject(RealmSequenceQuizQuestion::class.java)
            question.uid = questionJson.string(UID)
            question.question = questionJson.string("question")
            question.comment = questionJson.string("comment")
            question.position = questionJson.optInt("position", index)
            question.sequence = sequence
            // Quiz answers arrive as plain captions, so their rows are built here. Each uid comes
            // from the question uid and the answer's index; for question "q1", the third answer
            // gets "q1-2".
            val answers = questionJson.optJSONArray("answers").strings()
            for ((answerIndex, caption) in answers.withIndex()) {
                val answer = realm.createObject(RealmSequenceQuizAnswer::class.java)
                answer.uid = "${question.uid}-$answerIndex"
                answer.caption = caption
                answer.position = answerIndex.toShort()
                answer.question = question
                question.answers.add(answer)
                // rightAnswer is the index of the correct caption. The default of -1 never equals
                // an index, so without it no answer is marked right.
                if (answerIndex == questionJson.optInt("rightAnswer", -1)) {
                    question.rightAnswer = answer
                }
            }
            sequence.questions.add(question)
        }
        // Same rule as cardsCount, counting the questions stored just above.
        sequence.questionsCount = json.optInt("questionsCount", sequence.questions.size)
        for ((index, sentenceJson) in json.objects("sentences").withIndex()) {
            val sentence = realm.createObject(RealmSequenceGapFillSentence::class.java)
            sentence.uid = sentenceJson.string(UID)
            // The payload names this field "text", not "sentence".
            sentence.sentence = sentenceJson.string("text")
            sentence.position = sentenceJson.optInt("position", index)
            sentence.sequence = sequence
            sequence.gapFillSentences.add(sentence)
        }
        return sequence
    }

    private fun storeCard(realm: Realm, json: JSONObject, sequence: RealmSequence, training: RealmTraining): RealmCard {
        val card = realm.createObject(RealmCard::class.java)
        card.uid = json.string(UID)
        card.type = json.string("type")
        card.position = json.optInt("position")
        card.title = json.string("title")
        card.question = json.string("question")
        card.layout = json.string("layout")
        card.sequence = sequence
        card.training = training
        // Each pair maps a JSON key to the card list it fills. Every block also goes into
        // cardBlocks, which deleteTrainingContent relies on to delete them all.
        val lists = listOf<Pair<String, RealmList<RealmBlock>>>(
                "blocks" to card.blocks, "blocksRecto" to card.blocksRecto, "blocksVerso" to card.blocksVerso,
                "blocksQuestion" to card.blocksQuestion, "blocksAnswers" to card.blocksAnswers, "blocksComment" to card.blocksComment)
        for ((key, list) in lists) {
            for (blockJson in json.objects(key).sortedBy { it.optInt("position") }) {
                val block = storeBlock(realm, blockJson, card)
                list.add(block)
                card.cardBlocks.add(block)
            }
        }
        // Multiple-choice answers hold their own blocks in data. Those blocks point at the card
        // but are not added to cardBlocks.
        for ((index, answerJson) in json.objects("answers").withIndex()) {
            val answer = realm.createObject(RealmSequenceMultipleChoiceAnswer::class.java)
            answer.uid = answerJson.string(UID)
            answer.position = answerJson.optInt("position", index)
            answer.isCorrect = answerJson.optBoolean("correct")
            answer.question = card
            answerJson.objects("data").forEach { answer.data.add(storeBlock(realm, it, card)) }
            card.answers.add(answer)
        }
        return card
    }

    private fun storeBlock(realm: Realm, json: JSONObject, card: RealmCard): RealmBlock {
        val block = realm.createObject(RealmBlock::class.java)
        block.uid = json.string(UID)
        block.type = json.string("type")
        block.position = json.optInt("position")
        block.text = json.string("text")
        block.image = json.string("image")
        block.file = json.string("file")
        // Only url goes through address(); image and file are stored as sent.
        block.url = address(json.string("url"))
        block.action = json.string("action")
        // value may be any JSON type and is stored as text: 3 becomes "3", an object becomes its
        // JSON text, and JSON null or a missing key becomes null.
        block.value = json.opt("value")?.takeUnless { it == JSONObject.NULL }?.toString()
        block.imageWidth = json.optDouble("imageWidth", 0.0)
        block.imageHeight = json.optDouble("imageHeight", 0.0)
        block.gap = json.optDouble("gap", 0.0)
        block.card = card
        return block
    }

    // endregion

    // region Learner

    /**
     * Stores the logged learner ({"uid", "login", "firstname", ...}); the application holds one
     * learner, so any other is deleted.
     */
    fun storeLearner(realm: Realm, json: JSONObject) {
        val uid = json.getString(UID)
        // Every other learner is deleted before the row is fetched, which leaves at most one
        // learner row after this call.
        realm.where(RealmLearner::class.java).findAll().filter { it.uid != uid }.forEach { it.deleteFromRealm() }
        val learner = row(realm, RealmLearner::class.java, uid) { it.uid = uid }
        learner.login = json.string("login")
        learner.email = json.string("email")
        learner.firstname = json.string("firstname")
        learner.lastname = json.string("lastname")
        learner.displayName = json.string("fullName")
        learner.title = json.string("title")
        learner.avatarImage = json.string("avatar")
        learner.defaultLanguageCode = json.string("defaultLanguageCode")
        learner.metadata = json.optJSONObject("metadata")?.toString()
        learner.isGuest = json.optBoolean("guest")
        learner.completedTrainings = json.optInt("completedTrainings")
        learner.totalPoints = json.optLong("totalPoints")
        learner.overallTimeSpent = json.optDouble("overallTimeSpent", 0.0)
    }

    /**
     * Stores a profile ({"learner", "trainings": [progress]}).
     */
    fun storeProfile(realm: Realm, profile: JSONObject) {
        // The learner goes first, and each progress entry only updates a training that is already
        // stored.
        profile.optJSONObject("learner")?.let { storeLearner(realm, it) }
        profile.objects("trainings").forEach { storeTrainingProgress(realm, it) }
    }

    /**
     * Forgets the logged learner.
     */
    fun deleteLearnerData(realm: Realm) {
        realm.where(RealmLearner::class.java).findAll().deleteAllFromRealm()
    }

    // endregion

    // region Skills and home

    /**
     * Stores the skills tree ({"uid", "title", "parentUid"}), in place of the old one.
     */
    fun storeSkills(realm: Realm, skills: JSONArray?) {
        val list = skills.objects()
        for (json in list) {
            // The first pass creates or updates every skill, so that the parent links of the
            // second pass can find parents listed after their children.
            val uid = json.string(UID) ?: continue
            val skill = row(realm, RealmSkill::class.java, uid) { it.uid = uid }
            skill.title = json.string("title")
            skill.localizedTitle = json.string("title")
        }
        for (json in list) {
            val skill = find(realm, RealmSkill::class.java, json.string(UID)) ?: continue
            val parent = find(realm, RealmSkill::class.java, json.string("parentUid"))
            // A skill whose parent changes leaves the old parent's children. For example, B moving
            // from A to C is removed from A.children, its parent becomes C, and it is added to
            // C.children once.
            skill.parent?.takeIf { it != parent }?.children?.remove(skill)
            skill.parent = parent
            if (parent != null && !parent.children.contains(skill)) {
                parent.children.add(skill)
            }
        }
        // Skills missing from the payload are deleted. A null or empty array therefore deletes
        // every skill.
        val uids = list.mapNotNull { it.string(UID) }.toSet()
        realm.where(RealmSkill::class.java).findAll().filter { it.uid !in uids }.forEach { it.deleteFromRealm() }
    }

    /**
     * Stores the home sections ({"uid", "type", "title", "position", "data"}) in place of the old
     * ones.
     */
    fun storeHomeSections(realm: Realm, sections: JSONArray?) {
        // A full replace: every old section is deleted first, so a null array leaves no sections.
        realm.where(RealmHomeSection::class.java).findAll().deleteAllFromRealm()
        for (json in sections.objects()) {
            val section = realm.createObject(RealmHomeSection::class.java)
            section.uid = json.string(UID)
            section.type = json.string("type")
            section.title = json.string("title")
            section.position = json.optInt("position")
            section.data = json.optJSONObject("data")?.toString()
        }
    }

    // endregion

    // region Wall

    /**
     * Stores a communication as the wall sends it (its uid is its "id"); returns its uid.
     */
    fun storeCommunication(realm: Realm, json: JSONObject): String {
        // "id" is preferred and "uid" is the fallback. getString throws when both are missing.
        val uid = json.string("id") ?: json.getString(UID)
        val communication = row(realm, RealmCommunication::class.java, uid) { it.uid = uid }
        communication.title = json.string("title")
        communication.type = json.string("type")
        communication.layout = json.string("layout")
        communication.date = date(json.string("date"))
        communication.authorDisplayName = json.string("authorDisplayName")
        communication.authorAvatarImage = json.string("authorAvatarImage")
        communication.data = json.optJSONObject("data")?.toString()
        communication.shareUrl = json.string("shareUrl")
        communication.socialActivityId = json.string("socialActivityId")
        communication.position = json.optInt("position")
        communication.isFeatured = json.optBoolean("featured")
        communication.isLikeEnabled = json.optBoolean("likeEnabled")
        communication.isShareEnabled = json.optBoolean("shareEnabled")
        communication.isCommentEnabled = json.optBoolean("commentEnabled")
        communication.likesCount = json.optLong("likesCount")
        communication.sharesCount = json.optLong("sharesCount")
        communication.viewsCount = json.optLong("viewsCount")
        communication.commentsCount = json.optInt("commentsCount")
        return uid
    }

    /**
     * Stores the featured communications; the others lose the flag.
     */
    fun storeFeaturedCommunications(realm: Realm, communications: JSONArray?) {
        // put() sets "featured" to true on each given object before storing it, overriding
        // whatever flag it carried.
        val uids = communications.objects().map { storeCommunication(realm, it.put("featured", true)) }.toSet()
        // Communications outside this list are kept but unflagged, so a null array unflags all of
        // them.
        realm.where(RealmCommunication::class.java).findAll()
                .filter { it.isFeatured && it.uid !in uids }
                .forEach { it.isFeatured = false }
    }

    // endregion
}
