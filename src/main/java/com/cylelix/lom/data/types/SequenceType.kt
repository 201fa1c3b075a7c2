/*
 * Defines every kind of course sequence and, for each, the string and integer codes used in stored
 * data, an entity name, a localization key, whether it counts as a scored activity, and the
 * fragment and ViewModel classes that display it. The companion builds lookup maps from both codes
 * once and converts either code back to a constant, passing STANDARD as the fallback.
 * scoredActivityTypes derives the integer codes of scored types from the same table. Adding a type
 * means one enum line, with its codes kept unique so both maps stay one-to-one.
 */
package com.cylelix.lom.data.types

import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.sequences.challenge.SequenceChallengeFragment
import com.cylelix.lom.sequences.gapFill.SequenceGapFillFragment
import com.cylelix.lom.sequences.mcq.SequenceMultipleChoiceQuizFragment
import com.cylelix.lom.sequences.memo.SequenceMemoFragment
import com.cylelix.lom.sequences.profiling.SequenceProfilingFragment
import com.cylelix.lom.sequences.quiz.SequenceQuizFragment
import com.cylelix.lom.sequences.recommendationQuiz.SequenceRecommendationQuizFragment
import com.cylelix.lom.sequences.regular.SequenceDefaultFragment
import com.cylelix.lom.sequences.skillAssessment.SequenceSkillAssessmentFragment
import com.cylelix.lom.sequences.survey.SequenceSurveyFragment
import com.cylelix.lom.sequences.sushi.SequenceSushiGameFragment
import com.cylelix.lom.sequences.tagCloud.SequenceTagCloudFragment
import com.cylelix.lom.sequences.toolbox.SequenceToolboxFragment
import com.cylelix.lom.sequences.trainingGame.SequenceTrainingGameFragment
import com.cylelix.lom.sequences.viewmodels.BaseSequenceViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceChallengeViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceGapFillViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceMobileCourseViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceMultipleChoiceQuizViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceProfilingViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceSurveyViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceSushiGameViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceTrainingGameViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPickerViewModel
import com.cylelix.lom.sequences.viewmodels.SequenceWordsPoolViewModel
import com.cylelix.lom.sequences.webContent.SequenceWebContentFragment
import com.cylelix.lom.sequences.wordspicker.SequenceWordsPickerFragment
import com.cylelix.lom.sequences.wordspool.SequenceWordsPoolFragment

/**
 * fragmentClass is nullable and is null only for OPEN_URL; viewModelClass must extend
 * BaseSequenceViewModel, and several types share SequenceMobileCourseViewModel while the rest have
 * their own.
 */
enum class SequenceType(
    val value: String,
    val intValue: Int,
    val entityName: String,
    val fragmentClass: Class<*>?,
    val isScoredActivity: Boolean,
    val localizableKey: String,
    val viewModelClass: Class<out BaseSequenceViewModel>
) {
    /**
     * intValue runs 0 to 18 in declaration order with no gaps or repeats, which keeps intTypeMap
     * one-to-one; a new entry needs an unused integer and value, since associateBy keeps only the
     * last entry for a repeated key.
     */
    INTRODUCTION("introduction", 0, "SequenceIntroduction", SequenceDefaultFragment::class.java, false, "", SequenceMobileCourseViewModel::class.java),
    STANDARD("standard", 1, "Sequence", SequenceDefaultFragment::class.java, false, "sequenceTypeName.coaching", SequenceMobileCourseViewModel::class.java),
    PROFILING("profiling", 2, "SequenceProfiling", SequenceProfilingFragment::class.java, false, "sequenceTypeName.profiling", SequenceProfilingViewModel::class.java),
    CHALLENGE("challenge", 3, "SequenceChallenge", SequenceChallengeFragment::class.java, true, "sequenceTypeName.challenge", SequenceChallengeViewModel::class.java),
    TRAINING_GAME("trainingGame", 4, "SequenceTrainingGame", SequenceTrainingGameFragment::class.java, true, "sequenceTypeName.trainingGame", SequenceTrainingGameViewModel::class.java),
    GAP_FILL("gapFill", 5, "SequenceGapFill", SequenceGapFillFragment::class.java, true, "sequenceTypeName.gapFill", SequenceGapFillViewModel::class.java),
    MEMO("memo", 6, "SequenceMemo", SequenceMemoFragment::class.java, false, "sequenceTypeName.memo", SequenceMobileCourseViewModel::class.java),
    TOOLBOX("toolbox", 7, "SequenceToolbox", SequenceToolboxFragment::class.java, false, "sequenceTypeName.toolbox", SequenceMobileCourseViewModel::class.java),
    /**
     * OPEN_URL has no fragment class, so any code reading fragmentClass must handle null for it.
     */
    OPEN_URL("openURL", 8, "SequenceOpenURL", null, false, "sequenceTypeName.openURL", SequenceMobileCourseViewModel::class.java),
    WORDS_PICKER("wordsPicker", 9, "SequenceWordsPicker", SequenceWordsPickerFragment::class.java, true, "sequenceTypeName.wordsPicker", SequenceWordsPickerViewModel::class.java),
    WORDS_POOL("wordsPool", 10, "SequenceWordsPool", SequenceWordsPoolFragment::class.java, true, "sequenceTypeName.wordsPool", SequenceWordsPoolViewModel::class.java),
    SURVEY("survey", 11, "SequenceSurvey", SequenceSurveyFragment::class.java, false, "sequenceTypeName.survey", SequenceSurveyViewModel::class.java),
    /**
     * QUIZ's value is quizGame, not quiz, so fromString("quiz") finds no entry in stringTypeMap.
     */
    QUIZ("quizGame", 12, "SequenceQuiz", SequenceQuizFragment::class.java, true, "sequenceTypeName.quizGame", SequenceMobileCourseViewModel::class.java),
    TAG_CLOUD("tagCloud", 13, "SequenceTagCloud", SequenceTagCloudFragment::class.java, false, "sequenceTypeName.tagCloud", SequenceMobileCourseViewModel::class.java),
    SUSHI_GAME("sushiGame", 14, "SequenceSushiGame", SequenceSushiGameFragment::class.java, true, "sequenceTypeName.sushiGame", SequenceSushiGameViewModel::class.java),
    WEB_CONTENT("webContent", 15, "SequenceWebContent", SequenceWebContentFragment::class.java, false, "sequenceTypeName.webContent", SequenceMobileCourseViewModel::class.java),
    SKILL_ASSESSMENT("skillAssessment", 16, "SequenceSkillAssessment", SequenceSkillAssessmentFragment::class.java, false, "sequenceTypeName.skillAssessment", SequenceMobileCourseViewModel::class.java),
    RECOMMENDATION_QUIZ("recommendationQuiz", 17, "SequenceRecommendationQuiz", SequenceRecommendationQuizFragment::class.java, false, "sequenceTypeName.recommendationQuiz", SequenceMobileCourseViewModel::class.java),
    MULTIPLE_CHOICE("multipleChoiceQuiz", 18, "SequenceMultipleChoice", SequenceMultipleChoiceQuizFragment::class.java, true, "sequenceTypeName.multipleChoiceQuiz", SequenceMultipleChoiceQuizViewModel::class.java);

    companion object {
        /**
         * Built once when the companion initializes, keyed by intValue; with these distinct keys
         * it holds 19 entries.
         */
        private val intTypeMap = values().associateBy(SequenceType::intValue)
        private var stringTypeMap = values().associateBy(SequenceType::value)

        /**
         * A null or unknown string is passed with STANDARD as the default to
         * CollectionUtils.getOrDefault; the key match is case-sensitive, so "Standard" does not
         * match the standard entry.
         */
        @JvmStatic
        fun fromString(stringValue: String?): SequenceType = CollectionUtils.getOrDefault(stringTypeMap, stringValue, STANDARD)
        @JvmStatic
        fun fromInteger(integerValue: Int): SequenceType = CollectionUtils.getOrDefault(intTypeMap, integerValue, STANDARD)
        /**
         * Filters in declaration order, so the result is [3, 4, 5, 9, 10, 12, 14, 18]; it is
         * rebuilt on every call and follows only the isScoredActivity flags, not the ViewModel
         * class, as QUIZ is scored yet uses SequenceMobileCourseViewModel.
         */
        @JvmStatic
        fun scoredActivityTypes(): List<Int> = values().filter(SequenceType::isScoredActivity).map(SequenceType::intValue)
    }
}
