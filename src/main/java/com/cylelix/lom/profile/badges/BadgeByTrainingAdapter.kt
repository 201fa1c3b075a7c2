/*
 * Recycler adapter listing trainings from a live Realm collection, one BadgeByTrainingView per
 * row; the true flag passed to RealmRecyclerViewAdapter makes the list update itself when the
 * collection changes. Each bind converts the Realm object into a Training entity, fills the row
 * and sets a tap to open that training's badges.
 */
package com.cylelix.lom.profile.badges

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.utils.NavigationUtils

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class BadgeByTrainingAdapter(data: OrderedRealmCollection<RealmTraining?>) : RealmRecyclerViewAdapter<RealmTraining, BadgeByTrainingAdapter.TrainingViewHolder>(data, true) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TrainingViewHolder {
        return TrainingViewHolder(BadgeByTrainingView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: TrainingViewHolder, position: Int) {
        val training = EntitiesFactory.entityForRealmObject<Training>(getItem(position))
        val view = viewHolder.itemView as BadgeByTrainingView
        view.bind(training)
        // The listener is replaced on every bind, so a recycled row opens the training it now
        // shows.
        view.setOnClickListener {
            NavigationUtils.showBadgesForTraining(training, true)
        }
    }

    class TrainingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
