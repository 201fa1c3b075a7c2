/*
 * Binds a live collection of Realm trainings to catalog cards inside the publisher grid. The true
 * passed to RealmRecyclerViewAdapter enables automatic updates, so changes in Realm reach the list
 * without a manual refresh. Each row is a CatalogTrainingView created in code. On bind, the Realm
 * object is turned into a Training entity, and a click on the card records an event and then opens
 * that training.
 */
package com.cylelix.lom.publisher

import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import androidx.recyclerview.widget.RecyclerView
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.lom.catalog.trainings.CatalogTrainingView
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class PublisherTrainingsAdapter(realmResults: OrderedRealmCollection<RealmTraining>) : RealmRecyclerViewAdapter<RealmTraining, PublisherTrainingsAdapter.TrainingViewHolder>(realmResults, true) {

    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrainingViewHolder {
        val catalogTrainingView = CatalogTrainingView(parent.context)
        val viewHolder = TrainingViewHolder(catalogTrainingView)
        /**
         * The card fills its cell's width and takes only the height its content needs.
         */
        catalogTrainingView.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)

        return viewHolder
    }

    override fun onBindViewHolder(holder: TrainingViewHolder, position: Int) {
        // The entity is rebuilt on every bind, and the click listener below captures that
        // instance, so each rebind replaces the listener.
        val training = EntitiesFactory.entityForRealmObject(getItem(position) as RealmTraining) as Training
        (holder.itemView as CatalogTrainingView).configureWithTraining(training, true)
        holder.itemView.setOnClickListener {
            // The event is recorded before navigation starts, keyed by the training's uid.
            EventsTrackingManager.trackEvent("TrainingFromHome", "Navigation", CollectionUtils.orderedMapFromPairs("training", training.uid), false)
            NavigationUtils.showTraining(it.context, training)
        }
    }
}
