package com.cylelix.lom.introduction

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Hands each page's pager position to the page itself, so that introduction pages run their own
 * enter and exit animations while they are swiped (0 is the page in front, -1 the one gone to the
 * left, 1 the next one).
 */
class ViewPagerAnimatorTransform : ViewPager.PageTransformer {

    interface AnimatorListener {
        fun transformPage(page: View, position: Float)
    }

    /**
     * A page that does not implement AnimatorListener is left as the pager placed it. Nothing else
     * is transformed here.
     */
    override fun transformPage(page: View, position: Float) {
        (page as? AnimatorListener)?.transformPage(page, position)
    }
}
