/*
 * Adds membership filters to a Realm query by expanding a collection into a bracketed group of
 * single-value conditions, and returns the same query so calls can be chained. An empty collection
 * is handled before any group is opened: notIn leaves the query unchanged, while both "in"
 * variants force an empty result.
 */
package com.cylelix.lom.utils

import com.cylelix.framework.utils.CollectionUtils
import io.realm.RealmQuery

object RealmQueryUtils {
    fun notIn(
        attribute: String,
        values: Collection<*>,
        query: RealmQuery<*>
    ): RealmQuery<*> {
        if (CollectionUtils.isEmpty(values)) {
            return query
        }
        // Realm joins conditions with AND by default, so values [a, b] become (attr != "a" AND
        // attr != "b"); the group keeps them from mixing with conditions added later.
        query.beginGroup()
        for (value in values) {
            // Each value is compared as its toString() form, so the attribute must be a string
            // field.
            query.notEqualTo(attribute, value.toString())
        }
        query.endGroup()
        return query
    }

    fun `in`(
        attribute: String,
        values: Collection<*>,
        query: RealmQuery<*>
    ): RealmQuery<*> {
        if (CollectionUtils.isEmpty(values)) {
            // If the values to search are empty, we force a result not found
            return query.equalTo(attribute, "TheCakeIsALie-HL3IsALie-GabeWeHateYou")
        }

        // Values [a, b] become (attr == "a" OR attr == "b"), with or() placed only between
        // conditions, never before the first.
        query.beginGroup()
        var i = 0
        for (value in values) {
            if (i > 0) {
                query.or()
            }
            query.equalTo(attribute, value.toString())
            i++
        }
        query.endGroup()
        return query
    }

    fun inInt(
        attribute: String,
        values: Collection<*>,
        query: RealmQuery<*>
    ): RealmQuery<*> {
        if (CollectionUtils.isEmpty(values)) {
            // If the values to search are empty, we force a result not found
            return query.beginGroup().equalTo(attribute, 0).notEqualTo(attribute, 0).endGroup()
        }

        query.beginGroup()
        var i = 0
        for (value in values) {
            if (i > 0) {
                query.or()
            }
            // Each element must be an Int; any other type throws ClassCastException while the
            // query is being built.
            query.equalTo(attribute, value as Int)
            i++
        }
        query.endGroup()
        return query
    }
}
