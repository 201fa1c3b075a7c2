package com.cylelix.lom.utils

import com.cylelix.framework.platform.IntentUtils

/**
 * Tells whether an activity can take an intent: the framework's intent utilities.
 */
typealias IntentChecker = IntentUtils
