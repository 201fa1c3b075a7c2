package com.cylelix.lom.events.loading

/**
 * Hides the loading animation of the video introduction.
 */
class HideLoadingAsGuestEvent
