/*
 * Plays a stored recommendation quiz through to the session the platform receives, under
 * Robolectric. storeQuiz writes a training, its coaching and a two-card quiz sequence into the
 * default Realm in one transaction. The test then logs a user in through the platform rule and
 * attaches the quiz fragment to a bare activity. It drives the fragment with answer, which clicks
 * rendered buttons, and settle, which runs the main looper's queued work. After the back action on
 * the end card, platform.await blocks until no session is pending, and the uploaded session and
 * the local t2 training are checked.
 */
package com.cylelix.lom.sequences

import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.cylelix.lom.cards.end.CardEndRecommendationQuizView
import com.cylelix.lom.cards.question.CardQuestionView
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.SessionDataManager
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.realm.RealmBlock
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCoaching
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.sequences.recommendationQuiz.SequenceRecommendationQuizFragment
import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.PlatformTestRule
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A recommendation quiz answered to its end card, then left: its result reaches the platform.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendationQuizTest {
    /**
     * The rule supplies await, used to wait for the login and the upload, and server, whose
     * received sessions are read back at the end.
     */
    @get:Rule
    val platform = PlatformTestRule()

    @Before
    fun setUp() {
        // Runs before each test, so Fresco is initialised before any card view is built.
        Fresco.initialize(RuntimeEnvironment.getApplication())
        // What the application does when it starts.
        ActivitiesTracker.initializeTracker(RuntimeEnvironment.getApplication())
    }

    /** One theme worth 4 points over two questions; mastering it recommends the training t2. */
    private fun storeQuiz() {
        RealmManager.getDefaultRealm().executeTransaction { r ->
            val training = r.createObject(RealmTraining::class.java, "t1").apply { title = "Management"; currentLanguageCode = "en" }
            r.createObject(RealmTraining::class.java, "t2").apply { title = "Leading a team" }
            val coaching = r.createObject(RealmCoaching::class.java).apply {
                // The introduction flag is false; the test answers the first card right after
                // showing the fragment, with no start step.
                uid = "c1"; type = "standard"; this.training = training; isShouldDisplayIntroduction = false
            }
            val sequence = r.createObject(RealmSequence::class.java).apply {
                // cardsCount is set by hand to match the two cards added below.
                uid = "s1"; typeName = "recommendationQuiz"; title = "Where do you stand?"; cardsCount = 2
                this.training = training; this.coaching = coaching
            }
            sequence.sequencesThemes.add(r.createObject(RealmRecommendationQuizTheme::class.java).apply {
                // Threshold 50.0 against maxPoints 4: answering Often twice gives 2 + 2 = 4 of 4
                // points, 100 %, so the theme counts as mastered. Its success list, the JSON array
                // ["t2"], then applies; the failure list is empty.
                uid = "th1"; title = "Feedback"; maxPoints = 4; threshold = 50.0; this.sequence = sequence
                successText = "You give feedback well"; failureText = "Work on feedback"
                recommendedTrainingsSuccess = "[\"t2\"]"; recommendedTrainingsFailure = "[]"
            })
            listOf("q1", "q2").forEachIndexed { index, question ->
                val card = r.createObject(RealmCard::class.java).apply {
                    // position follows the list index, so q1 is page 0, q2 page 1, and the end
                    // card falls on page 2.
                    uid = question; type = "quiz"; position = index; this.question = "How often do you $question?"; this.sequence = sequence
                }
                listOf("Often" to 2, "Never" to 0).forEachIndexed { position, (text, points) ->
                    card.blocksAnswers.add(r.createObject(RealmBlock::class.java).apply {
                        uid = "$question-a$position"; type = "text"; this.position = position; this.text = text
                        // Each answer's value is a JSON list of theme contributions naming th1,
                        // the theme's uid: Often gives 2 points, Never 0.
                        value = "[{\"theme\":\"th1\",\"points\":$points}]"
                    })
                }
                sequence.cards.add(card)
            }
            training.sequences.add(sequence)
            coaching.sequences.add(sequence)
        }
    }

    /**
     * Advances the main looper's clock by one second, so tasks posted with delays up to that long
     * also run.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun answer(fragment: SequenceRecommendationQuizFragment, uid: String, text: String) {
        // Only pages the view pager currently holds as children are searched, and first throws if
        // none shows that card uid. Every child of answersLayout is cast to Button.
        val card = (0 until fragment.viewPager.childCount).map { fragment.viewPager.getChildAt(it) }
                .filterIsInstance<CardQuestionView>().first { it.card.uid == uid }
        (0 until card.answersLayout.childCount).map { card.answersLayout.getChildAt(it) as Button }
                .first { it.text.toString() == text }.performClick()
        settle()
    }

    @Test
    fun leavingTheEndCardUploadsTheResultAndFlagsTheRecommendedTrainings() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        // Waits for the login to finish before anything is stored or shown.
        platform.await { LoginManager.sharedInstance().userLogged() }
        storeQuiz()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Loads the model sequence by uid s1 within training t1, as storeQuiz wrote them.
        val fragment = SequenceRecommendationQuizFragment.newInstance(Sequence.sequenceForTraining("s1", "t1"))
        // commitNow attaches the fragment synchronously; settle then lets the work it posted run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle()

        answer(fragment, "q1", "Often")
        assertEquals(1, fragment.viewPager.currentItem)
        answer(fragment, "q2", "Often")
        assertTrue(fragment.endCardView is CardEndRecommendationQuizView)
        // Two question pages put the end card at index 2.
        assertEquals(2, fragment.viewPager.currentItem)

        // Back on the end card (what the main screen runs for the screen's Back).
        fragment.onBackAction!!.invoke()

        // Waits until no local session is pending. The quiz's session is then found among
        // everything the server received by its activityId.
        platform.await { !SessionDataManager.hasPendingSessions() }
        val session = platform.server.data.sessions.values.flatten().first { it.get("activityId")?.asString == "s1" }
        assertEquals(100.0, session.get("progress").asDouble, 0.0)
        val data = session.getAsJsonObject("data")
        // 4 points of 4: the theme is mastered and recommends t2.
        val result = data.getAsJsonObject("previousResult")
        assertEquals(100.0, result.get("totalScore").asDouble, 0.0)
        val theme = data.getAsJsonArray("themes")[0].asJsonObject
        assertEquals("th1", theme.get("themeId").asString)
        assertTrue(theme.get("mastered").asBoolean)
        assertEquals("t2", theme.getAsJsonArray("recommendedTrainings")[0].asString)
        assertEquals(2, data.getAsJsonArray("answers").size())

        // The recommendation is also written to the local database, where t2 is flagged.
        val recommended = RealmManager.getDefaultRealm().where(RealmTraining::class.java).equalTo("uid", "t2").findFirst()!!
        assertTrue(recommended.isRecommended)
    }
}
