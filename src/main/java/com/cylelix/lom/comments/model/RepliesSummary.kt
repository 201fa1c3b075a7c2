/*
 * Holds a comment with its reply count and latest replier, both of which are mutable.
 */
package com.cylelix.lom.comments.model

import com.cylelix.lom.wsTom.services.response.social.Author
import com.cylelix.lom.wsTom.services.response.social.Comment

data class RepliesSummary(
    var number: Int,
    var lastReplier: Author,
    val comment: Comment
)
