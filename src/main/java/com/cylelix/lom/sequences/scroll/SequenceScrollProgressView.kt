package com.cylelix.lom.sequences.scroll

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * A vertical gauge of how far the learner went through the pages of a pager: a track filled from
 * the top, one step per page passed. The end page, when the pager has one, is not counted.
 */
class SequenceScrollProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var pageCount = 0

    /**
     * The share of the pages passed, from 0 to 1.
     */
    var progress: Float = 0f
        private set

    fun configureWithViewPager(pager: ViewPager, conclusionInPager: Boolean, styleManager: StyleManager) {
        trackPaint.color = styleManager.colorForKey("progressViews.pagination.progressBar.track")
        progressPaint.color = styleManager.colorForKey("progressViews.pagination.progressBar.progress")
        // The end page is not counted, and the count never drops below 0, even with no adapter or
        // only the end page.
        pageCount = maxOf((pager.adapter?.count ?: 0) - if (conclusionInPager) 1 else 0, 0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                update(position)
            }
        })
        update(pager.currentItem)
    }

    fun resetProgress() {
        update(0)
    }

    private fun update(position: Int) {
        // A position past the last counted page (the end page) caps at 1. For example, 5 pages at
        // position 2 give 0.4. With no pages, the progress stays 0 instead of dividing by zero.
        progress = if (pageCount == 0) 0f else minOf(position, pageCount).toFloat() / pageCount
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Half the width as radius gives both the track and the fill round ends.
        val radius = (right - left) / 2
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // At 0 no fill is drawn, so an empty gauge shows only the track.
        if (progress > 0f) {
            rect.set(left, top, right, top + (bottom - top) * progress)
            canvas.drawRoundRect(rect, radius, radius, progressPaint)
        }
    }
}
