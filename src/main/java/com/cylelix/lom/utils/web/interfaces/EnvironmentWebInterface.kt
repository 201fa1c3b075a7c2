/*
 * Answers environment lookups from JavaScript for one training. The training is loaded on the
 * first get or getAll call and then kept in a field, so later calls skip the database. Keys go
 * through StringUtils placeholder resolution with JavaScript escaping. get returns one {"value":
 * ...} object, while getAll returns every placeholder value for the training as a single JSON
 * object.
 */
package com.cylelix.lom.utils.web.interfaces

import android.webkit.JavascriptInterface
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.StringUtils
import io.realm.Realm
import java.util.HashMap

class EnvironmentWebInterface(private val trainingID: String?) : BaseWebInterface() {

    private var training: Training? = null

    @JavascriptInterface
    fun get(jsonMessage: String): String {
        val key = getStringFromInputJSON("key", jsonMessage)

        // If the lookup finds no training, the field stays null and the next call tries again.
        if (training == null) {
            val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
            training =
                EntitiesFactory.entityForUID("Training", trainingID, realm) as Training?
        }

        val resultDictionary = hashMapOf<String, Any?>()
        resultDictionary.put(
            "value",
            StringUtils.valueForPlaceholder(key, null, training, StringUtils.EscapingMethod.JSEscaping)
        )

        LogUtils.w(
            TAG, "get : $jsonMessage / Return : " + JSONUtils.javaMapToJSONObject(resultDictionary)
        )
        return JSONUtils.javaMapToJSONObject(resultDictionary).toString()
    }

    @JavascriptInterface
    fun getAll(): String {
        if (training == null) {
            val realm = Realm.getInstance(RealmManager.defaultRealmConfiguration())
            training =
                EntitiesFactory.entityForUID("Training", trainingID, realm) as Training?
        }
        // getAll needs the training to exist, because the non-null assertion throws when the
        // lookup returned null.
        val resultDictionary = StringUtils.allPlaceholdersValuesForTraining(
            training!!, StringUtils.EscapingMethod.JSEscaping
        )
        return JSONUtils.javaMapToJSONObject(resultDictionary).toString()
    }

    companion object {
        private const val TAG = "EnvironmentWebInterface"
    }
}
