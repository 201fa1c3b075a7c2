package com.cylelix.lom.wsTom.services.response.social.mentions

/**
 * Explanation rows of the mentions list; [descriptionMessage] is a localization key.
 */
enum class MentionDescriptionType(val descriptionMessage: String) {
    /**
     * The only explanation row; the text shown comes from the key, not from the enum name.
     */
    HELP("wall.comment.mention.help")
}
