package com.cylelix.lom.comments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.archi.RxViewModel
import com.cylelix.lom.comments.model.ImageMediaData
import com.cylelix.lom.comments.model.LinkMediaData
import com.cylelix.lom.comments.model.MediaData
import com.cylelix.lom.comments.model.VideoMediaData
import com.cylelix.lom.comments.utils.CommentMediaUploader
import com.cylelix.lom.events.CommentProgressDialogProgressEvent
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.NewCommentOAuth2Response
import com.cylelix.lom.wsTom.services.response.social.Attachments
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.greenrobot.eventbus.EventBus

/**
 * What the learner is writing in a comments screen: the media attached to the comment ([attachments]:
 * at most one picture or video, or else one link preview), the learners that can be mentioned
 * ([mentionedUsers], fed by InputMentionsManager) and the sending of the comment, reply or edition.
 *
 * One instance per activity: the input, its previews and the mentions list share it.
 */
class UserCommentViewModel : RxViewModel() {

    private val attachmentsData = MutableLiveData<List<MediaData>>(listOf())
    val attachments: LiveData<List<MediaData>> = attachmentsData

    /**
     * Either the matching MentionUser items or a single MentionErrorType row, NO_RESULTS or
     * NETWORK.
     */
    private val mentionedUsersData = MutableLiveData<List<Any>>(arrayListOf())
    val mentionedUsers: LiveData<List<Any>> = mentionedUsersData

    /**
     * The attachments of the last comment sent, as the server has them (uploaded media included).
     */
    var postedAttachmentList: MutableList<Attachments> = mutableListOf()

    /**
     * The learners mentioned in the comment about to be sent (see InputMentionsManager.addMentionMarkups).
     */
    var mentionsToPost: List<MentionUser> = listOf()

    /**
     * Only the latest search is kept, so the answer to an older query cannot replace a newer one.
     */
    private var mentionsSearch: Disposable? = null

    // region Media

    fun clearMedias() {
        attachmentsData.value = listOf()
    }

    /**
     * A picture or a video replaces whatever was attached; a link preview is only added while
     * nothing else is, and replaces the previous link preview.
     */
    fun addMedia(media: MediaData) {
        val current = attachmentsData.value.orEmpty()
        attachmentsData.value = when (media) {
            is LinkMediaData -> if (current.any { it !is LinkMediaData }) current else listOf(media)
            else -> listOf(media)
        }
    }

    fun removeMedia(media: MediaData) {
        // Removes every attachment equal to media.
        attachmentsData.value = attachmentsData.value.orEmpty().filter { it != media }
    }

    /**
     * The media of a comment being edited.
     */
    fun addAttachmentsForEdition(attachments: List<Attachments>) {
        // Attachments that MediaData cannot present are dropped.
        attachmentsData.value = attachments.mapNotNull { MediaData.createMediaFromAttachment(it) }
    }

    fun retrieveAttachmentsList(): MutableList<Attachments> = attachmentsData.value.orEmpty().map { it.toAttachment() }.toMutableList()

    /**
     * The picture or video attached, or null (a link preview has no file to send).
     */
    fun getMediaDataToPost(): MediaData? = attachmentsData.value.orEmpty().firstOrNull { it is ImageMediaData || it is VideoMediaData }

    /**
     * Whether media is a file of the device that has to be uploaded with the comment.
     */
    fun shouldSendFile(media: MediaData?): Boolean = media != null && media !is LinkMediaData && media.retrieveFileOnDisk()?.exists() == true

    // endregion

    // region Mentions

    /**
     * Shows the learners of subjectIdentifier whose name contains query (or why there are none).
     */
    fun searchMentionedUsers(subjectIdentifier: String, query: String) {
        // Cancels the previous search before starting the next one.
        mentionsSearch?.dispose()
        mentionsSearch = Social.searchMentionedUsers(subjectIdentifier, query).subscribeBy(
                onNext = { response ->
                    val users = response.response.items
                    mentionedUsersData.value = if (users.isEmpty()) arrayListOf<Any>(MentionErrorType.NO_RESULTS) else ArrayList<Any>(users)
                },
                onError = {
                    LogUtils.e("searchMentionedUsers ON ERROR : ${it.message}")
                    mentionedUsersData.value = arrayListOf<Any>(MentionErrorType.NETWORK)
                })
        // Also kept by autoDispose, so it is disposed when the view model is cleared.
        autoDispose(mentionsSearch!!)
    }

    fun clearMentionedUsers() {
        // Cancelled first, so a pending answer cannot fill the list again after it is cleared.
        mentionsSearch?.dispose()
        mentionedUsersData.value = arrayListOf()
    }

    // endregion

    // region Sending

    /**
     * Sends a new comment of the subject uid; the media file is uploaded first, its progress
     * posted as CommentProgressDialogProgressEvent. Emits the server's answer.
     */
    fun sendComment(uid: String, message: String, attachments: MutableList<Attachments>, mediaData: MediaData?): Flowable<Any> =
            send(attachments, mediaData, null) { posted -> Social.postComment(uid, message, posted, mentionsToPost.ifEmpty { null }) }

    /**
     * Sends a reply to the comment uid.
     */
    fun sendReplyComment(uid: String, message: String, attachments: MutableList<Attachments>, mediaData: MediaData?): Flowable<Any> =
            send(attachments, mediaData, null) { posted -> Social.postReply(uid, message, posted, mentionsToPost.ifEmpty { null }) }

    /**
     * Sends the new text and media of the learner's comment commentId, of revision revision.
     */
    fun editComment(learnerUid: String, commentId: String, message: String, revision: Int, attachments: MutableList<Attachments>, mediaData: MediaData?): Flowable<Any> =
            send(attachments, mediaData, learnerUid) { posted -> Social.editComment(commentId, message, revision, posted, mentionsToPost.ifEmpty { null }) }

    private fun send(attachments: MutableList<Attachments>, mediaData: MediaData?, learnerUid: String?,
                     request: (List<Attachments>) -> Observable<NewCommentOAuth2Response>): Flowable<Any> {
        // Only a picture or video with a file on the device is uploaded before the request.
        val upload: Observable<List<Attachments>> = if (mediaData != null && shouldSendFile(mediaData)) {
            CommentMediaUploader.upload(mediaData, learnerUid) { progress -> EventBus.getDefault().post(CommentProgressDialogProgressEvent(progress)) }
                    .map { uploaded -> attachments.map { if (it.identifier == uploaded.identifier) uploaded else it } }
        } else {
            Observable.just(attachments)
        }
        return upload
                .flatMap { posted ->
                    postedAttachmentList = posted.toMutableList()
                    request(posted)
                }
                .map<Any> { it }
                .toFlowable(BackpressureStrategy.LATEST)
    }

    // endregion
}
