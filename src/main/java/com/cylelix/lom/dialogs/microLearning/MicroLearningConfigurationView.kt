/*
 * Dialog content that lets the user set how many days separate generated training steps and
 * whether weekends count. The dialog is then applied to a Training. configure must be called after
 * construction: it loads the current values, fills the localized labels and stores the button
 * listeners. The plus and minus buttons and the weekend switch change the in-memory state, and
 * each change re-renders the summary text through configurationUpdated. Nothing is saved until
 * validation. Validation writes the settings in a Realm transaction, refreshes or generates the
 * training path, records an activity and an analytics event, and only then calls the positive
 * listener.
 */
package com.cylelix.lom.dialogs.microLearning

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.button.MaterialButton
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.ActivitiesTracker
import com.cylelix.lom.data.model.impl.SequenceProfiling
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.dialogs.views.DialogView
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.extensions.styleWithParser
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils

class MicroLearningConfigurationView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr),
    DialogView {

    @BindView(butterknife.R.id.title)
    lateinit var titleTextView: TextView

    @BindView(R.id.weekend_label)
    lateinit var weekendTextView: TextView

    @BindView(R.id.weekend_switch)
    lateinit var weekendSwitch: SwitchCompat

    @BindView(R.id.period_label)
    lateinit var periodTextView: TextView

    @BindView(R.id.period_minus_button)
    lateinit var periodMinusButton: MaterialButton

    @BindView(R.id.period_plus_button)
    lateinit var periodPlusButton: MaterialButton

    @BindView(R.id.result)
    lateinit var resultTextView: TextView

    @BindView(R.id.yes_button)
    lateinit var positiveButton: MaterialButton

    @BindView(R.id.no_button)
    lateinit var negativeButton: MaterialButton

    private val styleManager: StyleManager = StyleManager.sharedInstance()

    private var positiveClickListener: OnClickListener? = null
    private var negativeClickListener: OnClickListener? = null

    private var allowCancel: Boolean = false

    private var training: Training? = null
    private var profiling: SequenceProfiling? = null
    // Number of days between generated steps. The minus button keeps it at 1 or more, and the plus
    // button has no upper limit.
    private var period = 0

    // The layout is inflated before binding so that ButterKnife finds the views, and styling needs
    // the bound views.
    init {
        View.inflate(context, R.layout.view_dialog_microlearning_configuration, this)
        ButterKnife.bind(this)
        this.configureStyle()
    }

    private fun configureStyle() {
        titleTextView.style("popup.title.text")
        resultTextView.style("training.popup.title.text")
        weekendTextView.style("training.popup.option.text")
        periodTextView.style("training.popup.option.text")

        positiveButton.styleMaterial("button")
        negativeButton.styleMaterial("button")

        periodMinusButton.styleMaterial("button")
        periodPlusButton.styleMaterial("button")

        // Posted to the view's queue so the 26sp size is applied after the styling calls above.
        periodMinusButton.post {
            periodMinusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            periodPlusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
        }

        DrawableUtils.tintSwitchCompat(weekendSwitch, styleManager.colorForKey("settings.items.switch.default"), styleManager.colorForKey("settings.items.switch.selected"))
        // This listener is also called when configure sets isChecked and the value actually
        // changes.
        weekendSwitch.setOnCheckedChangeListener { _, _ -> configurationUpdated() }
    }

    fun configure(training: Training, profiling: SequenceProfiling?, allowCancel: Boolean,
                  positiveClickListener: OnClickListener?,
                  negativeClickListener: OnClickListener?) {
        this.training = training
        this.profiling = profiling
        this.allowCancel = allowCancel
        this.positiveClickListener = positiveClickListener
        this.negativeClickListener = negativeClickListener

        weekendSwitch.isChecked = training.isGenerateStepsDuringWeekEnd
        // A non-null period from the profiling takes precedence over the training's own period.
        period = profiling?.generatedStepsPeriod ?: training.generatedStepsPeriod
        periodTextView.text = "MicroLearningPopupConfigViewController.period.caption".localized()
        weekendTextView.text = "MicroLearningPopupConfigViewController.weekend.caption".localized()
        titleTextView.text = "MicroLearningPopupConfigViewController.title".localized().upperCased()
        // Called after period is assigned so the summary reflects the loaded values.
        configurationUpdated()
        negativeButton.text = "globals.cancel".localized()
        positiveButton.text = "globals.validate".localized()

        // When cancelling is not allowed, the cancel button is hidden and validating is the only
        // way out.
        negativeButton.visibility = if (allowCancel) View.VISIBLE else View.GONE
    }

    private fun updateTrainingConfigurationAndRegenerateTrainingPath() {
        // With no configured training, validation saves nothing.
        this.training?.let { training ->
            val realm = RealmManager.getDefaultRealm()
            // Set inside the transaction lambda and read after it commits, so the activity event
            // is recorded only after the Realm writes succeed.
            var shouldSendUpdatedActivity = false
            realm.executeTransaction { realm1 ->
                training.generatedStepsPeriod = period
                training.isGenerateStepsDuringWeekEnd = weekendSwitch.isChecked

                // An already generated path is refreshed, otherwise the initial course is generated
                if (training.isTrainingPathGenerated) {
                    TrainingPathUtils.refreshTrainingAgendaWithUpdatedPeriod(training, realm1)
                    shouldSendUpdatedActivity = true
                } else {
                    TrainingPathUtils.generateInitialCourse(training, false)
                }
            }

            if (shouldSendUpdatedActivity) {
                ActivitiesTracker.insertUserTrainingPathUpdatedForEvent("training-updated", training)
            } else {
                ActivitiesTracker.insertUserTrainingPathUpdatedForEvent("training-init", training)
            }
        }
    }

    // Picks one of four captions from the period and the switch. For example, period 1 with
    // weekends on gives the one-day caption, while period 3 with weekends off gives the
    // many-days-except-weekend caption with STEP_PERIOD replaced by "3".
    private fun configurationUpdated() {
        val resultString = when {
            period == 1 -> {
                when {
                    weekendSwitch.isChecked -> "MicroLearningPopupConfigViewController.stepPeriodOneDay.caption".localized()
                    else -> "MicroLearningPopupConfigViewController.stepPeriodOneDayExceptWeekend.caption".localized()
                }
            }
            else -> {
                val replacements = HashMap<String, String>()
                replacements["STEP_PERIOD"] = period.toString()

                when {
                    weekendSwitch.isChecked -> "MicroLearningPopupConfigViewController.stepPeriodManyDays.caption".localized(replacements)
                    else -> "MicroLearningPopupConfigViewController.stepPeriodManyDaysExceptWeekend.caption".localized(replacements)
                }
            }
        }
        resultTextView.styleWithParser(resultString, "training.popup.light.text", styleManager, "mediumText")
    }

    @OnClick(R.id.period_minus_button)
    fun onDecreasePeriodClick() {
        // Clamped at 1, so pressing minus at 1 leaves the period at 1.
        period = Math.max(period - 1, 1)
        configurationUpdated()
    }

    @OnClick(R.id.period_plus_button)
    fun onIncreasePeriodClick() {
        period += 1
        configurationUpdated()
    }

    @OnClick(R.id.yes_button)
    fun onValidateClick() {
        updateTrainingConfigurationAndRegenerateTrainingPath()

        EventsTrackingManager.trackEvent("TrainingDetailTrainingPathChanged", "Action",
            CollectionUtils.orderedMapFromPairs("training", this.training?.uid), false)

        positiveClickListener?.onClick(positiveButton)
    }

    @OnClick(R.id.no_button)
    fun onCancelClick() {
        negativeClickListener?.onClick(negativeButton)
    }

    override fun notifyIsShown() {
        // no op
    }

    // isLottie returns true, so this animation is the icon, and the other icon getters return null
    // or -1.
    override fun getIconLottieResourceID(): Int {
        return R.raw.animation_micro_learning
    }

    override fun isLottie(): Boolean {
        return true
    }

    override fun getIconDrawable(): Drawable? {
        return null
    }

    override fun getIconStaticPath(): String? {
        return null
    }

    override fun getIconVectorResourceID(): Int {
        return -1
    }
}
