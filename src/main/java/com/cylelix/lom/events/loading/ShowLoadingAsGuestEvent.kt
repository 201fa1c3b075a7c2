package com.cylelix.lom.events.loading

/**
 * Shows the loading animation of the video introduction while logging in as a guest.
 */
class ShowLoadingAsGuestEvent
