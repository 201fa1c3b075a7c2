/*
 * Keeps the unread notification count and a paged notification list as LiveData, filled from
 * Social API calls. Every method returns an Observable whose side effects (logging, alerts,
 * LiveData updates, navigation) live in doOnError and doOnNext. Nothing happens until a caller
 * subscribes. retrieveNotifications pages through the list using the offset, limit and totalCount
 * fields: a request at offset 0 replaces the list and any other offset appends to it. The zip
 * methods combine two requests into one Observable that emits once both have emitted.
 */
package com.cylelix.lom.wall.notifications

import androidx.lifecycle.MutableLiveData
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.archi.RxViewModel
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.wsTom.services.api.Social
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import com.cylelix.lom.wsTom.services.response.social.notifications.NotificationsListResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.HttpException

class NotificationViewModel : RxViewModel() {
    /**
     * Start of the next page. It is reset to 0 by a first-page request and moved forward by the
     * limit after each page that arrives.
     */
    var offset = 0
    /**
     * Total reported by the last list response.
     */
    var totalCount = 0
    val limit = 20

    val notificationNumber = MutableLiveData(0)
    /**
     * Later pages are appended to this same list instance, which is then assigned back so
     * observers are notified.
     */
    val notifications = MutableLiveData(arrayListOf<Notification>())

    /**
     * On failure a network alert is shown and the error still reaches the subscriber.
     */
    private fun retrieveNotificationNumber() = Social.getNotificationsUnreadNumber().doOnError { throwable ->
        LogUtils.e("getNotificationsUnreadNumber ON ERROR : ${throwable.message}")
        AlertsUtils.networkError()
    }.doOnNext { response ->
        LogUtils.i("getNotificationsUnreadNumber ON NEXT : ${response.response.count}")
        notificationNumber.value = response.response.count
    }

    private fun resetNotifications() {
        offset = 0
        totalCount = 0
    }

    /**
     * With no arguments this loads the next page from the stored offset. An offset of 0 clears the
     * paging state first.
     */
    fun retrieveNotifications(offset: Int = this.offset, limit: Int = this.limit): Observable<NotificationsListResponse> {
        if (offset == 0) {
            resetNotifications()
        }
        return Social.getNotificationsList(offset, limit)
            .doOnError { throwable ->
                LogUtils.e("getNotificationsListWS ON ERROR : ${throwable.message}")
                throwable.printStackTrace()
                AlertsUtils.networkError()

            }.doOnNext { response ->
                LogUtils.i("getNotificationsListWS ON NEXT : offset : $offset response items size : ${response.response.totalCount}")
                // Decided from the offset that was requested, not from the field, which is already
                // being advanced.
                val isPagination = offset != 0
                totalCount = response.response.totalCount
                // The field grows by the requested limit, whatever offset was passed. For example,
                // offset 0 with limit 20 sets it to 20, and the next default call loads items 20
                // to 39 and leaves it at 40.
                this.offset += limit
                if (!isPagination) {
                    val notif = arrayListOf<Notification>().apply {
                        addAll(response.response.items)
                    }
                    notifications.value = notif
                } else {
                    notifications.value?.addAll(response.response.items)
                    notifications.value = notifications.value
                }

            }
    }

    fun markAllNotificationsAsRead(): Observable<Any> = Social.markAllNotificationsAsRead(hashMapOf("read" to true)).doOnError { throwable ->
        LogUtils.e("markAllNotificationsAsRead ON ERROR : ${throwable.message}")
        // Only HTTP errors show an alert. Any other failure is just logged.
        if (throwable is HttpException) {
            AlertsUtils.networkError()
        }
    }.doOnNext { response ->
        LogUtils.i("markAllNotificationsAsRead ON NEXT : $response")
        // Each loaded notification is flagged read locally, and the list is reassigned so
        // observers redraw.
        notifications.value?.let { list ->
            list.forEach { notification -> notification.read = true }
            notifications.value = list
        }
    }.doFinally {
        // doFinally runs on completion, error or disposal, so the unread count is refreshed in
        // every case unless the social API is disabled. Errors from that refresh are swallowed by
        // the empty handler.
        if (!AppConfig.sharedInstance().disableSocialApi()) {
            autoDispose(retrieveNotificationNumber().subscribe({ }, { }))
        }
    }

    /**
     * If either request fails the zipped Observable fails. A 404 on the comment still shows the
     * deleted message and marks the notification read locally.
     */
    fun getCommentAndSetNotificationAsRead(notification: Notification): Observable<Any> = Observable.zip(
        Social.getSummaryComment(notification.subject.identifier)
            .doOnError { throwable ->
                LogUtils.e("getSummaryComment ON ERROR : ${throwable.message}")
                if (throwable is HttpException) {
                    if (throwable.code() == 404) {
                        AlertsUtils.alertInfo(localized("wall.comment.deleted"))
                        notification.read = true
                    } else {
                        AlertsUtils.networkError()
                    }
                }

            }.doOnNext { response ->
                LogUtils.i("getSummaryComment ON NEXT : ${response.response.identifier}")
                notification.read = true
                // A moderated comment shows an alert instead of opening its replies, and no
                // tracking event is sent.
                if (response.response.moderated) {
                    AlertsUtils.alertInfo(localized("wall.comment.moderated"))
                } else {
                    response.response.apply {
                        socialActivityId = notification.socialActivityID
                        // When the deeplink yields a training guid, it is passed as the target.
                        // Otherwise the replies open without one.
                        notification.getTrainingGuidFromDeeplink()?.apply {
                            NavigationUtils.showRepliesList(response.response, fromNotification = true, targetTrainingId = this)
                        } ?: NavigationUtils.showRepliesList(response.response, fromNotification = true)

                    }
                    EventsTrackingManager.trackEvent("CommentFromNotification", "Navigation", null, false)
                }

            },
        Social.setNotificationAsRead(notification.identifier, hashMapOf("read" to true))
            .doOnError { throwable ->
                LogUtils.e("setNotificationAsRead ON ERROR : ${throwable.message}")
            }.doOnNext { response ->
                LogUtils.i("setNotificationAsRead ON NEXT : $response")
            }

    ) { _, _ -> }

    /**
     * Loads the unread count and one page at the given offset together, using the default limit.
     */
    fun retrieveUnreadNotificationsNumberAndRetrieveNotifications(offset: Int): Observable<Any> = Observable.zip(
            retrieveNotificationNumber(),
            retrieveNotifications(offset = offset),
            { _, _ -> }
        )

}
