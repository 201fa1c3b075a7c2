/*
 * Runs when refreshing a communication fails. It reloads the communication for the comment's
 * social activity id from the default Realm and stores it in the shared ObjectRef. It then shows
 * the see-communication button only when a communication was found, and hides it otherwise.
 */
package com.cylelix.lom.comments

import android.view.View
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.wsTom.services.response.social.Comment
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class RefreshCommunicationOnErrorHandler(private val communicationInDB: Ref.ObjectRef<Communication?>, private val comment: Comment, private val fragment: CommentsFragment) : (JSONObject) -> Unit {
    override fun invoke(it: JSONObject) {
        LogUtils.i("refreshCommunication ON ERROR : $it")
        // Writing through the ObjectRef lets the code that created this handler read the looked-up
        // communication, or null, after it runs.
        communicationInDB.element = Communication.getCommunicationBySocialActivityId(RealmManager.getDefaultRealm(), comment.socialActivityId)
        if (communicationInDB.element == null) {
            fragment.view!!.findViewById<View>(R.id.seeCommunicationButton).gone()
        } else {
            fragment.view!!.findViewById<View>(R.id.seeCommunicationButton).visible()
        }
    }
}
