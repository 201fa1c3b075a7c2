package com.cylelix.lom.utils.backstack

/**
 * Back in the main screen with a custom home page: the home is not on the back stack (it has its
 * own container, under the pushed screens), so Back pops every screen before reaching it, and asks
 * whether to leave from the home itself.
 */
class CustomHomeBackstackManager : BackstackManager() {
    /**
     * With one pushed screen, Back pops it; with none, the home is showing and Back asks to leave.
     */
    override val rootEntriesCount: Int = 0
}
