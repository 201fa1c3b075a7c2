/*
 * Handles Firebase Cloud Messaging callbacks: Pushwoosh messages go to Pushwoosh's helper, and all
 * others go to an empty dispatcher. A refreshed token is sent to the server through PushToken, but
 * only when a learner already exists in the default Realm.
 */
package com.cylelix.lom

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pushwoosh.firebase.PushwooshFcmHelper
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.wsTom.services.api.PushToken
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.realm.Realm

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.let {
            // Every message goes to exactly one branch, chosen by the Pushwoosh helper's own
            // check.
            if (PushwooshFcmHelper.isPushwooshMessage(remoteMessage)) {
                LogUtils.d(TAG, "Received Pushwoosh push message -> Routing to Pushwoosh")
                PushwooshFcmHelper.onMessageReceived(this, remoteMessage)
            } else {
                LogUtils.d(TAG, "Received regular push message -> No additional processing required")
                dispatchNonPushwooshMessage(remoteMessage)
            }
        }
    }

    override fun onNewToken(token: String) {
        LogUtils.d(TAG, "Refreshed token")
        // A Realm instance is opened just for the learner check and closed afterwards. Without a
        // created learner, the new token is dropped rather than stored for later.
        val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
        if (Learner.learnerCreated(realm)) {
            sendRegistrationToServer(token)
        }
        realm.close()
    }

    private fun sendRegistrationToServer(token: String) {
        LogUtils.d(TAG, "Refreshed token: sending to TOM server")
        token.let {
            // subscribeWith starts the request, and its returned observer is discarded, so the
            // send is neither awaited nor cancelled here.
            PushToken.sendToken(token).subscribeWith(SimpleDisposableObserver<Any?>())
        }
    }

    // Non-Pushwoosh messages need no extra handling
    private fun dispatchNonPushwooshMessage(remoteMessage: RemoteMessage) {
    }

    companion object {
        private const val TAG = "MyFirebaseMessagingService"
    }
}
