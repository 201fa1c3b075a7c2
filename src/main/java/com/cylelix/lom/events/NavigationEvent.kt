package com.cylelix.lom.events

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cylelix.lom.data.model.impl.Sequence

/**
 * Asks the main activity to change screen. The fragment is used by Add, Push, Drawer and Modal,
 * the sequence and the options it opens with by Sequence; backStackCode names the back stack
 * entry (or the entry to pop back to, inclusively when isPopBackStackInclusive).
 */
class NavigationEvent @JvmOverloads constructor(
        val eventType: NavigationEventType,
        val fragment: Fragment? = null,
        val backStackCode: String? = null,
        val isPopBackStackInclusive: Boolean = false,
        val sequence: Sequence? = null,
        val options: Bundle? = null) {

    /**
     * Each type reads only some fields, as the class comment lists. Nothing checks that the fields
     * a type needs were given.
     */
    enum class NavigationEventType {
        Home,
        Pop,
        PopNonImmediate,
        Add,
        Push,
        Drawer,
        Modal,
        Sequence,
        OpenUrl
    }

    /**
     * Both helpers leave backStackCode null and isPopBackStackInclusive false, so the entry has no
     * name.
     */
    companion object {
        /** Shows the fragment in the modal container. */
        fun pushModalEvent(fragment: Fragment): NavigationEvent = NavigationEvent(NavigationEventType.Modal, fragment)

        /** Adds the fragment over the current screen. */
        fun addNavigationEvent(fragment: Fragment): NavigationEvent = NavigationEvent(NavigationEventType.Add, fragment)
    }
}
