/*
 * Shows the correction detail of one multiple-choice question: the question's blocks, a
 * right-or-wrong status, and a list of answer cards comparing the learner's picks with the
 * expected ones. configure stores the question, answers and user answers and counts the errors. It
 * must run before onResume, which builds the question's block list and then the answer list
 * through MultipleChoiceCorrectionDetailAdapter. Both parts are rebuilt on every resume.
 */
package com.cylelix.lom.sequences.mcq.correction.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.cylelix.lom.R
import com.cylelix.lom.blocksList.BaseBlockList
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockElement
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.data.types.BlockType
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData

class MultipleChoiceCorrectionDetailFragment : SequenceFragment() {

    @BindView(R.id.questionBlockList)
    lateinit var questionBlockList: BaseBlockList

    @BindView(com.cylelix.tom.cylelix.R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    /**
     * Number of user answers whose answerIsCorrect is false; zero means the question counts as
     * answered right.
     */
    private var errors: Int = 0
    /**
     * Set only by configure; reading it before that, as onResume does through configureQuestion,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var question: CardMultipleChoiceQuestion
    private var answers: List<SequenceMultipleChoiceAnswer> = ArrayList()
    private var userAnswers: List<MultipleChoiceAnswerData> = ArrayList()
    /**
     * Decoration added by the last configureAnswers call, kept so the next call can remove it
     * instead of stacking another one.
     */
    private var answerDecoration: RecyclerView.ItemDecoration? = null

    lateinit var adapter: MultipleChoiceCorrectionDetailAdapter

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_multiple_choice_correction_detail

    override fun onResume() {
        super.onResume()
        configureQuestion()
        configureAnswers()
    }

    override fun configureStyle() {
        requireView().setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.correction.detail.background"))
        questionBlockList.setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.correction.detail.question.background"))
    }

    fun configure(
        question: CardMultipleChoiceQuestion,
        answers: List<SequenceMultipleChoiceAnswer>,
        userAnswers: List<MultipleChoiceAnswerData>
    ) {
        this.question = question
        this.answers = answers
        this.userAnswers = userAnswers
        // Example: three user answers with one marked incorrect gives errors = 1, so the status
        // shows the wrong picto and text.
        this.errors = userAnswers.filterNot { it.answerIsCorrect }.size
    }

    private fun configureQuestion() {
        // Order from the top: two gaps, the question blocks, two gaps, a separator, a gap, the
        // status picto, the status text and a last gap.
        val blocks = ArrayList<BlockInterface>()
        blocks.add(gapBlock())
        blocks.add(gapBlock())
        blocks.addAll(questionBlocks())
        blocks.add(gapBlock())
        blocks.add(gapBlock())
        blocks.add(separatorBlock())
        val isRight = (errors == 0)
        blocks.add(gapBlock())
        blocks.add(pictoBlock(isRight = isRight))
        blocks.add(statusBlock(isRight = isRight))
        blocks.add(gapBlock())
        questionBlockList.configureWithBlocks(
            blocks,
            backgroundColor = -1,
            assetsManager = AssetsManager.defaultInstance(),
            styleManager = styleManager,
            isTransition = false)
    }

    private fun questionBlocks(): List<BlockInterface> {
        val blocks = ArrayList<BlockInterface>()
        question.blocksQuestion.forEach {
            // Banner and gap blocks of the question are dropped, so the spacing here comes only
            // from gapBlock calls.
            if (it.blockType() != BlockType.BANNER && it.blockType() != BlockType.GAP) {
                val blockElement =
                    BlockElement.blockElementFromBlock(it, "sequence.multipleChoice.correction.detail.question.text", styleManager)
                blocks.add(blockElement)
            }
        }
        return blocks
    }

    private fun gapBlock(): BlockElement = BlockElement.gapBlockElement(GAP_HEIGHT, styleManager)

    private fun separatorBlock(): BlockInterface
            = BlockElement.separatorBlockElement(styleManager.colorForKey("sequence.multipleChoice.correction.separator"), styleManager)

    private fun pictoBlock(isRight: Boolean): BlockInterface {
        val pictoResId: Int
        val pictoColor: Int
        if (isRight) {
            pictoResId = R.drawable.ic_correct
            pictoColor = styleManager.colorForKey("sequence.multipleChoice.correction.detail.status.right.picto")
        } else {
            pictoResId = R.drawable.ic_incorrect
            pictoColor = styleManager.colorForKey("sequence.multipleChoice.correction.detail.status.wrong.picto")
        }
        val pictoSize = resources.getDimensionPixelSize(R.dimen.correction_card_picto_size)
        return BlockElement.pictoBlockElement(pictoResId, pictoColor, pictoSize, pictoSize, styleManager)
    }

    private fun statusBlock(isRight: Boolean): BlockInterface {
        // The text is the question's error-count text for the training language; only the style
        // key depends on isRight.
        return BlockElement.textBlockElement(
            question.getNumberOfErrorsLocalizables(errors, trainingLanguage),
            if (isRight) "sequence.multipleChoice.correction.detail.status.right.text" else "sequence.multipleChoice.correction.detail.status.wrong.text",
            styleManager)
    }

    private fun configureAnswers() {
        // A fresh adapter is made on every resume, using the assets of the sequence's training.
        val assetsManager = AssetsManager.forTraining(sequence.training)
        adapter = MultipleChoiceCorrectionDetailAdapter(assetsManager, styleManager)
        val padding = resources.getDimensionPixelSize(R.dimen.mcq_correction_detail_answer_list_padding)
        // DividerItemDecoration spaces vertical items by the drawable's intrinsic height, so a
        // transparent drawable of padding size leaves an empty gap between answer cards.
        val transparentDrawable = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            setSize(padding, padding)
        }
        val itemDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL).apply {
            setDrawable(transparentDrawable)
        }
        // Removing the previous decoration first keeps a single gap between cards after repeated
        // resumes.
        answerDecoration?.let { recyclerView.removeItemDecoration(it) }
        recyclerView.addItemDecoration(itemDecoration)
        answerDecoration = itemDecoration
        recyclerView.setItemViewCacheSize(20)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setData(answers, userAnswers)
    }

    companion object {

        /**
         * Height passed to each gap block made by gapBlock.
         */
        val GAP_HEIGHT = 15

        /**
         * Stores only the sequence and training uids under ARG_SEQUENCE_UID and ARG_TRAINING_UID,
         * plus the options bundle when one is given; the question and answers still have to be
         * passed through configure.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null) = MultipleChoiceCorrectionDetailFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_SEQUENCE_UID, sequence.uid)
                putString(ARG_TRAINING_UID, sequence.training.uid)
                if (options != null) {
                    putBundle("arg_options", options)
                }
            }
        }
    }
}
