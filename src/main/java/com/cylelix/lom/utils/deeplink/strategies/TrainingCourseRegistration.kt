/*
 * Handles the trainingcourseregistration deeplink. A training that is already in the entity cache
 * is opened directly. Otherwise the training registration screen is shown, and it is given the
 * code when one is present.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.NavigationUtils

object TrainingCourseRegistration : DeeplinkStrategy {
    override val action: String = "trainingcourseregistration"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing Training course registration")
        val code = options?.getString("code")
        val trainingId = options?.getString("training")

        if (!TextUtils.isEmpty(trainingId)) {
            val training = EntitiesFactory.entityForUID("Training", trainingId) as Training?

            if (training != null) {
                NavigationUtils.showTraining(context, training)
                // Returning here skips the registration screen for trainings found in the cache.
                return
            }
        }

        // For example, training abc that is not cached, with code X, ends up here and calls
        // showTrainingRegistration with X; an empty or missing code uses the overload without one.
        if (TextUtils.isEmpty(code)) {
            NavigationUtils.showTrainingRegistration(context)
        } else {
            NavigationUtils.showTrainingRegistration(context, code)
        }
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
