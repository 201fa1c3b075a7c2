/*
 * Base for intro page views. It builds the subclass's layout during construction and applies the
 * shared background settings in configure(). It also turns the pager's page position into enter or
 * exit progress for the subclass animations. Subclasses supply getLayout() and the two animate
 * methods, and may extend init() and configure().
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.markupParser.ColorUtils

abstract class IntroductionPageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), IntroductionPageFragment.IntroductionPageView,
    ViewPagerAnimatorTransform.AnimatorListener {

    @BindView(R.id.image)
    internal lateinit var imageView: SimpleDraweeView

    protected lateinit var backgroundImage: String
    protected lateinit var backgroundColor: String

    init {
        // Runs init() from the constructor, so an overriding init() executes before the subclass's
        // own property initializers.
        init(context)
    }

    protected abstract fun animateViewEntered(progress: Float)

    protected abstract fun animateViewExited(progress: Float)

    protected open fun init(context: Context) {
        inflate(context, getLayout(), this)
        // Binding after inflation requires every subclass layout to contain R.id.image.
        ButterKnife.bind(this)
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        backgroundImage = ValuesUtils.stringFromObject(configurationData[BACKGROUND_IMAGE_KEY])
        backgroundColor = ValuesUtils.stringFromObject(configurationData[BACKGROUND_COLOR_KEY])

        if (!TextUtils.isEmpty(backgroundImage)) {
            assetsManager.setImageFromFileFresco(backgroundImage, imageView)
        }
        // An empty colour sets the image view's background to transparent instead of keeping a
        // previous colour.
        if (TextUtils.isEmpty(backgroundColor)) {
            imageView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            imageView.setBackgroundColor(ColorUtils.representedColorProtected(backgroundColor))
        }
    }

    override fun transformPage(page: View, position: Float) {
        // Positions two or more pages away are ignored.
        if (position >= 2 || position <= -2) {
            return
        }
        // Left of centre the page is leaving, so position -0.25 gives exited progress 0.25.
        // Otherwise, position 0.4 gives entered progress 0.6, and 0 gives 1.
        if (position < 0) {
            animateViewExited(Math.abs(position))
        } else {
            animateViewEntered(1 - position)
        }
    }

    abstract fun getLayout(): Int

    companion object {
        private const val BACKGROUND_IMAGE_KEY = "backgroundImage"
        private const val BACKGROUND_COLOR_KEY = "backgroundColor"
    }
}
