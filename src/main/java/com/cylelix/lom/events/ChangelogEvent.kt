package com.cylelix.lom.events

import android.os.Bundle
import com.cylelix.lom.data.model.impl.Training

/**
 * A training was updated and has a changelog to show before the training opens with options.
 */
class ChangelogEvent(val training: Training?, val options: Bundle?, val changelog: String?)
