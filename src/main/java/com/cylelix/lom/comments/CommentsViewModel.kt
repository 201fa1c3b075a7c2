/*
 * Keeps one comments thread for a screen. initialize picks the source, and loads go through
 * page(), which asks for replies when a parent comment is set and for the subject's comments
 * otherwise. Every write to comments reaches its forever observer, which rebuilds
 * processedComments, but only once loaded is set, so the list gets no rows before the first
 * answer. Offsets count from the oldest comment of the thread, so finding the newest page needs
 * the total first. firstLoadedOffset and totalCount carry that position between calls, and the
 * loading flag lets only one request run at a time. Deletions and reactions edit the loaded list
 * and publish it again.
 */
package com.cylelix.lom.comments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.archi.RxViewModel
import com.cylelix.lom.comments.model.RepliesSummary
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.Comment
import com.cylelix.lom.wsTom.services.response.social.CommentsPageResponse
import com.cylelix.lom.wsTom.services.response.social.Counters
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The comments of a thread, loaded page by page from the newest: the top-level comments of a
 * communication or of a learning community (its identifier), or the replies under one comment.
 *
 * [comments] holds the loaded comments, oldest first; [processedComments] the rows the list shows:
 * a [SEE_MORE] row when older comments remain, then the comments, each top-level one followed by a
 * [RepliesSummary] when it has replies. A replies thread starts with the parent comment.
 */
class CommentsViewModel : RxViewModel() {

    /**
     * Writing its value, even the same list, triggers process and so a fresh set of rows.
     */
    val comments = MutableLiveData<MutableList<Comment>>(mutableListOf())

    /**
     * Without a value until the thread was first loaded (or failed to).
     */
    private val rows = MutableLiveData<List<Any>>()
    val processedComments: LiveData<List<Any>> = rows

    /**
     * Only initialize sets these: either a communication (with subjectIdentifier taken from it), a
     * subjectIdentifier alone, or a parentComment.
     */
    private var communication: Communication? = null
    private var subjectIdentifier: String? = null
    private var parentComment: Comment? = null

    /**
     * Offset, in the whole thread, of the oldest loaded comment; older ones remain while it is > 0.
     */
    private var firstLoadedOffset = 0
    /**
     * Size of the whole thread as the server last answered it, lowered by one on each deletion.
     */
    private var totalCount = 0
    /**
     * Blocks overlapping loads; it is reset in doFinally whether the request succeeds, fails or is
     * disposed.
     */
    private var loading = false
    /**
     * Stays false until an answer or error arrives, so the initial empty list never shows as an
     * empty thread.
     */
    private var loaded = false

    /**
     * Kept in a field so the same observer can be removed in onCleared; observeForever has no
     * lifecycle owner to end it.
     */
    private val commentsObserver = Observer<MutableList<Comment>> { process(it) }

    init {
        comments.observeForever(commentsObserver)
    }

    override fun onCleared() {
        comments.removeObserver(commentsObserver)
        super.onCleared()
    }

    /**
     * Sets the thread: a Communication, a learning community identifier or a parent Comment. The
     * thread kept by the view model (when its view is recreated) is not changed.
     */
    fun initialize(source: Any) {
        // Once any source is set, later calls are ignored, so a recreated view calling initialize
        // again keeps the thread and its loaded pages.
        if (communication != null || subjectIdentifier != null || parentComment != null) {
            return
        }
        when (source) {
            is Communication -> {
                communication = source
                // A communication's comments are fetched by its social activity id. The
                // communication itself is kept so a deletion can lower its stored count.
                subjectIdentifier = source.socialActivityId
            }
            is String -> subjectIdentifier = source
            is Comment -> parentComment = source
            else -> throw IllegalArgumentException("No comments thread for $source")
        }
    }

    /**
     * Loads the newest page of the thread, replacing what was loaded.
     */
    fun loadFirstPage() {
        load(PAGE_SIZE, replace = true)
    }

    /**
     * Loads the page of comments before the oldest loaded one.
     */
    fun retrieveComments() {
        // The coroutine is tied to viewModelScope, so clearing the view model cancels the wait.
        viewModelScope.launch { loadPreviousPage() }
    }

    /**
     * Loads the page of comments before the oldest loaded one and returns once it is shown.
     */
    suspend fun loadPreviousPage() {
        // When nothing older remains or a load is in flight, the rows are published again so
        // anything waiting on this call sees an answer.
        if (firstLoadedOffset <= 0 || loading) {
            republish()
            return
        }
        loading = true
        // Bridges the Rx request to the coroutine. Each callback resumes it once, guarded by
        // isActive, so the caller returns after the rows changed or the error was shown.
        suspendCancellableCoroutine<Unit> { continuation ->
            val offset = (firstLoadedOffset - PAGE_SIZE).coerceAtLeast(0)
            // The page is clamped at the thread's start. With firstLoadedOffset 45 and PAGE_SIZE
            // 20 it is offset 25, limit 20; with 12 it is offset 0, limit 12, so no comment is
            // fetched twice.
            val limit = firstLoadedOffset - offset
            // The older page goes before the loaded comments, keeping the list oldest first.
            autoDispose(page(offset, limit).doFinally { loading = false }.subscribeBy(
                    onNext = { response ->
                        val current = comments.value ?: mutableListOf()
                        firstLoadedOffset = offset
                        totalCount = response.response.totalCount
                        comments.value = (response.response.items + current).toMutableList()
                        if (continuation.isActive) continuation.resume(Unit)
                    },
                    onError = {
                        LogUtils.e("getComments ON ERROR : ${it.message}")
                        AlertsUtils.networkError()
                        republish()
                        if (continuation.isActive) continuation.resume(Unit)
                    }))
        }
    }

    /**
     * Loads again the newest comments, as many as were loaded and the ones written since, so a
     * comment just posted shows at the end.
     */
    fun forceRefreshCommentsValue() {
        // Asks for one more than loaded, with a full page as the least. With 35 loaded it asks for
        // the 36 newest; with 5 loaded it still asks for 20.
        val loadedCount = comments.value?.size ?: 0
        load((loadedCount + 1).coerceAtLeast(PAGE_SIZE), replace = true)
    }

    fun deleteComment(comment: Comment) {
        // Once the server confirms, the comment is dropped by identifier, and every count that
        // included it is lowered, never below zero.
        autoDispose(Social.deleteComment(comment.identifier).subscribeBy(
                onNext = {
                    val remaining = comments.value.orEmpty().filter { it.identifier != comment.identifier }.toMutableList()
                    totalCount = (totalCount - 1).coerceAtLeast(0)
                    parentComment?.let { parent -> parent.repliesCount = (parent.repliesCount - 1).coerceAtLeast(0) }
                    communication?.takeIf { it.realmObject.isManaged && it.realmObject.isValid }?.let {
                        // The stored communication is written only while its Realm object is
                        // managed and valid, inside a transaction on the default Realm.
                        RealmManager.getDefaultRealm().executeTransaction { _ -> it.commentsCount = (it.commentsCount - 1).coerceAtLeast(0) }
                    }
                    comments.value = remaining
                },
                onError = {
                    LogUtils.e("deleteComment ON ERROR : ${it.message}")
                    AlertsUtils.networkError()
                }))
    }

    /**
     * On success the server's counters replace the comment's own; on failure the comment is left
     * as it is and a network error is shown.
     */
    fun postNewReaction(comment: Comment, reactionType: String) {
        autoDispose(Social.postReaction(comment.identifier, reactionType).subscribeBy(
                onNext = { updateCounters(comment, it.response) },
                onError = {
                    LogUtils.e("postReaction ON ERROR : ${it.message}")
                    AlertsUtils.networkError()
                }))
    }

    fun removeReaction(comment: Comment, reactionType: String) {
        autoDispose(Social.removeReaction(comment.identifier, reactionType).subscribeBy(
                onNext = { updateCounters(comment, it.response) },
                onError = {
                    LogUtils.e("removeReaction ON ERROR : ${it.message}")
                    AlertsUtils.networkError()
                }))
    }

    /**
     * The counters the server answered replace the ones toggled by the tap.
     */
    private fun updateCounters(comment: Comment, counters: List<Counters>) {
        // Setting the same list again still makes LiveData notify, so the rows are rebuilt with
        // the new counters.
        comment.counters = counters.toMutableList()
        comments.value = comments.value
    }

    /**
     * With replace false the page is appended after the loaded comments. On an answer, loaded is
     * set first, then the offset and total are stored, and a parent comment's repliesCount takes
     * the total.
     */
    private fun load(count: Int, replace: Boolean) {
        if (loading) {
            return
        }
        loading = true
        // The total is only known from an answer: the first page asked tells it, and when the
        // thread is longer the newest comments are asked for in a second call.
        autoDispose(page(0, count)
                .flatMap { first ->
                    val total = first.response.totalCount
                    // The pair carries the offset to onNext. With count 20 and total 55, a second
                    // call asks for offset 35, limit 20, which are the 20 newest; with total 12
                    // the first answer is kept, at offset 0.
                    if (total <= count) Observable.just(0 to first) else page(total - count, count).map { (total - count) to it }
                }
                .doFinally { loading = false }
                .subscribeBy(
                        onNext = { (offset, response) ->
                            loaded = true
                            firstLoadedOffset = offset
                            totalCount = response.response.totalCount
                            parentComment?.repliesCount = totalCount
                            val items = response.response.items
                            comments.value = if (replace) items.toMutableList() else (comments.value.orEmpty() + items).toMutableList()
                        },
                        onError = {
                            LogUtils.e("getComments ON ERROR : ${it.message}")
                            AlertsUtils.networkError()
                            republish()
                        }))
    }

    /**
     * A parent comment always gets its replies fetched, even when a subject is also set. Without a
     * subject the failure comes as an Rx error, reaching the onError paths instead of throwing
     * here.
     */
    private fun page(offset: Int, limit: Int): Observable<CommentsPageResponse> {
        parentComment?.let { return Social.getReplies(it.identifier, offset, limit) }
        val subject = subjectIdentifier ?: return Observable.error(IllegalStateException("The communication has no comments thread"))
        return Social.getComments(subject, offset, limit)
    }

    /**
     * Shows the rows again (the list stops its loading spinner).
     */
    private fun republish() {
        // Setting loaded also lets later changes to comments publish rows.
        loaded = true
        // Rows already there are set again unchanged, which still notifies observers; only when
        // there are none yet are they built from the loaded comments.
        rows.value = rows.value ?: processedRows(comments.value.orEmpty())
    }

    private fun process(comments: List<Comment>) {
        // Before the first answer a change is ignored. load sets loaded before writing comments,
        // so its own page is published through here.
        if (loaded) {
            rows.value = processedRows(comments)
        }
    }

    private fun processedRows(loaded: List<Comment>): List<Any> {
        val processed = mutableListOf<Any>()
        // In a replies thread the parent comment is the first row, above the SEE_MORE row.
        parentComment?.let { processed.add(it) }
        // Any loaded offset above zero means comments older than the oldest loaded one remain.
        if (firstLoadedOffset > 0) {
            processed.add(SEE_MORE)
        }
        for (comment in loaded) {
            processed.add(comment)
            val lastReplier = comment.lastReplier
            // Summaries appear only in a top-level thread, and only for a comment that has replies
            // and names a last replier.
            if (parentComment == null && comment.repliesCount > 0 && lastReplier != null) {
                processed.add(RepliesSummary(comment.repliesCount, lastReplier, comment))
            }
        }
        return processed
    }

    companion object {
        const val PAGE_SIZE = 20

        /**
         * The row offering the previous comments.
         */
        const val SEE_MORE = "SeeMore"
    }
}
