/*
 * Shows the end-of-duel screen of a quiz sequence: the learner and the opponent with their names
 * and avatars, a localized result caption and winner badges. The constructor inflates the layout
 * and binds the views, so the fields are ready before any call. The public configure method
 * applies the sequence's style first and then the data. Both steps read the same sequence, and
 * every opponent detail comes from the duel manager's opponent data.
 */
package com.cylelix.lom.sequences.quiz.result

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.drawee.view.SimpleDraweeView
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.SequenceQuiz
import com.cylelix.lom.data.quizManager.QuizManagerDuel
import com.cylelix.lom.data.quizManager.types.QuizDuelResult
import com.cylelix.lom.extensions.style
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.fresco.FrescoUtils
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.views.AvatarLettersView

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from XML.
 */
class QuizGameDuelResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keys read from the opponent data to build the opponent's displayed name.
     */
    private val LASTNAME_KEY = "lastname"
    private val FIRSTNAME_KEY = "firstname"

    @BindView(R.id.opponent_avatar_image_view)
    lateinit var opponentImageView: AvatarLettersView
    @BindView(R.id.opponent_name_text_view)
    lateinit var opponentNameTextView: TextView
    /**
     * Badge views receive the winner image only in configureData, on the side or sides that the
     * duel result names.
     */
    @BindView(R.id.opponent_winner_image_view)
    lateinit var opponentWinnerImageView: SimpleDraweeView


    @BindView(R.id.user_avatar_image_view)
    lateinit var userImageView: AvatarLettersView
    @BindView(R.id.user_name_text_view)
    lateinit var usernameTextView: TextView
    @BindView(R.id.user_winner_image_view)
    lateinit var userWinnerImageView: SimpleDraweeView

    @BindView(R.id.result_text_view)
    lateinit var resultTextView: TextView

    @BindView(R.id.separator1)
    lateinit var separator1: View
    @BindView(R.id.separator2)
    lateinit var separator2: View

    init {
        // The layout must be inflated into this view before binding, because ButterKnife looks the
        // ids up among this view's children and would otherwise find none.
        View.inflate(context, R.layout.view_quiz_duel_result, this)
        ButterKnife.bind(this)
    }

    /**
     * Style runs before data, and both use the same sequence, so the colors and the assets come
     * from the same training.
     */
    fun configureWithQuizManager(quizManager: QuizManagerDuel, sequence: SequenceQuiz) {
        val styleManager = StyleManager.styleManagerForSequence(sequence)
        configureStyle(styleManager)
        configureData(quizManager, sequence)
    }

    private fun configureStyle(style : StyleManager) {
        // All three captions share one style key, so they look alike.
        usernameTextView.style("sequence.end.caption.text", style, "title")
        opponentNameTextView.style("sequence.end.caption.text", style, "title")
        resultTextView.style("sequence.end.caption.text", style, "title")

        val separatorColor = style.colorForKey("sequence.quizGame.opponentView.separator")
        separator1.setBackgroundColor(separatorColor)
        separator2.setBackgroundColor(separatorColor)

        val avatarBorderColor = style.colorForKey("sequence.quizGame.opponentView.avatarBorder")
        // The dimension is read in pixels and converted to float for the border call.
        val avatarBorderWidth = resources.getDimensionPixelSize(R.dimen.quiz_duel_result_avatar_border)

        FrescoUtils.addBorder(opponentImageView, avatarBorderColor, avatarBorderWidth.toFloat())
        FrescoUtils.addBorder(userImageView, avatarBorderColor, avatarBorderWidth.toFloat())
    }

    private fun configureData(quizManager: QuizManagerDuel, sequence: SequenceQuiz) {
        // Assets and the caption language both follow the sequence's training, so the badge image
        // and the captions match that training.
        val assetsManager = AssetsManager.forTraining(sequence.training)
        val language = sequence.trainingLanguage

        usernameTextView.text = Learner.currentLearner().fullName

        val opponentFirstname = ValuesUtils.stringFromObject(quizManager.opponentData.optString(FIRSTNAME_KEY))
        val opponentLastname = ValuesUtils.stringFromObject(quizManager.opponentData.optString(LASTNAME_KEY))
        // The first and last names are joined with a single space.
        opponentNameTextView.text = "$opponentFirstname $opponentLastname"

        // Unknown shows a placeholder and sets no badge. Win badges the user, Lose badges the
        // opponent, and Draw badges both, reusing the same image file.
        when (quizManager.duelResult) {
            QuizDuelResult.Unknown -> resultTextView.text = "---"
            QuizDuelResult.Win -> {
                resultTextView.text = LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelWon.caption", language)
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView)
            }
            QuizDuelResult.Lose -> {
                resultTextView.text = LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelLost.caption", language)
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView)
            }
            QuizDuelResult.Draw -> {
                resultTextView.text = LocalizationManager.localizedString("SequenceQuizChallengeDuelEndViewController.duelDraw.caption", language)
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView)
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView)
            }
        }

        // Both avatar URLs share the path pattern "user/<id>/avatar". The learner's id comes from
        // uid, and the opponent's id comes from the "guid" field of the opponent data.
        val avatarUrl = Learner.getAvatarRankingImageDownloadUrl("user/${Learner.currentLearner().uid}/avatar")
        val opponentAvatarUrl = Learner.getAvatarRankingImageDownloadUrl("user/${quizManager.opponentData.optString("guid")}/avatar")
        // Each avatar binds a URL and initials taken from the same source, so the opponent's URL
        // and initials both come from the opponent data.
        opponentImageView.bind(opponentAvatarUrl, Learner.getInitials(quizManager.opponentData), assetsManager)
        userImageView.bind(avatarUrl, Learner.getInitials(Learner.currentLearner()), assetsManager)
    }
}
