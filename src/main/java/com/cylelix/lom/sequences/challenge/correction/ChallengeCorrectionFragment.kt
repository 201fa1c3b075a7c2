/*
 * Shows the correction of a challenge as a RecyclerView list, one row per question. configure
 * stores the questions and answers, and onViewCreated builds the rows from them, so configure has
 * to be called before the view is created; a null list counts as empty. Each row pairs the
 * question's text with the learner's answer, the quiz's first right answer and whether the
 * learner's answer is right, all judged by the view model's isRightAnswer.
 */
package com.cylelix.lom.sequences.challenge.correction

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.lom.R
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.Card
import com.cylelix.lom.data.model.impl.CardQuiz
import com.cylelix.lom.data.model.impl.SequenceChallenge
import com.cylelix.lom.markupParser.MarkupParser
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.quiz.correction.CorrectionAdapter
import com.cylelix.lom.sequences.quiz.correction.CorrectionItemView
import com.cylelix.lom.sequences.viewmodels.SequenceChallengeViewModel

/**
 * The correction of a challenge: each question asked, the learner's answer (none for the questions
 * left when the time ran out) and the right one. The questions and answers are the challenge's
 * (configure, before the screen is shown).
 */
class ChallengeCorrectionFragment : SequenceFragment() {

    private var questions: List<Card> = emptyList()
    private var userAnswers: List<BlockInterface> = emptyList()

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_correction

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceChallengeCorrection"

    /**
     * Keeps the questions and the answers, the answer of a question at the question's index.
     */
    fun configure(questions: List<Card>?, userAnswers: List<BlockInterface>?) {
        this.questions = questions ?: emptyList()
        this.userAnswers = userAnswers ?: emptyList()
    }

    fun correctionRows(): List<CorrectionItemView.Row> = questions.mapIndexed { index, question ->
        val answers = (question as? CardQuiz)?.blocksAnswers?.list().orEmpty()
        // Matched by index: with 5 questions and 3 answers, the rows of questions 4 and 5 show no
        // answer and count as wrong.
        val userAnswer = userAnswers.getOrNull(index)
        // The learner's answer is marked right only when there is one and isRightAnswer accepts
        // it.
        CorrectionItemView.Row(
                questionText(question),
                userAnswer?.let { blockText(it) },
                answers.firstOrNull { SequenceChallengeViewModel.isRightAnswer(it) }?.let { blockText(it) },
                userAnswer != null && SequenceChallengeViewModel.isRightAnswer(userAnswer))
    }

    private fun questionText(card: Card): String {
        // A card that is not a quiz shows its title, or an empty text when it has none.
        val quiz = card as? CardQuiz ?: return card.title ?: ""
        // The question field is used when it is not empty; otherwise the text of the first
        // question block, else an empty text.
        return quiz.question?.takeIf { it.isNotEmpty() } ?: quiz.blocksQuestion.firstOrNull()?.let { blockText(it) } ?: ""
    }

    /**
     * Markups and spans are removed so that rows show plain text; a block without text gives an
     * empty string.
     */
    private fun blockText(block: BlockInterface): String = MarkupParser.textWithoutMarkupsAndSpans(block.text ?: "")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.correctionRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The rows are built once, when the adapter is created; a later configure does not
            // change a list already shown.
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
        fun newInstance(sequence: SequenceChallenge, options: Bundle? = null): ChallengeCorrectionFragment {
            val args = Bundle()
            args.putString(ARG_SEQUENCE_UID, sequence.uid)
            args.putString(ARG_TRAINING_UID, sequence.training.uid)
            options?.let { args.putBundle("arg_options", it) }
            return ChallengeCorrectionFragment().apply { arguments = args }
        }
    }
}
