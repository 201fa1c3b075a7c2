package com.cylelix.lom.catalog.trainings

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter
import io.realm.RealmResults

/**
 * Training cards, following their Realm collection: a card opens its training. In a grid
 * ([inGrid], the category screen) a card fills its cell and shows the training's category; in a
 * horizontal list it has the card width.
 */
class CatalogTrainingsAdapter(data: OrderedRealmCollection<RealmTraining?>, private val inGrid: Boolean) :
        RealmRecyclerViewAdapter<RealmTraining?, CatalogTrainingsAdapter.TrainingViewHolder>(data, true) {

    /**
     * Used for the horizontal lists (inGrid false). The cast only widens the element type to
     * nullable. The true passed to the main constructor makes the adapter follow changes to the
     * collection.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(data: RealmResults<RealmTraining>) : this(data as OrderedRealmCollection<RealmTraining?>, false)

    class TrainingViewHolder(val trainingView: CatalogTrainingView) : RecyclerView.ViewHolder(trainingView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        val view = CatalogTrainingView(parent.context)
        // In a grid the cell width is set by the span lookup, so the card fills it; in a
        // horizontal list it has a fixed width.
        val width = if (inGrid) ViewGroup.LayoutParams.MATCH_PARENT else parent.resources.getDimensionPixelSize(R.dimen.catalog_training_card_width)
        view.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return TrainingViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrainingViewHolder, position: Int) {
        // Null when the Realm data is no longer valid; the holder then keeps what it last showed.
        val realmTraining = getItem(position) ?: return
        val training = EntitiesFactory.entityForRealmObject(realmTraining) as Training
        holder.trainingView.configureWithTraining(training, inGrid)
        // Replaced on each bind, so a recycled card opens the training it now shows.
        holder.trainingView.setOnClickListener {
            // Tracked before the training opens, keyed by its uid.
            EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
            NavigationUtils.showTraining(it.context, training)
        }
    }

    /**
     * The category screen's span lookup takes -1 for a training.
     */
    override fun getItemViewType(position: Int): Int = VIEW_TYPE_TRAINING

    companion object {
        /**
         * Must stay equal to the value the category screen's span lookup checks for a training;
         * change both together.
         */
        const val VIEW_TYPE_TRAINING = -1
    }
}
