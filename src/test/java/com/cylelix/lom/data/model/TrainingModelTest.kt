/*
 * Writes Realm rows directly in one transaction, the way a catalogue sync leaves them, then reads
 * them back through the model classes and checks ordering, subclass choice, completion, progress
 * and deletion. Every write that changes stored state, such as marking cards displayed or deleting
 * the training, runs inside executeTransaction. Realm must be initialised before the instance is
 * opened, and both the instance and the manager's realm are closed at the end. A second test
 * checks that tip types round-trip through their integer codes.
 */
package com.cylelix.lom.data.model

import com.cylelix.lom.data.model.extensions.retrieveNextActivityInCoaching
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardMemo
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmTrainingCategory
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.TipType
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrainingModelTest {

    @Test
    fun storedTrainingGivesItsCategoryOrderedSequencesAndCardsAndFollowsTheCardsSeen() {
        // Realm.init must come before any getInstance call; it uses the Robolectric application as
        // context.
        Realm.init(RuntimeEnvironment.getApplication())
        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())

        // Stored rows as a catalogue sync leaves them: one category, one training with a coaching
        // of two sequences (stored out of order), each holding its cards.
        realm.executeTransaction { r ->
            val category = r.createObject(RealmTrainingCategory::class.java, "sales").apply {
                title = "Sales"
                localizedTitle = "Ventes"
            }
            val training = r.createObject(RealmTraining::class.java, "t1").apply {
                title = "Negotiation"
                isAccessible = true
                rootCategory = category
            }
            // The link from the training to its category and the category's own list are set
            // separately, so each side of the relation is filled by hand.
            category.trainings.add(training)
            val coaching = r.createObject(RealmCoaching::class.java).apply {
                uid = "c1"
                type = "standard"
                this.training = training
            }
            training.coachings.add(coaching)

            // Inside apply, this is the new sequence, so this.training names the sequence's field
            // while the bare training is the outer row.
            fun sequence(uid: String, typeName: String, position: Int, cardTypes: List<String>) =
                r.createObject(RealmSequence::class.java).apply {
                    this.uid = uid
                    this.typeName = typeName
                    this.position = position
                    this.training = training
                    this.coaching = coaching
                    cardsCount = cardTypes.size
                    cardTypes.forEachIndexed { index, cardType ->
                        val card = r.createObject(RealmCard::class.java)
                        card.uid = "$uid-card$index"
                        card.type = cardType
                        card.position = cardTypes.size - index
                        card.sequence = this
                        val block = r.createObject(RealmBlock::class.java)
                        block.uid = "$uid-block$index"
                        block.type = "text"
                        block.text = "Text $index"
                        block.card = card
                        card.cardBlocks.add(block)
                        cards.add(card)
                    }
                    training.sequences.add(this)
                    coaching.sequences.add(this)
                }
            sequence("s2", "quizGame", 2, listOf("info"))
            sequence("s1", "introduction", 1, listOf("info", "memo"))
        }

        val training = EntitiesFactory.entityForUID<Training>("Training", "t1")!!
        assertEquals(listOf("t1"), Training.allTrainings(realm).map { it.uid })
        assertEquals("Ventes", training.rootCategory!!.title)
        assertEquals(listOf("Negotiation"), TrainingCategory.topLevelTrainingCategories(realm).first().trainings.list().map { it.title })

        // Each sequence comes in the class of its stored type, in the training's order.
        val sequences = training.sequences.list()
        assertEquals(listOf("s1", "s2"), sequences.map { it.uid })
        // The exact class is compared: "introduction" yields the plain Sequence, not a subclass.
        assertEquals(Sequence::class.java, sequences[0].javaClass)
        // The "quizGame" type name yields a SequenceQuiz.
        assertTrue(Sequence.sequenceForTraining("s2", "t1", realm) is SequenceQuiz)
        // The next activity after position 1 in the same coaching is s2.
        assertEquals("s2", sequences[0].retrieveNextActivityInCoaching()!!.uid)

        // Cards are ordered by position and typed by their stored type.
        val cards = sequences[0].cards.list()
        assertEquals(listOf("s1-card1", "s1-card0"), cards.map { it.uid })
        assertTrue(cards[0] is CardMemo)
        // An "info" card is exactly Card, while the "memo" card above is a CardMemo.
        assertEquals(Card::class.java, cards[1].javaClass)
        assertEquals("Text 0", cards[1].cardBlocks.first().text)

        // Seeing every card of the first sequence completes it, not its coaching yet, and makes
        // the training's progress two cards out of three.
        realm.executeTransaction { sequences[0].cards.forEach { it.markAsDisplayed() } }
        assertTrue(sequences[0].isCompleted)
        assertFalse(training.coachings.first().isCompleted)
        assertEquals(2.0 / 3.0, training.progress, 0.0001)
        // The local progress has changed and has not been sent yet.
        assertFalse(training.isProgressSynced)

        // A card seen twice counts once; the last one completes the coaching and the training.
        realm.executeTransaction {
            sequences[1].cards.forEach { it.markAsDisplayed() }
            // The second pass over the same card must not raise viewedCardsCount above 1.
            sequences[1].cards.forEach { it.markAsDisplayed() }
        }
        assertEquals(1, sequences[1].viewedCardsCount)
        assertTrue(training.coachings.first().isCompleted)
        assertTrue(training.isCompleted)
        assertEquals(1.0, training.progress, 0.0001)
        // s2 is the last sequence of the coaching, so there is no next activity.
        assertNull(sequences[1].retrieveNextActivityInCoaching())

        // Deleting the training takes its content with it and leaves its category.
        realm.executeTransaction { training.delete() }
        assertTrue(Training.allTrainings(realm).isEmpty())
        // Cards and blocks are counted together, so both tables must be empty for the sum to be 0.
        assertEquals(0L, realm.where(RealmCard::class.java).count() + realm.where(RealmBlock::class.java).count())
        // The category row survives the deletion of its only training.
        assertEquals(1, TrainingCategory.allTrainingCategories(realm).size)

        realm.close()
        RealmManager.closeRealm()
    }

    @Test
    fun tipTypesAreReadBackFromTheirIntegerCodes() {
        // Each value is converted to its intValue and back, and must come out as the same enum
        // constant.
        assertEquals(TipType.DEFAULT, TipType.fromInteger(TipType.DEFAULT.intValue))
        assertEquals(TipType.AUTHOR, TipType.fromInteger(TipType.AUTHOR.intValue))
    }
}
