/*
 * Gives the page the current learner's profile as a JSON object built from the learner's map. It
 * returns an empty object when there is no current learner or when any exception is thrown.
 */
package com.cylelix.lom.utils.web.interfaces

import android.webkit.JavascriptInterface
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import io.realm.Realm

class LearnerWebInterface : BaseWebInterface() {

    @JavascriptInterface
    fun getProfile(): String {
        try {
            // use closes the realm on every exit, including the early return.
            Realm.getInstance(RealmManager.defaultRealmConfiguration()).use {
                val learner = Learner.currentLearner(it) ?: return "{}"
                return JSONUtils.javaMapToJSONObject(learner.convertToMap(it)).toString()
            }
        } catch (ex: Exception) {
            return "{}"
        }
    }
}
