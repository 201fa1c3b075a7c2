package com.cylelix.lom.wsTom

import com.cylelix.lom.utils.LoginManager
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.NewCommentOAuth2Response
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.cylelix.lom.wsTom.services.response.social.CommentsPageResponse
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    @get:Rule
    val platform = PlatformTestRule()

    @Test
    fun aPostedCommentIsReadBack() {
        LoginManager.sharedInstance().logUserWithLoginPassword("alice", "alice-password")
        platform.await { LoginManager.sharedInstance().userLogged() }

        var posted: NewCommentOAuth2Response? = null
        Social.postComment("activity-com-fire", "Meeting point: the car park.", emptyList()).subscribeBy(onNext = { posted = it }, onError = { throw it })
        platform.await { posted != null }

        var page: CommentsPageResponse? = null
        Social.getComments("activity-com-fire", 0, 20).subscribeBy(onNext = { page = it }, onError = { throw it })
        platform.await { page != null }
        val comment = page!!.response.items.single()
        assertEquals(posted!!.uid, comment.identifier)
        assertEquals("Meeting point: the car park.", comment.message)
        assertEquals("Alice Martin", comment.author.displayName)
        assertEquals("activity-com-fire", comment.socialActivityId)

        var fetched: Comment? = null
        Social.getComment(posted!!.uid).subscribeBy(onNext = { fetched = Comment.getOrCreateCommentWithParams(it.response) }, onError = { throw it })
        platform.await { fetched != null }
        assertEquals(posted!!.revision, fetched!!.revision)
        assertEquals("Meeting point: the car park.", fetched!!.message)
    }
}
