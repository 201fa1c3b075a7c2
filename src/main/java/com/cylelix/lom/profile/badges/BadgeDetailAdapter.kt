/*
 * Recycler adapter listing badges from a live Realm collection, updating automatically on changes
 * because of the true flag. Each row is a BadgeItemView bound with the Badge entity built from the
 * Realm object at that position; rows get no click handling.
 */
package com.cylelix.lom.profile.badges

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Badge
import com.cylelix.lom.data.model.realm.RealmBadge

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

class BadgeDetailAdapter(data: OrderedRealmCollection<RealmBadge?>) : RealmRecyclerViewAdapter<RealmBadge, BadgeDetailAdapter.BadgeViewHolder>(data, true) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BadgeViewHolder {
        return BadgeViewHolder(BadgeItemView(viewGroup.context))
    }

    override fun onBindViewHolder(viewHolder: BadgeViewHolder, position: Int) {
        // Binding works on the converted entity rather than on the raw Realm object.
        val badge = EntitiesFactory.entityForRealmObject<Badge>(getItem(position))
        val view = viewHolder.itemView as BadgeItemView
        view.bind(badge)
    }

    class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
