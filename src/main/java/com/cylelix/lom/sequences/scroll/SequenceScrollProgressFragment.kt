package com.cylelix.lom.sequences.scroll

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.sequences.introduction.SequenceIntroductionView
import com.cylelix.lom.views.NonSwipeableViewPager
import com.cylelix.lom.views.VerticalNonSwipeableViewPager

/**
 * A sequence of cards scrolled from top to bottom, with a gauge of the cards passed at the side
 * (scrollProgressView), hidden on the end card.
 */
open class SequenceScrollProgressFragment : SequenceScrollFragment() {

    @BindView(R.id.scrollProgressView)
    lateinit var scrollProgressView: SequenceScrollProgressView

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_profiling

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (viewPager as? VerticalNonSwipeableViewPager)?.setOrientation(VerticalNonSwipeableViewPager.ORIENTATION_VERTICAL)
        val conclusionInPager = endCardView != null
        scrollProgressView.configureWithViewPager(viewPager, conclusionInPager, styleManager)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The last page is the end card only when there is one. The gauge stays hidden
                // when scrolling back; showProgressControl brings it back.
                if (conclusionInPager && position == viewPager.adapter!!.count - 1) {
                    hideProgressControl()
                }
            }
        })
    }

    /**
     * The cards then move only when the screen moves them (after each answer, for one).
     */
    fun disableUserScroll() {
        // Other pager types still let the learner swipe.
        when (val pager = viewPager) {
            is VerticalNonSwipeableViewPager -> pager.setIsSwipeable(false)
            is NonSwipeableViewPager -> pager.allowSwipe(false)
        }
    }

    fun showProgressControl() {
        scrollProgressView.visible()
    }

    fun hideProgressControl() {
        scrollProgressView.gone()
    }

    /**
     * The result of the previous play, shown in place of the introduction.
     */
    protected var previousResultView: View? = null

    /**
     * Shows [previousResult] when the activity was played before, else the introduction that
     * [configureIntroduction] fills, which [listener] hears.
     */
    protected fun showIntroductionOrResult(previousResult: View?, listener: SequenceIntroductionView.Listener,
                                           configureIntroduction: SequenceIntroductionView.() -> Unit) {
        // A previous result takes precedence over the introduction.
        if (previousResult != null) {
            previousResultView = previousResult
            cardSupportFrameLayout.addView(previousResult)
        } else {
            sequenceIntroView.configureIntroduction()
            sequenceIntroView.listener = listener
            // The introduction view is added only once, so a second call reuses the one already in
            // the frame.
            if (sequenceIntroView.parent == null) {
                cardSupportFrameLayout.addView(sequenceIntroView)
            }
        }
        // Set whether the result or the introduction is shown.
        introductionIsDisplayed = true
    }

    /**
     * Takes the previous result away and plays from the first card, its session tracked.
     */
    protected fun startFromFirstCard() {
        // The result view is removed from whatever holds it.
        previousResultView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        previousResultView = null
        introductionIsDisplayed = false
        // The pager jumps back to the first card without animation, and the gauge restarts from
        // zero.
        viewPager.setCurrentItem(0, false)
        scrollProgressView.resetProgress()
        showProgressControl()
        // Each replay starts a new tracked session.
        viewModel.startTracking()
    }
}
