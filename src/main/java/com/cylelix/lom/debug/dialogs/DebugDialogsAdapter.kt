/*
 * Feeds a RecyclerView with one DebugDialogsItem row per DebugDialogsData entry; setData replaces
 * the whole list, and each bound row is configured from the entry at its position.
 */
package com.cylelix.lom.debug.dialogs

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The buttons of the debug dialog gallery, one per entry, in the order given.
 */
class DebugDialogsAdapter : RecyclerView.Adapter<DebugDialogsAdapter.ViewHolder>() {

    private val data = ArrayList<DebugDialogsData>()

    /**
     * The entries are copied into the adapter's own list and every row is redrawn; an empty list
     * clears the gallery.
     */
    fun setData(data: List<DebugDialogsData>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val item = DebugDialogsItem(parent.context)
        item.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item.configureItem(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(val item: DebugDialogsItem) : RecyclerView.ViewHolder(item)
}
