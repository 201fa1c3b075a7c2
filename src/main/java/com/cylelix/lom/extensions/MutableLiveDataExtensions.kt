/*
 * Extension functions that change the list held by a MutableLiveData and then store it back, so
 * observers are notified of each change. A null value counts as an empty list. The mutable-list
 * variants edit the current list in place and reassign the same instance, while the read-only
 * variant stores a new list.
 */
package com.cylelix.lom.extensions

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<MutableList<T>>.addNewItem(item: T) {
    val list = value ?: ArrayList()
    list.add(item)
    // Reassigning the same instance notifies observers; the in-place add alone would not.
    value = list
}

fun <T> MutableLiveData<MutableList<T>>.addAllItems(items: MutableList<out T>) {
    val list = value ?: ArrayList()
    list.addAll(items)
    value = list
}

/**
 * For LiveData holding a read-only list: a new list with the items added replaces the value.
 */
@JvmName("addAllItemsToList")
fun <T> MutableLiveData<List<T>>.addAllItems(items: List<T>) {
    value = (value ?: emptyList()) + items
}

fun <T> MutableLiveData<MutableList<T>>.removeItem(item: T) {
    val list = value ?: ArrayList()
    list.remove(item)
    value = list
}

fun <T> MutableLiveData<MutableList<T>>.addNewItemAt(index: Int, item: T) {
    val list = value ?: ArrayList()
    list.add(index, item)
    value = list
}

fun <T> MutableLiveData<MutableList<T>>.addAllItemsAt(index: Int, items: MutableList<out T>) {
    val list = value ?: ArrayList()
    list.addAll(index, items)
    // postValue hands the list to the main thread later, so observers see this change
    // asynchronously.
    postValue(list)
}

fun <T> MutableLiveData<MutableList<T>>.removeItemAt(index: Int) {
    // On a null or empty value the index is ignored and an empty list is stored; e.g.
    // removeItemAt(3) on an empty list just emits an empty list.
    if(value.isNullOrEmpty()) {
        value = ArrayList()
    } else {
        value?.removeAt(index)
        value = value
    }
}
