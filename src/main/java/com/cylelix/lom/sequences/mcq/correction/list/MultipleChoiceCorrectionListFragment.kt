/*
 * Shows the correction list for a multiple-choice sequence. configure stores the questions and
 * user answers, and onResume then sets up the RecyclerView with a divider, a linear layout manager
 * and the adapter before passing the stored data to it. Because of this, configure must be called
 * before the fragment resumes for its data to show; later calls appear only after the next resume.
 * newInstance puts only the sequence and training uids and the optional options into the
 * arguments, so the lists are not part of the bundle.
 */
package com.cylelix.lom.sequences.mcq.correction.list

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import kotlin.jvm.JvmStatic

class MultipleChoiceCorrectionListFragment: SequenceFragment() {

    @BindView(com.cylelix.tom.cylelix.R.id.recyclerView) lateinit var recyclerView: RecyclerView

    private var questions: List<CardMultipleChoiceQuestion> = arrayListOf()
    private var userAnswers: List<MultipleChoiceAnswerData> = arrayListOf()

    /**
     * Created once per fragment and reused on every resume, so setData refreshes the same
     * instance.
     */
    val adapter = MultipleChoiceCorrectionListAdapter()

    override fun getLayoutResource(): Int {

        return R.layout.fragment_sequence_multiple_choice_correction_list
    }



    /**
     * Runs on every resume; the divider decoration is added only while the RecyclerView has
     * none.
     */
    override fun onResume() {
        super.onResume()

        val separatorHeight = resources.getDimensionPixelSize(R.dimen.mcq_correction_separator_height)
        val separatorHorizontalPadding = resources.getDimensionPixelSize(R.dimen.mcq_correction_separator_horizontal_padding)
        // The separator is a solid shape colored from the style manager and sized separatorHeight
        // on each side. The inset adds horizontal padding on both ends, and for a vertical list
        // DividerItemDecoration takes its line thickness from the drawable's intrinsic height.
        val drawable = GradientDrawable().apply {
            setColor(styleManager.colorForKey("sequence.multipleChoice.correction.separator"))
            setSize(separatorHeight, separatorHeight)
        }
        val insetDrawable = InsetDrawable(drawable, separatorHorizontalPadding, 0, separatorHorizontalPadding, 0)
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
            setDrawable(insetDrawable)
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        adapter.setData(questions, userAnswers)
    }

    override fun configureStyle() {
        LogUtils.e("configurestyle")
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): MultipleChoiceCorrectionListFragment {
            val args = Bundle()
            // The options bundle is stored under the literal key arg_options, and only when it is
            // not null.
            args.putString(ARG_SEQUENCE_UID,sequence.uid)
            args.putString(ARG_TRAINING_UID,sequence.training.uid)
            options?.run { args.putBundle("arg_options", options) }

            val fragment = MultipleChoiceCorrectionListFragment()
            fragment.arguments = args
            return fragment
        }

    }

    fun configure(questions: List<CardMultipleChoiceQuestion>, userAnswers: List<MultipleChoiceAnswerData>) {
        // Keeps the given lists without copying them; onResume passes them to the adapter, which
        // copies them into its own lists.
        this.questions = questions
        this.userAnswers = userAnswers
    }

}
