/*
 * Runs a combined search as the user types. Local Realm full-text results for trainings and
 * toolboxes are mixed with a remote article search, and all three go to one adapter. Each text
 * change of three or more characters, after a 300 ms pause, first runs the local queries on the
 * main thread. The remote call then runs on the io scheduler, and its JSON is parsed into
 * articlesData before the adapter is refreshed on the main thread. searchQuery, articlesData and
 * the two RealmResults fields are shared by the stream, the adapter refresh and the "more"
 * EventBus handler. That handler is only registered between onResume and onPause.
 */
package com.cylelix.lom.search

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.jakewharton.rxbinding4.widget.textChanges
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.SequenceToolbox
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.search.data.SearchData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.views.EmptiableRecyclerView
import com.cylelix.lom.views.NoDataView
import com.cylelix.lom.wsTom.services.api.Search
import com.cylelix.lom.wsTom.tools.ModelHelper
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.RealmResults
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class SearchFragment: AbstractFragment() {
    /**
     * Posted on the EventBus when a section's "more" entry is tapped. It carries which section to
     * expand, and onMoreClick handles it.
     */
    class SearchMoreClickEvent(val type: SearchType)

    /**
     * One adapter for the fragment's lifetime. configureGrid attaches it, and every search outcome
     * refills it through setData.
     */
    private val adapter = SearchAdapter()
    /**
     * The last query that passed the length filter and debounce. It stays empty until then, and
     * updateVisibility uses that to pick between the default and the no-results placeholder.
     */
    private var searchQuery: String = ""
    private val gson = Gson()

    /**
     * Remote article results. They are nulled whenever a new query starts or the remote call
     * fails, so the adapter then shows only the local sections.
     */
    private var articlesData: SearchData? = null
    /**
     * Assigned only by updateTrainings/updateToolboxes, so these lateinit fields must not be read
     * before the first query of three or more characters.
     */
    private lateinit var realmTrainings: RealmResults<RealmTraining>
    private lateinit var realmToolboxes: RealmResults<RealmSequence>

    // region lifecycle

    override fun getLayoutResource(): Int =
        R.layout.fragment_search

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid is configured before the search stream so the adapter is attached before any
        // result can reach it.
        configureGrid()
        configureSearch()
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so "more" clicks are only handled while the
        // fragment is resumed.
        EventBus.getDefault().register(this)
        // Runs after registration, because applying a query starts the search pipeline.
        prepopulateSearchIfNeeded()
    }

    override fun onPause() {
        UIUtils.hideSoftKeyboard(view?.findViewById(R.id.search))
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    // endregion

    // region AbstractFragment implementation

    override fun configureStyle() {
        // Styles the fragment. The header background is deferred until the search field has been
        // measured.
        val bg = styleManager.colorForKey("search.background")
        view?.apply {
            setBackgroundColor(bg)
        }
        view?.findViewById<TextView>(R.id.search)!!.style("search.header.query.enabled.text")
        // Waits for layout because the pill radius below depends on the field's measuredHeight,
        // which is 0 before layout.
        UIUtils.postOnGlobalLayout(view?.findViewById<View>(R.id.search)) {
            view?.apply {
                val hPadding = resources.getDimensionPixelSize(R.dimen.search_header_horizontal_padding)
                val vPadding = resources.getDimensionPixelSize(R.dimen.search_header_vertical_padding)

                // layer 1 - gradient
                val background = styleManager.colorForKey("search.header.background1")
                val gradientBackground = styleManager.colorForKey("search.header.background2")
                val gradient = DrawableUtils.getGradientDrawable(background, gradientBackground, GradientDrawable.Orientation.LEFT_RIGHT)

                // layer 2 - round background
                val queryBackgroundColor = styleManager.colorForKey("search.header.query.background")
                // A radius of half the height rounds the ends fully. For example, a 48 px field
                // gets a 24 px radius.
                val tmpLayer2 = DrawableUtils.getRoundedRectangleDrawable(view?.findViewById<EditText>(R.id.search)!!.measuredHeight / 2, queryBackgroundColor)
                // Insets the pill by the header paddings so the gradient stays visible around it.
                val layer2 = InsetDrawable(
                        tmpLayer2,
                        hPadding,
                        vPadding,
                        hPadding,
                        vPadding)

                // The gradient is drawn first and the pill on top of it.
                val layers = arrayOf<Drawable>(gradient, layer2)
                findViewById<LinearLayout>(R.id.searchLayout)!!.background = LayerDrawable(layers)
                // Clears the field's own background so only the layered pill shows behind the
                // text.
                view?.findViewById<EditText>(R.id.search)!!.background = null
                view?.findViewById<ImageView>(R.id.searchImageView)!!.setImageResource(R.drawable.ic_tabs_search)
                DrawableUtils.tintImageDrawable(view?.findViewById<ImageView>(R.id.searchImageView)!!, styleManager.colorForKey("search.header.query.picto"))
            }
        }
        view?.findViewById<EditText>(R.id.search)!!.setHintTextColor(styleManager.colorForKey("search.header.query.enabled.placeholder.text.color"))
        view?.findViewById<NoDataView>(R.id.noData)!!.let {
            it.configure("ui/placeholders/search.png",
                    title = "SearchViewController.default.placeholder".localized(),
                    assetsManager = AssetsManager.sharedInstance())
        }
    }

    /**
     * The home button is only offered when a custom home page is configured. Otherwise the left
     * button is hidden.
     */
    override fun leftButtonMode(): ActionBarController.LeftButtonMode = if (ConfigurationManager.get().customHomePageEnabled) {
        ActionBarController.LeftButtonMode.HOME
    } else {
        ActionBarController.LeftButtonMode.HIDDEN
    }
    override fun tabItem(): BottomNavigationItemDescription? {
        return BottomNavigationItemDescription.SEARCH
    }
    override fun showTabs(): Boolean = true

    override fun analyticsScreenViewName(): String {
        return "Search"
    }

    // endregion

    // region private methods

    private fun configureGrid() {
        view?.findViewById<EmptiableRecyclerView>(R.id.recyclerView)!!.setHasFixedSize(true)
        view?.findViewById<EmptiableRecyclerView>(R.id.recyclerView)!!.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        // The no-data layout is shown instead of the list while the adapter has no items.
        view?.findViewById<EmptiableRecyclerView>(R.id.recyclerView)!!.setEmptyView(view?.findViewById(R.id.noDataLayout))
        view?.findViewById<EmptiableRecyclerView>(R.id.recyclerView)!!.setAdapter(adapter)
    }

    private fun configureSearch() {
        view?.findViewById<EditText>(R.id.search)!!.setHint("globals.menu.search".localized())

        // listen for debounced changes on the search field
        val disposable: Disposable = searchObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleDisposableObserver<JSONObject>() {
                    override fun onNext(responseData: JSONObject) {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                        updateVisibility()
                    }

                    override fun onComplete() {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                        updateVisibility()
                    }

                    override fun onError(e: Throwable) {
                        adapter.setData(realmTrainings, realmToolboxes, articlesData, false, searchQuery)
                        updateVisibility()
                    }
                })
        manageObservable(disposable)

        view?.findViewById<EditText>(R.id.search)!!.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // The keyboard's search action only dismisses the keyboard and consumes the event.
        // Searching itself is driven by text changes.
        view?.findViewById<EditText>(R.id.search)!!.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                UIUtils.hideSoftKeyboard(view?.findViewById(R.id.search))
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * Applies a query passed to newInstance once. Clearing arguments afterwards keeps later
     * resumes from overwriting what the user typed. Setting the text feeds textChanges, so a query
     * of three or more characters starts a search.
     */
    private fun prepopulateSearchIfNeeded() {
        if (arguments != null) {
            view?.findViewById<EditText>(R.id.search)!!.postDelayed({
                view?.findViewById<EditText>(R.id.search)!!.setText(requireArguments().getString(ARG_QUERY))
                arguments = null
            }, 100)
        }
    }

    /**
     * Each access builds a new chain. This lets the error handler below restart listening by
     * returning a fresh copy.
     */
    private val searchObservable: Observable<JSONObject>
        get() {
            // Example: typing "y", "yo", "yog" quickly. The first two fail the length filter, and
            // "yog" is emitted only once 300 ms pass with no further change.
            return view?.findViewById<TextView>(R.id.search)!!.textChanges()
                    .skipInitialValue()
                    .filter { charSequence: CharSequence -> charSequence.length > 2 }
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { s: CharSequence ->
                        articlesData = null
                        // Local queries run on the main thread, where the default Realm and its
                        // RealmResults are used by the adapter. This step also sets searchQuery,
                        // which the remote call below reads.
                        updateTrainings(s.toString())
                        updateToolboxes(s.toString())
                    }
                    .observeOn(Schedulers.io())
                    .switchMap { Search.search(searchQuery) }
                    .flatMap(ModelHelper.responseJsonObjectExtractor)
                    .doOnNext { articlesData = gson.fromJson(it.toString(), SearchData::class.java) }
                    .observeOn(AndroidSchedulers.mainThread())
                    // on failure show the local results only and listen again
                    .onErrorResumeNext { _: Throwable? ->
                        articlesData = null
                        // The replacement stream is subscribed instead of the failed one. The
                        // error therefore shows the local results without reaching the
                        // subscriber's onError.
                        adapter.setData(realmTrainings, realmToolboxes, null, false, searchQuery)
                        updateVisibility()
                        searchObservable
                    }
        }

    private fun updateTrainings(textQuery: String) {
        // Besides storing the query, this nulls articlesData so stale articles from the previous
        // query never sit beside the new local results.
        searchQuery = textQuery
        articlesData = null
        realmTrainings = Training.fullTextSearch(textQuery, RealmManager.getDefaultRealm())
    }

    private fun updateToolboxes(textQuery: String) {
        searchQuery = textQuery
        realmToolboxes = SequenceToolbox.fullTextSearch(textQuery, RealmManager.getDefaultRealm())
    }

    /**
     * Only the placeholder title changes here. Showing or hiding it is left to the recycler view's
     * empty view. If the view is already gone, nothing happens.
     */
    private fun updateVisibility() {
        (view?.findViewById<NoDataView>(R.id.noData) ?: return).apply {
            title = if (TextUtils.isEmpty(searchQuery)) {
                "SearchViewController.default.placeholder"
            } else {
                "SearchViewController.noResults.caption"
            }.localized()
        }
    }

    // endregion

    // region eventBus

    @Subscribe
    fun onMoreClick(event: SearchMoreClickEvent) {
        SearchResultsFragment.newInstance().apply {
            // Hands the current query and all three result sets to the results screen, so it shows
            // the same data without searching again.
            configure(event.type, searchQuery, realmTrainings, realmToolboxes, articlesData)
        }.also {
            NavigationUtils.showFragment(it)
        }
    }

    // endregion

    // region factory

    companion object {
        /**
         * The key under which newInstance stores the optional query and prepopulateSearchIfNeeded
         * reads it.
         */
        private const val ARG_QUERY = "arg_query"

        @JvmOverloads
        fun newInstance(query: String? = null) = SearchFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_QUERY, query)
            }
        }
    }

    // endregion
}
