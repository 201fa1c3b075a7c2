package com.cylelix.lom.comments.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cylelix.lom.comments.UserCommentViewModel
import com.cylelix.lom.events.comments.CommentMentionStateChangedEvent
import com.cylelix.lom.events.comments.mentions.CommentMentionBeginEvent
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser
import org.greenrobot.eventbus.EventBus

/**
 * Mentions in a comment input: typing "@" starts a mention (CommentMentionBeginEvent, the help is
 * shown), the letters typed after it search the learners that can be mentioned in the discussion
 * (socialActivityId) and fill the activity's UserCommentViewModel.mentionedUsers; picking one
 * (selectMentionedUserEventAction) writes "@Full Name" in the text. When the comment is sent, the
 * mentions still in the text become <mention> markups (addMentionMarkups).
 */
class InputMentionsManager(private val editText: EditText) {

    enum class MentionState {
        /** Plain text is typed. */
        TEXT,

        /** A mention is typed after "@": the suggestions are shown. */
        MENTION,

        /** A learner was just picked; the suggestions close. */
        SELECTED
    }

    private class Mention(val user: MentionUser) {
        /**
         * How a picked mention appears in the text: "@" and the full name, or just "@" when the
         * name is null.
         */
        val text: String get() = MENTION_CHARACTER + user.fullName.orEmpty()
    }

    private var mentionState = MentionState.TEXT
    private var socialActivityId: String? = null
    private val mentions = mutableListOf<Mention>()

    /**
     * Where the "@" of the mention being typed is, or -1.
     */
    private var mentionStart = -1
    private var lastQuery: String? = null
    private var textWatcher: TextWatcher? = null

    private var model: UserCommentViewModel? = null

    /**
     * The activity's view model, the one the mentions list observes.
     */
    private val viewModel: UserCommentViewModel
        get() = model ?: ViewModelProvider(editText.context as ViewModelStoreOwner).get(UserCommentViewModel::class.java).also { model = it }

    fun setSocialActivityId(socialActivityId: String?) {
        this.socialActivityId = socialActivityId
    }

    fun getMentionState(): MentionState = mentionState

    fun setMentionState(state: MentionState) {
        // Leaving MENTION forgets where the mention started and its query. The next "@" then
        // counts as a new beginning.
        if (state != MentionState.MENTION) {
            mentionStart = -1
            lastQuery = null
        }
        // Listeners hear only real changes; the reset above runs even when the state is unchanged.
        if (state == mentionState) {
            return
        }
        mentionState = state
        EventBus.getDefault().post(CommentMentionStateChangedEvent(state))
    }

    fun configureMentionTextWatcher(): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // The cursor (selectionEnd) bounds the query, so only the letters between "@" and the
            // cursor are searched.
            onTextChanged(s?.toString().orEmpty(), editText.selectionEnd)
        }
    }.also { textWatcher = it }

    /**
     * Follows the text typed: whether the cursor is in a mention, and what it searches.
     */
    private fun onTextChanged(text: String, cursor: Int) {
        // Mentions whose text was changed are no more mentions.
        mentions.retainAll { text.contains(it.text) }

        val start = mentionStartBefore(text, cursor)
        if (start == -1) {
            // Suggestions are cleared only when a mention is left, not on every plain keystroke.
            if (mentionState == MentionState.MENTION) {
                viewModel.clearMentionedUsers()
            }
            setMentionState(MentionState.TEXT)
            return
        }
        // For example, "hi @jo" with the cursor at 6 and "@" at 3 gives "jo".
        val query = text.substring(start + 1, cursor)
        // True when this "@" is not the one followed so far.
        val beginning = start != mentionStart
        mentionStart = start
        setMentionState(MentionState.MENTION)
        if (query.isEmpty()) {
            // Clears the suggestions and shows the help again when a mention begins, or when the
            // query was erased back to the bare "@". Staying empty sends nothing more.
            if (beginning || lastQuery != "") {
                viewModel.clearMentionedUsers()
                EventBus.getDefault().post(CommentMentionBeginEvent())
            }
        } else if (query != lastQuery) {
            // A new search runs only when the query changed. Without socialActivityId nothing is
            // searched.
            socialActivityId?.let { viewModel.searchMentionedUsers(it, query) }
        }
        lastQuery = query
    }

    /**
     * The "@" opening the word the cursor is in (at the start of the text or after a space), or -1.
     */
    private fun mentionStartBefore(text: String, cursor: Int): Int {
        // A cursor at 0 or outside the text, such as -1 with no selection, is never in a mention.
        if (cursor <= 0 || cursor > text.length) {
            return -1
        }
        var index = cursor - 1
        while (index >= 0) {
            val character = text[index]
            if (character == MENTION_CHARACTER) {
                // An "@" inside a word, as in "me@x", opens no mention.
                val opensWord = index == 0 || text[index - 1].isWhitespace()
                // An "@" inside the first occurrence of a picked mention's text is not reopened,
                // so moving the cursor back into "@Full Name" starts no search.
                val inPickedMention = mentions.any { mention -> text.indexOf(mention.text).let { it != -1 && index in it until it + mention.text.length } }
                return if (opensWord && !inPickedMention) index else -1
            }
            if (character.isWhitespace()) {
                return -1
            }
            index--
        }
        return -1
    }

    /**
     * Writes the learner picked in place of the mention being typed.
     */
    fun selectMentionedUserEventAction(event: SelectMentionedUserEvent) {
        val text = editText.text ?: return
        // Nothing is written when no mention is being typed (-1) or the text got shorter than its
        // start.
        val start = mentionStart.takeIf { it in 0..text.length } ?: return
        val end = editText.selectionEnd.coerceIn(start, text.length)
        val mention = Mention(event.mentionUser)
        val inserted = mention.text + " "
        // The watcher is off while the text is replaced, so the inserted "@Full Name " is not read
        // as a mention being typed.
        textWatcher?.let { editText.removeTextChangedListener(it) }
        text.replace(start, end, inserted)
        textWatcher?.let { editText.addTextChangedListener(it) }
        editText.setSelection((start + inserted.length).coerceAtMost(text.length))
        mentions.add(mention)
        viewModel.clearMentionedUsers()
        // SELECTED is posted first so the suggestions close, then plain text resumes.
        setMentionState(MentionState.SELECTED)
        setMentionState(MentionState.TEXT)
    }

    /**
     * The text typed with its mentions as <mention> markups; the learners mentioned are handed to
     * the view model to be sent with it.
     */
    fun addMentionMarkups(): String {
        var message = editText.text?.toString().orEmpty()
        val mentioned = mutableListOf<MentionUser>()
        // Each user is handled once, and replace wraps every occurrence of the text: "@Ann Lee"
        // becomes <mention id="7">@Ann Lee</mention>.
        for (mention in mentions.distinctBy { it.user.identifier }) {
            if (message.contains(mention.text)) {
                message = message.replace(mention.text, "<mention id=\"${mention.user.identifier}\">${mention.text}</mention>")
                mentioned.add(mention.user)
            }
        }
        // Only users whose text is still in the message are sent.
        viewModel.mentionsToPost = mentioned
        return message.trim()
    }

    fun dispose() {
        mentions.clear()
        // Uses model, not viewModel, so disposing never creates a view model.
        model?.clearMentionedUsers()
    }

    companion object {
        private const val MENTION_CHARACTER = '@'
    }
}
