/*
 * Exposes the locally stored training categories, trainings and communications to JavaScript
 * running in a WebView, with each method returning a JSON string. Every method opens a Realm for
 * the calling thread and converts the entities it finds to maps. It then serializes them, and the
 * Realm closes when the block ends. Parameters arrive as a JSON object string, which the base
 * class helpers read. The two communication methods fetch and insert remote data before they read
 * from the Realm.
 */
package com.cylelix.lom.utils.web.interfaces

import android.webkit.JavascriptInterface

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.wsTom.services.api.Home
import com.cylelix.lom.wsTom.services.api.Wall

/**
 * WebView Javascript interface: allows to communicate between the Javascript environment and the
 * native platform.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class AppContentWebInterface : BaseWebInterface() {

    /**
     * Keys read from the JavaScript parameter object, for example {"id": "abc"} or {"page": 2,
     * "pageSize": 20}.
     */
    companion object {
        private const val PARAMETER_ID = "id"

        private const val PARAMETER_PAGE = "page"
        private const val PARAMETER_PAGE_SIZE = "pageSize"
    }

    @JavascriptInterface
    fun getCategories(): String {
        return try {
            // use closes the Realm on every exit. Because use is inline, the return inside the
            // lambda leaves getCategories itself with the JSON array.
            RealmManager.realmForCurrentThread().use { realm ->

                val resultList = arrayListOf<Map<String, Any?>>()
                val trainingCategories = TrainingCategory.topLevelTrainingCategories(realm)

                for (category in trainingCategories) {
                    val categoryRealmValues = category.convertToMap()
                    resultList.add(categoryRealmValues)
                }

                return JSONUtils.javaListToJSONArray(resultList).toString()
            }
        } catch (e: Exception) {
            // Any exception, including one raised while opening the Realm, yields "{}". That is an
            // object, although success yields an array.
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getCategory(javascriptParameters: String?): String {
        // The id is read before the try block, so malformed parameters are handled by the base
        // class helpers rather than by the catch below.
        val id = getStringFromInputJSON(PARAMETER_ID, javascriptParameters)

        return try {
            // An unknown id makes the elvis return "{}" from the whole method, and use still
            // closes the Realm.
            RealmManager.realmForCurrentThread().use { realm ->
                val category = EntitiesFactory.entityForUID<TrainingCategory>("TrainingCategory", id, realm)
                        ?: return EMPTY_JSON_STRING

                // Create map
                val categoryRealmValues = category.convertToMap()
                return JSONUtils.javaMapToJSONObject(categoryRealmValues).toString()
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getTrainingCourse(javascriptParameters: String?): String {
        val id = getStringFromInputJSON(PARAMETER_ID, javascriptParameters)

        return try {
            // Same lookup pattern as getCategory, applied to Training entities.
            RealmManager.realmForCurrentThread().use { realm ->
                val training = EntitiesFactory.entityForUID<Training>("Training", id, realm)
                        ?: return EMPTY_JSON_STRING

                // Create map
                val trainingRealmValues = training.convertToMap()
                return JSONUtils.javaMapToJSONObject(trainingRealmValues).toString()
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getTrainingCoursesForLearner(): String {
        return try {
            RealmManager.realmForCurrentThread().use { realm ->

                val resultList = arrayListOf<Map<String, Any?>>()
                // Every Training in the Realm is listed, with no filtering here.
                val trainings = Training.allTrainings(realm)

                for (training in trainings) {
                    val trainingRealmValues = training.convertToMap()
                    resultList.add(trainingRealmValues)
                }

                return JSONUtils.javaListToJSONArray(resultList).toString()
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getTrainingCoursesForCategory(javascriptParameters: String?): String {
        val id = getStringFromInputJSON(PARAMETER_ID, javascriptParameters)

        return try {
            RealmManager.realmForCurrentThread().use { realm ->
                val category = EntitiesFactory.entityForUID<TrainingCategory>("TrainingCategory", id, realm)
                        ?: return EMPTY_JSON_STRING

                // Only this category's own trainings relation is listed.
                val trainings = category.trainings.list()
                val resultList = arrayListOf<Map<String, Any?>>()

                for (training in trainings) {
                    val trainingRealmValues = training.convertToMap()
                    resultList.add(trainingRealmValues)
                }

                return JSONUtils.javaListToJSONArray(resultList).toString()
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getCommunications(javascriptParameters: String?): String {
        // Each helper call parses the parameter string again, so it is parsed twice here.
        val page = getIntFromInputJSON(PARAMETER_PAGE, javascriptParameters)
        val pageSize = getIntFromInputJSON(PARAMETER_PAGE_SIZE, javascriptParameters)

        return try {
            // The requested page is fetched and inserted before it is read. A null result from the
            // fetch becomes "{}".
            RealmManager.realmForCurrentThread().use { realm ->

                val wallData = Wall.retrieveAndInsertCommunicationsSynchronous(page, pageSize, false, true, realm)
                        ?: return EMPTY_JSON_STRING

                // Resulting map, with pagination information
                val resultMap = hashMapOf<String, Any?>(
                        "pageCount" to wallData.pageCount,
                        "pageSize" to wallData.pageSize,
                        "count" to wallData.count,
                        "page" to wallData.page
                )

                // Only the UIDs returned for this page are loaded, so the list covers just that
                // page.
                val communications = EntitiesFactory.entitiesForUIDs<Communication>("Communication", wallData.uids, realm)
                val resultList = communications.map {
                    // Communication maps need the open Realm, so the mapping must finish inside
                    // use.
                    it.convertToMap(realm)
                }

                resultMap["list"] = resultList

                val jsonString = JSONUtils.javaMapToJSONObject(resultMap).toString()
                // Placeholders are resolved over the whole serialized JSON, which covers
                // pagination fields and every item at once.
                return StringUtils.resolvedStringPlaceholdersInContent(jsonString)
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

    @JavascriptInterface
    fun getFeaturedCommunications(): String {
        return try {
            // Featured items and plugins are refreshed first, so the query below reads freshly
            // inserted data. An exception from either refresh returns "{}".
            RealmManager.realmForCurrentThread().use { realm ->

                // Retrieve & insert featured communications synchronously
                Home.refreshFeaturedSynchronous(realm)

                // Retrieve & insert plugins synchronously
                Home.refreshPluginsSynchronous(realm)

                // The query result is converted to entities before mapping, and each map again
                // uses the open Realm.
                val featuredCommunications = EntitiesFactory.entitiesForRealmObjects<Communication>(Communication.featuredCommunications(realm))
                val resultList = featuredCommunications.map {
                    it.convertToMap(realm)
                }

                val jsonString = JSONUtils.javaListToJSONArray(resultList).toString()
                return StringUtils.resolvedStringPlaceholdersInContent(jsonString)
            }
        } catch (e: Exception) {
            EMPTY_JSON_STRING
        }
    }

}
