package com.cylelix.lom.events.comments.mentions

import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

/**
 * A user was picked in the list of users that can be mentioned; InputMentionsManager inserts the
 * mention.
 */
class SelectMentionedUserEvent(val mentionUser: MentionUser)
