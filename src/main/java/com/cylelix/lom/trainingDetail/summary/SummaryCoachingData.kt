package com.cylelix.lom.trainingDetail.summary

import com.google.gson.annotations.SerializedName

/**
 * A coaching of a training as the platform's activity summary lists it ("coachings"): its kind
 * ("standard" or "toolbox").
 */
class SummaryCoachingData(
        @SerializedName("uid")
        val uid: String? = null,
        @SerializedName("type")
        val type: String? = null
)
