package com.cylelix.lom.wsTom.services.response.social.mentions

/**
 * Error rows of the mentions list; [errorMessage] is a localization key.
 */
enum class MentionErrorType(val errorMessage: String) {
    /**
     * Shown when the search answered with no learner.
     */
    NO_RESULTS("wall.comment.mention.noResults"),
    /**
     * Reuses the application's general network error message.
     */
    NETWORK("globals.standard.network.error.message")
}
