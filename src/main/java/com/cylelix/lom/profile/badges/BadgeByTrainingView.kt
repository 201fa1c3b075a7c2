/*
 * Row showing a training's title, its root category title and a compact strip of its badges. bind
 * fills the texts, loads the training's sorted badges from the default Realm, and rebuilds the
 * strip from scratch. Colours and the badge size are read from StyleManager and resources on each
 * rebuild.
 */
package com.cylelix.lom.profile.badges

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.style
import com.cylelix.lom.profile.statistics.BadgeCounterTextView
import com.cylelix.lom.profile.statistics.BadgeView
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.modules.widget.overlapLayout.OverlapLayout

import kotlinx.android.synthetic.main.view_training_and_badge_list_item.view.*

class BadgeByTrainingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val styleManager: StyleManager = StyleManager.sharedInstance()

    init {
        View.inflate(context, R.layout.view_training_and_badge_list_item, this)
        setBackgroundColor(styleManager.colorForKey("profile.badges.background"))
        trainingName.style("profile.badges.title.text")
        trainingCategoryName.style("profile.badges.category.text")
    }

    fun bind(training: Training) {
        trainingName.text = training.title
        // A training without a root category gets an empty caption instead of keeping text from a
        // recycled row.
        trainingCategoryName.text = training.rootCategory?.title ?: ""
        val trainingBadges = Badge.sortedBadgesForTraining(RealmManager.getDefaultRealm(), training)
        buildBadgeListContent(trainingBadges)
    }

    private fun buildBadgeListContent(allBadges: List<Badge>) {
        // Clearing first matters because rows are rebound when recycled; without it, badges from
        // earlier trainings would pile up.
        badgeList.removeAllViews()
        val itemColor = styleManager.colorForKey("profile.badges.picto.default")
        val pressedColor = styleManager.colorForKey("profile.badges.picto.selected")
        val backgroundColor = styleManager.colorForKey("profile.badges.background")
        val itemSize = context.resources.getDimensionPixelSize(R.dimen.profile_training_list_item_badge_size)

        // Up to three badges are shown; with more, two are shown followed by a "+n" counter
        val visibleBadgeNumber = if (allBadges.size > 3) 2 else allBadges.size
        // Example: with 5 badges visibleBadgeNumber is 2, so badges 0 and 1 are drawn and the
        // counter reads +3. With 3 badges all three are drawn. With none the loop does nothing.
        for (index in 0 until Math.min(visibleBadgeNumber, allBadges.size)) {
            val badge = allBadges[index]
            val badgeView = BadgeView(context)
            badgeView.bind(badge, itemColor, pressedColor, backgroundColor)
            badgeList.addView(badgeView, OverlapLayout.LayoutParams(itemSize, itemSize))
        }

        // The counter is added only when some badges were left out, which happens only with more
        // than three.
        if (visibleBadgeNumber != allBadges.size) {
            val moreBadgeView = BadgeCounterTextView(context)
            moreBadgeView.text = "+" + (allBadges.size - visibleBadgeNumber)
            badgeList.addView(moreBadgeView)
        }
    }
}
