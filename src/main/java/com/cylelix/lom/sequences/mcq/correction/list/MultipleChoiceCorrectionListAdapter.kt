/*
 * Fills a RecyclerView with one row per multiple-choice question and pairs each question with the
 * user answers whose questionID matches its uid. setData replaces both lists and refreshes the
 * whole list. onBindViewHolder filters the answers for the row and gives them to the row view for
 * display. It also gives them to QuestionViewHolder, whose click handler builds a detail fragment
 * and posts a navigation event for it.
 */
package com.cylelix.lom.sequences.mcq.correction.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.events.NavigationEvent
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.sequences.mcq.correction.detail.MultipleChoiceCorrectionDetailFragment

class MultipleChoiceCorrectionListAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Only this list sets the row count; answers is one flat list for all questions, split per row
     * by questionID at bind time.
     */
    private val questions = ArrayList<CardMultipleChoiceQuestion>()
    private val answers = ArrayList<MultipleChoiceAnswerData>()

    fun setData(questions: List<CardMultipleChoiceQuestion>, answers: List<MultipleChoiceAnswerData>) {
        this.questions.clear()
        this.answers.clear()
        this.questions.addAll(questions)
        this.answers.addAll(answers)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val question = questions[position]
        // The filter runs on every bind; a question with no matching answers gets an empty list,
        // which the row shows as zero errors.
        val questionAnswers = answers.filter { answer -> answer.questionID==question.uid }.toMutableList()

        // Both casts work because onCreateViewHolder always builds a QuestionViewHolder around a
        // MultipleChoiceCorrectionListItemView, and there is a single view type.
        val itemView = holder.itemView as MultipleChoiceCorrectionListItemView
        itemView.bind(position, question, questionAnswers)
        (holder as QuestionViewHolder).configure(question, questionAnswers)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = QuestionViewHolder(MultipleChoiceCorrectionListItemView(parent.context))
        itemView.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return itemView
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    class QuestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun configure(question: CardMultipleChoiceQuestion, userAnswers: List<MultipleChoiceAnswerData>) {
            itemView.onClick {
                // The handler uses the question and answers from this bind; the cast expects the
                // question's sequence to be a SequenceMultipleChoice.
                val fragment = MultipleChoiceCorrectionDetailFragment.newInstance(question.sequence as SequenceMultipleChoice)
                val questionAnswers = question.answers.list()
                fragment.configure(question, questionAnswers, userAnswers)
                postEvent(NavigationEvent.addNavigationEvent(fragment))
            }
        }
    }
}
