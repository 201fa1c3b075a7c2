/*
 * Holds the wall's communication list as LiveData. Each updateCommunications call replaces the
 * list with either bookmarked or non-featured communications from the default Realm, so observers
 * get a new list.
 */
package com.cylelix.lom.wall

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.data.realm.RealmManager

class CommunicationViewModel : ViewModel() {
    /**
     * Starts as an empty list, so observers see a non-null value before the first update.
     */
    val communications = MutableLiveData<ArrayList<Communication>>(ArrayList())

    fun updateCommunications(showBookmarks: Boolean) {
        if (showBookmarks) {
            communications.value = Communication.bookmarkedCommunicationsUnmanaged(RealmManager.getDefaultRealm()) as ArrayList
        } else {
            communications.value = Communication.nonFeaturedCommunicationsUnmanaged(RealmManager.getDefaultRealm()) as ArrayList
        }
    }
}
