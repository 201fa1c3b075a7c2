/*
 * Shows the toolbox and comments buttons in a training's detail header. bind must be called first
 * because it sets the lateinit training and style manager that every other method reads. Later
 * callers can push in a comment count and community identifier, or coaching JSON that can reveal
 * the toolbox button. The isToolboxEnabled flag carries the result of that JSON over to trainings
 * that are not accessible.
 */
package com.cylelix.lom.trainingDetail.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.cylelix.lom.R
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.gone
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.visible
import com.cylelix.lom.trainingDetail.summary.SummaryCoachingData
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager

import org.json.JSONObject

class LearningCommunitiesTrainingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.comments_button) lateinit var commentsButton: MaterialButton
    @BindView(R.id.toolbox_button) lateinit var toolboxButton: MaterialButton

    private lateinit var styleManager: StyleManager
    private lateinit var training: Training
    private var commentsNumber = 0
    private var isToolboxEnabled = false

    /**
     * Inflates and binds the buttons at construction, so both exist before bind or any update
     * call.
     */
    init {
        inflate(context, R.layout.view_learning_communities_training, this)
        ButterKnife.bind(this)
        orientation = VERTICAL
    }

    fun bind(training: Training) {
        this.training = training
        this.styleManager = StyleManager.styleManagerForTraining(training)
        configureToolboxButton()
        configureCommentsButton()
    }

    /**
     * Makes the comments button visible and redraws its label with the new count. A click listener
     * opening the comment list is set only when communityIdentifier is non-null, and a null value
     * leaves any earlier listener in place.
     */
    fun updateCommentsNumberAndEnableButton(commentsNumber: Int, communityIdentifier: String?){
        commentsButton.visible()
        this.commentsNumber = commentsNumber
        configureCommentsButton()
        communityIdentifier?.let { data ->
            commentsButton.setOnClickListener {
                NavigationUtils.showCommentList(training.uid, data)
            }
        }
    }

    private fun configureToolboxClick(){
        toolboxButton.setOnClickListener {
            NavigationUtils.showToolboxes(context, training)
            EventsTrackingManager.trackView("Toolbox")
        }
    }

    /**
     * The button is enabled exactly when the training is accessible, so the style key depends on
     * accessibility alone. The icon tint uses the same text-colour key for both its enabled and
     * disabled states.
     */
    private fun configureCommentsButton(){
        this.commentsButton.isEnabled = training.isAccessible
        val styleKey = if (training.isAccessible && this.commentsButton.isEnabled) "trainingDetail.header.buttonBordered.default" else "trainingDetail.header.buttonBordered.disabled"
        styleManager.configureMaterialButton(
            commentsButton,
            StringUtils.toUpperCase(localized("wall.comment.title") + " (" + StringUtils.getHumanReadableNumber(commentsNumber.toLong()) + ")"),
            styleKey
        )
        val finalStyleKey = styleKey + ".text.color"
        commentsButton.setIconResource(R.drawable.ic_wall_comment)
        commentsButton.iconTint = DrawableUtils.getEnabledDisabledColors(styleManager, finalStyleKey, finalStyleKey)
    }

    /**
     * An accessible training decides from Realm: with no toolboxes the button is hidden. With
     * toolboxes the flag is set and the button is shown enabled. An inaccessible training returns
     * early and leaves the button as it is, unless updateToolboxesButton has already set the flag.
     * In that case the button is shown but disabled.
     */
    private fun configureToolboxButton(){
        if (training.isAccessible){
            if (training.coachingToolboxes(RealmManager.getDefaultRealm()).isEmpty()) {
                toolboxButton.gone()
                return
            }
            isToolboxEnabled = true
        }else{
            // An inaccessible training only shows the button once toolboxes are known to exist
            if (!isToolboxEnabled)
                return
        }
        toolboxButton.visible()
        toolboxButton.isEnabled = training.isAccessible
        val styleKey = if (training.isAccessible) "trainingDetail.header.buttonBordered.default" else "trainingDetail.header.buttonBordered.disabled"
        styleManager.configureMaterialButton(
            toolboxButton,
            StringUtils.toUpperCase(localized("sequenceTypeName.toolbox")),
            styleKey
        )
        val finalStyleKey = styleKey + ".text.color"
        toolboxButton.setIconResource(R.drawable.ic_training_toolbox)
        toolboxButton.iconTint = DrawableUtils.getEnabledDisabledColors(styleManager, finalStyleKey, finalStyleKey)
        configureToolboxClick()
    }

    /**
     * Parses the "coachings" array with Gson, and `!!` throws if that key is missing or not an
     * array. The first coaching whose type equals "toolbox", ignoring case, sets the flag and
     * reconfigures the button. If none matches, the button is hidden. For an accessible training,
     * configureToolboxButton still checks Realm and can hide the button even after a JSON match.
     */
    fun updateToolboxesButton(jsonData: JSONObject){
        val gson = Gson()
        val coachings = gson.fromJson(jsonData.optJSONArray("coachings")!!.toString(), Array<SummaryCoachingData>::class.java)
        for (coaching in coachings){
            if ("toolbox".equals(coaching.type, ignoreCase = true)){
                isToolboxEnabled = true
                configureToolboxButton()
                return
            }
        }
        toolboxButton.gone()
    }
}
