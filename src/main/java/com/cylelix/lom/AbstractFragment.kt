package com.cylelix.lom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cylelix.lom.home.ActionBarController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configuration.StyleManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Base of the app's screens: it inflates the layout and binds its views, then lets the screen
 * style itself; it tells the main activity how to show the tabs and the action bar, tracks the
 * screen view and disposes of its subscriptions with its view.
 */
abstract class AbstractFragment : Fragment(), DisposableManager {
    protected var styleManager: StyleManager = StyleManager.sharedInstance()
    private val disposables = CompositeDisposable()
    private var unbinder: Unbinder? = null

    /**
     * The options the screen was opened with (argument "arg_options").
     */
    val options: Bundle?
        get() = arguments?.getBundle(AbstractActivity.ARG_OPTIONS)

    /**
     * What Back does on this screen instead of leaving it, when set.
     */
    var onBackAction: (() -> Unit)? = null

    /**
     * Acts on the options the screen was opened with.
     */
    open fun handleOptions() {}

    /**
     * Forgets the options the screen was opened with, once acted on.
     */
    protected fun removeOptionsFromArguments() {
        // Arguments are saved with the fragment state, so removed options are not handled again
        // after recreation.
        arguments?.remove(AbstractActivity.ARG_OPTIONS)
    }

    /**
     * Initialised when the fragment is constructed, before it has an activity; activity is read
     * only on click.
     */
    open val onTopLeftButtonClick: View.OnClickListener = View.OnClickListener { activity?.onBackPressed() }

    protected abstract fun getLayoutResource(): Int

    abstract fun configureStyle()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached here: the fragment manager adds the view to the container.
        val view = inflater.inflate(getLayoutResource(), container, false)
        // Views are bound before onViewCreated, so configureStyle can use them.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureStyle()
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to the screen counts as another view.
        analyticsScreenViewName()?.let { EventsTrackingManager.trackView(it) }
    }

    override fun onDestroyView() {
        // Cleared with the view, not the fragment, because subscriptions may touch bound views
        // that are gone after unbind. The fragment can create a new view later, and clear lets the
        // same container be reused.
        disposables.clear()
        unbinder?.unbind()
        unbinder = null
        super.onDestroyView()
    }

    /**
     * Subscriptions added before the view exists are also cleared at the first onDestroyView.
     */
    override fun manageObservable(vararg disposables: Disposable) {
        this.disposables.addAll(*disposables)
    }

    /**
     * The name the screen view is tracked under, or null for none.
     */
    open fun analyticsScreenViewName(): String? = null

    open fun allowMessageQueuePopups(): Boolean = true

    open fun showTabs(): Boolean = false

    open fun tabItem(): BottomNavigationItemDescription? = null

    open fun showActionBar(): Boolean = true

    open fun leftButtonMode(): ActionBarController.LeftButtonMode? = ActionBarController.LeftButtonMode.BACK

    /**
     * The back stack entry name the screen is pushed under; null lets the navigation event decide.
     */
    open fun backStackCode(): String? = null
}
