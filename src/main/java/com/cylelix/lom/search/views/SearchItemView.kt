/*
 * Renders one search result row. configure gathers the image URL, title, subtitle and first
 * highlight into fields, then writes them into the inflated layout in one pass. The subtitle
 * depends on the item's search type: the first category label for trainings, a reformatted
 * publication date for articles, the description for toolboxes, and format plus duration for
 * external items. A tinted type icon is set as the image placeholder before the remote image is
 * requested, and the separator is hidden on the last row.
 */
package com.cylelix.lom.search.views

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cylelix.framework.utils.DateUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.types.SearchType
import com.cylelix.lom.extensions.goneIf
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.search.learningObject.SearchItem
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.views.BaseRippleView
import kotlinx.android.synthetic.main.view_search_item.view.*
import java.text.SimpleDateFormat

class SearchItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseRippleView(context, attrs, defStyleAttr) {

    private var image: String? = null
    private var title: String? = null
    private var subtitle: String? = null
    private var content: String? = null

    private var dateFormatter: SimpleDateFormat? = null

    private val styleManager by lazy { StyleManager.sharedInstance() }

    init {
        View.inflate(context, R.layout.view_search_item, this)

        searchItemSeparator.setBackgroundColor(styleManager.colorForKey("search.separator"))
    }

    fun configure(searchItem: SearchItem, isLastView: Boolean) {
        setPlaceholder(searchItem)

        // Prefers the cover thumbnail and falls back to the full cover URL; with no cover, null is
        // passed on.
        image = DrawableUtils.getImageDownloadUrl(searchItem.cover?.thumbnailUrl ?: searchItem.cover?.url)
        title = searchItem.title
        // Only the first highlight is shown. An empty list gives no content.
        content = searchItem.highlights?.firstOrNull()

        when (searchItem.searchType()) {
            SearchType.TRAININGS -> configureForTraining(searchItem)
            SearchType.ARTICLES -> configureForArticle(searchItem)
            SearchType.TOOLBOXES -> configureForToolbox(searchItem)
            SearchType.EXTERNAL -> configureForExternal(searchItem)
            else -> { }
        }

        searchItemSeparator.visibleIf(!isLastView)

        // Must run after the type-specific step, since it reads the subtitle and the possibly
        // suffixed title.
        configure(AssetsManager.sharedInstance())
    }

    private fun configureForTraining(searchItem: SearchItem) {
        // Sandbox wins over demo when both are set; a training titled Safety in sandbox becomes
        // Safety followed by the localized test caption in parentheses.
        when {
            searchItem.sandbox -> title += " (${"CatalogueViewController.training.test.caption".localized()})"
            searchItem.demo -> title += " (${"CatalogueViewController.training.demo.caption".localized()})"
        }

        subtitle = searchItem.categories?.firstOrNull()?.label
    }

    private fun configureForArticle(searchItem: SearchItem) {
        // Parses the ISO 8601 publication date with its offset and reformats it with the localized
        // long date pattern in the current locale.
        subtitle = DateUtils.getFormattedDateFromString(
                searchItem.lastPublicationDate,
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "globals.dateFormatLong".localized(),
                LocalizationManager.getCurrentLocale()
        )
    }

    private fun configureForToolbox(searchItem: SearchItem) {
        subtitle = searchItem.description
    }

    private fun configureForExternal(searchItem: SearchItem) {
        val metadata = arrayListOf<String>().apply {
            searchItem.format?.let(this::add)

            // A null or zero duration adds nothing, so an item with format Video and no duration
            // gets just Video.
            if (searchItem.duration != null && searchItem.duration != 0L) {
                val duration = StringUtils.convertSecondsToDaysHoursMinuteSecondsTrimmed(searchItem.duration!!, LocalizationManager.getCurrentLanguageCode())

                this.add(duration)
            }
        }

        // Two entries are joined as format, a spaced bar, then duration; an empty list gives an
        // empty subtitle, which configure(AssetsManager) then hides.
        subtitle = metadata.joinToString(separator = "  |  ")
    }

    private fun setPlaceholder(searchItem: SearchItem) {
        // The type icon is inset by this padding inside the round background, tinted, and shown as
        // the placeholder until the image loads.
        val padding = resources.getDimensionPixelSize(R.dimen.search_item_placeholder_padding)

        searchItemImage.background = DrawableUtils.getRoundDrawable(styleManager.colorForKey("training.image.background"))

        val drawable = InsetDrawable(ContextCompat.getDrawable(context, searchItem.searchType().icon), padding).also {
            DrawableUtils.tintDrawable(it, styleManager.colorForKey("training.image.picto"))
        }

        searchItemImage.hierarchy.setPlaceholderImage(drawable)
    }

    private fun configure(assetsManager: AssetsManager) {
        searchItemTitle.styleWithParser(title, "search.item.title.default.text")

        // A null or empty subtitle or content collapses its view to gone so it takes no space.
        searchItemSubtitle.goneIf(subtitle.isNullOrEmpty())
        searchItemSubtitle.styleWithParser(subtitle, "search.item.subtitle.default.text")

        searchItemContent.goneIf(content.isNullOrEmpty())
        searchItemContent.styleWithParser(content, "search.item.content.default.text")

        assetsManager.setImageFromFileFresco(image, searchItemImage)
    }
}
