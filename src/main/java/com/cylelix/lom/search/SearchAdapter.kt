/*
 * Turns search results into one flat, mixed list of rows and shows it in a RecyclerView. setData
 * rebuilds the list as sections: a header string, at most five items, an optional SearchType "see
 * more" marker, then an Int spacer. While a search runs, the articles section holds a Boolean
 * loading marker instead of items. getItemViewType maps each entry's runtime class to a view type,
 * and onCreateViewHolder picks the matching view. onBindViewHolder casts the entry back and wires
 * clicks to navigation, an article refresh, or an EventBus event.
 */
package com.cylelix.lom.search

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.AbstractActivityWithOptions
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.model.impl.SequenceToolbox
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.search.data.SearchData
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.search.views.SearchItemView
import com.cylelix.lom.search.views.SearchLoadingView
import com.cylelix.lom.search.views.SearchSectionView
import com.cylelix.lom.search.views.SearchSeeMoreView
import com.cylelix.lom.search.views.SearchSpacingView
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.realm.RealmResults
import org.greenrobot.eventbus.EventBus

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.TrainingViewHolder>() {

    companion object {
        /**
         * These are the view type ids returned by getItemViewType. Any entry whose class matches
         * no other check gets TYPE_SEE_MORE, and onCreateViewHolder likewise falls back to the
         * see-more view.
         */
        private const val TYPE_SECTION = 0
        private const val TYPE_TRAINING = 1
        private const val TYPE_ARTICLE = 2
        private const val TYPE_TOOLBOX = 3
        private const val TYPE_SEE_MORE = 4
        private const val TYPE_LOADING = 5
        private const val TYPE_SPACER = 6

        /**
         * A longer section is cut to this many rows and followed by a marker. For example, 8
         * trainings give a header, 5 trainings, the TRAININGS marker and a spacer, so 8 rows.
         */
        private const val MAX_ITEMS_PER_SECTION = 5
    }

    private var query: String? = null
    /**
     * The class of each entry alone decides its row type, so headers must be String, spacers Int,
     * the loading mark Boolean and see-more markers SearchType.
     */
    private val data = mutableListOf<Any>()

    fun setData(trainings: RealmResults<RealmTraining>, toolboxes:  RealmResults<RealmSequence>, articles: SearchData?, isSearching: Boolean, query: String?) {
        this.query = query ?: ""
        // Clearing first makes each call replace every section, and the single
        // notifyDataSetChanged at the end redraws the whole list.
        data.clear()

        // Trainings
        if(!CollectionUtils.isEmpty(trainings)) {
            data.add(SearchType.TRAININGS.localizableKey.localized())
            if (trainings.size > MAX_ITEMS_PER_SECTION) {
                // subList takes the first five entries, and the marker after them lets the user
                // open the full list.
                val subTrainings: List<RealmTraining> = trainings.subList(0, MAX_ITEMS_PER_SECTION)
                data.addAll(subTrainings)
                data.add(SearchType.TRAININGS)
            } else {
                data.addAll(trainings)
            }
            // Any Int entry is rendered as a spacer
            data.add(1)
        }

        // Toolbox
        if(!CollectionUtils.isEmpty(toolboxes)) {
            data.add(SearchType.TOOLBOXES.localizableKey.localized())
            if(toolboxes.size > MAX_ITEMS_PER_SECTION) {
                val subToolbox = toolboxes.subList(0, MAX_ITEMS_PER_SECTION)
                data.addAll(subToolbox)
                data.add(SearchType.TOOLBOXES)
            } else {
                data.addAll(toolboxes)
            }
            data.add(1)
        }

        // Articles
        if(isSearching) {
            // While searching, the articles section is only a header, a true loading marker and a
            // spacer, and any articles passed in are ignored.
            data.add(SearchType.ARTICLES.localizableKey.localized())
            data.add(true)
            data.add(1)
        } else if (articles?.articles?.list != null && !CollectionUtils.isEmpty(articles.articles.list)) {
            data.add("SearchViewController.section.articles".localized())
            // Whether to truncate is decided by the count field, not by the size of the list.
            if (articles.articles.count > MAX_ITEMS_PER_SECTION) {
                val subArticles = articles.articles.list!!.subList(0, MAX_ITEMS_PER_SECTION)
                data.addAll(subArticles)
                data.add(SearchType.ARTICLES)
            } else {
                data.addAll(articles.articles.list!!)
            }
            data.add(1)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrainingViewHolder {
        val view = when (viewType) {
            TYPE_SECTION -> SearchSectionView(viewGroup.context)
            TYPE_TRAINING,
            TYPE_ARTICLE,
            TYPE_TOOLBOX -> SearchItemView(viewGroup.context)
            TYPE_LOADING -> SearchLoadingView(viewGroup.context)
            TYPE_SPACER -> SearchSpacingView(viewGroup.context)
            else -> SearchSeeMoreView(viewGroup.context)
        }
        val holder = TrainingViewHolder(view)
        // Full width and content height make every row span the list, whatever view type it is.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        holder.itemView.layoutParams = layoutParams
        return holder
    }

    override fun onBindViewHolder(viewHolder: TrainingViewHolder, position: Int) {
        val item = data[position]
        val size = data.size
        val viewType = getItemViewType(position)
        // The last row of a section hides its separator.
        val lastOfSection = position + 1 == size || getItemViewType(position + 1) != viewType
        when (viewType) {
        TYPE_SECTION -> {
            val section = item as String
            (viewHolder.itemView as SearchSectionView).setText(section)
        }
        TYPE_TRAINING -> {
            val realmTraining = item as RealmTraining
            // The Realm object is converted to an entity on every bind, and its uid, title and
            // demo flag fill the row.
            val training = EntitiesFactory.entityForRealmObject<Training>(realmTraining)
            (viewHolder.itemView as SearchItemView).configure(SearchItem(training.uid, SearchType.TRAININGS.value, training.title, demo = training.demo), lastOfSection)
            // The listener is reassigned on every bind, so a recycled view always opens the
            // training it now shows.
            viewHolder.itemView.setOnClickListener { v ->
                EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs<String>("training", training.uid), false)
                NavigationUtils.showTraining(v.context, training)
            }
        }
        TYPE_TOOLBOX -> {
            val realmToolbox= item as RealmSequence
            val toolbox = EntitiesFactory.entityForRealmObject<SequenceToolbox>(realmToolbox)
            (viewHolder.itemView as SearchItemView).configure(SearchItem(toolbox.uid, SearchType.TOOLBOXES.value, toolbox.title, toolbox.sequenceDescription), lastOfSection)
            // Toolbox clicks send the same event name and "training" key as training clicks, with
            // the toolbox uid as the value.
            viewHolder.itemView.setOnClickListener { v ->
                EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs<String>("training", toolbox.uid), false)
                NavigationUtils.showSequence(v.context, toolbox)
            }

        }
        TYPE_ARTICLE -> {
            val article = item as SearchData.ArticleData
            (viewHolder.itemView as SearchItemView).configure(SearchItem(article.id ?: "", SearchType.ARTICLES.value, article.title), lastOfSection)
            viewHolder.itemView.setOnClickListener { v ->
                val options: AbstractActivityWithOptions = v.context as AbstractActivityWithOptions

                // A click needs a non-null id, although the row itself is shown with an empty id.
                // The refresh runs first, then the Communication is looked up by uid, and nothing
                // opens if it is not found.
                val disposable = Wall.refreshCommunication(article.id!!)
                        .doOnSubscribe {
                            // The blocking dialog opens on subscribe, and doFinally closes it
                            // after either success or error.
                            DialogUtils.sharedInstance().showBlockingProcessing(v.context, "globals.loading".localized())
                        }
                        .doOnNext {
                            val communication = EntitiesFactory.entityForUID("Communication", article.id) as Communication?
                            if (communication != null) {
                                val fragment = WallArticleDetailFragment.newInstance(communication)
                                NavigationUtils.showFragment(fragment)
                            }
                        }
                        .doOnError {
                            AlertsUtils.alertError("globals.standard.network.error.message".localized())
                        }
                        .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(v.context) }
                        .subscribeWith(SimpleDisposableObserver())
                // The activity receives the disposable so that it governs how long the request
                // lives.
                options.manageObservable(disposable)
            }
        }
        TYPE_SEE_MORE -> {
            // A see-more row gets no configure call. Its click posts an event carrying the
            // section's SearchType so the fragment can show that full section.
            val type = item as SearchType
            viewHolder.itemView.setOnClickListener { EventBus.getDefault().post(SearchFragment.SearchMoreClickEvent(type)) }
        }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The order of checks matters only for Int, Boolean and String, which no item class shares.
     * Anything else unmatched, such as a SearchType, falls through to see-more.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return if (item is String) {
            TYPE_SECTION
        } else if (item is Int) {
            TYPE_SPACER
        } else if (item is Boolean) {
            TYPE_LOADING
        } else if (item is RealmTraining) {
            TYPE_TRAINING
        } else if (item is RealmSequence) {
            TYPE_TOOLBOX
        } else if (item is SearchData.ArticleData) {
            TYPE_ARTICLE
        } else {
            TYPE_SEE_MORE
        }
    }

    /**
     * One holder class serves every view type, and each bind recovers the concrete view by casting
     * itemView.
     */
    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
