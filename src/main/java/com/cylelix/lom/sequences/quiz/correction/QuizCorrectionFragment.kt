package com.cylelix.lom.sequences.quiz.correction

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.quizManager.QuizManager
import com.cylelix.lom.sequences.SequenceFragment

/**
 * The correction of a quiz game: each question asked, the learner's answer (none when the time ran
 * out) and the right one. The answers come from the game's quiz manager (configureWithQuizManager,
 * before the screen is shown).
 */
class QuizCorrectionFragment : SequenceFragment() {

    /**
     * Null until configureWithQuizManager; without it the correction is empty.
     */
    private var quizManager: QuizManager? = null

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_correction

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceQuizCorrection"

    fun configureWithQuizManager(quizManager: QuizManager) {
        this.quizManager = quizManager
    }

    /**
     * The rows of the answered questions, in the order they were asked.
     */
    fun correctionRows(): List<CorrectionItemView.Row> = quizManager?.answeredQuestions?.map {
        // A question without text shows as empty. A null answer (time-out) shows as "---" in the
        // row.
        CorrectionItemView.Row(it.question.question ?: "", it.answer?.caption, it.question.rightAnswer?.caption, it.isCorrect)
    } ?: emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.correctionRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The rows are read once when the view is made, so the quiz manager must be set before
            // then.
            adapter = CorrectionAdapter(styleManager, trainingLanguage).apply { setData(correctionRows()) }
        }
    }

    /**
     * A correction has no session of its own.
     */
    override fun sendSessionBeforeExiting() {}

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: SequenceQuiz, options: Bundle? = null): QuizCorrectionFragment {
            val args = Bundle()
            args.putString(ARG_SEQUENCE_UID, sequence.uid)
            args.putString(ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return QuizCorrectionFragment().apply { arguments = args }
        }
    }
}
