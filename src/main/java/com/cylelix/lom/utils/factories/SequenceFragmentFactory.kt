package com.cylelix.lom.utils.factories

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cylelix.lom.data.model.impl.Sequence

/**
 * Builds the screen of a sequence: the fragment class its type names (SequenceType.fragmentClass),
 * made by that class's static newInstance(Sequence, Bundle?).
 */
object SequenceFragmentFactory {

    @JvmStatic
    @JvmOverloads
    fun fragmentForSequence(sequence: Sequence?, options: Bundle? = null): Fragment {
        // A null sequence throws IllegalArgumentException.
        requireNotNull(sequence) { "No sequence to show" }
        val fragmentClass = sequence.sequenceType().fragmentClass
                ?: throw IllegalArgumentException("Sequence ${sequence.uid} of type ${sequence.sequenceType()} has no screen")
        // The class must declare a static newInstance(Sequence, Bundle) with exactly these
        // parameters; otherwise NoSuchMethodException is thrown. A companion method needs
        // @JvmStatic, because it is invoked with a null receiver.
        val newInstance = fragmentClass.getMethod("newInstance", Sequence::class.java, Bundle::class.java)
        // options can be null.
        return newInstance.invoke(null, sequence, options) as Fragment
    }
}
