package com.cylelix.lom.sequences.tagCloud

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Sequence
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.extensions.visibleIf
import com.cylelix.lom.sequences.SequenceFragment
import com.cylelix.lom.utils.BackstackCode
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A tag cloud activity: the notions of the activity as a cloud of tags, the longer its text the
 * bigger the tag. Touching a tag shows its notion. Each notion seen for the first time counts as a
 * card seen; the activity is done when all were seen.
 */
class SequenceTagCloudFragment : SequenceFragment() {

    /**
     * A notion as the cloud shows it.
     */
    class Notion(val uid: String, val title: String, val description: String)

    /**
     * Filled in onViewCreated, in position order; showNotion looks notions up here by uid.
     */
    private var notions: List<Notion> = emptyList()

    /**
     * The uids of the notions seen in this visit.
     */
    val viewedNotions = LinkedHashSet<String>()

    /**
     * Tracking starts on the first resume only; later resumes continue the same tracked play, and
     * each pause pauses it.
     */
    private var trackingStarted = false

    override fun getLayoutResource(): Int = R.layout.fragment_sequence_tag_cloud

    override fun configureStyle() {}

    override fun analyticsScreenViewName(): String = "SequenceTagCloud"

    /**
     * Only one tag cloud at a time in the back stack.
     */
    override fun backStackCode(): String = BackstackCode.SEQUENCE_TAG_CLOUD

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Entries without a linked notion are dropped, so the cloud can have fewer tags than the
        // sequence has entries. A missing title or text becomes "".
        notions = sequence.realmObject.notions.sort("position").mapNotNull { sequenceNotion ->
            sequenceNotion.notion?.let { Notion(it.uid, it.title ?: "", it.notionDescription ?: "") }
        }
        val introduction = view.findViewById<TextView>(R.id.tagCloudIntroductionTextView)
        val introductionText = sequence.sequenceIntroduction ?: sequence.sequenceDescription
        introduction.visibleIf(!introductionText.isNullOrEmpty())
        introduction.styleWithParser(introductionText, "sequence.intro.withoutCover.description.text", styleManager)

        val chipGroup = view.findViewById<ChipGroup>(R.id.tagCloudChipGroup)
        // Emptied first so the group holds only the chips built below.
        chipGroup.removeAllViews()
        // The longest description sets the scale. With no notions, or only empty texts, it is 1,
        // so the size formula never divides by zero. Example: a 50-character text, when the
        // longest has 200, gives 14 + 10 × 50 / 200 = 16.5 sp.
        val longest = notions.maxOfOrNull { it.description.length }?.takeIf { it > 0 } ?: 1
        notions.forEach { notion ->
            chipGroup.addView(Chip(requireContext()).apply {
                text = notion.title
                tag = notion.uid
                setTextColor(styleManager.colorForKey("sequence.multipleChoice.answer.text"))
                chipBackgroundColor = ColorStateList.valueOf(styleManager.colorForKey("sequence.multipleChoice.answer.background"))
                // From 14 to 24 sp with the length of the notion's text.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_TAG_SIZE + (MAX_TAG_SIZE - MIN_TAG_SIZE) * notion.description.length / longest)
                setOnClickListener { showNotion(notion.uid) }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (trackingStarted) {
            viewModel.resumeTracking()
        } else {
            viewModel.startTracking()
            trackingStarted = true
        }
    }

    override fun onPause() {
        viewModel.pauseTracking()
        super.onPause()
    }

    /**
     * Shows the notion [uid] under the cloud; the first time, it counts as a card seen.
     */
    fun showNotion(uid: String) {
        // An unknown uid, or a call once the view is gone, shows and counts nothing.
        val notion = notions.firstOrNull { it.uid == uid } ?: return
        val view = view ?: return
        view.findViewById<TextView>(R.id.tagCloudNotionTitleTextView).styleWithParser(notion.title.upperCased(), "sequence.conclusion.title.text", styleManager)
        view.findViewById<TextView>(R.id.tagCloudNotionDescriptionTextView).styleWithParser(notion.description, "sequence.cards.body.text", styleManager)
        view.findViewById<LinearLayout>(R.id.tagCloudNotionLayout).visible()
        // add is false for a notion already seen in this visit, so each notion counts once. The
        // cap keeps the stored count at most cardsCount.
        if (viewedNotions.add(uid) && sequence.viewedCardsCount < sequence.cardsCount) {
            // The count is a field of a stored Realm object, so it is changed inside a write
            // transaction.
            RealmManager.getDefaultRealm().executeTransaction { sequence.incrementViewedCardsCount() }
        }
    }

    companion object {
        private const val MIN_TAG_SIZE = 14f
        private const val MAX_TAG_SIZE = 24f

        @JvmStatic
        @JvmOverloads
        fun newInstance(sequence: Sequence, options: Bundle? = null): SequenceTagCloudFragment {
            val args = Bundle()
            args.putString(ARG_SEQUENCE_UID, sequence.uid)
            args.putString(ARG_TRAINING_UID, sequence.training.uid)
            // Options go under "arg_options", the key every sequence fragment's newInstance here
            // uses.
            options?.let { args.putBundle("arg_options", it) }
            return SequenceTagCloudFragment().apply { arguments = args }
        }
    }
}
