/*
 * Shows the current page of a ViewPager as a "page/total" label and a rounded progress bar, with
 * colors and text style read from StyleManager keys. The constructor inflates the layout and binds
 * both child views through ButterKnife. configureWithViewPager computes the page count once,
 * styles the views, listens for page selections and then shows the pager's current page. The count
 * is fixed at configuration time, so the pager's adapter must already be set and later adapter
 * changes are not reflected.
 */
package com.cylelix.lom.views.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.ButterKnife
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager

class PaginationProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    @BindView(R.id.paginationTextView)
    lateinit var paginationTextView: TextView
    @BindView(R.id.progressBar)
    lateinit var progressBar: RoundCornerProgressBar

    init {
        inflate(context, R.layout.view_progress_pagination, this)
        ButterKnife.bind(this)
    }

    fun configureWithViewPager(pager: ViewPager, conclusionInPager: Boolean, styleManager: StyleManager) {
        setBackgroundColor(styleManager.colorForKey("progressViews.background"))
        // The conclusion page, when part of the pager, is not counted
        val pageCount = Math.max((pager.adapter?.count ?: 0) - if (conclusionInPager) 1 else 0, 0)
        progressBar.max = pageCount.toFloat()
        progressBar.progress = 0f
        progressBar.progressBackgroundColor = styleManager.colorForKey("progressViews.pagination.progressBar.track")
        progressBar.progressColor = styleManager.colorForKey("progressViews.pagination.progressBar.progress")
        progressBar.enableAnimation()
        paginationTextView.style("progressViews.pagination.text", styleManager)

        // The listener captures pageCount from this call, and only onPageSelected does any work.
        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                update(position, pageCount)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The listener reports only later selections, so the page already showing is drawn here
        // directly.
        val index = pager.currentItem
        update(index, pageCount)
    }

    private fun update(index: Int, pageCount: Int) {
        // Pager positions are zero-based; index 0 with pageCount 4 gives progress 1 and the text
        // "1/4".
        val page = index + 1
        progressBar.progress = page.toFloat()
        paginationTextView.text = "$page/$pageCount"
    }
}
