package com.badlogic.gdx.backends.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.badlogic.gdx.ApplicationListener

/**
 * The libGDX fragment the game sequences are played in; it sits in the engine's package, next to the
 * AndroidFragmentApplication it extends. The activity it is attached to implements [Callbacks]:
 * exit() is called when the game asks to leave. The game it runs comes from its parent fragment, a
 * [Host].
 */
open class SequenceGdxFragment : AndroidFragmentApplication() {

    /**
     * What the hosting activity provides; declared here so that hosts name the sequence fragment's
     * callbacks rather than the engine's.
     */
    interface Callbacks : AndroidFragmentApplication.Callbacks

    /**
     * The fragment the game is a child of: it gives the game to run.
     */
    interface Host {
        fun createGameListener(): ApplicationListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws unless the parent fragment is a Host, because the game comes from it.
        val host = parentFragment as? Host ?: throw IllegalStateException("${javaClass.simpleName} must be the child of a SequenceGdxFragment.Host")
        val configuration = AndroidApplicationConfiguration().apply {
            // Sensors stay off, and the wakelock keeps the screen on while the game is played.
            useAccelerometer = false
            useCompass = false
            useWakelock = true
        }
        // A new game listener, and so a new renderer, is made for each view.
        return initializeForView(host.createGameListener(), configuration)
    }

    companion object {
        /**
         * Only where the engine can run (SequenceGameFragment.isEngineSupported): loading this class
         * loads the engine's native libraries.
         */
        @JvmStatic
        fun newInstance(): SequenceGdxFragment = SequenceGdxFragment()
    }
}
