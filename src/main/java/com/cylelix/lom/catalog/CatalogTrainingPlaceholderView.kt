/*
 * Shows a panel for when no training matches: a caption, plus one button whose caption depends on
 * two Realm queries against the default realm. The constructor inflates the layout and runs both
 * queries before styling, because styling sets the button caption from them. While the view is
 * attached to a window, a change listener on availableTrainings refreshes that caption. A tap
 * opens a random training, or training registration when none comes back.
 */
package com.cylelix.lom.catalog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.styleMaterial
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.StyleManager

import io.realm.RealmChangeListener
import io.realm.RealmResults

import kotlinx.android.synthetic.main.view_catalog_training_placeholder.view.*

/**
 * Placeholder shown in the catalog when no training matches.
 * - Not found label
 * - Button opening a random training, or the training registration when none is available
 */
class CatalogTrainingPlaceholderView : FrameLayout {

    private val styleManager = StyleManager.sharedInstance()
    // Kept as a field so the same instance is added on attach, and so results changes re-run
    // updateActionButton.
    private val changeListener: RealmChangeListener<RealmResults<RealmTraining>> = RealmChangeListener { updateActionButton() }

    private var availableTrainings: RealmResults<RealmTraining>
    private var notStartedNotTestTrainings: RealmResults<RealmTraining>

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_catalog_training_placeholder, this)
        // Both results must be assigned before configureStyle, since updateActionButton reads
        // them; lateinit is not needed because the constructor always sets them.
        availableTrainings = Training.allRealmTrainings(RealmManager.getDefaultRealm())
        notStartedNotTestTrainings = Training.getNotStartedNotTestTrainings(RealmManager.getDefaultRealm())
        configureStyle()
        configureClickAction()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is only registered while attached, so results updates do not restyle a view
        // that is off screen.
        availableTrainings.addChangeListener(changeListener)
    }

    override fun onDetachedFromWindow() {
        // removeAllChangeListeners clears every listener on these results, not just
        // changeListener.
        availableTrainings.removeAllChangeListeners()
        super.onDetachedFromWindow()
    }

    private fun configureStyle() {
        val padding = resources.getDimensionPixelSize(R.dimen.catalog_training_placeholder_padding)
        catalogTrainingPlaceholderLayout.setPadding(padding, padding, padding, padding)
        catalogTrainingPlaceholderLayout.setBackgroundColor(styleManager.colorForKey("catalog.placeholder.background"))
        catalogTrainingPlaceholderText.style("catalog.placeholder.text")
        updateActionButton()
        catalogTrainingPlaceholderText.text = "CatalogueViewControllerTrainingsCell.noResult.caption".localized()
    }

    private fun updateActionButton() {
        // Both queries must be non-empty for the regular caption; for example, 3 available
        // trainings but 0 not-started non-test ones gives the noTrainings caption.
        val caption = if (availableTrainings.isNotEmpty() && notStartedNotTestTrainings.isNotEmpty()) {
            "CatalogueViewControllerTrainingsCell.noResult.button.caption"
        }
        else {
            "CatalogueViewControllerTrainingsCell.noResult.noTrainings.button.caption"
        }
        catalogTrainingPlaceholderButton.styleMaterial("button", text = caption.localized())
    }

    private fun configureClickAction() {
        catalogTrainingPlaceholderButton.setOnClickListener {
            // The random training is queried at click time rather than taken from the held
            // results; a null result falls through to showTrainingRegistration.
            Training.getRandomTraining(RealmManager.getDefaultRealm())?.let {
                NavigationUtils.showTraining(context, EntitiesFactory.entityForRealmObject(it) as Training)
            } ?: NavigationUtils.showTrainingRegistration(context)
        }
    }
}
