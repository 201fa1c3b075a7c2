/*
 * Holds an immutable tree of configuration values: the root model nests game tuning, scoring, tab
 * bar and UI settings as data classes, so each level gets value equality, copy and toString.
 * Nullable fields without defaults must be passed at construction, even as null, while fields with
 * defaults take them when omitted.
 */
package com.cylelix.lom.utils.configuration

/**
 * Booleans default to false except showCategoryTitle, which defaults to true, and
 * featuredCarouselDuration defaults to 5000. The dashboard list is typed Any, so callers must
 * check element types themselves.
 */
data class ConfigurationManagerModel(
        val accountReminderDelay: Long?,
        val analyticsOptOutEnabled: Boolean = false,
        val applicationRatingStartsCount: String?,
        val checkCGUEnabled: Boolean = false,
        val customHomePageEnabled: Boolean = false,
        val dashboard: List<Any> = ArrayList(),
        val featuredCarouselDuration: Long = 5000L,
        val games: Games?,
        val hideRocketInContact: Boolean = false,
        val hideCyleLixCopyright: Boolean = false,
        val inAppPurchaseEnabled: Boolean = false,
        val largeBannerEnabled: Boolean = false,
        val pushTrainingPathPeriod: List<String>?,
        val score: Score?,
        val searchInExternal: Boolean = false,
        val sharingOptions: List<String>?,
        val showCategoryTitle: Boolean = true,
        val skillAssessmentEnabled: Boolean = false,
        val tabbar: Tabbar?,
        val tipsPeriod: List<String>?,
        val ui: Ui?,
        val useThumbnailsForTrainings: Boolean = false,
        val welcomeEnabled: Boolean = false
) {

    data class Games(
            val gapFill: GapFill?,
            val quizGame: QuizGame?,
            val sushiGame: SushiGame?,
            val wordsPicker: WordsPicker?
    ) {

        data class GapFill(
                val speed: Float?
        )

        /**
         * This QuizGame holds game options, while Score.QuizGame holds point values; both share
         * the simple name, so references outside need the enclosing class.
         */
        data class QuizGame(
                val duelModes: List<String> = ArrayList()
        )

        data class SushiGame(
                val back: Back?,
                val crossingTime: Float?,
                val interval: Float?
        ) {

            data class Back(
                    val picto: String?
            )
        }

        data class WordsPicker(
                val backgroundSpeed: Float?,
                val levelSpeedFactor: Float?,
                val maxSpeed: Float?,
                val speed: Float?
        )
    }

    /**
     * sessionsCountLimit falls back to 0 when omitted, whereas the nested point groups are
     * nullable and have no default.
     */
    data class Score(
            val challenge: Challenge?,
            val memo: Memo?,
            val quizGame: QuizGame?,
            val sequence: Sequence?,
            val sessionsCountLimit: Int = 0
    ) {

        data class Challenge(
                val firstTimeMultiple: Double?,
                val perfectMultiple: Double?,
                val range: Double?
        )

        data class Memo(
                val cardFlippedPoints: Int?,
                val cardViewedFirstTimePoints: Int?,
                val cardViewedPoints: Int?
        )

        data class QuizGame(
                val duelDrawPoints: Int?,
                val duelLostPoints: Int?,
                val duelWonPoints: Int?,
                val rightAnswerAlreadyAnsweredPoints: Int?,
                val rightAnswerPoints: Int?
        )

        data class Sequence(
                val completedFirstTimePoints: Double?,
                val completedPoints: Double?
        )
    }

    /**
     * tabs defaults to an empty list, while start stays nullable with no default.
     */
    data class Tabbar(
            val start: String?,
            val tabs: List<String> = ArrayList()
    )

    data class Ui(
            val profile: List<Profile>?,
            val transparencyOnBadgesEnabled: Boolean = false
    ) {

        /**
         * Only type is nullable; code, format and title default to empty strings when omitted.
         */
        data class Profile(
                val type: String?,
                val code: String = "",
                val format: String = "",
                val title: String = ""
        )
    }
}
