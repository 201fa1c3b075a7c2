/*
 * Handles the showcategory deeplink by resolving the category identifier from the options to a
 * cached TrainingCategory and opening it.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.AbstractMainActivity
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.TrainingCategory
import com.cylelix.lom.utils.NavigationUtils

object ShowCategory : DeeplinkStrategy {
    override val action: String = "showcategory"

    override fun execute(context: Context, options: Bundle?) {
        LogUtils.d("Deeplink", "Processing ShowCategory")
        val categoryUid = options?.getString("category")

        val category = EntitiesFactory.entityForUID("TrainingCategory", categoryUid) as TrainingCategory?
        if (category != null || context !is AbstractMainActivity) {
            // Navigation runs when the category resolved, and also whenever the context is not an
            // AbstractMainActivity, in which case a null category is passed on.
            NavigationUtils.showTrainingCategory(category)
        }
    }

    override fun executeV2(context: Context, segments: List<String>) {
        TODO("Not yet implemented")
    }
}
