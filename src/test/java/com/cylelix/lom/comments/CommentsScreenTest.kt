/*
 * Drives the comments screen end to end under Robolectric, against the data held by
 * PlatformTestRule. Each test logs in through MainScreen, refreshes a communication through Wall
 * and shows a CommentsFragment for it. It then acts on the fragment's views, or posts the EventBus
 * events that the comment menu posts, and checks both the rendered rows and platform.server.data.
 * Loading, posting and refreshing finish asynchronously, so every action is followed by
 * platform.await on a condition, and screen.idle runs delayed main-thread work. Later tests leave
 * a thread while delayed work is still pending, and check that a photo is returned when the picker
 * activity is recreated.
 */
package com.cylelix.lom.comments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.catalog.all
import com.cylelix.lom.comments.views.MentionedUsersAdapter
import com.cylelix.lom.comments.views.MentionedUsersListView
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.events.comments.DeleteCommentEvent
import com.cylelix.lom.events.comments.PrepareEditCommentEvent
import com.cylelix.lom.utils.matisse.ui.MatisseActivity
import com.cylelix.lom.wsTom.PlatformTestRule
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.facebook.drawee.drawable.ArrayDrawable
import com.facebook.drawee.drawable.ForwardingDrawable
import com.facebook.drawee.view.SimpleDraweeView
import com.karumi.dexter.DexterActivity
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommentsScreenTest {
    /**
     * The rule is declared before screen because MainScreen receives it at construction, and
     * Kotlin initializes properties in declaration order.
     */
    @get:Rule
    val platform = PlatformTestRule()
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh MainScreen and
     * main activity.
     */
    private val screen = MainScreen(platform)

    /**
     * Alice's comments screen of the fire drill communication (no comments yet), or of another one.
     */
    private fun openThread(uid: String = "com-fire-drill"): CommentsFragment {
        // Logging in builds the main activity, and show later pushes the fragment onto that
        // activity.
        screen.open("alice", "alice-password")
        var communication: Communication? = null
        // onNext ignores the emitted value and reads the refreshed entity back from the local
        // entities by uid. onError rethrows, so a failed refresh surfaces as an exception instead
        // of leaving the wait below to time out quietly.
        Wall.refreshCommunication(uid).subscribeBy(
                onNext = { communication = EntitiesFactory.entityForUID("Communication", uid) as Communication? },
                onError = { throw it })
        // The `!!` on the next line depends on this wait having seen onNext store the
        // communication.
        platform.await { communication != null }
        return showAndLoad(CommentsFragment.newInstance(communication!!))
    }

    private fun showAndLoad(fragment: CommentsFragment): CommentsFragment {
        screen.show(fragment)
        // The fragment counts as loaded once its swipe-refresh indicator has stopped refreshing.
        platform.await { !fragment.requireView().findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing }
        return fragment
    }

    private fun input(fragment: CommentsFragment): EditText = fragment.requireView().findViewById(R.id.inputView)

    /**
     * Types text at the end of the input, as the keyboard does.
     */
    private fun type(fragment: CommentsFragment, text: String) {
        val input = input(fragment)
        // The caret is moved to the end first. The insert then appends at the caret as a keystroke
        // would, so text watchers see an insertion rather than the whole replacement that setText
        // makes.
        input.setSelection(input.length())
        input.text.insert(input.selectionEnd, text)
    }

    private fun send(fragment: CommentsFragment, text: String) {
        // setText replaces everything already typed. The three-second idle lets delayed and
        // debounced main-thread work settle before the send button is clicked.
        input(fragment).setText(text)
        screen.idle(Duration.ofSeconds(3))
        fragment.requireView().findViewById<View>(R.id.sendButton).performClick()
    }

    private fun comments(fragment: CommentsFragment): List<Comment> {
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as CommentsAdapter
        // rowAt can return rows that are not comments, and these are dropped. The result keeps
        // adapter order and includes replies, which aReplyIsPostedUnderItsComment relies on.
        return (0 until adapter.count).mapNotNull { adapter.rowAt(it) as? Comment }
    }

    @Test
    fun aPostedCommentShowsInTheThreadAndTheInputIsCleared() {
        val fragment = openThread()

        send(fragment, "Meeting point: the car park.")
        // The wait is on the rendered list, because the posted row only appears once the
        // asynchronous post and refresh finish.
        platform.await { comments(fragment).any { it.message == "Meeting point: the car park." } }

        assertEquals("", input(fragment).text.toString())
        // The server stores the fire drill thread under the key "activity-com-fire", with null as
        // the second argument. Exactly one message must be there, so the post was sent once.
        assertEquals(listOf("Meeting point: the car park."), platform.server.data.commentsOf("activity-com-fire", null).map { it.message })
    }

    /** Alice's question, the only comment of the fire drill thread. */
    private fun askedQuestion(): Comment {
        val thread = openThread()
        send(thread, "Who has the list of attendees?")
        platform.await { comments(thread).isNotEmpty() }
        // single() assumes the thread started empty, which holds for the default communication.
        // Any second row would make it throw.
        screen.idle()
        return comments(thread).single()
    }

    @Test
    fun aReplyIsPostedUnderItsComment() {
        val comment = askedQuestion()

        // A second fragment, built from the posted comment itself, is shown on top of the thread
        // to hold its replies.
        val replies = CommentsFragment.newInstance(comment, true, false)
        showAndLoad(replies)
        send(replies, "The floor managers have it.")
        platform.await { comments(replies).any { it.message == "The floor managers have it." } }

        // The replies screen lists the parent comment first and the new reply last. The parent's
        // repliesCount goes from 0 to 1 after one reply.
        val rows = comments(replies)
        assertEquals(comment.identifier, rows.first().identifier)
        assertTrue(rows.last().isSubComment)
        assertEquals(1, rows.first().repliesCount)
        assertEquals("", input(replies).text.toString())
    }

    @Test
    fun anEditedCommentShowsItsNewText() {
        val fragment = openThread()
        send(fragment, "Drill at 11:00.")
        platform.await { comments(fragment).isNotEmpty() }
        val comment = comments(fragment).single()

        // What the comment's menu posts for "edit".
        EventBus.getDefault().post(PrepareEditCommentEvent(comment, 0))
        // Idling lets the event be handled on the main thread, which fills the input with the
        // comment's current text.
        screen.idle()
        assertEquals("Drill at 11:00.", input(fragment).text.toString())
        send(fragment, "Drill at 10:00.")
        // single() checks that the edit replaced the comment in place rather than adding a second
        // row.
        platform.await { comments(fragment).single().message == "Drill at 10:00." }

        val stored = platform.server.data.comments[comment.identifier]!!
        assertEquals("Drill at 10:00.", stored.message)
        // One post followed by one edit leaves the stored comment at revision 2.
        assertEquals(2, stored.revision)
        assertEquals("", input(fragment).text.toString())
    }

    @Test
    fun theLettersTypedAfterAnAtFilterTheLearnersToMention() {
        val fragment = openThread()
        // The suggestion list reuses the id R.id.recyclerView. It is looked up inside the mention
        // view so that the comments list, which has the same id, is not returned.
        val mentions = fragment.requireView().findViewById<MentionedUsersListView>(R.id.mentionedUsersView)
        val suggestions = mentions.findViewById<RecyclerView>(R.id.recyclerView)

        input(fragment).setText("Ask ")
        // Typing "@" after "Ask " must show the mention list.
        type(fragment, "@")
        screen.idle()
        assertEquals(View.VISIBLE, mentions.visibility)

        // After the letters "du", exactly one learner row is expected, so the filter has narrowed
        // the list from its help row to a single match.
        type(fragment, "du")
        platform.await { suggestions.adapter!!.let { it.itemCount == 1 && it.getItemViewType(0) == MentionedUsersAdapter.TYPE_MENTIONED_USER } }
        // RecyclerView creates its child rows only after measure and layout, so the view-holder
        // lookup below needs this.
        screen.layOut(suggestions)
        // The cast fails if the only laid-out row is not a learner row.
        val bob = (0 until suggestions.childCount).map { suggestions.getChildViewHolder(suggestions.getChildAt(it)) }
                .single() as MentionedUsersAdapter.MentionViewHolder
        bob.itemView.performClick()
        screen.idle()

        // Picking the learner replaces "@du" with the full name plus a trailing space, and hides
        // the list again.
        assertEquals("Ask @Bob Durand ", input(fragment).text.toString())
        assertEquals(View.GONE, mentions.visibility)
    }

    @Test
    fun theMentionHelpRowShowsItsPictoWithinItsRoundBackground() {
        val fragment = openThread()
        val suggestions = fragment.requireView().findViewById<MentionedUsersListView>(R.id.mentionedUsersView).findViewById<RecyclerView>(R.id.recyclerView)

        type(fragment, "@")
        // A bare "@" with no letters yields the single description row instead of learners.
        platform.await { suggestions.adapter!!.let { it.itemCount == 1 && it.getItemViewType(0) == MentionedUsersAdapter.TYPE_MENTION_DESCRIPTION } }
        screen.layOut(suggestions)

        // The avatar's placeholder: the round background under the inset picto, scaled together.
        val inset = suggestions.getChildAt(0).findViewById<SimpleDraweeView>(R.id.avatarView).topLevelDrawable!!.inset()!!
        // The picto must be wider than a third of its inset bounds. For example, with 90 px inset
        // bounds the picto must exceed 30 px, which fails if the picto stays at its own size while
        // the background is scaled.
        assertTrue(inset.drawable!!.bounds.width() * 3 > inset.bounds.width())
    }

    /**
     * Searches depth-first through the nested wrapper drawables used by Fresco and the framework,
     * and returns the first InsetDrawable found or null. Layers are visited in index order, and
     * null layers are skipped.
     */
    private fun Drawable.inset(): InsetDrawable? = when (this) {
        is InsetDrawable -> this
        is LayerDrawable -> (0 until numberOfLayers).firstNotNullOfOrNull { getDrawable(it)?.inset() }
        is ArrayDrawable -> (0 until numberOfLayers).firstNotNullOfOrNull { getDrawable(it)?.inset() }
        is ForwardingDrawable -> drawable?.inset()
        else -> null
    }

    @Test
    fun aLikeAndADeletionReachThePlatform() {
        val fragment = openThread()
        send(fragment, "Bring your badge.")
        platform.await { comments(fragment).isNotEmpty() }
        // The wait lets delayed work such as the scroll after posting finish before the list is
        // laid out and clicked.
        screen.idle(Duration.ofSeconds(3))
        val comment = comments(fragment).single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Laying out creates child 0, the only comment's row, so its like button can be clicked.
        screen.layOut(list)
        list.getChildAt(0).findViewById<View>(R.id.likeView).performClick()
        // After the click, the server's "Like" reactions for the comment must hold exactly the
        // logged-in learner's id.
        platform.await { platform.server.data.comments[comment.identifier]!!.reactions["Like"] == setOf("learner-alice") }

        // What the comment's menu posts once the deletion is confirmed.
        EventBus.getDefault().post(DeleteCommentEvent(comment))
        // The row leaves the list, while the server keeps the comment and only flags it deleted.
        // The `!!` on the next line relies on it still being there.
        platform.await { comments(fragment).isEmpty() }
        assertTrue(platform.server.data.comments[comment.identifier]!!.deleted)
    }

    @Test
    fun leavingAThreadAsSoonAsItShowsItsCommentsDoesNotCrash() {
        // The welcome communication has comments: the first page is scrolled to a moment later.
        val fragment = openThread("com-welcome")
        // The thread is popped right after its first rows appear, while the delayed scroll to them
        // is still queued.
        platform.await { comments(fragment).isNotEmpty() }

        // The immediate pop destroys the fragment's view synchronously. idle then runs the pending
        // delayed work against a fragment that has no view.
        screen.activity.supportFragmentManager.popBackStackImmediate()
        screen.idle()

        // A null view confirms the fragment went through view destruction and no exception came
        // from the queued work.
        assertTrue(fragment.view == null)
    }

    @Test
    fun leavingAThreadJustAfterPostingDoesNotCrash() {
        // Once posted, the thread is scrolled to its end a moment later.
        val fragment = openThread()
        // Posting queues the scroll to the end, which the pop below overtakes.
        send(fragment, "On my way.")
        platform.await { comments(fragment).isNotEmpty() }

        screen.activity.supportFragmentManager.popBackStackImmediate()
        screen.idle()

        assertTrue(fragment.view == null)
    }

    @Test
    fun leavingARepliesThreadAtOnceWhileItsKeyboardIsAskedForDoesNotCrash() {
        // A reply is being written: the keyboard is asked for a moment after the thread shows.
        val replies = screen.show(CommentsFragment.newInstance(askedQuestion(), true, false))
        screen.activity.supportFragmentManager.popBackStackImmediate()
        screen.idle()

        assertTrue(replies.view == null)
    }

    @Test
    fun aPhotoTakenWhileThePickerIsRecreatedIsGivenBack() {
        val fragment = openThread()
        val application = RuntimeEnvironment.getApplication()
        // Granting storage and camera permissions up front lets the permission flow finish without
        // showing a prompt.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // A resolvable activity for ACTION_IMAGE_CAPTURE makes the picker treat a camera app as
        // available.
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "Camera" } })
        fragment.requireView().findViewById<View>(R.id.mediaButton).performClick()
        screen.idle()
        // Robolectric only records started intents, so the permission activity is built by hand
        // from the intent the media button started.
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(application).nextStartedActivity).setup()
        screen.idle()

        // The picker's camera cell, then the picker recreated (reclaimed by the system; it is kept
        // in portrait) while the camera app is open.
        val picker = Robolectric.buildActivity(MatisseActivity::class.java, shadowOf(screen.activity).nextStartedActivityForResult.intent).setup()
        // The picker's window holds exactly one RecyclerView, the media grid, and single() fails
        // otherwise.
        val list = picker.get().window.decorView.all<RecyclerView>().single()
        screen.layOut(list)
        list.getChildAt(0).performClick()
        // The capture intent carries EXTRA_OUTPUT, the Uri the camera writes to. It is read before
        // recreation so the returned selection can be compared with it.
        val capture = shadowOf(picker.get()).nextStartedActivityForResult
        val photo = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // After recreate, picker.get() returns the new activity instance. The result below must
        // therefore be handled from restored state, not from the old instance's fields.
        picker.recreate()
        // The result carries no data intent, so only the output Uri remembered across recreation
        // can identify the photo.
        shadowOf(picker.get()).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null)

        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).resultCode)
        // The picker must finish with RESULT_OK and a selection holding exactly the captured Uri.
        assertEquals(listOf(photo), shadowOf(picker.get()).resultIntent.getParcelableArrayListExtra<Uri>(MatisseActivity.EXTRA_RESULT_SELECTION))
    }
}
