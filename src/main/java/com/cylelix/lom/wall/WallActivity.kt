/*
 * Shows the comments of one communication in a list. The communication's uid comes in the intent
 * built by getIntent and is resolved through EntitiesFactory, and a CommentsViewModel initialized
 * with it feeds its processed rows to a CommentsAdapter. Every delivery of rows turns off the
 * refresh spinner, so each load path (first load, pull to refresh, previous page) turns the
 * spinner on and relies on that observer to turn it off. onCreate must have set viewModel before
 * loadPreviousPageComments is called, since the field is lateinit.
 */
package com.cylelix.lom.wall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cylelix.lom.AbstractActivity
import com.cylelix.lom.R
import com.cylelix.lom.comments.CommentsAdapter
import com.cylelix.lom.comments.CommentsViewModel
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * The comments of one communication on a screen of their own (opened from outside the main
 * screen): the newest comments, and the older ones on demand ("see previous", which calls
 * loadPreviousPageComments).
 */
class WallActivity : AbstractActivity() {

    lateinit var viewModel: CommentsViewModel
        private set

    private val adapter = CommentsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wall)

        // A missing extra or a null lookup both lead to finish below.
        val communication = intent.getStringExtra(EXTRA_COMMUNICATION_ID)?.let { EntitiesFactory.entityForUID("Communication", it) as Communication? }
        // Returning here leaves the lateinit viewModel unset and no observer or listener attached.
        if (communication == null) {
            finish()
            return
        }
        title = communication.title

        val styleManager = StyleManager.sharedInstance()
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout.setBackgroundColor(styleManager.colorForKey("search.background"))
        swipeRefreshLayout.setColorSchemeColors(styleManager.colorForKey("pullToRefresh.arrow"))
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@WallActivity)
            adapter = this@WallActivity.adapter
        }
        // The adapter's own load-more trigger is off, so older comments come only through
        // loadPreviousPageComments.
        adapter.setShouldLoadMore(false)

        // ViewModelProvider returns the same instance after a configuration change, so the rows
        // already loaded survive it, which is why the first page is requested only when there is
        // no saved state.
        viewModel = ViewModelProvider(this).get(CommentsViewModel::class.java)
        viewModel.initialize(communication)
        viewModel.processedComments.observe(this) { rows ->
            adapter.updateList(rows)
            swipeRefreshLayout.isRefreshing = false
        }
        swipeRefreshLayout.setOnRefreshListener { viewModel.loadFirstPage() }
        if (savedInstanceState == null) {
            swipeRefreshLayout.isRefreshing = true
            viewModel.loadFirstPage()
        }
    }

    /**
     * Loads the comments before the oldest shown.
     */
    suspend fun loadPreviousPageComments() {
        // The processedComments observer in onCreate turns the spinner off again once the page's
        // rows arrive.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        viewModel.loadPreviousPage()
    }

    companion object {
        private const val EXTRA_COMMUNICATION_ID = "extra_communication_id"

        @JvmStatic
        fun getIntent(context: Context, communication: Communication): Intent =
                Intent(context, WallActivity::class.java).putExtra(EXTRA_COMMUNICATION_ID, communication.uid)
    }
}
