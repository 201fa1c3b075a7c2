/*
 * Shows a title, a caption and a separator bar on an intro page and animates them as the pager
 * scrolls. configure() fills and styles the two texts and colours the separator. The base class's
 * transformPage() then calls animateViewEntered() or animateViewExited() on every frame. Both
 * animations move the title by up to labelsYMove and the separator by half as much. They share
 * defaultSeparatorWidth, which is read from the subtitle the first time either one runs after
 * layout.
 */
package com.cylelix.lom.introduction

import android.content.Context
import android.util.AttributeSet
import com.cylelix.framework.utils.StringUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.utils.configuration.StyleManager
import kotlinx.android.synthetic.main.view_introduction_page_centered_title.view.*
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class IntroductionPageCenteredTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : IntroductionPageView(context, attrs, defStyleAttr) {

    // Set from init(), which runs during the superclass constructor
    private var labelsYMove = 0f
    private lateinit var title: String
    private lateinit var caption: String
    private var defaultSeparatorWidth = -1
    private var style: StyleManager = StyleManager.sharedInstance()

    override fun init(context: Context) {
        super.init(context)

        // Pixel size of the title translation dimension; the separator moves half this distance.
        labelsYMove =
            context.getResources().getDimensionPixelSize(R.dimen.introduction_title_translation)
                .toFloat()
    }

    override fun configure(configurationData: Map<String, Any>, assetsManager: AssetsManager) {
        super.configure(configurationData, assetsManager)

        title = ValuesUtils.stringFromObject(configurationData[TITLE_KEY])
        caption = ValuesUtils.stringFromObject(configurationData[CAPTION_KEY])

        title = StringUtils.stringByAddingNonBreakingSpaceCharacters(title)
        titleTextView.styleWithParser(title, "introduction.title.text")
        caption = StringUtils.stringByAddingNonBreakingSpaceCharacters(caption)
        subtitleView.styleWithParser(caption, "introduction.caption.text")
        // Line height is 1.1 times the font's default, with no extra fixed spacing.
        subtitleView.setLineSpacing(0f, 1.1f)
        separatorView.setBackgroundColor(style.colorForKey("introduction.separator.color"))
    }

    override fun animateViewEntered(progress: Float) {
        titleTextView.alpha = progress
        subtitleView.alpha = progress
        // progress / 0.5f * 0.5f equals progress, so yMove runs from -labelsYMove at 0 to 0 at 1;
        // with labelsYMove 40 and progress 0.5 the title sits at -20 and the separator at -10.
        val yMove = -(labelsYMove - (progress / 0.5f * 0.5f * labelsYMove))
        titleTextView.translationY = yMove
        separatorView.translationY = yMove / 2

        // Stays 0 until the subtitle has been laid out, so this check runs again on every frame
        // until a real width is seen.
        if (defaultSeparatorWidth <= 0) {
            defaultSeparatorWidth = ceil(subtitleView.width * 0.8).toInt()
        }
        // The separator waits until progress 0.6 and then grows three times as fast, reaching full
        // size near 0.93; at progress 0.8 this gives 0.6 and scaleX 0.48.
        val separatorProgress = min(max((progress - 0.6f) * 3, 0f), 1f)
        val separatorWidth = defaultSeparatorWidth * separatorProgress
        // The stored width cancels out, so scaleX is 0.8 times separatorProgress; while the
        // subtitle has no width yet, that value is used directly.
        separatorView.scaleX = if (defaultSeparatorWidth > 0) 0.8f * separatorWidth / defaultSeparatorWidth else 0.8f * separatorProgress
    }

    override fun animateViewExited(progress: Float) {
        // Text fades twice as fast as the scroll and is invisible from progress 0.5 on.
        titleTextView.alpha = max(1 - 2 * progress, 0f)
        subtitleView.alpha = max(1 - 2 * progress, 0f)
        // Moves the title upward, from 0 to -labelsYMove, as the page leaves.
        val yMove = -(progress / 0.5f * 0.5f * labelsYMove)
        titleTextView.translationY = yMove
        separatorView.translationY = yMove / 2

        if (defaultSeparatorWidth <= 0) {
            defaultSeparatorWidth = ceil(subtitleView.width * 0.8).toInt()
        }
        // The separator shrinks to nothing by progress 1/3; for example, 0.2 gives 0.4 and scaleX
        // 0.32.
        val separatorProgress = max(1 - (progress * 3), 0f)
        val separatorWidth = defaultSeparatorWidth * separatorProgress
        separatorView.scaleX = if (defaultSeparatorWidth > 0) 0.8f * separatorWidth / defaultSeparatorWidth else 0.8f * separatorProgress
    }

    override fun getLayout(): Int {
        return R.layout.view_introduction_page_centered_title
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val CAPTION_KEY = "caption"
    }
}
