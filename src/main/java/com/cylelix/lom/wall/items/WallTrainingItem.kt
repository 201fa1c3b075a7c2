/*
 * Shows a wall communication about one training. The communication's own "image" and "text" values
 * win, and the training's cover and title fill in whatever they lack. Each bind and each picture
 * or text request looks the training up again by the uid in "training", and the field keeps that
 * result for the picture's tap.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.wall.items.common.AbstractWallContentItem

/**
 * A communication presenting a training ("training": its uid): the training's cover and
 * description; a tap on the picture opens the training.
 */
class WallTrainingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbstractWallContentItem(context, attrs, defStyle) {

    private var training: Training? = null

    init {
        configureStyle()
        // The listener reads the field at tap time, so a tap before any bind, or on a message
        // whose training was not found, does nothing.
        imageView?.setOnClickListener { training?.let { NavigationUtils.showTraining(context, it) } }
    }

    override fun bind(message: Communication) {
        super.bind(message)
        currentTraining()
    }

    private fun currentTraining(): Training? {
        training = dataValue("training")?.let { EntitiesFactory.entityForUID("Training", it) as Training? }
        return training
    }

    override fun pictureOf(message: Communication): String? = dataValue("image") ?: currentTraining()?.coverImageDownloadUrl

    override fun textOf(message: Communication): String? = dataValue("text") ?: currentTraining()?.title
}
