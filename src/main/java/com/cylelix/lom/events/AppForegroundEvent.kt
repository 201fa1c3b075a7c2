package com.cylelix.lom.events

/**
 * Posted by the main activity when the application comes back to the foreground.
 */
class AppForegroundEvent
