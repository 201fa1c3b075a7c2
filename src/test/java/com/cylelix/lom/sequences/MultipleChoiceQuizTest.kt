/*
 * Plays multiple choice quizzes through their fragment inside a bare activity, against the
 * platform test rule. One quiz is stored locally; the test scores it, opens its correction screens
 * and checks the session sent to the platform. Another quiz is downloaded from the platform and is
 * either passed or failed. Each answer is answered with its true or false button, one at a time,
 * and the question is then validated. After each step the main looper advances one second so that
 * posted work can finish. Screens the quiz asks the main screen to open are caught from the event
 * bus and added by hand.
 */
package com.cylelix.lom.sequences

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.cards.end.CardEndMultipleChoiceView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.cards.mcq.CardMcqAnswerView
import com.cylelix.lom.cards.mcq.CardMcqQuestionView
import com.cylelix.lom.catalog.all
import com.cylelix.lom.catalog.texts
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmSequenceMultipleChoiceAnswer
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.sequences.mcq.SequenceMultipleChoiceQuizFragment
import com.cylelix.lom.sequences.mcq.correction.detail.MultipleChoiceCorrectionDetailFragment
import com.cylelix.lom.sequences.mcq.correction.list.MultipleChoiceCorrectionListFragment
import com.cylelix.lom.sequences.mcq.correction.list.MultipleChoiceCorrectionListItemView
import com.cylelix.lom.sequences.viewmodels.SequenceMultipleChoiceQuizViewModel
import com.cylelix.lom.trainingDetail.TrainingPath
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.PlatformTestRule
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A multiple choice quiz played from its introduction to its end card, its result sent to the
 * platform.
 */
@RunWith(RobolectricTestRunner::class)
class MultipleChoiceQuizTest {

    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // Fresco is set up before any image view is built.
        Fresco.initialize(context)
        // What the application does when it starts.
        ActivitiesTracker.initializeTracker(context)
    }

    /** Two questions of two answers each: the answer's text says whether it is right. */
    private fun storeQuiz() {
        RealmManager.getDefaultRealm().executeTransaction { r ->
            val training = r.createObject(RealmTraining::class.java, "t1").apply { title = "Negotiation"; currentLanguageCode = "en" }
            val coaching = r.createObject(RealmCoaching::class.java).apply { uid = "c1"; type = "standard"; this.training = training }
            val sequence = r.createObject(RealmSequence::class.java).apply {
                uid = "s1"; typeName = "multipleChoiceQuiz"; title = "Check your knowledge"
                // The threshold of 3 counts right answers, as the test shows by passing with 3
                // right out of 4.
                drawMethod = "sorted"; successThreshold = 3; cardsCount = 2; isCorrectionEnabled = true
                this.training = training; this.coaching = coaching
            }
            // Only the coaching's introduction is turned off; the test still finds the sequence's
            // own introduction shown first.
            coaching.isShouldDisplayIntroduction = false
            fun textBlock(uid: String, text: String) = r.createObject(RealmBlock::class.java).apply {
                this.uid = uid; type = "text"; this.text = text
            }
            listOf("q1", "q2").forEachIndexed { index, question ->
                val card = r.createObject(RealmCard::class.java).apply {
                    uid = question; type = "multipleChoiceQuiz"; position = index; this.sequence = sequence
                    blocksQuestion.add(textBlock("$question-text", "Question $question"))
                }
                // In each question the first answer is right and the second wrong. Their texts say
                // so, and that is what answer() reads.
                listOf(true, false).forEachIndexed { position, correct ->
                    card.answers.add(r.createObject(RealmSequenceMultipleChoiceAnswer::class.java).apply {
                        uid = "$question-a$position"; this.position = position; isCorrect = correct; this.question = card
                        data.add(textBlock("$question-a$position-text", if (correct) "Right" else "Wrong"))
                    })
                }
                sequence.cards.add(card)
            }
            training.sequences.add(sequence)
            coaching.sequences.add(sequence)
        }
    }

    /**
     * Advances the main looper by one second of simulated time and runs everything posted within
     * that second.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Searches the pager's created page views for the card with this uid; first() throws if none
     * matches.
     */
    private fun questionView(fragment: SequenceMultipleChoiceQuizFragment, uid: String): CardMcqQuestionView =
            (0 until fragment.viewPager.childCount).map { fragment.viewPager.getChildAt(it) }
                    .filterIsInstance<CardMcqQuestionView>().first { it.card.uid == uid }

    /** Answers each answer of a question ("true" or "false" by the text it shows), then validates. */
    private fun answer(question: CardMcqQuestionView, choice: (String) -> Boolean) {
        // Each answer view in the recycler is answered true or false by applying choice to its
        // text, and the looper advances before the next answer.
        val answers = question.pager.getChildAt(0) as RecyclerView
        (0 until answers.childCount).map { answers.getChildAt(it) as CardMcqAnswerView }.forEach { answerView ->
            val text = answerView.blockList.findViewById<TextView>(R.id.blockText).text.toString()
            (if (choice(text)) answerView.trueAnswerButton else answerView.falseAnswerButton).performClick()
            settle()
        }
        // After answering, validation must be offered. Its click submits the question and moves
        // the pager on.
        assertEquals(View.VISIBLE, question.validationButton.visibility)
        question.validationButton.performClick()
        settle()
    }

    /** The screen [click] asks the main screen to show, shown in [activity]. */
    private fun <T : Fragment> opened(activity: AppCompatActivity, click: () -> Unit): T {
        // The anonymous object stands in for the main screen. It is subscribed only while click
        // runs and records every navigation event posted in that time; single() then requires
        // exactly one.
        val asked = mutableListOf<NavigationEvent>()
        val mainScreen = object {
            @Subscribe
            fun onEvent(event: NavigationEvent) { asked.add(event) }
        }
        EventBus.getDefault().register(mainScreen)
        click()
        EventBus.getDefault().unregister(mainScreen)
        @Suppress("UNCHECKED_CAST")
        val fragment = asked.single().fragment as T
        // The requested fragment is added to the activity's content by hand and settled before it
        // is returned.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()
        return fragment
    }

    @Test
    fun theQuizIsScoredFromTheAnswersGivenAndEndsOnItsResult() {
        // The login is asynchronous, so the test waits until the account is open before storing
        // and playing the quiz.
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        platform.await { LoginManager.sharedInstance().userLogged() }
        storeQuiz()
        val sequence = Sequence.sequenceForTraining("s1", "t1")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SequenceMultipleChoiceQuizFragment.newInstance(sequence)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()

        // The introduction comes first; Start shows the first question.
        assertTrue(fragment.introductionIsDisplayed)
        fragment.sequenceIntroView.findViewById<MaterialButton>(R.id.startButton).performClick()
        settle()
        assertEquals(0, fragment.viewPager.currentItem)

        // First question: both answers said true, so one of them is wrong; second one all right.
        answer(questionView(fragment, "q1")) { true }
        // Validating the first question moves the pager to the second.
        assertEquals(1, fragment.viewPager.currentItem)
        answer(questionView(fragment, "q2")) { it == "Right" }

        // 3 right answers out of 4 reach the threshold of 3: succeeded, not perfect.
        assertEquals(2, fragment.viewPager.currentItem)
        assertTrue(fragment.conclusionIsDisplayed)
        val viewModel = fragment.viewModel as SequenceMultipleChoiceQuizViewModel
        assertEquals(3, viewModel.userScore)
        // 3 right answers out of 4 give 3 × 100 / 4 = 75.
        assertEquals(75, viewModel.processScore())
        val endCard = fragment.endCardView as CardEndMultipleChoiceView
        assertEquals(3, endCard.userScore)
        assertEquals(4, endCard.questionsCount)
        // A succeeded quiz offers no retry, and it shows the success message rather than the
        // perfect one.
        assertEquals(View.GONE, endCard.findViewById<View>(R.id.retryButton).visibility)
        assertEquals("globals.challenge.success.message".localized(sequence.trainingLanguage), endCard.findViewById<TextView>(R.id.descriptionTextView).text.toString())

        // The correction: one row per question with its errors, then a question's answers.
        val list = opened<MultipleChoiceCorrectionListFragment>(activity) { endCard.findViewById<MaterialButton>(R.id.correctionButton).performClick() }
        val rows = list.requireView().all<MultipleChoiceCorrectionListItemView>()
        // q1 has one error, since its wrong answer was marked true; q2 has none.
        assertEquals(listOf("1 error", "No error"), rows.map { it.questionStatusTextView.text.toString() })
        val detail = opened<MultipleChoiceCorrectionDetailFragment>(activity) { rows.first().performClick() }
        // The detail lists q1's two answers, and its question list shows the question text and the
        // error count.
        assertEquals(2, detail.adapter.itemCount)
        assertTrue(detail.questionBlockList.texts().containsAll(listOf("Question q1", "1 error")))
        // Both correction screens are removed, so that the end card's own buttons are used next.
        activity.supportFragmentManager.beginTransaction().remove(detail).remove(list).commitNow()

        // Back to the training path: the session of the quiz is stored and sent with its result.
        endCard.findViewById<MaterialButton>(R.id.primaryButton).performClick()
        // Looks through every session the test server received for one whose activityId is the
        // sequence uid.
        val sent = { platform.server.data.sessions.values.flatten().firstOrNull { it.get("activityId")?.asString == "s1" } }
        // The session counts as sent once the server holds it and none is left pending locally.
        platform.await { sent() != null && !SessionDataManager.hasPendingSessions() }
        val data = sent()!!.getAsJsonObject("data")
        assertEquals(75, data.get("score").asInt)
        assertTrue(data.get("success").asBoolean)
        assertFalse(data.get("perfect").asBoolean)
        // One answer entry per answer given: two questions with two answers each.
        assertEquals(4, data.getAsJsonArray("answers").size())
        // Read again from storage, the sequence is marked as succeeded.
        assertTrue(Sequence.sequenceForTraining("s1", "t1").isSucceeded)
    }

    /** The platform's "Extinguishers" quiz, downloaded with its training and started. */
    private fun startThePlatformsQuiz(): SequenceMultipleChoiceQuizFragment {
        // The quiz comes from the test platform's training, so its questions and answer texts are
        // the ones the platform serves.
        val path = TrainingPath(platform).download("training-safety")
        val fragment = path.open<SequenceMultipleChoiceQuizFragment>("Extinguishers")
        // The training path's introduction is closed before the quiz's own Start button is
        // clicked.
        path.closeIntroduction()
        fragment.sequenceIntroView.findViewById<MaterialButton>(R.id.startButton).performClick()
        settle()
        return fragment
    }

    @Test
    fun thePlatformsQuizAnsweredRightIsPassed() {
        val fragment = startThePlatformsQuiz()

        // Marking only "CO2" as true gives a perfect result: the quiz is passed and shows the
        // perfect message.
        answer(questionView(fragment, "card-safety-mcq-1")) { it == "CO2" }

        assertTrue(fragment.conclusionIsDisplayed)
        assertTrue(fragment.viewModel.isActivitySucceeded())
        val endCard = fragment.endCardView as CardEndMultipleChoiceView
        assertEquals(View.GONE, endCard.findViewById<View>(R.id.retryButton).visibility)
        assertEquals("globals.challenge.perfect.message".localized(fragment.viewModel.sequence.trainingLanguage),
                endCard.findViewById<TextView>(R.id.descriptionTextView).text.toString())
    }

    @Test
    fun thePlatformsQuizWithAWrongAnswerCheckedIsFailed() {
        val fragment = startThePlatformsQuiz()

        // CO2 is right, Water is not.
        answer(questionView(fragment, "card-safety-mcq-1")) { true }

        assertTrue(fragment.conclusionIsDisplayed)
        // One wrong answer is enough to fail this quiz, and the end card then offers a retry.
        assertFalse(fragment.viewModel.isActivitySucceeded())
        val endCard = fragment.endCardView as CardEndMultipleChoiceView
        assertEquals(View.VISIBLE, endCard.findViewById<View>(R.id.retryButton).visibility)
    }
}
