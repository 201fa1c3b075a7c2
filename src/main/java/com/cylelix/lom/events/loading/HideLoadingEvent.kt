package com.cylelix.lom.events.loading

/**
 * Hides the loading mode of the login screens; errorMessage is a localization key of an error to
 * alert, if any.
 */
class HideLoadingEvent(val errorMessage: String? = null)
