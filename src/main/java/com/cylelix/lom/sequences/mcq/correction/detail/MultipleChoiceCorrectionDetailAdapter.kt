/*
 * Shows one card per expected answer of a multiple-choice question in a RecyclerView, next to what
 * the learner picked for it. setData copies both lists into the adapter and refreshes it.
 * onCreateViewHolder builds a full-width item view. onBindViewHolder pairs each answer with its
 * user answer by answerID and hands both, with the asset and style managers, to the view.
 */
package com.cylelix.lom.sequences.mcq.correction.detail

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.utils.configuration.StyleManager

class MultipleChoiceCorrectionDetailAdapter(
    val assetsManager: AssetsManager,
    val styleManager: StyleManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val answers: MutableList<SequenceMultipleChoiceAnswer> = ArrayList()
    private val userAnswers: MutableList<MultipleChoiceAnswerData> = ArrayList()

    /**
     * Clearing before adding leaves the adapter with its own lists, so later changes to the
     * caller's lists are not seen until setData runs again.
     */
    fun setData(answers: List<SequenceMultipleChoiceAnswer>, userAnswers: List<MultipleChoiceAnswerData>) {
        this.answers.clear()
        this.userAnswers.clear()
        this.answers.addAll(answers)
        this.userAnswers.addAll(userAnswers)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val answer = answers[position]
        // first throws NoSuchElementException when no user answer has an answerID equal to the
        // answer's uid, so every answer given to setData needs a matching entry; if several match,
        // the earliest one is used.
        val userAnswer = userAnswers.first { it.answerID == answer.uid }
        val view = holder.itemView as MultipleChoiceCorrectionDetailItemView
        view.bind(answer = answer,
            userAnswer = userAnswer.userAnswer,
            assetsManager = assetsManager,
            styleManager = styleManager)

        (holder as AnswerViewHolder).configure()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = MultipleChoiceCorrectionDetailItemView(parent.context)
        val viewHolder = AnswerViewHolder(view)
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.layoutParams = layoutParams
        return viewHolder
    }

    override fun getItemCount(): Int = answers.size

    class AnswerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun configure() {
            itemView.onClick { }
        }
    }
}
