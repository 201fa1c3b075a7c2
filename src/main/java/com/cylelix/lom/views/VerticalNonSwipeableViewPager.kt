/*
 * A ViewPager that can page vertically by swapping touch coordinates before the stock horizontal
 * logic sees them. A page transformer cancels the horizontal slide and replaces it with a vertical
 * one. Touch handling can be switched off entirely. Page-change duration can be pinned by
 * replacing ViewPager's private scroller through reflection. Orientation is an Int compared
 * against the companion constants.
 */
package com.cylelix.lom.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.widget.Scroller

import androidx.viewpager.widget.ViewPager

class VerticalNonSwipeableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var scroller: FixedSpeedScroller? = null
    /**
     * Starts as ORIENTATION_HORIZONTAL (0).
     */
    private var currentOrientation = 0
    private var isSwipeable: Boolean = false

    init {
        // Swiping is enabled by default despite the class name.
        isSwipeable = true
        updateOrientation()
    }

    fun setOrientation(orientation: Int) {
        currentOrientation = orientation
        updateOrientation()
    }

    fun setIsSwipeable(isSwipeable: Boolean) {
        this.isSwipeable = isSwipeable
    }

    private fun updateOrientation() {
        if (currentOrientation == ORIENTATION_VERTICAL) {
            setPageTransformer(true, VerticalPageTransformer())
        } else {
            setPageTransformer(true, null)
        }
        // Overscroll glow is disabled in both orientations.
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    fun configurePageTransition(
        transitionDuration: Int,
        interpolator: Interpolator?
    ) {
        // If the field is missing or cannot be set, the exception is swallowed and ViewPager keeps
        // its default scroller.
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scroller = FixedSpeedScroller(context, interpolator)
            scroller?.setFixedDuration(transitionDuration)
            scrollerField.set(this, scroller)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }
    }

    inner class FixedSpeedScroller : Scroller {

        /**
         * Used for every scroll until setFixedDuration is called.
         */
        private var mDuration = 5000

        constructor(context: Context) : super(context)
        constructor(
            context: Context,
            interpolator: Interpolator?
        ) : super(context, interpolator)

        constructor(
            context: Context,
            interpolator: Interpolator?,
            flywheel: Boolean
        ) : super(context, interpolator, flywheel)

        fun setFixedDuration(duration: Int) {
            mDuration = duration
        }

        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int,
            duration: Int
        ) {
            // The requested duration is ignored. After setFixedDuration(300), every page change
            // takes 300 ms whatever ViewPager asks for.
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        override fun startScroll(
            startX: Int,
            startY: Int,
            dx: Int,
            dy: Int
        ) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }
    }

    private inner class VerticalPageTransformer : PageTransformer {

        override fun transformPage(view: View, position: Float) {
            // Pages more than one position away are hidden.
            if (position < -1) {
                view.alpha = 0f
            } else if (position <= 1) {
                view.alpha = 1f
                // -position * width cancels ViewPager's horizontal offset, and position * height
                // moves the page vertically instead. At position 0.5 the page sits half a height
                // lower, with no sideways shift.
                view.translationX = view.width * -position
                view.translationY = position * view.height
            } else {
                view.alpha = 0f
            }
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {

        val width = width.toFloat()
        val height = height.toFloat()
        // Maps each axis proportionally onto the other. In a 1000x2000 view, a touch at (100, 400)
        // becomes (400/2000*1000, 100/1000*2000) = (200, 200).
        val newY = ev.x / width * height
        val newX = ev.y / height * width

        // Mutates the caller's event in place rather than copying it.
        ev.setLocation(newX, newY)

        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false lets children receive the touches and stops any dragging.
        if (!isSwipeable) return false
        val intercepted: Boolean

        if (currentOrientation == ORIENTATION_HORIZONTAL) {
            intercepted = super.onInterceptTouchEvent(ev)
        } else {
            val swappedEvent = swapXY(ev)
            intercepted = super.onInterceptTouchEvent(swappedEvent)
            // Swapping a second time restores the original coordinates, so children and
            // onTouchEvent see the real touch position.
            swapXY(ev)
        }
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isSwipeable) return false
        return if (currentOrientation == ORIENTATION_HORIZONTAL) {
            super.onTouchEvent(ev)
        } else {
            val swappedEvent = swapXY(ev)
            // A vertical drag arrives here as a horizontal drag, which the stock ViewPager then
            // pages on.
            super.onTouchEvent(swappedEvent)
        }
    }

    companion object {
        const val ORIENTATION_HORIZONTAL = 0
        const val ORIENTATION_VERTICAL = 1
    }
}
