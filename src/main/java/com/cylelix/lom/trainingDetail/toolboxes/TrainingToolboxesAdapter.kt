/*
 * Binds each CoachingToolbox of data to a TrainingContentItemView row with its title, a caption
 * counting its activities, and a check once completed. Clicking a row opens
 * TrainingDetailContentFragment for that toolbox. Assigning data replaces the whole list and
 * rebinds every row.
 */
package com.cylelix.lom.trainingDetail.toolboxes

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.data.model.impl.CoachingToolbox
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.trainingDetail.content.TrainingContentItemView
import com.cylelix.lom.trainingDetail.content.TrainingDetailContentFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * The toolboxes of a training, with their number of activities; a toolbox opens its activities.
 */
class TrainingToolboxesAdapter : RecyclerView.Adapter<TrainingToolboxesAdapter.ToolboxViewHolder>() {

    var data: List<CoachingToolbox> = emptyList()
        set(value) {
            field = value
            // The whole list is replaced without diffing, so every row is redrawn.
            notifyDataSetChanged()
        }

    /**
     * The holder keeps the row typed, so onBindViewHolder can call configure without a cast.
     */
    class ToolboxViewHolder(val itemView: TrainingContentItemView) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolboxViewHolder {
        val view = TrainingContentItemView(parent.context)
        /**
         * RecyclerView children need RecyclerView.LayoutParams; each row fills the width.
         */
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ToolboxViewHolder(view)
    }

    override fun onBindViewHolder(holder: ToolboxViewHolder, position: Int) {
        val toolbox = data[position]
        val training = toolbox.training
        val style = training?.let { StyleManager.styleManagerForTraining(it) } ?: StyleManager.sharedInstance()
        val count = toolbox.orderedSequences.size
        // Exactly 1 uses the singular caption; any other count, 0 included, fills COUNT, so 3
        // gives COUNT "3".
        val caption = if (count == 1) localized("ToolboxViewController.activitiesCount.one.caption")
        else localized("ToolboxViewController.activitiesCount.many.caption", mapOf("COUNT" to count.toString()))
        holder.itemView.configure(toolbox.title, caption, toolbox.isCompleted, style)
        // The listener is replaced on each bind, so a recycled row opens the toolbox it now shows.
        holder.itemView.setOnClickListener { NavigationUtils.showFragment(TrainingDetailContentFragment.newInstance(toolbox)) }
    }

    override fun getItemCount(): Int = data.size
}
