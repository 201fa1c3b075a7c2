/*
 * Feeds the wall RecyclerView a mixed list: an optional carousel marker stored as a String, an
 * optional unread-notification count stored as an Int, then the communications. getViewType maps
 * each element's runtime type to a view type. onCreateView builds carousel and notification rows
 * directly and builds every other row by reflection, using classes registered on WallItemType or
 * ArticleLayoutType. onBindViewHolder then binds each row according to its holder class. The
 * paging loading row and the visible threshold are supplied to InfiniteAdapter.
 */
package com.cylelix.lom.wall

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.ArticleLayoutType
import com.cylelix.lom.data.types.WallItemType
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.AppConfig
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.wall.items.WallNotificationsItem
import com.cylelix.lom.wall.items.common.WallItemInterface
import com.cylelix.lom.wall.items.featured.HomeCarouselView

class WallAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    /**
     * Applied as the left and right margin of notification and communication rows. Until
     * setItemMargin is called, those rows get -1.
     */
    private var itemMargin = -1
    private var data = mutableListOf<Any>()
    /**
     * Staging list for setData; data is what the adapter actually reads, and updateList copies
     * this list into it.
     */
    private var newData = mutableListOf<Any>()

    fun setItemMargin(margin: Int) {
        itemMargin = margin
    }

    /**
     * Example: showFeatured with at least one featured communication, a logged-in learner, social
     * API enabled, 3 unread and 10 communications gives ["Carousel", 3, c1..c10], which is 12
     * rows. A guest gets 11 rows.
     */
    fun setData(communications: List<Communication>, showFeatured: Boolean, unreadNotifications: Int) {
        newData.clear()

        if (showFeatured) {
            val featuredCommunications = Communication.featuredCommunications(RealmManager.getDefaultRealm());
            if (featuredCommunications.size > 0) {
                newData.add("Carousel")
            }

            if (!Learner.currentLearner().learnerLoggedAsGuest() && !AppConfig.sharedInstance().disableSocialApi()) {
                newData.add(unreadNotifications)
            }
        }

        (newData as MutableList<Any>).addAll(communications)
        updateList()
    }

    /**
     * Full refresh with no diffing, so every visible row is rebound.
     */
    private fun updateList() {
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var registeredClass: Class<*>? = null
        var row: RecyclerView.ViewHolder? = null

        // The carousel and notification rows are built here and returned before the
        // registered-class lookup.
        if (viewType == TYPE_FEATURED_CAROUSEL) {
            val view: View = HomeCarouselView(parent.context)
            row = CarouselViewHolder(view)
        }
        if (viewType == TYPE_NOTIFICATIONS) {
            val view: View = WallNotificationsItem(parent.context)
            row = NotificationsViewHolder(view)
        }

        if (row != null) {
            return row;
        }

        val view: View
        try {
            // Checks WallItemType first. When its itemClass is null, it falls back to
            // ArticleLayoutType, which matches getViewType giving articles their layout type's
            // value.
            registeredClass = WallItemType.fromInteger(viewType).itemClass
            if (registeredClass == null) {
                registeredClass = ArticleLayoutType.fromInteger(viewType).itemClass
            }
            // The class needs a constructor that takes only a Context. Any failure, including a
            // result that is not a View, is rethrown as IllegalStateException.
            view = registeredClass.getDeclaredConstructor(Context::class.java).newInstance(parent.context) as View
        } catch (e: Exception) {
            throw IllegalStateException("Error while generating wall item", e)
        }
        return CommunicationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // New params on every bind, so carousel rows keep zero margins even if the view was laid
        // out before.
        var params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (holder is CarouselViewHolder) {
            val carouselView = holder.itemView as HomeCarouselView
            // The carousel reloads its own featured content and reads nothing from data.
            carouselView.refreshFeaturedContent()
        } else if (holder is NotificationsViewHolder) {
            val unreadNotifications = data[position] as Int
            val notificationsItemView = holder.itemView as WallNotificationsItem
            notificationsItemView.bind(unreadNotifications)
            holder.setData(unreadNotifications)

            params.leftMargin = itemMargin
            params.rightMargin = itemMargin
        } else if (holder is CommunicationViewHolder) {
            val communication = data[position] as Communication
            val communicationView = holder.itemView as WallItemInterface
            communicationView.bind(communication)
            holder.setData(communication)

            params.leftMargin = itemMargin
            params.rightMargin = itemMargin
        }

        holder.itemView.layoutParams = params
        super.onBindViewHolder(holder, position)
    }

    override fun getVisibleThreshold(): Int {
        return 2
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoadingViewHolder(SearchLoadingView(parent.context))
    }

    /**
     * Articles return their layout type's value, so different article layouts get different row
     * classes. Other communications return their communication type's value.
     */
    override fun getViewType(position: Int): Int {
        val element: Any = data[position]
        if (element is String) {
            return TYPE_FEATURED_CAROUSEL
        }
        if (element is Int) {
            return TYPE_NOTIFICATIONS
        }
        if (element is Communication) {
            return if (element.communicationType() == WallItemType.ARTICLE) {
                element.layoutType().intValue
            } else {
                element.communicationType().intValue
            }
        }

        // Reached for any element that is not a String, an Int or a Communication.
        return TYPE_UNKNOWN
    }

    override fun getCount(): Int {
        return data.size
    }

    // Resets the private loading flag of InfiniteAdapter through reflection, then removes the loading row
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun moreDataLoadedFix(positionStart: Int, itemCount: Int) {
        // Throws NoSuchFieldException if InfiniteAdapter has no field with this name.
        // positionStart must be the loading row's position.
        val loadingField = InfiniteAdapter::class.java.getDeclaredField("mIsLoading")
        loadingField.setAccessible(true)
        loadingField.set(this, false)
        notifyItemRemoved(positionStart)
    }

    class NotificationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private var unreadNotifications: Int = 0

        fun setData(unreadNotifications: Int) {
            this.unreadNotifications = unreadNotifications
            // Clicking opens notifications whatever the count is.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            NavigationUtils.showNotifications()
        }
    }

    class CommunicationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private lateinit var message: Communication

        fun setData(message: Communication) {
            this.message = message
            val type = message.communicationType()
            // PUSH items get their listener cleared, not just left unset, because a recycled
            // holder may still carry one from an earlier binding.
            if (type === WallItemType.PUSH) {
                itemView.setOnClickListener(null)
            } else {
                itemView.setOnClickListener(this)
            }
        }

        override fun onClick(v: View) {
            // message is lateinit, so a click before setData would throw.
            NavigationUtils.showCommunications(v.context, message, 4)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * Negative values mark the rows that this adapter builds itself.
         */
        private const val TYPE_FEATURED_CAROUSEL = -1

        private const val TYPE_UNKNOWN = -2
        private const val TYPE_NOTIFICATIONS = -3
    }
}
