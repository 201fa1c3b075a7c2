/*
 * Shows one profile statistic as two styled texts stacked in this vertical LinearLayout, the value
 * above the title. setData fills them from a StatDescription and can be called again to change
 * them.
 */
package com.cylelix.lom.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style

/**
 * A statistic of the profile: its value ("%" after it for a percentage) over its title.
 */
class StatisticView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val valueTextView: TextView
    private val titleTextView: TextView

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_statistic, this)
        valueTextView = findViewById(R.id.statisticValue)
        titleTextView = findViewById(R.id.statisticTitle)
        valueTextView.style("profile.title.text")
        titleTextView.style("profile.subtitle.text")
    }

    fun setData(statDescription: StatDescription) {
        // Only the sign is added: a value "75" with isPercentage shows "75%"; the value itself is
        // not formatted here.
        valueTextView.text = if (statDescription.isPercentage) statDescription.value + "%" else statDescription.value
        titleTextView.text = statDescription.title
    }
}
