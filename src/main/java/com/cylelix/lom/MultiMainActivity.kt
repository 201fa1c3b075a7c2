/*
 * Hosts the main screen, with either a bottom navigation bar or a single custom home fragment when
 * the configuration enables one. Lifecycle callbacks wire three things: a preference listener that
 * refreshes the unread badge, a shake detector that opens a dialog, and the first-tab setup.
 * needBottomNavigationInit limits that setup to one run per instance and skips it after a restore.
 * Event-bus subscribers rebuild the navigation items, start the avatar picker, refresh the logo,
 * show a changelog dialog, toggle the header and reopen an updated training. Back-stack changes
 * and each resume keep the bar's visibility and selected tab in step with the current fragment.
 */
package com.cylelix.lom

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.squareup.seismic.ShakeDetector
import com.cylelix.framework.utils.DialogUtils
import com.cylelix.lom.apps.AppsFragment
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.events.ChangeAvatarEvent
import com.cylelix.lom.events.ChangelogEvent
import com.cylelix.lom.events.HomeUpdatedEvent
import com.cylelix.lom.events.ShowToolbarEvent
import com.cylelix.lom.events.ThemeUpdatedEvent
import com.cylelix.lom.events.TrainingUpdatedEvent
import com.cylelix.lom.home.BottomNavigationController
import com.cylelix.lom.home.BottomNavigationItemDescription
import com.cylelix.lom.home.CustomHomeFragment
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configuration.ConfigurationManager
import com.cylelix.lom.utils.preferences.PreferencesUtils
import com.theartofdev.edmodo.cropper.CropImage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultiMainActivity : AbstractMainActivity(), ShakeDetector.Listener {
    companion object {
        private const val ARG_DELAY_FRAGMENT_DISPLAY = "arg_delay_fragment_display"

        /**
         * Options travel under arg_options. delayFragmentDisplay makes setupHomeFragment skip the
         * immediate tab setup, so onStart opens the default tab 1500 ms later instead.
         */
        fun getIntent(context: Context?, options: Bundle?, delayFragmentDisplay: Boolean): Intent {
            val intent = Intent(context, MultiMainActivity::class.java)
            intent.putExtra("arg_options", options)
            intent.putExtra(ARG_DELAY_FRAGMENT_DISPLAY, delayFragmentDisplay)
            return intent
        }
    }

    /**
     * Assigned in onCreate, so any use before then throws, as it is lateinit; the private setter
     * leaves assignment to this activity.
     */
    lateinit var bottomNavigationController: BottomNavigationController
        private set
    /**
     * Stays true until the default tab has been opened once; onCreate clears it when restoring
     * saved state, which turns every initWithDefaultTab call into a no-op.
     */
    private var needBottomNavigationInit = true
    private val configuration = ConfigurationManager.get()
    private val shakeDetector = ShakeDetector(this)
    /**
     * Refreshes the badge only when the unreadCommunicationsCount key changes. It is registered in
     * onStart and removed in onStop, each time only for a learner with a non-empty uid.
     */
    private var sharedPreferencesListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (TextUtils.equals(key, "unreadCommunicationsCount")) {
            updateBadge()
        }
    }

    override fun canApplyUpdate() = true

    override val layout = R.layout.activity_main_multitrainings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posted with a 500 ms delay, so the launch action runs after the rest of onCreate below
        // has finished.
        handler.postDelayed({ executeLaunchAction() }, 500)
        bottomNavigationController = BottomNavigationController(this)
        // Every back-stack change re-evaluates whether the bar is shown and which tab is selected.
        supportFragmentManager.addOnBackStackChangedListener { updateBottomNavigationVisibility() }
        updateBadge()
        // This must come before setupHomeFragment, which would otherwise open the default tab over
        // the restored state.
        if (savedInstanceState != null) {
            needBottomNavigationInit = false
        }
        setupHomeFragment()
    }

    /**
     * Hides the bar when no fragment is current or the current one declines tabs; otherwise it
     * shows the bar and selects the fragment's tab item, if one is returned.
     */
    private fun updateBottomNavigationVisibility() {
        val abstractFragment = currentFragment as AbstractFragment?
        if (abstractFragment == null) {
            bottomNavigationController.hide()
        } else if (!abstractFragment.showTabs()) {
            bottomNavigationController.hide()
        } else {
            bottomNavigationController.show()
            abstractFragment.tabItem()?.also {
                bottomNavigationController.updateCurrentTabSelection(it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onStop repeats the same uid check, so registering and unregistering stay paired for the
        // same learner state.
        if (!TextUtils.isEmpty(Learner.currentLearner().uid)) {
            PreferencesUtils.registerOnSharedPreferenceChangeListener(sharedPreferencesListener)
        }

        // Tab setup is tried on every start, and needBottomNavigationInit makes repeats no-ops.
        // For example, without the delay flag, setupHomeFragment has already opened the tab, so
        // this call does nothing.
        if (!configuration.customHomePageEnabled) {
            if (intent.getBooleanExtra(ARG_DELAY_FRAGMENT_DISPLAY, false)) {
                handler.postDelayed({ initWithDefaultTab() }, 1500)
            } else {
                initWithDefaultTab()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        shakeDetector.setSensitivity(20)
        // Shake detection runs only between onResume and onPause, so shakes are ignored while the
        // activity is not in front.
        shakeDetector.start(ContextCompat.getSystemService(this, SensorManager::class.java))
        // The bar state and guest marker are recomputed on each resume rather than only at
        // creation.
        updateBottomNavigationVisibility()
        updateGuestModeNotificationOnProfileTab()
    }

    override fun onPause() {
        shakeDetector.stop()
        super.onPause()
    }

    override fun onStop() {
        if (!TextUtils.isEmpty(Learner.currentLearner().uid)) {
            PreferencesUtils.unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener)
        }
        super.onStop()
    }

    /**
     * A fragment that is not an AbstractFragment leaves the action bar unchanged, while a null
     * fragment hides it.
     */
    override fun updateActionBar(currentFragment: Fragment?) {
        if (currentFragment is AbstractFragment) {
            actionBarController.show(currentFragment.showActionBar())
            actionBarController.setMenuMode(currentFragment.leftButtonMode())
        }

        if (currentFragment == null) {
            actionBarController.show(false)
        }
    }

    /**
     * Reads the stored unread count, using 0 when the key is absent, and passes it to the
     * inherited overload.
     */
    private fun updateBadge() {
        updateBadge(PreferencesUtils.get("unreadCommunicationsCount", 0))
    }

    /**
     * Badge text is always placed on the WALL tab.
     */
    override fun onUpdateBadge(text: String?) {
        bottomNavigationController.setNotification(text, BottomNavigationItemDescription.WALL)
    }

    private fun setupHomeFragment() {
        // A custom home page replaces tab-based navigation; otherwise the default tab is opened at
        // once unless its display is delayed.
        if (configuration.customHomePageEnabled) {
            // In this mode no bottom-bar tab is opened here, and onStart also skips
            // initWithDefaultTab.
            supportFragmentManager
                .beginTransaction()
                .add(R.id.home_fragment_container_view, CustomHomeFragment.newInstance())
                .commit()
        } else if (!intent.getBooleanExtra(ARG_DELAY_FRAGMENT_DISPLAY, false)) {
            initWithDefaultTab()
        }
    }

    /**
     * Guest learners get a single-space notification on the PROFILE tab and all other learners get
     * an empty string, reapplied on every resume.
     */
    private fun updateGuestModeNotificationOnProfileTab() {
        val isLearnerLoggedAsGuest = Learner.currentLearner().learnerLoggedAsGuest()

        isLearnerLoggedAsGuest.also {
            if (it) {
                bottomNavigationController.setNotification(" ", BottomNavigationItemDescription.PROFILE)
            } else {
                bottomNavigationController.setNotification("", BottomNavigationItemDescription.PROFILE)
            }
        }
    }

    /**
     * The inherited handling runs first; this class then reacts only to TrainingUpdatedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: Any) {
        super.onEventMainThread(event)
        if (event is TrainingUpdatedEvent) {
            handleTrainingUpdateEvent(event)
        }
    }

    /**
     * Rebuilds all bar items; when AppsFragment is current, the items are also compared with the
     * configuration and refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeUpdatedEvent) {
        bottomNavigationController.buildAndAddAllItems()

        if (currentFragment is AppsFragment) {
            bottomNavigationController.compareItemsFromConfigurationAndRefresh()
        }
    }

    /**
     * Requests camera permission, but the image picker opens whether it is granted or denied; on a
     * rationale prompt the request simply continues if a token is given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeAvatarEvent) {
        Dexter.withActivity(this)
            .withPermission(Manifest.permission.CAMERA)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(response: PermissionGrantedResponse) {
                    CropImage.startPickImageActivity(this@MultiMainActivity)
                }

                override fun onPermissionRationaleShouldBeShown(
                    permission: PermissionRequest,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    CropImage.startPickImageActivity(this@MultiMainActivity)
                }
            }).check()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ThemeUpdatedEvent) {
        actionBarController.initLogo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangelogEvent) {
        // Pressing the positive button opens the event's training with the event's options.
        DialogUtils.Builder()
            .iconLottie(R.raw.animation_update_content)
            .title("MultiTrainingsRootViewController.changeLogDefault.title")
            .messageText(event.changelog)
            .positive("globals.ok")
            .positiveAction {
                NavigationUtils.showTraining(this, event.training, event.options)
            }
            .buildAndShow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowToolbarEvent) {
        showHeader(event.show)
    }

    /**
     * Goes back first, then opens the training 500 ms later, so the back navigation is under way
     * before the new screen is requested.
     */
    private fun handleTrainingUpdateEvent(event: TrainingUpdatedEvent) {
        NavigationUtils.goBack()
        handler.postDelayed({ NavigationUtils.showTraining(this, event.training) }, 500)
    }

    /**
     * A shake opens the shake-and-learn dialog only when the current fragment is an
     * AbstractFragment that allows message-queue popups.
     */
    override fun hearShake() {
        val currentFragment = currentFragment
        if (currentFragment is AbstractFragment) {
            if (currentFragment.allowMessageQueuePopups()) {
                NavigationUtils.showShakeAndLearnDialog()
            }
        }
    }

    /**
     * Used by the ShowToolbarEvent subscriber; it only toggles the action bar.
     */
    override fun showHeader(showHeader: Boolean) {
        actionBarController.show(showHeader)
    }

    /**
     * Opens the default tab at most once; later calls from onStart, the delayed post or
     * setupHomeFragment do nothing once the flag is cleared.
     */
    private fun initWithDefaultTab() {
        if (needBottomNavigationInit) {
            bottomNavigationController.startWithDefaultTab()
            needBottomNavigationInit = false
        }
    }
}
