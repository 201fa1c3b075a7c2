package com.cylelix.lom

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.lom.events.AlertEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's activities: it receives the options bundle (extra "arg_options"), is on the
 * EventBus while it exists, shows the alerts posted while it is in front, and disposes of its
 * subscriptions when destroyed.
 */
abstract class AbstractActivity : AppCompatActivity(), DisposableManager {
    var options: Bundle? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        options = intent?.getBundleExtra(ARG_OPTIONS)
        // EventBus throws when a class has no @Subscribe method; onEvent below means every
        // subclass has one.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs again on every resume while options is set, for example after coming back from
        // another screen, unless the subclass clears it.
        if (options != null) {
            handleOptions()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // clear rather than dispose: both end the subscriptions, but only clear lets the container
        // take new ones.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Acts on the options the activity was started with; called on resume while there are any.
     */
    open fun handleOptions() {}

    override fun manageObservable(vararg disposables: Disposable) {
        this.disposables.addAll(*disposables)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AlertEvent) {
        // Delivered on the main thread. An alert posted while not resumed is dropped, not kept for
        // later.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            AlertsUtils.activityShowAlert(this, event)
        }
    }

    companion object {
        const val ARG_OPTIONS = "arg_options"
    }
}
