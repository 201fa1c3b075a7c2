/*
 * Shows one wall communication as a full article. The uid that newInstance puts in the arguments
 * is resolved in onCreate, bind fills the cover, title, author header, text and footer, and the
 * reading is tracked between onResume and onPause. If the lookup gives null, every step is
 * skipped: nothing is bound and no tracking starts. The footer's actions get lambdas rather than
 * the view and the communication, so they read the fragment's current ones when they run.
 */
package com.cylelix.lom.wall.details

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.TrackingData
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.serverConnection.ServerURLBuilder
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.views.HeaderImageView
import com.cylelix.lom.wall.items.common.CommunicationActions
import com.cylelix.lom.wall.items.common.WallItemFooterView
import com.cylelix.lom.wall.items.common.WallItemHeaderView

/**
 * The reader of a wall article: its cover, title, author and text, with the communication's
 * actions (like, comment, share, bookmark) under it.
 */
class WallArticleDetailFragment : AbstractFragment() {

    private var communication: Communication? = null

    override fun getLayoutResource(): Int = R.layout.fragment_wall_article_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments survive re-creation, so the communication is looked up again from its uid
        // each time the fragment is created.
        communication = arguments?.getString(ARG_COMMUNICATION_ID)?.let { EntitiesFactory.entityForUID("Communication", it) as Communication? }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no communication, the layout stays as inflated.
        val communication = communication ?: return
        bind(view, communication)
    }

    /**
     * The reading time of the article is tracked while it is shown, and sent as its session.
     */
    override fun onResume() {
        super.onResume()
        // Each resume opens a tracking session under the communication's uid and each pause closes
        // it, so going to the background and back makes two sessions.
        communication?.let { ActivitiesTracker.startTracking(it.uid, TrackingData.Type.COMMUNICATION, it) }
    }

    override fun onPause() {
        communication?.let { ActivitiesTracker.stopTracking(it.uid, true, null) }
        super.onPause()
    }

    override fun configureStyle() {
        val view = requireView()
        view.setBackgroundColor(styleManager.colorForKey("search.background"))
        view.findViewById<TextView>(R.id.titleView).style("wall.communications.title.text")
        view.findViewById<HeaderImageView>(R.id.coverView).configure(R.dimen.fresco_training_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)
    }

    private fun bind(view: View, communication: Communication) {
        // Data that is not a Map leaves the text to come from null.
        val data = communication.data as? Map<*, *>
        val text = ValuesUtils.stringFromObject(data?.get("text"))
        val cover = Communication.getImageFeaturedForCommunication(communication)

        val coverView = view.findViewById<HeaderImageView>(R.id.coverView)
        // A null or empty cover hides the header image entirely.
        if (cover.isNullOrEmpty()) coverView.gone() else coverView.setCover(AssetsManager.sharedInstance(), cover)

        view.findViewById<TextView>(R.id.titleView).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(communication.title), "wall.communications.title.text")

        val header = view.findViewById<WallItemHeaderView>(R.id.headerView)
        val author = communication.authorDisplayName
        // Without an author name, the whole header is hidden, avatar and date included.
        if (author.isNullOrEmpty()) {
            header.gone()
        } else {
            header.visible()
            // A communication without a date shows the current time.
            header.bind(ServerURLBuilder.getFullDownloadUrl(communication.authorAvatarImage), author, communication.date?.time ?: System.currentTimeMillis())
        }

        // The body uses the date's style key, with longText set.
        view.findViewById<TextView>(R.id.textView).styleWithParser(StringUtils.resolvedStringPlaceholdersInContent(text), "wall.communications.header.date.text",
                longText = true)

        val footer = view.findViewById<WallItemFooterView>(R.id.footerView)
        // The lambdas find the footer again through this.view, which is null after the view is
        // destroyed.
        footer.bind(communication, CommunicationActions(requireContext(), { this.view?.findViewById(R.id.footerView) }, { this.communication }))
    }

    override fun analyticsScreenViewName(): String = "WallArticle"

    companion object {
        private const val ARG_COMMUNICATION_ID = "arg_communication_id"

        @JvmStatic
        fun newInstance(communication: Communication): WallArticleDetailFragment = WallArticleDetailFragment().apply {
            // Only the uid goes into the arguments; the communication is reread from storage in
            // onCreate.
            arguments = bundleOf(ARG_COMMUNICATION_ID to communication.uid)
        }
    }
}
