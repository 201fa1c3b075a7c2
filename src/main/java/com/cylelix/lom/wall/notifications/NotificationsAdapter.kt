/*
 * RecyclerView adapter, built on InfiniteAdapter, that shows notifications as NotificationItem
 * rows. setData replaces the rows and redraws everything, while updateList works out a DiffUtil
 * diff against the current rows and sends only the changes. Each view holder binds its row and
 * stores the notification. A tap posts a NotificationItemClickEvent on the default EventBus,
 * except for failed video publications.
 */
package com.cylelix.lom.wall.notifications

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.events.notifications.NotificationItemClickEvent
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.WallAdapter
import com.cylelix.lom.wall.notifications.items.NotificationItem
import com.cylelix.lom.wsTom.services.response.social.notifications.Notification
import org.greenrobot.eventbus.EventBus

class NotificationsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    private var data: MutableList<Notification> = mutableListOf()

    fun setData(notifications: List<Notification>) {
        data.clear()
        // The adapter keeps its own copy, so later changes to the caller's list do not touch these
        // rows.
        data = notifications.toMutableList()
        notifyDataSetChanged()
    }

    fun updateList(newList: List<Notification>) {
        // The callback holds a reference to data itself, not a copy. The diff must therefore be
        // calculated before data is cleared, or the old list would look empty.
        val diffCallback = MyDiffCallback(data, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        data.clear()
        data.addAll(newList)
        // Updates are sent only after data holds the new rows, so any rebinding reads the new
        // items.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getCount(): Int = data.size

    /**
     * data holds only Notification values, so every position in data gets TYPE_NOTIFICATION.
     */
    override fun getViewType(position: Int): Int = if (data[position] is Notification) TYPE_NOTIFICATION else TYPE_UNKNOWN

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return WallAdapter.LoadingViewHolder(SearchLoadingView(parent.context))
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationViewHolder(NotificationItem(parent.context)).apply {
            // Each row fills the width and wraps its height.
            val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Payloads are ignored. After binding a notification row, the call is handed to the
     * two-argument overload.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when (getItemViewType(position)) {
            TYPE_NOTIFICATION -> {
                val notification = data[position]
                (holder.itemView as NotificationItem).bind(notification)
                (holder as NotificationViewHolder).setData(notification)
            }
        }
        super.onBindViewHolder(holder, position)
    }

    class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * The click listener is attached only in setData, after this field is assigned, so onClick
         * never sees it uninitialised.
         */
        private lateinit var notification: Notification

        fun setData(notification: Notification) {
            this.notification = notification
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Rows for a failed video publication ignore taps.
            if (notification.notificationType == "VideoPublicationFailed") {
                return
            }
            EventBus.getDefault().post(NotificationItemClickEvent(notification))
        }
    }

    /**
     * A diffUtil callback comparing the old and new notification lists
     */
    inner class MyDiffCallback(private var oldNotification: List<Notification>, private var newNotification: List<Notification>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldNotification.size

        override fun getNewListSize(): Int = newNotification.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldNotif = oldNotification[oldItemPosition]
            val newNotif = newNotification[newItemPosition]
            // Rows count as the same item when their identifiers match, even if other fields
            // differ.
            return oldNotif.identifier == newNotif.identifier
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldNotification = oldNotification[oldItemPosition]
            val newNotification = newNotification[newItemPosition]
            // Content is compared with Notification's equals, and a mismatch causes the row to be
            // rebound.
            return oldNotification == newNotification
        }

    }

    companion object {
        const val TYPE_NOTIFICATION = -1
        const val TYPE_UNKNOWN = -2
    }
}
