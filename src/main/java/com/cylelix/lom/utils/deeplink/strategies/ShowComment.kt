/*
 * Handles the showcomment deeplink in both its bundle form and its path-segment form, and both
 * feed the same process method. process fetches a summary of the comment, tags it with the social
 * activity it belongs to and opens its replies list. After that it marks the comment's
 * notifications as read and records a navigation event. Every network call is handed to the
 * activity's manageObservable, and a blocking dialog covers the summary fetch.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.extensions.deeplinkValue
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.api.Social
import io.reactivex.rxjava3.kotlin.subscribeBy

object ShowComment : DeeplinkStrategy {
    override val action: String = "showcomment"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowComment")
        val commentGuid = options?.getString("comment")
        val activityGuid = options?.getString("activity")

        process(context, commentGuid, activityGuid)
    }

    override fun executeV2(context: Context, segments: List<String>) {
        LogUtils.d("DeeplinkV2", "Processing ShowCommentV2")
        val commentGuid = deeplinkValue(segments, "comments")
        // The activity identifier may come from either a communities or a communications segment;
        // the communities segment is tried first.
        val activityGuid = deeplinkValue(segments, "communities") ?: deeplinkValue(segments, "communications")
        // trainingGuid stays null when there is no trainings segment, which later selects the
        // replies list call without a training.
        val trainingGuid = deeplinkValue(segments, "trainings")

        process(context, commentGuid, activityGuid, trainingGuid)
    }

    /// Service Get Summary Comment and redirect to Replies List of the Comment
    private fun process(context: Context, commentIdentifier: String?, socialActivityID: String?, trainingGuid: String? = null) {
        // Nothing happens unless the context is an AbstractMainActivity and a comment identifier
        // is present; the activity and training identifiers may both be null.
        if (context is AbstractMainActivity && commentIdentifier != null) {
            context.manageObservable(
                Social.getSummaryComment(commentIdentifier).doOnSubscribe {
                    DialogUtils.sharedInstance().showBlockingProcessing(context, LocalizationManager.localizedString("globals.loading"))
                }.doFinally {
                    // doFinally hides the dialog whether the call succeeds, fails or is disposed.
                    DialogUtils.sharedInstance().hideBlockingProcessing(context)
                }.subscribeBy(onError = { error ->
                    LogUtils.e("getSummaryComment ON ERROR : ${error.message}")
                    AlertsUtils.alertError(LocalizationManager.localizedString("globals.standard.network.error.message"))
                }, onNext = { node ->
                    LogUtils.i("getSummaryComment ON NEXT : ${node.response.identifier}")
                    val parentComment = node.response
                    parentComment.socialActivityId = socialActivityID
                    if (trainingGuid != null) {
                        // The replies list gets the training identifier only when the V2 path
                        // supplied one; the bundle path always takes the other branch.
                        NavigationUtils.showRepliesList(parentComment, isFromDeeplink = true, trainingGuid = trainingGuid)
                    } else {
                        NavigationUtils.showRepliesList(parentComment, isFromDeeplink = true)
                    }
                    markAllCommentNotificationsAsRead(context, parentComment.identifier)
                    EventsTrackingManager.trackEvent("CommentFromPush", "Navigation", null, false)
                })
            )
        }
    }

    /**
     * Sends read=true for the notifications of the given comment. It runs only after the replies
     * list is open, and its failures are only logged, so they leave that screen as it is.
     */
    private fun markAllCommentNotificationsAsRead(context: Context, subjectIdentifier: String) {
        val parameters = HashMap<String, Boolean>()
        parameters["read"] = true

        (context as AbstractActivity).manageObservable(
            Social.markAllCommentNotificationsAsRead(subjectIdentifier, parameters).subscribeBy(onError = { error ->
                LogUtils.e("markAllCommentNotificationsAsRead ON ERROR : ${error.message}")
            }, onNext = { node ->
                LogUtils.i("markAllCommentNotificationsAsRead ON NEXT : $node")
            })
        )
    }
}
