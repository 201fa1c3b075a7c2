/*
 * Feeds a RecyclerView with multiple-choice answers, showing each one as a full-size
 * CardMcqAnswerView. setData replaces the list, and onCreateViewHolder builds the card wrapped in
 * CommentsAdapter.CommentViewHolder. onBindViewHolder casts the item view back to
 * CardMcqAnswerView and configures it with the shared AssetsManager and StyleManager.
 */
package com.cylelix.lom.cards.mcq

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.comments.CommentsAdapter
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.utils.configuration.StyleManager
import android.view.View

class CardMcqAnswerAdapter(val assetsManager: AssetsManager, val styleManager: StyleManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: MutableList<SequenceMultipleChoiceAnswer> = mutableListOf()

    fun setData(answers: ArrayList<SequenceMultipleChoiceAnswer>) {
        data.clear()
        // toMutableList makes a copy, so later edits to the caller's list do not reach the
        // adapter; notifyDataSetChanged then rebinds every visible card.
        data = answers.toMutableList()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast below only holds because onCreateViewHolder always builds a CardMcqAnswerView.
        val binding = data[position]
        (viewHolder.itemView as CardMcqAnswerView)
                .configure(binding, assetsManager, styleManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommentsAdapter.CommentViewHolder(CardMcqAnswerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT)
        })
    }

    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = data.size
}
