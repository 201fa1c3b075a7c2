/*
 * Shows a mixed list of mention suggestions, where each entry is a user, a description or an
 * error. getItemViewType picks a view type from the runtime class of each entry.
 * onCreateViewHolder builds one kind of MentionItem view for every type and wraps it in the
 * matching holder. onBindViewHolder then fills the view and the holder from the same entry. Only
 * user rows react to taps, by posting a SelectMentionedUserEvent.
 */
package com.cylelix.lom.comments.views

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.comments.items.MentionItem
import com.cylelix.lom.events.comments.mentions.SelectMentionedUserEvent
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionDescriptionType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionErrorType
import com.cylelix.lom.wsTom.services.response.social.mentions.MentionUser

class MentionedUsersAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Negative values serve as the view-type ids; getItemViewType returns exactly one of them for
     * each entry.
     */
    companion object {
        const val TYPE_MENTIONED_USER = -1
        const val TYPE_MENTION_DESCRIPTION = -2
        const val TYPE_MENTION_ERROR = -3
    }

    /**
     * Holds MentionUser, MentionDescriptionType or other entries; getItemViewType sends every
     * entry that is neither user nor description to the error type.
     */
    private var data = mutableListOf<Any>()

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row, because no finer
     * change notification is sent.
     */
    fun setData(data: MutableList<Any>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val context = parent.context
        val item = MentionItem(context)

        // Any view type that is not a user or a description falls into the error holder.
        val vh: RecyclerView.ViewHolder = when (viewType) {
            TYPE_MENTIONED_USER -> {
                MentionViewHolder(item)
            }
            TYPE_MENTION_DESCRIPTION -> {
                MentionDescriptionViewHolder(item)
            }
            else -> {
                MentionErrorViewHolder(item)

            }
        }

        // The item is created without a parent, so it gets explicit params to fill the row's width
        // and wrap its content height.
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return vh
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The type comes from the entry's class at this position, so each cast below matches the
        // holder that onCreateViewHolder built for that type.
        val type = getItemViewType(position)

        when (type) {
            TYPE_MENTIONED_USER -> {
                val dataItem = data[position] as MentionUser
                (holder.itemView as MentionItem).bindWithMentionedUser(dataItem)
                (holder as MentionViewHolder).setData(dataItem)
            }
            TYPE_MENTION_DESCRIPTION -> {
                val dataItem = data[position] as MentionDescriptionType
                (holder.itemView as MentionItem).bindWithDescription(dataItem)
                (holder as MentionDescriptionViewHolder).setData(dataItem)

            }
            TYPE_MENTION_ERROR -> {
                val dataItem = data[position] as MentionErrorType
                (holder.itemView as MentionItem).bindWithError(dataItem)
                (holder as MentionErrorViewHolder).setData(dataItem)

            }
        }

    }

    class MentionErrorViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private var mentionError : MentionErrorType? = null

        fun setData(mentionError: MentionErrorType)
        {
            this.mentionError = mentionError
        }
    }


    class MentionDescriptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private var mentionDescription : MentionDescriptionType? = null

        fun setData(mentionDescription: MentionDescriptionType)
        {
            this.mentionDescription = mentionDescription
        }
    }

    class MentionViewHolder(itemView: View) :
       RecyclerView.ViewHolder(itemView) {

        private var mentionUser : MentionUser? = null

        /**
         * Each bind sets the click action again with the user from this bind, so a recycled row
         * posts the user it currently shows.
         */
        fun setData(mentionUser : MentionUser){
            this.mentionUser = mentionUser

            itemView.onClick { postEvent(SelectMentionedUserEvent(mentionUser)) }
        }
    }

    override fun getItemViewType(position: Int): Int {

        return when (data[position])
        {
            is MentionUser -> TYPE_MENTIONED_USER
            is MentionDescriptionType -> TYPE_MENTION_DESCRIPTION
            else -> TYPE_MENTION_ERROR
        }

    }
}
