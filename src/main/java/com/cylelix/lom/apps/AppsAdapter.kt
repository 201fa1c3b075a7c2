/*
 * Turns a list of home sections into one flat list for a RecyclerView, in which each String entry
 * is a section title and each Map entry is one app item. getItemViewType tells the two apart by
 * runtime type, and onCreateViewHolder builds a header or item view for that type.
 * onBindViewHolder then fills the view from the same list position. Item holders keep the item's
 * "type" and "data" values, so a tap can open a link, a training, a URL or a database mail. New
 * content only appears once setSections is called again, because the list is replaced as a whole.
 */
package com.cylelix.lom.apps

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.HomeSection
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.utils.DebugUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.openUrl.OpenUrlManager

class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Section titles (String) followed by their item maps, flattened in display order
    private val data: MutableList<Any> = ArrayList()

    /**
     * Rebuilds the flat list from scratch, so calling it twice never duplicates rows. For section
     * A with two items and section B with one, data becomes [A, a1, a2, B, b1]: five rows, with
     * headers at positions 0 and 3. Each section's content is read as a list of string-keyed maps.
     */
    fun setSections(sections: List<HomeSection>) {
        data.clear()
        sections.forEach {
            data.add(it.title)
            (it.content as List<Map<String, Any>>).forEach { item ->
                data.add(item)
            }
        }
        // The list can change shape entirely, so the adapter reports a full reset rather than
        // per-row changes.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                SectionHeaderViewHolder(
                    HomeSectionHeaderView(
                        parent.context
                    )
                )
            }
            else -> {
                AppItemViewHolder(
                    HomeUtilItemView(
                        parent.context
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                val homeSectionHeaderView = holder.itemView as HomeSectionHeaderView
                homeSectionHeaderView.bind(data[position] as String)
            }
            else -> {
                val map: Map<String, Any> = data[position] as Map<String, Any>
                (holder.itemView as HomeUtilItemView).configureWithMap(map)
                // Items without a "data" entry get an empty map, so the holder's dataObject is set
                // before any tap reads it.
                var dataObject: Map<String, Any> = mapOf()
               if (map[DATA_KEY] != null) {
                   dataObject = map[DATA_KEY] as Map<String, Any>
               }
                (holder as AppItemViewHolder).setData(ValuesUtils.stringFromObject(map[TYPE_KEY]),  dataObject)
            }
        }
    }

    /**
     * Only String entries are headers; every other entry, such as the item maps, falls to
     * OTHER_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data[position]) {
            is String -> {
                TYPE_HEADER
            }
            else -> {
                OTHER_TYPE
            }
        }
    }

    companion object {
        const val TYPE_HEADER = -1
        const val OTHER_TYPE = -2

        private const val TYPE_KEY = "type"
        private const val DATA_KEY = "data"
    }

    class SectionHeaderViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onClick(it)
            }

        }
        /**
         * Tapping a section title smooth-scrolls the list to that title's own adapter position;
         * the cast expects the header view to be a direct child of the RecyclerView.
         */
        private fun onClick(v : View) {
            val parent = v.parent as RecyclerView
            parent.smoothScrollToPosition(adapterPosition)
        }
    }

    class AppItemViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var type: String
        private lateinit var dataObject: Map<String, Any>

        /**
         * Called on every bind, so a recycled holder replaces its previous type and data; both
         * lateinit fields are set before the click listener that reads them is attached.
         */
        fun setData(type : String, dataObject : Map<String, Any>) {
            this.type = type
            this.dataObject = dataObject
            itemView.setOnClickListener {
                onClick(it)
            }
        }

        private fun onClick(v: View) {
            // A type that matches none of the four constants, including an empty one, makes the
            // tap do nothing.
            when(type) {
                TYPE_LINK -> {
                    OpenUrlManager.sharedInstance().openFromLink(v.context, dataObject, 2)
                }
                TYPE_TRAINING -> {
                    // An empty or missing trainingId makes the tap do nothing. An id that finds no
                    // Training entity shows the localized no-access alert instead of navigating.
                    val trainingId = ValuesUtils.stringFromObject(dataObject[DATA_TRAINING_ID_KEY])
                    if (!TextUtils.isEmpty(trainingId)) {
                        (EntitiesFactory.entityForUID("Training", trainingId) as Training?)?.apply {
                            // The "options" map of the data, when it has one, goes with the training.
                            val bundle = CollectionUtils.bundleFromMap(dataObject[OPTIONS_KEY] as Map<String, Any>?)
                            NavigationUtils.showTraining(v.context, this, bundle)
                            // The event is sent only after showTraining is called, and it carries
                            // the training's uid.
                            EventsTrackingManager.trackEvent(
                                "TrainingFromHome",
                                "Navigation",
                                CollectionUtils.orderedMapFromPairs(
                                    "training", this.uid
                                ),
                                false
                            )

                        } ?: AlertsUtils.alertInfo("MessagesViewController.trainingMessages.noAccess.caption".localized())
                    }

                }
                TYPE_OPEN_URL -> {
                    OpenUrlManager.sharedInstance().openFromOpenURL(v.context, dataObject, 2)
                }
                TYPE_DATABASE -> {
                    DebugUtils.sendRealmDatabaseByMail(v.context)
                }
            }
        }

        companion object {
            private const val TYPE_LINK = "link"
            private const val TYPE_TRAINING = "training"
            private const val TYPE_OPEN_URL = "openURL"
            private const val TYPE_DATABASE = "database"

            private const val DATA_TRAINING_ID_KEY = "trainingId"
            private const val OPTIONS_KEY = "options"
        }

    }
}
