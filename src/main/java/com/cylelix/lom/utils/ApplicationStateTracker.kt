/*
 * Counts created and started activities from the application's lifecycle callbacks and turns
 * changes in those counts into app-level events for registered listeners. Constructing the tracker
 * registers the callbacks, so activities created earlier are never counted. The created count
 * drives the started and finished events, the started count drives foreground and background, and
 * both properties read these same counters.
 */
package com.cylelix.lom.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.cylelix.framework.utils.LogUtils

class ApplicationStateTracker(context: Context) : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onApplicationStarted()
        fun onApplicationFinished()
        fun onApplicationGoesToBackground()
        fun onApplicationGoesToForeground()
    }
    private val mListeners: MutableList<Listener> = mutableListOf()

    private var mActiveActivityCount: Int = 0
    val isApplicationInBackground: Boolean
        get() = mActiveActivityCount == 0 && mCreatedActivityCount > 0
    private var mCreatedActivityCount: Int = 0
    val isApplicationClosed: Boolean
        get() = mActiveActivityCount == 0 && mCreatedActivityCount == 0
    private var mHasStarted = false

    init {
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: Listener) {
        if (!mListeners.contains(listener))
            mListeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        mListeners.remove(listener)
    }

    fun removeAllListeners() {
        mListeners.clear()
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        mCreatedActivityCount++
        if (mCreatedActivityCount == 1 && !mHasStarted) {
            if (!mListeners.isEmpty()) {
                for (listener in mListeners)
                    listener.onApplicationStarted()
            }
            mHasStarted = true
        }

    }

    override fun onActivityStarted(activity: Activity) {
        mActiveActivityCount++
        if (mActiveActivityCount < 1)
            mActiveActivityCount = 1
        // Fires on each rise from 0 to 1 started activities, first launch included: creating A and
        // then starting A sends started, then foreground.
        if (mActiveActivityCount == 1 && mCreatedActivityCount > 0) {
            if (!mListeners.isEmpty()) {
                for (listener in mListeners)
                    listener.onApplicationGoesToForeground()
            }
        }
        LogUtils.v(TAG, "Activity started: $activity / active: $mActiveActivityCount / created: $mCreatedActivityCount")
    }

    override fun onActivityStopped(activity: Activity) {
        mActiveActivityCount--
        if (mActiveActivityCount == 0 && mCreatedActivityCount > 0) {
            if (!mListeners.isEmpty()) {
                for (listener in mListeners)
                    listener.onApplicationGoesToBackground()
            }
        }
        LogUtils.v(TAG, "Activity stopped: $activity / active: $mActiveActivityCount / created: $mCreatedActivityCount")
    }

    override fun onActivityDestroyed(activity: Activity) {
        mCreatedActivityCount--
        if (mCreatedActivityCount == 0) {
            if (!mListeners.isEmpty()) {
                for (listener in mListeners)
                    listener.onApplicationFinished()
            }
        }

    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    companion object {
        private val TAG = ApplicationStateTracker::class.java.simpleName
    }
}
