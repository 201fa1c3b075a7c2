package com.cylelix.lom.events.loading

/**
 * Shows the loading mode of the login screens, with an optional message.
 */
class ShowLoadingEvent(val message: String? = null)
