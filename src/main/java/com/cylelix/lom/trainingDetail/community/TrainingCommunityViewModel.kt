/*
 * Turns a training code into a learning object guid, then fetches that object's activity summary.
 * The summary's identifier is kept in communityIdentifier, and its comment count is published
 * through commentsNumber. getTrainingGuid stores the guid when the response arrives but starts
 * getActivitySummary only on completion, so the two requests always run one after the other. Each
 * subscription is passed to autoDispose.
 */
package com.cylelix.lom.trainingDetail.community

import androidx.lifecycle.MutableLiveData
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.archi.RxViewModel
import com.cylelix.lom.wsTom.services.api.Community
import com.cylelix.lom.wsTom.services.response.social.Counters
import io.reactivex.rxjava3.kotlin.subscribeBy
import retrofit2.HttpException

class TrainingCommunityViewModel : RxViewModel() {

    var learningObjectIdentifier: String? = null
    var communityIdentifier: String? = null
    /**
     * Written through value, which LiveData only allows on the main thread.
     */
    var commentsNumber: MutableLiveData<Int> = MutableLiveData()

    fun getActivitySummary(learningObjectIdentifier: String) {
        autoDispose(Community.getActivitySummary(learningObjectIdentifier).subscribeBy(
            onNext = {
                LogUtils.i("getActivitySummary ON NEXT : $it")
                communityIdentifier = it.identifier
                commentsNumber.value = numberOfComments(it.counters)
            },
            onError = {
                LogUtils.e("getActivitySummary ON ERROR : ${it.message}")
                it.printStackTrace()
                if (it is HttpException && it.code() != 404) AlertsUtils.networkError()
            }
        ))
    }

    fun getTrainingGuid(trainingCode: String) {
        autoDispose(Community.getTrainingGuidOrCode(trainingCode).subscribeBy(
            onNext = {
                LogUtils.i("getTrainingGuidOrCode ON NEXT : $it")
                learningObjectIdentifier = it.response?.guid
            },
            // The identifier is read once the request has completed
            onComplete = { learningObjectIdentifier?.let { trainingGuid -> getActivitySummary(trainingGuid) } },
            onError = {
                LogUtils.e("getTrainingGuidOrCode ON ERROR : ${it.message}")
                it.printStackTrace()
                AlertsUtils.networkError()
            }
        ))
    }

    /**
     * Returns the count of the first counter whose reactionType is exactly "Comment"; for example
     * [Like 3, Comment 5, Comment 2] gives 5, and a null list or no match gives 0.
     */
    private fun numberOfComments (counters: List<Counters>?): Int {
        if (counters == null) return 0
        counters.forEach {
            if (it.reactionType == "Comment") {
                return it.count
            }
        }
        return 0
    }

}
