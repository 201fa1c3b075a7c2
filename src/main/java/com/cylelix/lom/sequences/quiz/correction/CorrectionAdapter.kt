/*
 * Keeps its own list of rows, which setData replaces as a whole before a full refresh. Each row is
 * bound by handing it, its position, the style manager and the language to a full-width
 * CorrectionItemView.
 */
package com.cylelix.lom.sequences.quiz.correction

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.utils.configuration.StyleManager

/**
 * The rows of a quiz or challenge correction, one per question asked.
 */
class CorrectionAdapter(private val styleManager: StyleManager, private val language: String) : RecyclerView.Adapter<CorrectionAdapter.RowViewHolder>() {

    private val rows = ArrayList<CorrectionItemView.Row>()

    class RowViewHolder(val view: CorrectionItemView) : RecyclerView.ViewHolder(view)

    /**
     * The rows are copied, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    fun setData(rows: List<CorrectionItemView.Row>) {
        this.rows.clear()
        this.rows.addAll(rows)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = CorrectionItemView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.view.bind(position, rows[position], styleManager, language)
    }

    override fun getItemCount(): Int = rows.size
}
