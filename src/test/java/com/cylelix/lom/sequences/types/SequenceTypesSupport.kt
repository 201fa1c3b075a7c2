/*
 * Helpers shared by the sequence type tests. sequence writes one activity into a training and
 * coaching created on first use and reused afterwards. It runs the caller's configure block inside
 * the same Realm transaction, so that block can call createObject, card and block. show builds the
 * screen through SequenceFragmentFactory and attaches it to a fresh activity; start presses the
 * introduction's start button; idle and idleFor drive the main looper. A test calls setUp, then
 * sequence, show and, for screens with an introduction, start.
 */
package com.cylelix.lom.sequences.types

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.utils.factories.SequenceFragmentFactory
import com.facebook.drawee.backends.pipeline.Fresco
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Stored activities as a training download leaves them, and their screens played in an activity.
 */
object SequenceTypes {
    /**
     * The training uid of every activity made here; sequence also passes it to
     * Sequence.sequenceForTraining.
     */
    const val TRAINING_UID = "training-types"
    private const val COACHING_UID = "coaching-types"

    /**
     * What the application starts before a screen is shown (the local database is the platform
     * rule's).
     */
    fun setUp() {
        Fresco.initialize(RuntimeEnvironment.getApplication())
        ActivitiesTracker.initializeTracker(RuntimeEnvironment.getApplication())
    }

    /**
     * Stores an activity of [typeName] in the training, with what [configure] gives it; its cards
     * count is its cards' unless [configure] sets it.
     */
    fun sequence(uid: String, typeName: String, configure: Realm.(RealmSequence) -> Unit = {}): Sequence {
        // The training and coaching are looked up before being created. Several calls in one test,
        // such as the challenge test's three sequences, therefore share one training and one
        // coaching.
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            val training = realm.where(RealmTraining::class.java).equalTo("uid", TRAINING_UID).findFirst()
                    ?: realm.createObject(RealmTraining::class.java, TRAINING_UID).apply {
                        title = "Sequence types"
                        currentLanguageCode = "en"
                        isAccessible = true
                    }
            val coaching = realm.where(RealmCoaching::class.java).equalTo("uid", COACHING_UID).findFirst()
                    ?: realm.createObject(RealmCoaching::class.java).apply {
                        this.uid = COACHING_UID
                        type = "standard"
                        this.training = training
                        training.coachings.add(this)
                    }
            val sequence = realm.createObject(RealmSequence::class.java).apply {
                this.uid = uid
                this.typeName = typeName
                title = uid
                // Read before the sequence is added to coaching.sequences below, so positions run
                // 0, 1, 2 in call order.
                position = coaching.sequences.size
                this.training = training
                this.coaching = coaching
            }
            training.sequences.add(sequence)
            coaching.sequences.add(sequence)
            // configure runs inside the transaction with the Realm as receiver, after the links
            // are set, so it can read seq.cards and add objects.
            realm.configure(sequence)
            if (sequence.cardsCount == 0) {
                // A sequence given two cards by configure and no count ends with cardsCount 2; a
                // challenge with no cards keeps 0.
                sequence.cardsCount = sequence.cards.size
            }
        }
        // Loaded after the transaction has committed, by uid within TRAINING_UID.
        return Sequence.sequenceForTraining(uid, TRAINING_UID)
    }

    fun Realm.card(sequence: RealmSequence, uid: String, type: String, configure: RealmCard.() -> Unit = {}): RealmCard =
            createObject(RealmCard::class.java).apply {
                this.uid = uid
                this.type = type
                // Position is the card count before this card is added, so cards are numbered in
                // creation order. configure runs last and can still change any field.
                position = sequence.cards.size
                this.sequence = sequence
                sequence.cards.add(this)
                configure()
            }

    /**
     * A block; [value] is its archived value (JSON).
     */
    fun Realm.block(card: RealmCard, uid: String, text: String, value: String? = null, position: Int = 0): RealmBlock =
            createObject(RealmBlock::class.java).apply {
                this.uid = uid
                // The type is always text, and the position is 0 unless given, so callers with two
                // answers pass 0 and 1.
                type = "text"
                this.text = text
                this.value = value
                this.position = position
                // Only the block points at its card; the caller adds it to the card's list it
                // belongs in, such as blocksAnswers or cardBlocks.
                this.card = card
            }

    /**
     * The activity's screen, as the main screen builds it, shown in an activity.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> show(sequence: Sequence): T {
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the result.
        val fragment = SequenceFragmentFactory.fragmentForSequence(sequence) as T
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs the work the fragment posted while being attached.
        idle()
        return fragment
    }

    /**
     * Starts the activity from its introduction (after its countdown, when it has one).
     */
    fun start(fragment: SequenceFragment) {
        fragment.sequenceIntroView.findViewById<View>(R.id.startButton).performClick()
        // Five seconds of main-looper time let the introduction's countdown, when it has one, run
        // out.
        idleFor(5_000)
    }

    fun idle() {
        // Runs only the tasks already due; idleFor also advances the clock so delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun idleFor(milliseconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))
    }
}
