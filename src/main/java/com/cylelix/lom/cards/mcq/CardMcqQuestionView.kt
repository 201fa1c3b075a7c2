/*
 * Shows a multiple-choice question card: the question text on top, a horizontally swiped pager of
 * answer pages, and a footer that shows either a hint text or a validate button. Each time the
 * view is attached, configure fills the question, the answers and the footer in turn, while
 * configureStyle applies colours, text styles and the background image. Answer events from the
 * event bus that belong to this card's uid are stored in userAnswers, and each one moves the pager
 * on. When there are as many stored answers as the card has answers, the button takes the place of
 * the hint. Pressing it posts every stored answer together with the card uid.
 */
package com.cylelix.lom.cards.mcq

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.button.MaterialButton
import com.rd.PageIndicatorView
import com.cylelix.lom.R
import com.cylelix.lom.cards.CardView
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Block
import com.cylelix.lom.data.model.impl.CardMultipleChoiceQuestion
import com.cylelix.lom.data.model.impl.SequenceMultipleChoice
import com.cylelix.lom.data.model.impl.SequenceMultipleChoiceAnswer
import com.cylelix.lom.events.SequenceMultipleChoiceQuestionAnswerEvent
import com.cylelix.lom.events.SequenceMultipleChoiceQuestionValidateEvent
import com.cylelix.lom.extensions.postEvent
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.onClick
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.sequences.mcq.MultipleChoiceAnswerData
import com.cylelix.lom.utils.configuration.StyleManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CardMcqQuestionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {

    @BindView(com.cylelix.tom.cylelix.R.id.backgroundImageView)
    lateinit var backgroundImageView: SimpleDraweeView
    @BindView(R.id.pageIndicatorView)
    lateinit var pageIndicatorView: PageIndicatorView
    @BindView(R.id.pager)
    lateinit var pager: ViewPager2
    
    @BindView(R.id.question)
    lateinit var questionTextView: TextView

    @BindView(R.id.footerLayout)
    lateinit var footerLayout: FrameLayout
    @BindView(R.id.validationText)
    lateinit var validationTextView: TextView
    @BindView(R.id.validationButton)
    lateinit var validationButton: MaterialButton

    /**
     * Keyed by answerID, so answering the same answer again replaces the earlier entry and does
     * not count twice toward completion.
     */
    val userAnswers = HashMap<String, MultipleChoiceAnswerData>()

    override fun getLayoutResource(): Int {
        return R.layout.view_mcq_question_card
    }

    /**
     * configure runs on every attach, so attaching the view again builds a new adapter and
     * registers one more page change callback.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        configure()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun configure() {
        configureQuestion()
        configureAnswers()
        configureFooter()
    }

    override fun configureStyle(styleManager: StyleManager) {
        validationButton.styleMaterial("button", styleManager)
        questionTextView.style("sequence.multipleChoice.question.text", styleManager)
        validationTextView.style("sequence.multipleChoice.footer.text", styleManager)
        questionTextView.setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.question.background"))
        footerLayout.setBackgroundColor(styleManager.colorForKey("sequence.multipleChoice.footer.background"))
        // TextUtils.isEmpty is true for both null and empty, so either one falls back to the
        // bundled default background image.
        val backgroundImage = (card.sequence as SequenceMultipleChoice).backgroundImage
        AssetsManager.forTraining(card.training)
            .setImageFromFileFresco(if(TextUtils.isEmpty(backgroundImage)) "ui/gameMultipleChoiceQuiz/background.jpg" else backgroundImage, backgroundImageView)
        pageIndicatorView.selectedColor = styleManager.colorForKey("sequence.multipleChoice.answer.indicator.selected")
        pageIndicatorView.unselectedColor = styleManager.colorForKey("sequence.multipleChoice.answer.indicator.default")
    }

    private fun configureQuestion() {
        val card = (card as CardMultipleChoiceQuestion)
        // Only the text of the first question block is shown. first() throws if blocksQuestion is
        // empty.
        questionTextView.styleWithParser((card.blocksQuestion.first() as Block).text, "sequence.multipleChoice.question.text", styleManager)
    }

    private fun configureAnswers() {
        val mediaProvider = AssetsManager.forTraining(card.training)
        val adapter = CardMcqAnswerAdapter(mediaProvider, styleManager)
        pager.adapter = adapter
        adapter.setData((card as CardMultipleChoiceQuestion).answers.list())
        // Set after setData so that the indicator has one dot per answer page.
        pageIndicatorView.count = adapter.itemCount
        pager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        pager.adapter = adapter
        pager.clipChildren = false
        pager.clipToPadding = false
        pager.offscreenPageLimit = 10
        pager.setPageTransformer(ZoomInTransformer())
        // The first child of ViewPager2 is its internal RecyclerView. Padding it on both sides
        // with clipToPadding off lets the neighbouring answer pages show at the edges.
        val recyclerView = pager.getChildAt(0) as RecyclerView
        val padding = resources.getDimensionPixelSize(R.dimen.mcq_answer_pager_offset)
        recyclerView.setPadding(padding, 0, padding, 0)
        recyclerView.clipToPadding = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixel: Int) {}
            override fun onPageSelected(position: Int) {
                // Fires for swipes and also for the programmatic moves made in onEvent, so the
                // indicator stays in step with both.
                pageIndicatorView.setSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun configureFooter() {
        validationTextView.text = "multipleChoiceQuiz.footer.text".localized(trainingLanguage)
        validationButton.text = "globals.validate".localized(trainingLanguage)
        validationButton.onClick { onValidateClick() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SequenceMultipleChoiceQuestionAnswerEvent) {
        // The bus delivers answer events from every question card, so events for other cards are
        // dropped here.
        if (event.answer.questionID != card.uid) return
        userAnswers[event.answer.answerID] = event.answer
        // Move on to the next answer after a short delay
        pager.postDelayed({ pager.setCurrentItem(pager.currentItem + 1, true) }, 100)
        // Completion counts distinct answer ids. For example, a card with 4 answers shows the
        // validate button only after 4 different answerIDs have arrived.
        val hasAnsweredAll = userAnswers.keys.size == (card as CardMultipleChoiceQuestion).answers.size
        validationButton.visibleIf(hasAnsweredAll)
        validationTextView.visibleIf(!hasAnsweredAll)
    }

    /**
     * toList copies the values, so answers that arrive after the click do not change the list that
     * was posted.
     */
    private fun onValidateClick() {
        postEvent(SequenceMultipleChoiceQuestionValidateEvent(card.uid, userAnswers.values.toList()))
    }

    /**
     * Scales each pager page by its distance from the centre slot.
     */
    class ZoomInTransformer : ViewPager2.PageTransformer {
        companion object {
            const val MIN_SCALE = 0.85f
        }

        override fun transformPage(page: View, position: Float) {
            // Pages shrink linearly as they move away from the centre
            val scale = 1 + (if(position < 0) 1 - MIN_SCALE else MIN_SCALE - 1) * position
            // position is 0 for the centred page and -1 or 1 one page to either side, so scale
            // works out to 1 - 0.15 * |position|. For example, 0.5 gives 0.925, 1 and -1 both give
            // 0.85, and 2 gives 0.70.
            page.scaleX = scale
            page.scaleY = scale
            // Scaling about the page centre keeps a shrunken page centred in its slot.
            page.pivotX = page.width * 0.5f
            page.pivotY = page.height * 0.5f
        }
    }
}
