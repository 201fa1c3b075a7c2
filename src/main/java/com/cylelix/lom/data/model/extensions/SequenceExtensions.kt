/*
 * Finds the sequence that follows this one in its coaching's ordered list, or null when there is
 * no coaching, no match or no later sequence.
 */
package com.cylelix.lom.data.model.extensions

import com.cylelix.lom.data.model.impl.Sequence

fun Sequence.retrieveNextActivityInCoaching(): Sequence? {
    val coaching = this.getCoaching() ?: return null
    val sequences = coaching.getOrderedSequences() as ArrayList<Sequence>
    // Counted before the uid check, so at a match it already points at the next slot: with three
    // sequences, a match at position 1 returns position 2, and a match at position 2 returns null.
    var currentIndex = 0
    for (sequence in sequences) {
        ++currentIndex
        if (sequence.getUid() == this.getUid()) {
            if (currentIndex < sequences.size) {
                return sequences[currentIndex]
            }
            break
        }
    }
    return null
}
