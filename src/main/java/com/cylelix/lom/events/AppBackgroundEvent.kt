package com.cylelix.lom.events

/**
 * Posted by the main activity when the application goes to the background.
 */
class AppBackgroundEvent
