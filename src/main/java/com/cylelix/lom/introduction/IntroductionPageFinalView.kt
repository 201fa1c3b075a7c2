/*
 * Final intro page: a start button that calls the hosting IntroductionActivity's goToHome() and
 * slides up into view as the page enters. configure() styles the button and wires its click, and
 * the pager drives the slide through animateViewEntered().
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.util.AttributeSet
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.styleMaterial
import kotlinx.android.synthetic.main.view_introduction_page_final.view.*

/*
Presents an intro page with an additional 'Start' button that goes to the home screen
 */
class IntroductionPageFinalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IntroductionPageView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Kept in the companion, so all instances share one value, which each init() rewrites.
         */
        private var BUTTON_BOTTOM_GAP: Int = 0
    }

    override fun init(context: Context) {
        super.init(context)

        BUTTON_BOTTOM_GAP =
            getResources().getDimensionPixelSize(R.dimen.introduction_continue_button_gap)
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        super.configure(configurationData, assetsManager)
        continueButton.styleMaterial("introduction.button", text = localized("globals.start"))
        // The view must be created with an IntroductionActivity as its context, or the cast fails
        // on click.
        continueButton.setOnClickListener {
            (context as IntroductionActivity).goToHome()
        }
    }

    override fun animateViewEntered(progress: Float) {
        continueButton.apply {
            val layoutHeight = height.toFloat()
            // Moves from one button height below its place at progress 0 to BUTTON_BOTTOM_GAP
            // above it at 1; with height 100 and gap 20, progress 0.5 gives 40.
            translationY = layoutHeight - (layoutHeight + BUTTON_BOTTOM_GAP) * progress
        }
    }

    // Leaving the page does not move the button.
    override fun animateViewExited(progress: Float) {

    }

    override fun getLayout(): Int {
        return R.layout.view_introduction_page_final
    }
}
