/*
 * Shows search results as a RecyclerView list: one header row with the result type and count, then
 * one row per training, article or toolbox, and opens the matching detail screen on tap.
 * setResultData rebuilds the list, putting a Boolean marker at index 0 for the header. getViewType
 * picks the row kind from the runtime class of each element. onCreateView builds the view for that
 * kind, and onBindViewHolder casts the element back to fill the view and set its click handler.
 * Load-more behaviour and the loading row come from InfiniteAdapter, which this class feeds
 * through getCount, getViewType and getLoadingViewHolder.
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
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.recyclerView.InfiniteAdapter
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.wall.details.WallArticleDetailFragment
import com.cylelix.lom.wsTom.services.api.Wall
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver

class SearchResultsAdapter : InfiniteAdapter<RecyclerView.ViewHolder>() {

    /**
     * Localized label of the search type, shown in the header row.
     */
    private var type: String? = null
    /**
     * Total count shown in the header, which can differ from the number of rows actually held.
     */
    private var resultCount = 0
    /**
     * After setResultData, index 0 is always the Boolean header marker, and the rows follow in the
     * caller's order.
     */
    private val data: MutableList<Any> = ArrayList()
    private var query: String? = null
    /**
     * Replaces all rows, so callers pass the full accumulated list each time, not just a new page;
     * for example, 3 results give a list of 4 elements, header included. A null query is stored as
     * an empty string.
     */
    fun setResultData(type: SearchType, resultCount: Int, data: List<Any>?, query: String?) {
        this.query = query ?: ""
        this.data.clear()
        this.type = type.localizableKey.localized()
        this.resultCount = resultCount
        // The Boolean is only a marker that getViewType maps to the header row; its value is never
        // read.
        this.data.add(true)
        if (!data.isNullOrEmpty()) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the three item types, the header included, gets a HeaderView;
        // onBindViewHolder relies on this pairing when it casts itemView.
        val view: View = if (viewType == TYPE_TRAINING || viewType == TYPE_ARTICLE || viewType == TYPE_TOOLBOX) SearchItemView(parent.context) else HeaderView(parent.context)
        val viewHolder = TrainingViewHolder(view)
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        viewHolder.itemView.layoutParams = layoutParams
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Positions past the list get no binding, and the method returns before the base class
        // bind runs.
        if (position >= data.size) {
            return
        }
        val dataObject = data[position]
        val dataCount = data.size
        // Tells the item view it is the final row; with a header plus 3 items, only position 3
        // gives 3 + 1 == 4.
        val lastCell = position + 1 == dataCount
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                // A count of exactly 1 uses the singular caption; every other count, 0 included,
                // uses the plural one with NUMBER filled in.
                val message: String = if (resultCount == 1) "SearchViewController.results.one.caption".localized() else "SearchViewController.results.many.caption".localized(hashMapOf(Pair("NUMBER", resultCount.toString())))
                (viewHolder.itemView as HeaderView).bind(type, message)
            }
            TYPE_TRAINING -> {
                // The Realm object is turned into a Training entity before its uid, title and demo
                // flag are read.
                val training = EntitiesFactory.entityForRealmObject(dataObject as RealmTraining) as Training
                (viewHolder.itemView as SearchItemView).configure(SearchItem(training.uid, SearchType.TRAININGS.value, training.title, demo = training.demo), lastCell)
                viewHolder.itemView.setOnClickListener { view ->
                    EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
                    NavigationUtils.showTraining(view.context, training)
                }
            }
            TYPE_ARTICLE -> {
                val article = dataObject as SearchData.ArticleData
                (viewHolder.itemView as SearchItemView).configure(SearchItem(article.id ?: "", SearchType.ARTICLES.value, article.title), lastCell)
                // The article is first refreshed from the server, and the detail screen opens only
                // once the refresh emits.
                viewHolder.itemView.setOnClickListener { view ->
                    (view.context as AbstractActivityWithOptions).manageObservable(Wall.refreshCommunication(article.id!!)
                            .doOnSubscribe { _ -> DialogUtils.sharedInstance().showBlockingProcessing(view.context, "globals.loading".localized()) }
                            .doOnNext { _ ->
                                //Show it with the communication detail view controller when the communication is ready
                                val communication = EntitiesFactory.entityForUID("Communication", article.id) as Communication?
                                if (communication != null) {
                                    val frag = WallArticleDetailFragment.newInstance(communication)
                                    NavigationUtils.showFragment(frag)
                                }
                            }
                            .doOnError { e -> AlertsUtils.alertError("globals.standard.network.error.message".localized()) }
                            .doFinally { DialogUtils.sharedInstance().hideBlockingProcessing(view.context) }
                            .subscribeWith(SimpleDisposableObserver()))
                }
            }
            TYPE_TOOLBOX -> {
                val toolbox = EntitiesFactory.entityForRealmObject(dataObject as RealmSequence) as SequenceToolbox
                (viewHolder.itemView as SearchItemView).configure(SearchItem(toolbox.uid, SearchType.TOOLBOXES.value, toolbox.title, toolbox.sequenceDescription), lastCell)
                viewHolder.itemView.setOnClickListener { view ->
                    EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs("training", toolbox.uid), false)
                    NavigationUtils.showSequence(view.context, toolbox)
                }
            }
        }
        // The base class bind runs only after the row has been configured.
        super.onBindViewHolder(viewHolder, position)
    }

    override fun getLoadingViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = SearchLoadingView(parent.context)
        return LoadingViewHolder(view)
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Checks run in order Boolean, RealmTraining, RealmSequence, ArticleData; any other class
     * falls back to the header type.
     */
    override fun getViewType(position: Int): Int {
        val dataObject = data[position]
        return if (dataObject is Boolean) TYPE_HEADER
        else {
            if (dataObject is RealmTraining) TYPE_TRAINING else {
                if (dataObject is RealmSequence) TYPE_TOOLBOX else {
                    if (dataObject is SearchData.ArticleData) TYPE_ARTICLE else TYPE_HEADER
                }
            }
        }
    }

    override fun getVisibleThreshold(): Int {
        // Value passed to InfiniteAdapter for its load-more trigger.
        return 2
    }

    /**
     * A single plain holder class serves every row kind; what differs is the view it wraps.
     */
    internal class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    internal class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_TRAINING = 2
        private const val TYPE_ARTICLE = 3
        private const val TYPE_TOOLBOX = 4
    }
}
